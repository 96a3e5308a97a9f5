/*
 * Holds one page of Ly0062ExamDto exams with the total page count, a no-data marker and a
 * free-form message string.
 */
package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0062ExamListPageDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	/**总页数 */
	public int totalPageNo;
	/** 考试列表 */
	public List<Ly0062ExamDto> detailDtoList;
	/** 无数据标记 */
	public String noData;
	/** 消息 */
	public String DWS0FT_MESSAGE;

}
