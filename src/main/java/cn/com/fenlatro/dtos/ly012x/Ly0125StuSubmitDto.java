package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;
import java.util.List;

/**
 * 班级已交、未提交(举手)列表
 */

public class Ly0125StuSubmitDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 班级id */
    public String grpId;

    /** 课程id */
    public String courseId;

    /** 老师id */
    public String teaUserId;

    /** 分组名 */
    public String grpNm;

    /** 课时id */
    public String lessonId;

    /** 开始时间 */
    public String startDt;

    /** 未提交或已提交的学生列表 */
    public List<Ly0125StuDto> stuList;

}
