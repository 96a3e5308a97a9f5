package cn.com.fenlatro.interfaces.constants.modules;

public interface LY003xConst {
    /**
     * interface name: StartActivityForResult 
     * description: define all value of request code
     */
    public interface StartActivityForResult{
        // To LY0031  
        int REQUEST_MODIFY_INFO = 1;
        /**
         * Request codes 1 and 2 must differ so each returned result can be traced to the screen it
         * came from.
         */
        int REQUEST_LOAD_IMAGE = 2;
    }
    public interface IntentKey{
        String INTENT_KEY_USER_INFO = "backToUserInfo";
        String INTENT_KEY_TO_LY0031 = "userInfoDto";
    }
    
    public static final String PRG_ID = "ly0030";
    /**
     * These strings equal the Android URI schemes "content" and "file".
     */
    public static final String URI_TYPE_CONTENT = "content";
    public static final String URI_TYPE_FILE= "file";
    
}
