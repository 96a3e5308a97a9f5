/*
 * A page of web-service results: total page count, a no-data marker and items of any element type.
 */
package cn.com.fenlatro.dtos;

import java.io.Serializable;
import java.util.List;

public class WsPageDto implements Serializable{
    private static final long serialVersionUID = 1L;

    public int totalPageNo;
    public String noData;
    public List<?> detailDtoList;
}
