package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;
import java.util.List;

/**
 * 学生搜索List
 */

public class Ly0122Dto implements Serializable {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;

	/** スコアボード 学生id */
	public String stuId;

	/** スコアボード 姓名 */
	public String name;

	/** スコアボード 学生头像 */
	public String photoPath;

	/** スコアボード 学生班级名称 */
	public String classNm;

	/** スコアボード 头脑风暴参加次数 */
	public int stormJoinCnt;

	/** スコアボード 作业提交次数 */
	public int hwCnt;

	/** 学生成绩记录柱状图 */
	public List<Ly0122ChartDto> hwScoreList;

	/** 学生成绩记录柱状图 */
	public List<Ly0122ChartDto> stormScoreList;

	/** スコアボード 考试次数 */
	public int stuExamCnt;

	/** スコアボード 平均分 */
	public String avgScore;

	/** スコアボード 合格率 */
	public String passRate;

	/** スコアボード 最高分 */
	public int maxScore;

	/** スコアボード 最低分 */
	public int minScore;

	/** スコアボード ランダム問題数量 */
	public int randomCnt;

	/** スコアボード ランダム問題参加数量 */
	public int randomJoinCnt;

	/** スコアボード ランダム問題総点 */
	public int randomSumScore;

	/** スコアボード 举手数量 */
	public int handCnt;

	/** スコアボード 举手参加数量 */
	public int handJoinCnt;

	/** スコアボード 举手点数 */
	public int handSumScore;

	/** スコアボード 抽签数量 */
	public int respinderCnt;

	/** スコアボード 抽签参加数量 */
	public int respinderJoinCnt;

	/** スコアボード 抽签点数 */
	public int respinderSumScore;

	/** スコアボード 分组数量 */
	public int choiceCnt;

	/** スコアボード 分组参加数量 */
	public int choiceJoinCnt;

	/** スコアボード 分组点数 */
	public int choiceSumScore;

}
