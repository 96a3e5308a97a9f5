/*
 * Holds one page of CourseDto entries together with the total page count and a no-data marker.
 */
package cn.com.fenlatro.dtos.ly006x;

import java.io.Serializable;
import java.util.List;

/**
 * 分页用
 *
 */
public class CoursePagingDto implements Serializable {
	private static final long serialVersionUID = 1L;

	/**总页数 */
	public int totalPageNo;
	/** 课程列表 */
	public List<CourseDto> detailDtoList;
	/** 无数据标记 */
	public String noData;
	
}
