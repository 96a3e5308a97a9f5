/*
 * Carries one page of course group rows with the empty-result message and the total page count.
 */
package cn.com.fenlatro.dtos.ly017x;

import java.io.Serializable;
import java.util.List;

public class Ly0170PageDto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public List<Ly0170Dto> detailDtoList;

    // 提示信息
    public String noData;

    // 总页数
    public int totalPageNo;
}
