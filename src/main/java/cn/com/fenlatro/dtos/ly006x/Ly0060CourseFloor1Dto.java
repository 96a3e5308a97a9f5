/*
 * Forms the top level of a course outline tree. Each node holds its Ly0060CourseFloor2Dto children
 * in an initially empty list, an isExpanded toggle and the Android View built for it.
 */
package cn.com.fenlatro.dtos.ly006x;

import android.view.View;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录一级
 * 
 */
public class Ly0060CourseFloor1Dto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 课程ID **/
	public String courseId;
	/** 第一层ID **/
	public String floor1Id;
	/** 第一层名称 **/
	public String floor1Nm;
	/** 是否展开 **/
	public boolean isExpanded;
	/** floo2列表 **/
	public List<Ly0060CourseFloor2Dto> floor2DtoList = new ArrayList<>();
	/** 第一层内容 **/
	public String floor1Content;
	/**第一层视图**/
	public View itemView;

}
