/*
 * Paging wrapper for the teacher's homework list: the total page count, one page of rows and a
 * noData flag string.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;
import java.util.List;

public class Ly0040HwListTeacherPagingDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 页面详细信息 */
    public List<Ly0040HwListTeacherDto> detailDtoList;

    /** 有无数据标识 */
    public String noData;

}
