/*
 * Carries one page of survey detail records, the empty-result text, the total page count and the
 * rows-per-page value held as a string.
 */
package cn.com.fenlatro.dtos.ly014x;

import java.io.Serializable;
import java.util.List;

public class Ly0145PageDto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public List<Ly0140VoteDto> detailDtoList;   // 数据
    public String noData;                       // 没数据信息
    public int totalPageNo;                     // 总页数
    public String maxRows;                      // 每页
}
