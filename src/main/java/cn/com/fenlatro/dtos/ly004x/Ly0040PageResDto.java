/*
 * Paging wrapper for collected-resource rows: the total page count, the current page's rows and a
 * noData flag.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;
import java.util.List;

public class Ly0040PageResDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 页面详细信息 */
    public List<Ly0040CollectResDto> detailDtoList;

    /** 有无数据标识 */
    public String noData;

}
