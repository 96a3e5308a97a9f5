/*
 * Holds one page of Ly0060CourseResDto course materials along with the total page count and a
 * no-data marker.
 */
package cn.com.fenlatro.dtos.ly006x;

import java.io.Serializable;
import java.util.List;

/**
 * 分页用
 *
 */
public class Ly0060CourseResPagingDto implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/** 总页数*/	
	public int totalPageNo;
	/** 列表*/	
	public List<Ly0060CourseResDto> detailDtoList;
	/** 无数据标志*/
	public String noData;	

}
