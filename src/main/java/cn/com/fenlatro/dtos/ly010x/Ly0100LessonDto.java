/*
 * Lesson record with course fields, a place and two nested lists holding Ly0100SelGrpDto groups
 * and Ly0100KnoEditDto entries.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;
import java.util.List;

public class Ly0100LessonDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 该课时的基本信息
	 */
	public String lessonId;
	public String lessonNm;
	public String courseId;
	public String courseNm;
	public String date;
	// 授课地点
	public String teaPlace;

	public String cozLessonNm;

	/**
	 * Both lists stay null until assigned, so iterating them needs a null check.
	 */
	public List<Ly0100SelGrpDto> grpList;

	public List<Ly0100KnoEditDto> knList;
}
