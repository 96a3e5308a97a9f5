/*
 * Holds one page of related resources as Ly0050ResInfoDto2 entries, with the total page count and
 * a no-data marker.
 */
package cn.com.fenlatro.dtos.ly005x;

import java.io.Serializable;
import java.util.List;

public class Ly0050RelativeResDto implements Serializable{

	private static final long serialVersionUID = 1L;

	/** 总页数 */
	public int totalPageNo;

	/** 资源列表 */
	public List<Ly0050ResInfoDto2> detailDtoList;

	/** 无数据标记 */
	public String noData;
	
}
