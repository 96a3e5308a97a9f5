/*
 * Pages Ly0050ResReplyDto replies, giving the total page count and a no-data marker alongside the
 * list.
 */
package cn.com.fenlatro.dtos.ly005x;

import java.io.Serializable;
import java.util.List;

/**
 * 分页用
 *
 */
public class Ly0050ResReplyPagingDto implements Serializable {

	private static final long serialVersionUID = 1L;
	/** 总页数*/	
	public int totalPageNo;
	/** 列表*/	
	public List<Ly0050ResReplyDto> detailDtoList;
	/** 无数据标志*/
	public String noData;	

}
