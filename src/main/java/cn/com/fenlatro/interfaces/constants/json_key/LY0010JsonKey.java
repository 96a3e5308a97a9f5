/*
 * Declares only String constants whose values are JSON field names; as interface fields they are
 * compile-time constants that callers copy in when compiled.
 */
package cn.com.fenlatro.interfaces.constants.json_key;

public interface LY0010JsonKey {

    public static final String AUTO_LOGIN_FLG = "autoLoginFlg";
    // 专业ID
    public static final String MAJOR_ID = "majorId";
    /**
     * Same value as LY001xConst.MAJOR_NM, so both constants name one field.
     */
    public static final String MAJOR_NM = "majorNm";
    // 班级ID
    public static final String CLASS_ID = "classId";
    //UserID
    public static final String USER_ID = "userId";
    // 密码
    public static final String PASSWORD = "password";
    // 位数
    public static final String PWLEN = "pwLen";
    public static final String LOGIN_DEVICE_NO = "loginDeviceNo";
    public static final String LOGIN_DEVICE_TYPE = "loginDeviceType";
    public static final String LOGIN_OS = "loginOs";
    public static final String MOBILE_PHONE_NO = "mobilePhoneNo";

}
