/*
 * Pages the Ly0060AskReplDto replies to a question, giving the total page count and a no-data
 * marker.
 */
package cn.com.fenlatro.dtos.ly006x;

import java.io.Serializable;
import java.util.List;

/**
 * 分页用
 *
 */
public class Ly0060AskReplPagingDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**总页数 */
	public int totalPageNo;
	/** 讨论回复列表 */
	public List<Ly0060AskReplDto> detailDtoList;
	/** 无数据标记 */
	public String noData;

}
