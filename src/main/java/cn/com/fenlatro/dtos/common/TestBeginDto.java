/*
 * Start of a test attempt: exam id, start time, time limit in minutes held as text, and the
 * questions to answer.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

public class TestBeginDto extends BaseDto{
    private static final long serialVersionUID = 1L;
    public String examId;
    public String beginTime;
    public String setTimeMinutes;
    public List<ExamTopicDto> topicList;

    /**
     * The question list starts empty, not null.
     */
    public TestBeginDto() {
        topicList = new ArrayList<ExamTopicDto>() ;
    }
}
