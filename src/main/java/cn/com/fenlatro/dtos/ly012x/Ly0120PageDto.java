package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;
import java.util.List;

/**
 * 签到列表dto
 */

public class Ly0120PageDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 总页数 */
    public int totalPageNo;

    /** 签到信息list */
    public List<Ly0120StuSignDto> detailDtoList;

    /** NO DATA */
    public String noData;
    /** 总签到人数 */
    public String sumSignCnt;
    /** 学生总人数 */
    public String stuSumCnt;
    /** 平均签到率 */
    public String avgSignRate;

}
