/*
 * BaseDto wrapper holding a list of handed-in homework content rows, null until assigned.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class Ly0040HiHWDetailListDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** 作业详细列表明细 */
    public List<Ly0040HiHwConInfoDto> detailDtoList;
}
