/*
 * Summarises an exam: its scores are kept as strings, and it lists the Ly0062ExamStuDto entry of
 * each student who submitted.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0062ExamHisDetailDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	/** 考试ID */
	public String examId;
	/** 考试名称 */
	public String examNm;
	/** 总分 */
	public String totalScore;
	/** 通過分 */
	public String passScore;
	/** 通過率 */
	public String passRate;
	/** 提交済学生信息 */
	public List<Ly0062ExamStuDto> stuList;

}
