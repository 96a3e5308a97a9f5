package cn.com.fenlatro.dtos.ly011x;

import java.io.Serializable;

/**
 * 头脑风暴相关dto
 */

public class Ly0110StormRecordDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 头脑风暴Id */
    public String brainStormId;

    /** 课程Id */
    public String lessonId;

    /** 应回答学生数 */
    public Integer stuCnt;

    /** 回答学生数 */
    public Integer submitCnt;

    /** 头脑风暴标题 */
    public String title;

    /** 分数 */
    public int score;

    /** 创建日期 */
    public String createDt;

    /** 更新日期 */
    public String updateDt;

    /** 结束日期 */
    public String endDt;
    /** 课程名 */
    public String lessonNm;

}
