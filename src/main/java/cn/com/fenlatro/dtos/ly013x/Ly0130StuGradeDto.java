/*
 * Holds a student's id, name and photo path together with an integer score.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;

public class Ly0130StuGradeDto implements Serializable {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;

	/** 学生id */
	public String stuId;

	/** 学生姓名 */
	public String userNm;

	/** 得分 */
	public int score;

	/** 学生头像 */
	public String photoPath;

}
