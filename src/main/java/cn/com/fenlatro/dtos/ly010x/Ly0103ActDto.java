/*
 * Per-student row with id, name, photo path and an int actCnt that defaults to 0.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;

public class Ly0103ActDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String stuId;
	public String name;
	public String photoPath;
	public int actCnt;

}
