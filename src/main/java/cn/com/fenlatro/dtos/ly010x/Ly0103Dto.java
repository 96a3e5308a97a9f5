/*
 * Count holder whose int counters default to 0; avgScore is a float, passRate is a string, and
 * both lists stay null until assigned.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;
import java.util.List;

public class Ly0103Dto implements Serializable {

	private static final long serialVersionUID = 1L;

	public int randomCnt;
	public int choiceCnt;
	public int handCnt;
	public int stormReplyCnt;
	public int stormReadCnt;
	public int stormCnt;
	public int hwReplyCnt;
	public int hwReadCnt;
	public int hwCnt;
	public int examCnt;
	public int respinderCnt;
	public float avgScore;
	public String passRate;
	public List<Ly0103ActDto> actList;//活动相关
	public List<Ly0101ActivityDto> activityList;

}
