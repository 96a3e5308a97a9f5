package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

/** [作业提交][记录[作业提交回复Dto] */
public class THwHiContent implements Serializable {

    /** 作业提交ID handin_id length:64 -1, -1 */
    public String handinId;

    /**
     * comment length:256 null, null
     */
    public String handinContent;

    /**
     * *0：未检阅 length:null -1, -1
     */
    public Integer score;

    /**
     * 点评 length:256 null, null
     */
    public String hkComment;

    /**
     *  length:19 -1, -1
     */
    public Integer markCnt;

    /**
     * 批阅日期 length:19 -1, -1
     */
    public String createDt;

    /**
     * [作业结果提交表][教师专用]批阅文件种类(0:无文件 1:doc文档或PDF 2:图片) length:null -1, -1
     */
    public String handinFileMediaType;

    /**
     * Audit fields follow: delete flag, creator and updater IDs, and update time, all strings.
     */
    public String delFlg;

    public String createrId;

    public String updaterId;

    public String updateDt;

    /** 提交日期 */
    public String handinDt;

    /** 批阅日期 length:19 -1, -1 */
    public String correctionDt;

    /**
     * An explicit value, so adding fields does not change this class's stream identity.
     */
    private static final long serialVersionUID = 1L;

}
