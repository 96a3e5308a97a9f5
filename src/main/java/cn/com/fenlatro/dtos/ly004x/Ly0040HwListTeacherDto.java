package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

/**
 * lowCnt, highCnt and averageCnt hold the lowest, highest and average score, not counts; like the
 * other numbers here they are strings.
 */
public class Ly0040HwListTeacherDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** HW ID */
    public String hwId;

    /** COURSE ID */
    public String courseId;

    /** 作业名 */
    public String hwTitle;

    /** HW TYPE */
    public String hwType;

    /** 发布日期（出题日期） */
    public String hwDt;

    /** 截止日期 */
    public String exprieDt;

    /** 全组 */
    public String grpId;

    /** 全组名 */
    public String grpNm;
    
    /** 所有组是否全部批阅完成*/
    public String allCheckedFlg;

    /** 提交人数 */
    public String doHandinCnt;

    /** 待提交人数 */
    public String toHandinCnt;
    
    /** score */
    public String totalScore;
    
    /** 待批阅人数 */
    public String checkedCnt;

    /** 成绩最低分 */
    public String lowCnt;
    
    /** 成绩最高分 */
    public String highCnt;
    
    /** 成绩平均得分 */
    public String averageCnt;
    
}
