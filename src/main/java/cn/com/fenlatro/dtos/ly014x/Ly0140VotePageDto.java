/*
 * Carries one page of survey detail records for display, with a message field, the empty-result
 * text and the total page count.
 */
package cn.com.fenlatro.dtos.ly014x;

import cn.com.fenlatro.base.BaseDto;

import java.util.List;

/**
 * 调查明细信息分页显示实体类
 *
 */
public class Ly0140VotePageDto extends BaseDto{


    private static final long serialVersionUID = 1L;
    public List<Ly0140VoteDto> detailDtoList;   // 数据
    public String DWS0FT_MESSAGE;               // 提示信息
    public String noData;                       // 没数据信息
    public int totalPageNo;                     // 总页数
}
