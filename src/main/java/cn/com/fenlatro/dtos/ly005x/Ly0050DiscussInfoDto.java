/*
 * Carries one page of resource comments, the total page count and a no-data marker.
 */
package cn.com.fenlatro.dtos.ly005x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0050DiscussInfoDto extends BaseDto{

	private static final long serialVersionUID = 1L;
	
	/** 总页数 */
	public int totalPageNo;
	/** 资源评论列表 */
	public List<Ly0050ResDiscussDto> detailDtoList;
	/** 无数据 */
	public String noData;
	
}
