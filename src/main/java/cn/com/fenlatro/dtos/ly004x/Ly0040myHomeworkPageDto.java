/*
 * Paging wrapper for the student's own homework rows: the total page count, one page of rows and a
 * noData flag.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;
import java.util.List;

/**
 * 我的作业页面Dto
 */
public class Ly0040myHomeworkPageDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 页面详细信息 */
    public List<Ly0040myHomeworkDto> detailDtoList;

    /** 有无数据标识 */
    public String noData;

}
