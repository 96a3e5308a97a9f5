/*
 * Page wrapper for Ly0070MemberManagerDto rows; totalPageNo defaults to 0 and detailDtoList to
 * null until filled.
 */
package cn.com.fenlatro.dtos.ly007x;

import java.io.Serializable;
import java.util.List;

public class Ly0070MemberManagerPagingDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<Ly0070MemberManagerDto> detailDtoList;

    public int totalPageNo;

    public String noData;

}
