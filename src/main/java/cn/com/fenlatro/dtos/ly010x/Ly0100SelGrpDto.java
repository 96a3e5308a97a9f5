/*
 * Links a grpId and grpNm to a courseId and teaUserId; it is the element type of
 * Ly0100LessonDto.grpList.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0100SelGrpDto implements Serializable {

	private static final long serialVersionUID = 1L;


	public String courseId;

	public String grpId;

	public String teaUserId;

	public String grpNm;
}
