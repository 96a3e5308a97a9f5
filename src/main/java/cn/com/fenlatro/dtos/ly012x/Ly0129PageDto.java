package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;
import java.util.List;

/**
 * Ly0129分页
 */

public class Ly0129PageDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 签到信息list */
    public List<Ly0129Dto> detailDtoList;

    /** NO DATA */
    public String noData;

}
