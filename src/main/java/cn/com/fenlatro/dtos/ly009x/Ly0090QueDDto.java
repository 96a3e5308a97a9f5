/*
 * One question together with its TQueItem options, all scalar fields held as strings.
 */
package cn.com.fenlatro.dtos.ly009x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ly0090QueDDto implements Serializable {

	private static final long serialVersionUID = 1L;

	public String queId; // 问卷ID
	public String queCtg; // 题目区分
	public String question; // 题目内容
	/**
	 * seqNo is a String here while TQueItem.seqNo is an Integer, so comparing the two needs a
	 * conversion.
	 */
	public String seqNo; // 题目顺序
	public String mustAnswerFlg; // 必须回答
	public String queCnt; // 回答数
	/**
	 * Starts empty, so options can be appended without first creating the list.
	 */
	public List<TQueItem> itemList = new ArrayList<TQueItem>(); // 选项


}
