/*
 * Holds the bare request keys for login and account recovery: login, RSA key fetch, SMS code
 * sending and checking, password finding and changing, the phone-number auth flag, phone lookup
 * and major data. No value here carries a path prefix.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

/**
 * Fields of an interface are implicitly public static final. A string literal like these is a
 * compile-time constant that javac copies into each class that uses it, so after changing a value
 * you must recompile every caller.
 */
public interface LY0010Method {
    /**
     * ログイン
     * */
    String LOGIN = "login";
    /**
     * メソッド：getRsaKey
     * */
    String GET_RSA_KEY = "getRsaKey";
    /**
     *
     * メソッド：validSmsCd
     * */
    String VALID_SMS_CD = "validSmsCd";
    /**
     * メソッド：findPwd
     * */
    String FIND_PWD = "findPwd";
    /***
     * メソッド：changePassword
     */
    String CHANGE_PASSWORD = "changePassword";
    /**
     * メソッド：saveMobileNoAuthFlg
     * */
    String SAVE_MOBILE_NO_AUTH_FLG = "saveMobileNoAuthFlg";
    /**
     * メソッド：getSmsCode
     * */
    String GET_SMS_CODE = "getSmsCode";
    /**
     * メソッド：getMajorData
     */
    String GET_MAJOR_DATA = "getMajorData";

    /**
     * メソッド：getUserPhoneNo
     * */
    String GET_USER_PHONE_NO = "getUserPhoneNo";
    /**
     * メソッド：sendSmsCd
     */
    String SEND_SMSCD = "sendSmsCd";
}
