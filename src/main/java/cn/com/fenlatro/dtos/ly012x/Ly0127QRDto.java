package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * 二维码获取dto
 */

public class Ly0127QRDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 签到记录Id */
    public String signInId;

    /** 二维码绝对路径 */
    public String imgPath;

}
