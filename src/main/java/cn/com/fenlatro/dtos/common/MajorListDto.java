/*
 * A page of college or major entries, with the total page count kept as a string.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

public class MajorListDto extends BaseDto{
    public List<DetailDtoList> detailDtoList;
    public String totalPageNo;
    public String noData;
}
