/*
 * Summary built on BaseDto, with three int counters that read 0 until set and a list of
 * Ly0100SelCourseDto rows.
 */
package cn.com.fenlatro.dtos.ly010x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0101CozIndexDto extends BaseDto {

	private static final long serialVersionUID = 1L;

	public int selCozCnt;

	public int hwNotApproveCnt;

	public int examNotApproveCnt;

	public List<Ly0100SelCourseDto> courseList;

}
