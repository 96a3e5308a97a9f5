/*
 * Summarises a course: IDs, names, cover image, category and attribute codes paired with their
 * display names, tags and counters.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;
import cn.com.fenlatro.dtos.common.CourseTlDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Counters are Integer, so they stay null when unset and must be checked before unboxing.
 * tlDtoList starts as an empty list, not null. classHour and classHourStr are separate fields that
 * nothing here keeps in step.
 */
public class CourseDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 课程ID **/
	public String courseId;
	/** 课程名称 **/
	public String courseNm;
	/** 课程简介**/
	public String courseSurvey;
	/** 课程图标路径 **/
	public String coverImgPath;
	/** 范类ID **/
	public String itemTypeCtg;
	/** 范类名称 **/
	public String itemTypeCtgNm;
	
	/** 课程属性 **/
	public String courseAttrCtg;
	/** 课程属性名称 **/
	public String courseAttrCtgNm;
	
	/** 标签列表 **/
	public List<CourseTlDto> tlDtoList = new ArrayList<CourseTlDto>();
	/** 课程课时 **/
	public Integer classHour;
	/** 课程时长**/
	public String classHourStr;
	/** 点赞数 **/
	public Integer praiseCnt;
	/** 游览数 **/
	public Integer viewCnt;
	/** 是否可选老师 **/
	public String chooseTeaFlg;
	
}
