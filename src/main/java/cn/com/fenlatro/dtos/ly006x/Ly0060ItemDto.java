/*
 * Forms the root of a course catalogue tree. It holds the course, a floorCnt level count and the
 * Ly0060ItemFloor1Dto entries, which start as an empty list.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录
 * 
 */
public class Ly0060ItemDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 课程ID **/
	public String courseId;
	/** 课程名称 **/
	public String courseName;
	/** 层级 **/
	public Integer floorCnt;
	/** floo1列表 **/
	public List<Ly0060ItemFloor1Dto> floor1List = new ArrayList<>();
	
}
