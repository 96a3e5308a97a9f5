/*
 * One questionnaire list row; startDt, endDt, queCount and completeFlg are strings, so date or
 * count comparisons need parsing first.
 */
package cn.com.fenlatro.dtos.ly009x;

import java.io.Serializable;

public class Ly0090QueListDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String queId;

	public String queTitle;

	public String queExplain;

	public String startDt;

	public String endDt;

	public String queCount;
	public String completeFlg;
}
