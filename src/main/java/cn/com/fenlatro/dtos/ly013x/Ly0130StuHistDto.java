/*
 * One row of a student's own activity history: activity name, time, score and id, with raise-hand
 * state and answer start and end times.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;

public class Ly0130StuHistDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 课程/活动名称 */
    public String lessonNm;

    /** 活动时间 */
    public String createDt;

    /** 得分 */
    public String score;

    /** 活动id */
    public String activityId;

    /** 举手的state */
    public String raiseHandState;

    /** 回答区学生开始回答时间 */
    public String beginTime;

    /** 回答区学生结束回答时间 */
    public String endTime;
}
