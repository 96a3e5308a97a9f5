/*
 * Course summary row, the element type of Ly0101CozIndexDto.courseList; stuCnt, praiseCnt and
 * classHour are strings, so sums need parsing.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0100SelCourseDto implements Serializable {

	private static final long serialVersionUID = 1L;


	public String courseId;
	public String stuCnt;
	public String praiseCnt;
	public String courseNm;
	public String orgNm;
	public String coverImgPath;
	public String classHour;
	public String teaId;
	public String teaNm;
}
