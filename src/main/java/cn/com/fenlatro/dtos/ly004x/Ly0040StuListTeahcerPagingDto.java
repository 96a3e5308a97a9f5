/*
 * BaseDto paging wrapper for the teacher-side list of student hand-ins: the total page count, one
 * page of rows and a noData flag.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0040StuListTeahcerPagingDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 页面详细信息 */
    public List<Ly0040StuListTeahcerDto> detailDtoList;

    /** 有无数据标识 */
    public String noData;
}
