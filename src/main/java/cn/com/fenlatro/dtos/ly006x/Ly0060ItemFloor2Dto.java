/*
 * Forms the second catalogue level. Besides its Ly0060ItemFloor3Dto children, it carries exam and
 * skill test IDs and a pass flag, so one node can point to a test. Its parent is referenced
 * through floor1Id.
 */
package cn.com.fenlatro.dtos.ly006x;

import android.view.View;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录Floor2
 * 
 */
public class Ly0060ItemFloor2Dto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 目录ID **/
	public String floor1Id;
	/** 目录ID **/
	public String floor2Id;
	/** 目录名称 **/
	public String floor2Name;
	/** floo3列表 **/
	public List<Ly0060ItemFloor3Dto> floor3List = new ArrayList<>();
	/** 考试ID **/
	public String examId;
	/** 考试类型 **/
	public String testType;
	/** 判断是否完成考试 **/
	public String passedFlg;
	/** 技能测试ID **/
	public String skilltestId;
	/** 即学即练视图 **/
	public View dutyView;
}
