package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

/**
 * [Ly004]评测画面DTO
 * 
 */
public class Ly0040TestDto implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** user_nm */
    public String userNm;

    /** organization_nm */
    public String orgNm;

    /** course_id */
    public String courseId;

    /** course_nm */
    public String courseNm;

    /** exam_id */
    public String examId;

    /** exam_nm */
    public String examNm;

    /** begin_time */
    public String beginTime;

    /** end_time */
    public String endTime;

    /** 场次 */
    public String floor1Nm;

    /** 组 */
    public String floor2Nm;

    /** 址标号 */
    public String floor3Nm;

    /** 场考层级 */
    public Integer floorCnt;

    /** test_id */
    public String testId;

    /** 合格标准 */
    public Integer goalScore;

    /** 合格标识 */
    public String passedFlg;

    /** 花费时间 */
    public Integer costTime;
    
    /** 得分 */
    public Integer totalScore;
    
    
    
}
