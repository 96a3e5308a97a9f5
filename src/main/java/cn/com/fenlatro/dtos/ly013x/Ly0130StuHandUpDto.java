/*
 * One student's raise-hand entry: student, group, raise-hand and responder ids, score and photo,
 * with separate state strings for the raise-hand and for the responder.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;

public class Ly0130StuHandUpDto implements Serializable {

	/** 序列化ID */
	private static final long serialVersionUID = 1L;

	/** 学生id */
	public String stuId;

	/** 举手响应id */
	public String raiseHandId;
	
	/** 学生担当组id */
	public String grpId;
	
	/** 学生担当组名 */
	public String grpNm;
	
	/** 举手人员响应id */
	public String responderId;
	
	/** 学生特典 */
	public int score;

	/** 学生头像 */
	public String photoPath;
	
	public String raiseHandState;
	
	public String responderState;
	
}
