/*
 * Holds one answer option of a survey question, with its question and option sequence numbers,
 * display text, submission count and fill-in flag.
 */
package cn.com.fenlatro.dtos.ly014x;

import java.io.Serializable;

/**
 * 调查选项实体类
 */
public class Ly0140OptionDto implements Serializable {

    private static final long serialVersionUID = 1L;
    public String voteId;          // 意见ID
    public String topicId;         // 调查ID
    public String optionId;        // 选项ID
    public Integer seqNo;          // 题目序号
    public Integer itemSeqNo;      // 选项序号
    public String content;         // 内容
    /**
     * Primitive int, so it reads 0 when never set.
     */
    public int submitCnt;          // 已提交数
    public String fillBlankFlg;    // 填空标识
}
