/*
 * Holds one page of Ly0060CourseDto entries together with the total page count and a no-data
 * marker.
 */
package cn.com.fenlatro.dtos.ly006x;

import java.io.Serializable;
import java.util.List;

/**
 * 分页用
 *
 */
public class Ly0060CourseListPagingDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**总页数 */
	public int totalPageNo;
	/** 课程列表*/	
	public List<Ly0060CourseDto> detailDtoList;
	/** 无数据标记*/
	public String noData;		

}
