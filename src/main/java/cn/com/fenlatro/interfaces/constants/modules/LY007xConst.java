/*
 * Supplies key names, Chinese display text and code values as implicitly static final interface
 * constants. The nested StartActivityForResult and IntentKey interfaces declare nothing yet.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 模块常量类
 */
public interface LY007xConst {

    String PRG_ID = "ly0070";

    String USER_ID = "userId";

    /**
     * FILTER_ALL to FILTER_OUT form one code set running from 0 to 3. FILTER_OPEN, FILTER_APPLY
     * and FILTER_CLOSE reuse 1, 2 and 3 as another set, so a value alone does not show which set
     * it came from.
     */
    String FILTER_ALL = "0";
    String FILTER_CREATE = "1";
    String FILTER_JOIN = "2";
    String FILTER_OUT = "3";
    String FILTER_OPEN = "1";

    String FILTER_APPLY = "2";

    String FILTER_CLOSE = "3";

    String IS_CLOSE_CAN_REPLY = "IsClosecanReply";

    String CREATOR_TAG = "(创建者)";
    /**
     * RESP_FLG and REPLY_FLG share 01 and 02 with MANAGER_AGREE and MANAGER_REFUSE, and
     * MANAGER_DELETE below adds 03.
     */
    String RESP_FLG = "01";

    String REPLY_FLG = "02";
    String MANAGER_AGREE = "01";

    String MANAGER_REFUSE = "02";
    /**
     * These are the texts true and false, not boolean values; they equal what Boolean.toString
     * returns.
     */
    String MANAGER_TURE = "true";

    String MANAGER_FALSE = "false";

    String FLG_OFF = "0";
    String FLG_ON = "1";
    String CR_DATE = "crDate";

    String DEL_FLG = "delFlg";

    String RESP_CONTENT = "respContent";
    String RESP_REPLY_TIMES = "RespReplyTimes";

    String RESP_UPVOTE_TIMES = "RespUpvoteTimes";

    String CAN_REPLY = "canReply";

    String USER_NAME = "userName";

    String PEOPLE_IN = "人加入";

    String RESP_ID = "respId";

    // Adapter key

    String CIRCLE_TITLE = "circleTitle";

    String CR_JOIN_CT = "crJoinCt";

    String ORG_ID = "orgId";

    String ORG_NM = "orgNm";

    String PHOTO_PATH_S = "photoPathS";

    String CIRCLE_ID = "circleId";

    String CR_TIME = "crTime";

    String MY_PRAISE = "myPraise";

    String ENROLL_DT = "enrollDt";

    String JOIN = "Join";

    String OUT = "Out";

    String NEW = "新建";

    String OK = "确认";

    String ALL = "共";

    String CR_USER_ID = "crUserId";

    String CR_USER_NM = "crUserNm";

    String ADOPT_CTG = "adoptCtg";

    // Intent key
    String KBN_FLG = "KBN_FLG";

    /**
     * The KBN_ codes here are the ints 1 to 4, all distinct. The KBN_ORDER_ codes below are
     * Strings, so the int 1 never equals the string "1".
     */
    int KBN_SEARCH = 1;
    int KBN_FILTER_TYPE = 2;
    int KBN_FILTER_STAUTS = 3;
    int KBN_FILTER_NEW_BUILD = 4;

    String KBN_ORDER_NEW = "1";
    String KBN_ORDER_HOT = "2";

    // text
    String BUILD_AT = "发起于";

    String CANCEL = "取消";

    String FILTER_APPLY_TEXT = "申请中";
    String FILTER_OPEN_TEXT = "开放中";

    String FILTER_CLOSE_TEXT = "已关闭";

    String MAIN_KBN = "1";

    String MANAGER_DELETE = "03";

    interface StartActivityForResult {}

    interface IntentKey {}

}
