package cn.com.fenlatro.dtos.ly003x;

import java.io.Serializable;

/**
 * 个人信息编辑Dto
 */
public class Ly0030UserInfoDto implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** name */
    public String name;

    /** 个性签名 */
    public String profile;

    /** 手机No */
    public String mobileNo;

    /** QQ */
    public String qqId;

    /** 微信 */
    public String wechatId;

    /** email */
    public String email;

    /** photo_path_M */
    public String photoPath;

}
