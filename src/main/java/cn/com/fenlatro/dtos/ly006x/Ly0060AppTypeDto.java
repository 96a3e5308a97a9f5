/*
 * Names one section by ID and display name and carries its count as a long, which defaults to 0.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

/**
 * 版块Dto
 * 
 */
public class Ly0060AppTypeDto extends BaseDto{

	private static final long serialVersionUID = 1L;

	/** 版块ID */
	public String appTypeId;
	/** 版块名称 */
	public String appTypeNm;
	/** 版块下主题 */
	public long appTypeCnt;
	
}
