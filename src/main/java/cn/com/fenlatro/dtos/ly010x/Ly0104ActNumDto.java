/*
 * Name and count pair in which activityCnt is a string, not a number.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0104ActNumDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String activityCnt;
	public String activityNm;

}
