package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

/**
 * 教师端作业提交学生列表画面DTO
 *
 */
public class Ly0040StuListTeahcerDto extends BaseDto {

    /**
     * canMark is "0" or "1" as a string. markCnt and doMarkCnt are primitive ints defaulting to
     * zero, while score is a string.
     */
    private static final long serialVersionUID = 1L;

    /** 批阅标识 */
    public String hkStatus;

    /** hk_id */
    public String hkId;

    /** 学生UserId */
    public String stuUserId;

    /** 学生姓名 */
    public String userNm;

    /** 学生学院 */
    public String orgNm;

    /** 任务类型 */
    public String hwType;

    /** 任务名称 */
    public String hwTitle;

    /** 任务id */
    public String handinId;

    /** 提交任务时间 */
    public String handinDt;

    /** 分数 */
    public String score;
    
    /** orgId */
    public String orgId;
    
    /** 是否可以批阅 0：不可以，1：可以*/
    public String canMark;
    
    /** 待批阅作业数量*/
    public int markCnt;

    /** 已批阅作业数量*/
    public int doMarkCnt;

}
