/*
 * Forms the first catalogue level under Ly0060ItemDto. It holds a name, its Ly0060ItemFloor2Dto
 * children in an initially empty list, and the View drawn for it.
 */
package cn.com.fenlatro.dtos.ly006x;

import android.view.View;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录Floor1
 * 
 */
public class Ly0060ItemFloor1Dto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 目录ID **/
	public String floor1Id;
	/** 目录名称 **/
	public String floor1Name;
	/** floo2列表 **/
	public List<Ly0060ItemFloor2Dto> floor2List = new ArrayList<>();
	/** 课程目录视图 **/
	public View itemView;
}
