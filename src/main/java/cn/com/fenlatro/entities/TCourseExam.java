package cn.com.fenlatro.entities;

import java.io.Serializable;

public class TCourseExam implements Serializable {

	private static final long serialVersionUID = 1L;

	public String courseId;       // 课程ID

	public String examId;         // 考试ID

	public String examNm;         // 考试名称

	/**
	 * Numeric fields are Integer, so each is null rather than 0 when not set; unbox with care.
	 */
	public Integer dutySeqNo;     // 负责人序号

	public Integer itemSeqNo;     // 项目序号

	public Integer setTimeMinutes;// 限时分钟数

	public Integer totalScore;    // 总分

	public Integer passScore;     // 考试合格分数

	public Integer passRate;      // 合格率

	/**
	 * The three topic-type counts and the three difficulty counts are separate breakdowns of the
	 * same paper.
	 */
	public Integer radioTopicCnt; // 试卷题型“单选”题目数量

	public Integer multipleTopicCnt;// 试卷题型“多选”题目数量

	public Integer fillBlankTopicCnt;// 试卷题型“填空”题目数量

	public Integer easyTopicCnt;  // 简单题目数量

	public Integer generalTopicCnt;// 一般题目数量

	public Integer hardTopicCnt;   // 困难题目数量

    public String createDt;        // 登録日时

    public String createrId;       // 登録者

    public String updateDt;        // 更新日时

    public String updaterId;       // 更新者

    public String delFlg;          // 削除区分
}
