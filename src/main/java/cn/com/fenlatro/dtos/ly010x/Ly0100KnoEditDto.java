/*
 * Serializable knoPoint row tied to a courseId and lessonId, with delFlg and creator and updater
 * fields, all strings; Ly0101PointsDto repeats its first five fields.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0100KnoEditDto implements Serializable {

	private static final long serialVersionUID = 1L;


	public String knoPointId;
	public String knoPointContent;
	public String courseId;
	public String lessonId;
	public String cozDt;
	public String delFlg;
	public String createrId;
	public String createDt;
	public String updaterId;
	public String updateDt;

}
