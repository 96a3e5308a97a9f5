/*
 * Page of Ly0080ActDto rows with totalPageNo and noData; totalPageNo reads 0 and the list null
 * until set.
 */
package cn.com.fenlatro.dtos.ly008x;

import java.io.Serializable;
import java.util.List;

public class Ly0080WkActPagingDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Ly0080ActDto> detailDtoList;

    public int totalPageNo;

    public String noData;

}
