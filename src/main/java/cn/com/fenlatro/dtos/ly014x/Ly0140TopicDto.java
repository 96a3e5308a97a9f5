/*
 * Holds one survey question with its category and stem, plus its option list and selection
 * results.
 */
package cn.com.fenlatro.dtos.ly014x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 调查问题信息实体类
 *
 */
public class Ly0140TopicDto implements Serializable {

    private static final long serialVersionUID = 1L;
    public String topicId;         // 问题ID
    public String voteId;          // 调查ID
    public String topicCtg;        // 问题种类
    public String stem;            // 题干
    /**
     * Starts as an empty list so options can be added without a null check.
     */
    public List<Ly0140OptionDto> optionList = new ArrayList<>(); // 题目选项
    /**
     * Has no initializer, so it stays null until assigned.
     */
    public List<Ly0140SelDto> selectList;                        // 题目结果
}
