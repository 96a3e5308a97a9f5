package cn.com.fenlatro.dtos.ly013x;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a student's history. totalPageNo and maxRows describe paging, and noData marks an
 * empty result.
 */
public class Ly0130StuHistPageDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 分页 总页数 */
    public int totalPageNo;

    /** 分页 数据条数 */
    public int maxRows;

    /** 历史信息list */
    public List<Ly0130StuHistDto> detailDtoList;

    /** NO DATA */
    public String noData;

}
