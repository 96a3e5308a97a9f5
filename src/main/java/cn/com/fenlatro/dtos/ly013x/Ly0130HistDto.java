/*
 * One row of an activity history list, with a separate id field for each of the responder, choice,
 * raise-hand and random-choice activities, and counts held as strings.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;

public class Ly0130HistDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 响应id以及tab分类 */
    public String responderId;

    /** 活动类型 */
    public String choiceAnsId;

    public String raiseHandId;

    public String randomChoiceId;

    /** 课程/活动名称 */
    public String lessonNm;

    /** 活动时间 */
    public String createDt;

    /** 人数分数等 */
    public String sumCnt;

    /** 举手人数 */
    public String raiseHandCnt;

    /** 回答人数等 */
    public String replyCnt;

}
