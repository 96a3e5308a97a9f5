/*
 * Pages Ly0070CirCommentsDto rows; detailDtoList stays null and totalPageNo stays 0 until a caller
 * sets them.
 */
package cn.com.fenlatro.dtos.ly007x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0070CirCommentsPageDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	public List<Ly0070CirCommentsDto> detailDtoList;
	public int totalPageNo;
	public String noData;

}
