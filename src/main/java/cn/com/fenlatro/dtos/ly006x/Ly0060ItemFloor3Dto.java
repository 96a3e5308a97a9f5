/*
 * Forms the leaf catalogue level, identified by its floor1Id, floor2Id and floor3Id path. Like
 * level two, it can point to an exam or skill test and records whether it was passed.
 */
package cn.com.fenlatro.dtos.ly006x;

import android.view.View;

import cn.com.fenlatro.base.BaseDto;

/**
 * 课程目录Floor3
 * 
 */
public class Ly0060ItemFloor3Dto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 目录ID **/
	public String floor1Id;
	/** 目录ID **/
	public String floor2Id;
	/** 目录ID **/
	public String floor3Id;
	/** 目录名称 **/
	public String floor3Name;
	/** 考试ID **/
	public String examId;
	/** 考试类型 **/
	public String testType;
	/** 判断是否完成考试 **/
	public String passedFlg;
	/** 技能测试ID **/
	public String skilltestId;
	/** 即学即练视图 **/
	public View resView;
}
