/*
 * Records which option one student chose for a survey question, joining the survey, question,
 * student and option ids.
 */
package cn.com.fenlatro.dtos.ly014x;

import cn.com.fenlatro.base.BaseDto;

/**
 * 调查选择信息实体类
 *
 */
public class Ly0140SelDto extends BaseDto {

    private static final long serialVersionUID = 1L;
    public String voteId;          //调查ID
    public String topicId;         // 问题ID
    public String stuId;           // 学生id
    public String optionId;        // 选项ID
}
