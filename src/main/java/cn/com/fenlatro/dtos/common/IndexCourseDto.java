/*
 * Course summary for an index listing, with name, class hours, cover image, praise and view
 * counts, and its teacher entries.
 */
package cn.com.fenlatro.dtos.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IndexCourseDto implements Serializable{
    private static final long serialVersionUID = 1L;

    public String courseId;         //课程id
    public String courseNm;         //课程名称
    /**
     * Class hours and the counts are boxed and may be null; unboxing a missing value throws.
     */
    public Integer classHour;       //课时
    public String coverImgPath;     //logo
    public Integer praiseCnt;       //点赞数
    public Integer viewCnt;         //浏览数
    public List<CourseTlDto> tlDtoList;

    /**
     * The teacher list starts empty, not null.
     */
    public IndexCourseDto() {
        tlDtoList = new ArrayList<CourseTlDto>() ;
    }
}
