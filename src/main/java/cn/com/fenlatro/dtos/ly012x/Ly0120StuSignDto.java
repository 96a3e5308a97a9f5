package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * 签到基本信息dto
 */

public class Ly0120StuSignDto implements Serializable {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;

	/** 签到码 */
	public String signInId;

	/** 签到手势 */
	public String gestureCode;

	/** 签到课程名 */
	public String courseNm;

	/** 班级ID */
	public String classId;

	/** 签到课程首选班级 */
	public String classNm;

	/** 签到课程首选专业 */
	public String majorNm;
	/** 签到课程首选院系 */
	public String deptNm;
	/** 签到教师名 */
	public String name;

	/** 签到发布时间 */
	public String showDt;

	/** 签到开始日期 */
	public String startDt;

	/** 签到结束日期 */
	public String endDt;

	/** 签到时限 */
	public String restrictTime;

	/** 签到地址 */
	public String signInAddr;

	/** 签到发布状态 */
	public String publishFlg;

	/** 欲签到人ID */
	public String signInUserId;

	/** 签到与否Flg */
	public String signInFlg;

	/** 签到方式 */
	public String signInType;

	/** 备注 */
	public String remark;

	/** 学年 ID */
	public String yearId;

	/** 学期 ID */
	public String termId;

	/** 签到率 */
	public String signRate;
	/** 学年Nm */
	public String yearNm;
	/** 学期Nm */
	public String termNm;
	/** 课程Nm */
	public String lessonNm;
	/** 已签到人数 */
	public Integer signStuCnt;
	/** 未签到人数 */
	public Integer notSignStuCnt;
	/** 二维码图片绝对路径 */
	public String qrCodePath;
	/** 已交人数 */
	public Integer doStuCnt;
	/** 签到分组Nm */
	public String grpNm;
	/** 头像路径 */
	public String photoPath;

}
