/*
 * Serializable row joining a knTech entry to its group and courseId; blockFlg is an unchecked
 * string.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0100PointsGrpDto implements Serializable {

	private static final long serialVersionUID = 1L;


	public String knTechContent;  //知识点

	public String knTechId;  //知识点Id

	public String knTechCtg;  //知识点Ctg

	public String knTechGrpId;  //知识点组Id

	public String knTechGrpContent;  //知识点组内容

	public String courseId; //课程ID

	public String blockFlg;
}
