/*
 * One page of Ly0130HistDto history rows, with the total page count, a no-data marker string and a
 * maxRows row limit.
 */
package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;
import java.util.List;

public class Ly0130Dto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 历史信息list */
    public List<Ly0130HistDto> detailDtoList;

    /** NO DATA */
    public String noData;

    public int maxRows;

}
