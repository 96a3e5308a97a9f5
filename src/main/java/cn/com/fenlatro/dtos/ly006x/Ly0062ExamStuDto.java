/*
 * Records one student's result for an exam. examId and testId identify the sitting, and the entry
 * adds the student's name, class, photo, response time and a score kept as text.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

public class Ly0062ExamStuDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	/** 考试ID */
	public String examId;
	/** 测试ID */
	public String testId;
	/** 学生ID */
	public String stuId;
	/** 学生名称 */
	public String stuNm;
	/** 班级名称 */
	public String grpNm;
	/** 成绩 */
	public String score;
	/** 照片路径 */
	public String photoPath;
	/** 响应日時 */
	public String responderDt;
}
