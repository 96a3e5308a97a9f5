/*
 * One student's entry in an activity history detail: id, name, photo, group and response time,
 * plus a score and ids that are filled only for certain activity types.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;

public class Ly0130HistDetailDto implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /** 学生Id */
    public String stuId;

    /** 学生姓名 */
    public String stuNm;

    /** 学生头像 */
    public String photoPath;

    /** 学生分组 */
    public String grpNm;

    /** 响应时间 */
    public String responderDt;

    /** 特典，只有选项的时候有 */
    public String score;

    /** 考试响应id，只有考试的时候有 */
    public String testId;

    /** 选择题响应id，只有选项的时候有 */
    public String examId;
}
