/*
 * Wraps one page of Ly0050ResInfoDto entries with the total page count. totalPageNo is 0 and the
 * list is null until they are assigned.
 */
package cn.com.fenlatro.dtos.ly005x;

import java.io.Serializable;
import java.util.List;

public class Ly0050ResInfoPageDto implements Serializable {
	
	private static final long serialVersionUID = 1L;

	/** 总页数 */
	public int totalPageNo;

	/** 资源列表 */
	public List<Ly0050ResInfoDto> detailDtoList;

	/** 无数据标记 */
	public String noData;

}
