/*
 * Carries one page of course student rows with the empty-result message and the total page count.
 */
package cn.com.fenlatro.dtos.ly017x;

import java.io.Serializable;
import java.util.List;

public class Ly0173StuPageDto implements Serializable {

	private static final long serialVersionUID = 1L;
	// 数据
	public List<Ly0173StuDto> detailDtoList;

	// 提示信息
	public String noData;

	// 总页数
	public int totalPageNo;
}
