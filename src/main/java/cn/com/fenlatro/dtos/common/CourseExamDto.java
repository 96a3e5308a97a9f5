/*
 * A course's exam tree of items, plus a flat test list, an exam count and a message for when there
 * are no exams.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

public class CourseExamDto extends BaseDto{
    private static final long serialVersionUID = 1L;
    public List<ExamItemDto> itemList;
    public List<ExamDto> testList;
    public int examCnt;
    public String noExamMsg;

    /**
     * Both lists start empty rather than null, so callers can iterate or append at once.
     */
    public CourseExamDto() {
        itemList = new ArrayList<ExamItemDto>() ;
        testList = new ArrayList<ExamDto>() ;
    }
}
