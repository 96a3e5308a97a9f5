package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * 学生签到信息DATA
 */

public class Ly0121StuDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 学生ID */
    public String stuUserId;

    /** 学生name */
    public String stuNm;

    /** 头像路径 */
    public String photoPath;

    /** 分组ID */
    public String grpId;

    /** 分组Nm */
    public String grpNm;

}
