/*
 * Supplies key names, Chinese display text and code values as implicitly static final interface
 * constants, with integer codes for search, filters and creation. The nested
 * StartActivityForResult and IntentKey interfaces declare nothing.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 模块常量类
 */
public interface LY008xConst {
    String MAIN_KBN = "1";

    String ACT_ID = "actId";

    String CR_USER_ID = "crUserId";

    String CR_USER_NM = "crUserNm";

    String CR_DATE = "crDate";

    String WF_END_FLG = "wfEndFlg";

    String ACT_TITLE = "actTitle";

    String ACT_CONTENT = "actContent";

    String PERSON_LIMIT = "personLimit";

    /**
     * CLOSED is 3. INSERT_ACT and UPDATE_ACT use 1 and 0, the same digits as FLG_ON and FLG_OFF.
     */
    String CLOSED = "3";
    String INSERT_ACT = "1";
    String UPDATE_ACT = "0";
    String BUILD_AT = "发起于";
    String CANCEL = "取消";
    String ALL = "共";
    String PEOPLE_IN = "人加入";
    String JOIN = "Join";
    String OUT = "Out";
    String OK = "确认";

    String USER_NAME = "userName";

    String CREATE_DT = "createDt";

    String IMAGE_PATH = "imagePath";

    String CREATOR_TAG = "(创建者)";
    String FLG_ON = "1";
    String FLG_OFF = "0";

    String FILTER_ALL = "0";
    String FILTER_CREATE = "1";
    String FILTER_JOIN = "2";
    String FILTER_OUT = "3";

    String PERSON = "人";
    String ORG_NM = "orgNm";

    String ADOPT_FLG = "adoptFlg";
    String ADOPT_CTG = "adoptCtg";
    /**
     * This holds inSchId rather than userId, unlike LY007xConst.USER_ID, so the two constants name
     * different keys.
     */
    String USER_ID = "inSchId";
    String CREATER_ID = "createrId";
    String CREATER = "活动发起人:";
    String ENROLL_DT = "enrollDt";
    String JOINED_PERSON = "( )";
    String TEXT_JOIN = "加入";
    // adapter key
    String JOINED_COUNT = "joinedCount";
    // date and time form
    String BEGIN_DATE="beginDate";
    /**
     * Date and time are kept as separate keys for begin, end and the enrollment deadline, making
     * six keys in all.
     */
    String BEGIN_TIME="beginTime";
    String END_DATE="endDate";
    String END_TIME="endTime";
    String ENROLL_DEADLINE_DATE="enrollDeadlineDate";
    String ENROLL_DEADLINE_TIME="enrollDeadlineTime";

    String LAST_LINE = "报名已截止";
    String TO = "~";

    String BEFORE = "以前结束";
    String AFTER = "以后开始";
    String MEMBER_LIST = "成员列表";

    // 日期筛选
    String OVER_TIME = "2";
    /**
     * OVER_TIME is 2 and NOT_OVER_TIME is 1, both held as strings.
     */
    String NOT_OVER_TIME = "1";

    // PRG_ID
    String PRG_ID = "ly0080";

    String KBN_ORDER_NEW = "1";
    String KBN_ORDER_HOT = "2";

    /**
     * KBN_SEARCH through KBN_CREATE_ACT run from 1 to 5 with no repeats. These are ints, whereas
     * KBN_ORDER_NEW and KBN_ORDER_HOT above are strings.
     */
    int KBN_SEARCH = 1;

    // 筛选
    int KBN_FILTER_TYPE = 2;

    int KBN_FILTER_DATE = 3;

    int KBN_FILTER_STATUS = 4;

    // 新建活动
    int KBN_CREATE_ACT = 5;

    interface StartActivityForResult {}

    interface IntentKey {}

}
