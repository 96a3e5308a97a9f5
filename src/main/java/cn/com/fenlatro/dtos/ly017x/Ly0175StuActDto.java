/*
 * Holds one student's activity entry: student id, activity name and count, and total score.
 */
package cn.com.fenlatro.dtos.ly017x;

import java.io.Serializable;

public class Ly0175StuActDto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String stuId;
    public String activityCnt;
    public String activityNm;
    public String sumScore;
}
