/*
 * Serializable row describing one course: IDs, names, the owning teacher, organization and
 * department. Counts such as stuCnt and praiseCnt are held as strings, so callers must parse them
 * before doing arithmetic.
 */
package cn.com.fenlatro.dtos.ly002x;

import java.io.Serializable;

/**
 * 我的课程画面DTO
 */
public class Ly0020StuCozDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 课程ID */
    public String courseId;

    /** 课程名 */
    public String courseNm;

    /** 课时数 */
    public String classHour;
    
    public String teaId;

    /** 教师*/
    public String teaNm;

    /** 所属院校 */
    public String orgNm;
    
    public String deptNm;

    /** 学生数量 */
    public String stuCnt;

    /** 点赞数 */
    public String praiseCnt;

    /** 课程封面图片URL */
    public String coverImgPath;
}
