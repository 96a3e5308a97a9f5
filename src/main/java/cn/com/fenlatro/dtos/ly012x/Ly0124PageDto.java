package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;
import java.util.List;

/**
 * 分组列表DTO
 */

public class Ly0124PageDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** DETAIL LIST */
    public List<Ly0124Dto> detailDtoList;

    /** 查询数据为空的场合 */
    public String noData;

    

}
