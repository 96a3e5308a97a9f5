package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

/**
 * Time limits, scores, topic counts and floor IDs are Integer objects, so each may be null when
 * unset. goalScore and the two student counts are strings instead.
 */
public class Ly0062ExamDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	
	/** 考试ID */
	public String examId;
	/** 课程ID */
	public String courseId;
	/** 课程名称 */
	public String courseNm;
	/** 课次ID */
	public String lessonId;
	/** 课次名称 */
	public String lessonNm;
	/** 考试名称 */
	public String examNm;
	/** 时间 */
	public Integer setTimeMinutes;
	/** 开始日时 */
	public String startDt;
	/** 结束日时 */
	public String endDt;
	/** 目標分 */
	public String goalScore;
	/** 总分 */
	public Integer totalScore;
	/** 通過分 */
	public Integer passScore;
	/** 通過率 */
	public Integer passRate;
	/** 总件数 */
	public Integer generalTopicCnt;
	/** 判断 */
	public Integer justifyTopicCnt;
	/** 多 */
	public Integer multipleTopicCnt;
	/** 单 */
	public Integer radioTopicCnt;
	/** 填空 */
	public Integer fillBlankTopicCnt;
	/** 简单题 */
	public Integer easyTopicCnt;
	/** 困难题 */
	public Integer hardTopicCnt;
	/** 階層 1 */
	public Integer floor1Id;
	/** 階層 2 */
	public Integer floor2Id;
	/** 階層 3 */
	public Integer floor3Id;
	/** 創建者ID */
	public String createrId;
	/** 創建日時 */
	public String createDt;
	/** 更新者ID */
	public String updaterId;
	/** 更新日時 */
	public String updateDt;
	/** 删除标志 */
	public String delFlg;
	/** 上課状態 */
	public String startStats;
	/** テスト数宝 */
	public String stuSumCnt;
	/** 回答数宝 */
	public String stuSubCnt;
	/** サーバー時間 */
	public String currentDt;
	/** 是否随机 */
	public String isRandomTopic;
	/** 测试ID */
	public String testId;
}
