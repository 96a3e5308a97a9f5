/*
 * Describes one exam question with its category, difficulty, correct answer, committed answer,
 * analysis and MCourseExamOption choices.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;
import cn.com.fenlatro.entities.MCourseExamOption;

import java.util.List;

/**
 * selected starts false, while optionList stays null until assigned, unlike the pre-filled lists
 * in other DTOs. score is text while consultScore is an Integer, and nothing here keeps the two in
 * step.
 */
public class Ly0062TopicDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	/**考试ID **/
	public String examId;
	/**试题ID **/
	public String topicId;
	/**试题序列号 **/
	public String examSeqNo;
	/**试题问题 **/
	public String topicIssue;
	/**试题类別 **/
	public String topicCtg;
	/**困难带 **/
	public String difficultyCtg;
	/**正确答案 **/
	public String correctAns;
	/**回答問题分数 **/
	public String score;
	/**正确标志 **/
	public String correctFlg;
	/**回答問题分数**/
	public Integer consultScore;
	/**答题标志**/
	public boolean selected = false;
	/**考试题目用选项列表**/
	public List<MCourseExamOption> optionList;
	/**已答标志**/
	public String answeredFlg;
	/**分析**/
	public String ansAnalysis;
	/**提交答案**/
	public String commitedAns;
	//試題類別名称
	public String topicCtgNm;
	//困難帶名称
	public String difficultyCtgNm;
}
