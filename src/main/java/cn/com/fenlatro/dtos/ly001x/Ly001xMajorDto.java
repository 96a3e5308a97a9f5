/*
 * Serializable value holder for a major: its ID, its name and a wsUrl string.
 */
package cn.com.fenlatro.dtos.ly001x;

import java.io.Serializable;

public class Ly001xMajorDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 专业ID   */
	public String majorId;

	/** 专业名称 */
	public String majorNm;
	
	public String wsUrl;
	
}
