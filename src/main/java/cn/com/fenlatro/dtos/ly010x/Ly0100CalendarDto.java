/*
 * Pairs a date string with a nullable Integer weekNo; nothing here ties the two together.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0100CalendarDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String date;
	public Integer weekNo;

}
