package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * Ly0129区DTO
 */

public class Ly0129Dto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 签到码 */
    public String signInId;

    /** 签到课程ID */
    public String courseId;

    /** 欲签到人Id */
    public String signInUserId;

    /** 签到记录是否存在的标识 */
    public String signInFlg;

    /** 老师签到方式 */
    public String signInType;

    /** 学年ID */
    public String schYearId;

    /** 学期id */
    public String termId;

    /** 签到发布时间 */
    public String startDt;

    /** 签到结束时间 */
    public String endDt;

    /** 签到发布状态 */
    public String publishFlg;

    /** 签到状态 */
    public String signInState;

    /** 教师名 */
    public String name;

    /** 课程名Nm */
    public String lessonNm;

    /** 签到时限 */
    public String restrictTime;

    /** 课程名 */
    public String courseNm;

}
