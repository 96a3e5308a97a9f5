/*
 * Pairs one page of Ly0050ResInfoDto2 entries with the total page count and a no-data marker, in
 * the same shape as Ly0050RelativeResDto.
 */
package cn.com.fenlatro.dtos.ly005x;

import java.io.Serializable;
import java.util.List;

/**
 * 分页用
 *
 */
public class Ly0050ResInfoPagingDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/** 总页数*/	
	public int totalPageNo;
	/** 列表*/	
	public List<Ly0050ResInfoDto2> detailDtoList;
	/** 无数据标志*/
	public String noData;	

}
