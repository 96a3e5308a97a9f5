package cn.com.fenlatro.dtos.ly003x;

import java.io.Serializable;

/**
 * 个人信息Dto
 */
public class Ly0030PersonInfoDto implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** user_id */
    public String userId;

    /** user_name */
    public String userNm;

    /** 身份 */
    public String identityNm;

    /** gender */
    public String gender;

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

    /** photo_path_s */
    public String photoPathS;

    /** photo_path_M */
    public String photoPath;
}
