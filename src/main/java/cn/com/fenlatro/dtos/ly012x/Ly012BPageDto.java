/*
 * One page of Ly012BSignDto sign-in records, with the total page count and a no-data marker
 * string.
 */
package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;
import java.util.List;

public class Ly012BPageDto implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 总页数 */
	public int totalPageNo;

	/** 签到信息list */
	public List<Ly012BSignDto> detailDtoList;

	/** NO DATA */
	public String noData;

}
