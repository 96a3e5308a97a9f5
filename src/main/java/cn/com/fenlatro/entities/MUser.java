package cn.com.fenlatro.entities;

import java.io.Serializable;

/**
* 查询登录信息
*
*/
public class MUser implements Serializable {

    private static final long serialVersionUID = 1L;
    public String userId;         // 用户ID

    public String orgId;          // 组织ID

    public String identityCtg;    // 身份

    /**
     * Part of the serialized form like every other field, so any serialized MUser carries it.
     */
    public String password;       // 密码

    public String userNm;         // 用户名

    public String gender;         // 性别

    public String mobileNo;       // 手机号码

    public String email;          // 邮箱

    public String qqId;           // QQID

    public String wechatId;       // 微信ID

    public String emailAuthFlg;   // 邮箱验证区分（login和app中判断）

    public String emailAuthCd;    // 邮箱验证ID（login和app中判断）

    public String photoPath;      // 头像图片地址

    /**
     * Three avatar variants, at 160*160, 640*640 and original size, each with its own path.
     */
    public String photoPathS;     // 头像图片地址(160*160)

    public String photoPathM;     // 头像图片地址（640*640）

    public String photoPathSrc;   // 头像图片地址（原始）

    public String mobileNoAuthFlg;// 手机验证区分（login和app中判断）

    public String profile;        // 简介

    public String modifyPwDt;     // 密码修改日时

    /**
     * All flags and dates, blockFlg and firstLoginFlg included, are strings, not booleans.
     */
    public String blockFlg;       // 封锁区分

    public String firstLoginFlg;  // 首次登录标识

    public String appTokenKey;    // 存储APP推送用户id

    public String createDt;       // 登録日时

    public String createrId;      // 登録者

    public String updateDt;       // 更新日时

    public String updaterId;      // 更新者

    public String delFlg;         // 削除区分
}
