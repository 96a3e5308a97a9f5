/*
 * Forms the leaf level of the course outline. It carries the full floor1Id, floor2Id and floor3Id
 * path, a course materials list that starts empty, and the View shown for it.
 */
package cn.com.fenlatro.dtos.ly006x;

import android.view.View;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录三级
 * 
 */
public class Ly0060CourseFloor3Dto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 课程ID **/
	public String courseId;
	/** 第一层ID **/
	public String floor1Id;
	/** 第二层ID **/
	public String floor2Id;
	/** 第三层ID **/
	public String floor3Id;
	/** 第三层名称 **/
	public String floor3Nm;
	/** 课程资料列表 **/
	public List<Ly0060CourseResDto> courseResDtoList = new ArrayList<>();
	/** 第三层内容 **/
	public String floor3Content;
	/**第三层视图**/
	public View resView;
}
