/*
 * Serializable row for one collected course: its ID, its name and the date it was collected, with
 * the date kept as a string.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

public class Ly0040CollectCourseDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 课程ID */
    public String courseId;

    /** 课程名 */
    public String courseNm;

    /** 收藏日期 */
    public String collectDt;

}
