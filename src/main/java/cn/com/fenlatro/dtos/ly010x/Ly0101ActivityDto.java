/*
 * One activity row with its state, start time, student and mark counts, the lessonId it belongs
 * to, and a list of student names.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;
import java.util.List;

public class Ly0101ActivityDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String activityId;
	public String activityNm;
	public String activitytypeId;
	public String activitytypeNm;
	public String activityState;
	public String startDt;
	/**
	 * The four counts are strings, so any arithmetic, such as 3 out of 10, needs both values
	 * parsed; stuNms stays null until set.
	 */
	public String stuCnt;
	public String stuSumCnt;
	public String markCnt;
	public String markSumCnt;
	public String stuSubFlg;//学生是否提交了作业
	public String lessonId;
	public List<String> stuNms;
}
