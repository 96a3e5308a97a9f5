/*
 * Forms the second outline level, keyed by floor1Id and floor2Id. It can hold both
 * Ly0060CourseFloor3Dto children and Ly0060CourseResDto materials directly, and both lists start
 * empty. It also carries an expand toggle and its View.
 */
package cn.com.fenlatro.dtos.ly006x;

import android.view.View;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录二级
 * 
 */
public class Ly0060CourseFloor2Dto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 课程ID **/
	public String courseId;
	/** 第一层ID **/
	public String floor1Id;
	/** 第二层ID **/
	public String floor2Id;
	/** 第二层名称 **/
	public String floor2Nm;
	/** 是否展开 **/
	public boolean isExpanded;
	/** floo3列表 **/
	public List<Ly0060CourseFloor3Dto> floor3DtoList = new ArrayList<>();
	/**课程资料两级 **/
	public List<Ly0060CourseResDto> courseResDtoList = new ArrayList<>();
	/** 第二层内容 **/
	public String floor2Content;
	/**第二层视图**/
	public View dutyView;
}
