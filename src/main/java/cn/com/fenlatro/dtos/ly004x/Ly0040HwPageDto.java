/*
 * BaseDto paging wrapper for hand-in history rows, with total pages, a noData string and a list
 * that is null until set.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0040HwPageDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 页面详细信息 */
    public List<Ly0040HwHisDto> detailDtoList;

    /** 有无数据标识 */
    public String noData;
    
}
