package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

/**
 * 我的作业Dto
 */
public class Ly0040myHomeworkDto implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** 提交标识:0未提交，1提交 */
    public String subId;

    /** 批阅标识:0未批阅，1已批阅 */
    public String hkSubId;

    /** 教师学院 */
    public String teaOrg;

    /** 教师专业 */
    public String teaMajor;

    /** 批阅人 */
    public String readTea;

    /** 任务类型 */
    public String hwType;

    /** 任务名 */
    public String hwTitle;

    /** 提交任务时间 */
    public String subDt;

    /** 到期日期 */
    public String exprieDt;

    /** 分数 */
    public String score;

    /** 是否阅读标识 */
    public String readFlag;
    
    /** 是否超过截止时间标识*/
    public String overDtFlg;
    
    /**hwDt*/
    public String hwDt;

    /** 作业状态:01下发，02提交，03未提交，09已评分 */
    public String hkStatus;
    
}
