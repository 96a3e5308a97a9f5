/*
 * Serializable holder for one answer, keyed by queCtg and seqNo, with all three fields as strings.
 */
package cn.com.fenlatro.dtos.ly009x;

import java.io.Serializable;

public class Ly0090QueAnsDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String queCtg; // 题目区分
	public String seqNo; // 序号
	public String queAns; // 答案
}
