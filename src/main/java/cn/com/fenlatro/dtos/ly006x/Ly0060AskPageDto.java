/*
 * Holds one page of Ly0060AskDto questions together with the total page count and a no-data
 * marker.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0060AskPageDto extends BaseDto {
	
	private static final long serialVersionUID = 1L;

	/** 总页数 */
	public int totalPageNo;
	/** 问题列表 */
	public List<Ly0060AskDto> detailDtoList;
	/** 无数据标记 */
	public String noData;

}
