/*
 * Describes one course with its counters, tags, share URL and the current user's praised and
 * collected flags.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;
import cn.com.fenlatro.dtos.common.CourseTlDto;

import java.util.ArrayList;
import java.util.List;

/**
 * Most counters here are strings, unlike CourseDto's Integers, so they need parsing before any
 * arithmetic. resSecs is an Integer that stays null when unset. tlDtoList starts empty rather than
 * null.
 */
public class Ly0060CourseDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	/** 课程ID */
	public String courseId;
	/** 课程名称 */
	public String courseNm;
	/** 课程简介 */
	public String courseSurvey;
	/** 课程头像路径 */
	public String coverImgPath;
	/** 资源总数 */
	public String resCount;
	/** 学习总数 */
	public String studyCount;
	/** 课程发表日期 */
	public String createDt;
	/** 课程标签列表 */
	public List<CourseTlDto> tlDtoList = new ArrayList<CourseTlDto>();
	/** 课程时间 */
	public String resSecsSum;
	/** 游览数 */
	public String viewCount;
	/** 点赞数 */
	public String praiseCount;
	/** 即学即练标记 */
	public String modelFlg;
	/** 是否可选老师权限 */
	public String chooseTeaFlg;
	/** 是否已点赞 */
	public String praisedFlg;
	/** 是否已收藏 */
	public String collectedFlg;
	/** 分享课程用的URL */
	public String shareUrl;
	/** 资源秒数 */
	public Integer resSecs;

}
