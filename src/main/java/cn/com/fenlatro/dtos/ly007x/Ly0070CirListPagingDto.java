/*
 * Wraps a page of Ly0070CirListDto rows with totalPageNo and noData; the list is null until
 * assigned.
 */
package cn.com.fenlatro.dtos.ly007x;

import java.io.Serializable;
import java.util.List;

public class Ly0070CirListPagingDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Ly0070CirListDto> detailDtoList;

    public int totalPageNo;

    public String noData;

}
