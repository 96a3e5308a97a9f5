/*
 * Groups the constants shared by the LY001x classes, with intent keys in the nested IntentKey
 * interface and shared strings and codes at the top level. Nested interfaces are implicitly
 * static, so a key is reached as LY001xConst.IntentKey.INTENT_KEY_WS_URL.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * LY001Xの共通フィールドクラス
 * 
 *
 */
public interface LY001xConst {
    /**
     * interface name: StartActivityForResult 
     * description: define all value of request code
     */
    public interface StartActivityForResult{
    }

    /**
     * interface name: IntentKey
     * description: intent keys
     */
    public interface IntentKey{
        public static final String iNTENT_KEY_MAJOR_LIST = "0001";
        public static final String INTENT_KEY_WS_URL = "wsUrl";
        public static final String INTENT_KEY_AUTO_LOGIN = "1";
        public static final String INTENT_KEY_FROM_LOGIN = "2";
    }
    public static final String PWD_LENGTH = "pwdLength";
    public static final String PRG_ID = "ly0010";
    public static final String MAJOR_NM = "majorNm";
    public static final String PWD = "pwd";
    /**
     * Same value as IntentKey.INTENT_KEY_WS_URL.
     */
    public static final String WS_URL = "wsUrl";
    public static final String ABOUT_FLG = "AboutFlg";
    
    /**
     * Chinese text meaning 'seconds, then fetch again'; it starts with the word for seconds, so a
     * count goes in front, as in '60' + SECURITY_CODE_HINT.
     */
    public static final String SECURITY_CODE_HINT = "秒后重新获取";
    /**
     * 服务协议标志
     */
    public static final String SER_CON_FLG = "2";
    /**
     * mobile
     */
    public static final String DEVICE_TYPE_MOBILE = "02";
}
