/*
 * BaseDto wrapper holding a list of homework detail rows; the list is null until assigned.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0040HWDetailListDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** 作业详细列表明细 */
    public List<Ly0040HwDetailDto> detailDtoList;
}
