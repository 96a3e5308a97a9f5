package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * Ly0129学生信息
 */

public class Ly0129SignStuDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 学生id */
    public String stuId;

    /** 学生名 */
    public String stuNm;

    /** 头像路径 */
    public String photoPath;

    /** 签到时间 */
    public String createDt;

}
