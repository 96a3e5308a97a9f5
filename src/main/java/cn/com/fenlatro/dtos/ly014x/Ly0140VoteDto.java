package cn.com.fenlatro.dtos.ly014x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

/**
 * 调查明细信息实体类
 *
 */
public class Ly0140VoteDto extends BaseDto{

    private static final long serialVersionUID = 1L;
    /**
     * Date and flag fields are kept as strings exactly as received.
     */
    public String voteId;         // 意见ID
    public String title;          // 标题
    public String startDt;        // 开始时间
    public String endDt;          // 结束时间
    public String anoFlg;         // 匿名标识
    public String showResult;     // 显示结果
    public String createDt;       // 发表日期
    public String name;           // 发表者名称
    public String teaId;          // 老师id
    public String queId;          // 问卷内容ID
    public String courseId;       // 课程id
    public String lessonId;       // 课时id
    public String lessonNm;       // 课时名称
    public String isOver;         // 调查是否结束
    public String isJoin;         // 学生是否参加
    /**
     * The three counts are primitives, so they read 0 when not set.
     */
    public int topicCnt;          // 题目数量
    public int stuCnt;            // 学生数量
    public int submitCnt;         // 已提交数
    /**
     * Null until assigned.
     */
    public List<Ly0140TopicDto> topicList; // 问题列表
}
