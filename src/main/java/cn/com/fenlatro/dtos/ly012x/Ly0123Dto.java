package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;
import java.util.List;

/**
 * 签到结果DATA
 */

public class Ly0123Dto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 签到学生人数Dto */
    public Ly0120StuSignDto stuSignInfo;

    /** 签到学生List */
    public List<Ly0120StuSignDto> stuSignList;

    /** 未签到学生List */
    public List<Ly0120StuSignDto> stuNotSignList;

}
