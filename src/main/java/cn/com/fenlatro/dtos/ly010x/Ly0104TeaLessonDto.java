/*
 * Lesson row carrying course and place strings, an int raiseHandCnt that defaults to 0, and a list
 * of Ly0104ActNumDto pairs that starts null.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;
import java.util.List;

public class Ly0104TeaLessonDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String lessonNm;//课时名
	public String date;
	public String lessonId;//课时id
	public String teaPlace;//教书地点
	public String courseId;//课程id
	public String courseNm;//课程名
	public int raiseHandCnt;
	public String cozLessonNm;//课程名+第几课时
	public List<Ly0104ActNumDto> activityList;//活动相关

}
