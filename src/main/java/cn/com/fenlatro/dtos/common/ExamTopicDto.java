/*
 * One question in an exam, with its type and difficulty each kept as a code plus a display name,
 * its position, its score and its answer options. examSeqNo and score are boxed Integers, so they
 * are null when absent, and unboxing them then throws.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;
import cn.com.fenlatro.entities.MCourseExamOption;

import java.util.ArrayList;
import java.util.List;

public class ExamTopicDto extends BaseDto{
    private static final long serialVersionUID = 1L;

    public String examId;
    public Integer examSeqNo;
    public String topicId;           //题目id
    public String topicIssue;        //题目
    public String topicCtg;           //题目类型1=single_选项 2=multiple_选项 3=judge 4=fill 5=short
    public String topicCtgNm;
    public String difficultyCtg;      //难度类别
    public String difficultyCtgNm;
    public Integer score;
    public List<MCourseExamOption> optionList;
    /**
     * The option list starts empty rather than null, so a question with no options can still be
     * iterated.
     */
    public ExamTopicDto() {
        optionList = new ArrayList<MCourseExamOption>() ;
    }

}
