/*
 * Holds one student's name, id and photo path, with the score kept as a string rather than a
 * number.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;

public class Ly0130ChoiceAnsDto implements Serializable {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;
	
	/** 学生姓名 */
	public String stuNm;

	/** 学生特典 */
	public String score;

	/** 学生头像 */
	public String photoPath;
	
	/** 学生id */
	public String stuId;
	
}
