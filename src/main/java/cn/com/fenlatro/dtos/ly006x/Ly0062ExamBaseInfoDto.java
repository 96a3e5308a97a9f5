/*
 * Bundles one Ly0062ExamDto with its list of Ly0062TopicDto questions; both are null until
 * assigned.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0062ExamBaseInfoDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	/** 考试 */
	public Ly0062ExamDto courseExam;
	/** 题目列表 */
	public List<Ly0062TopicDto> examAnsList;

}
