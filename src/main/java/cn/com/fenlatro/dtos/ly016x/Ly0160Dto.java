/*
 * Holds one student's course selection: course and student ids and names, the selection date, a
 * confirmed flag and a remark.
 */
package cn.com.fenlatro.dtos.ly016x;

import java.io.Serializable;

public class Ly0160Dto implements Serializable {
	private static final long serialVersionUID = 1L;

	public String courseId;
	public String courseNm;
	public String stuUserId;
	public String stuNm;
	//　选课日期
    public String joinStudyDt;
    public String confirmedFlg;
    public String remark;
}
