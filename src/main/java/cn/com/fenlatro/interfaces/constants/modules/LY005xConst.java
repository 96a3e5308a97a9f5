/*
 * Holds constants only; as interface fields they are implicitly public static final and are
 * inlined at compile time. They cover key strings, Chinese display text, type codes and integer
 * request codes, and the nested IntentKey, StartActivityForResult and ResTypeCtg interfaces group
 * some of them. Several constants share one string value, so editing one of them alone makes keys
 * that now match stop matching.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 微课常量类
 */
public interface LY005xConst {

    String CLS_ID = "clsId";
    String CLS_NM = "clsNm";
    String COURSE_NM = "courseNm";
    String MAJOR_ID = "majorId";
    String MAJOR_NM = "majorNm";
    String SUB_CD = "subCd";
    String SUB_NM = "subNm";
    String PHOTO_PATH_S = "photoPathS";

    /**
     * 上传时间
     */
    String CR_TIME = "crTime";

    String USER_NAME = "userName";

    String ALL = "不限";

    /**
     * These two repeat the values of MAJOR_NM and MAJOR_ID above, so the pairs must be changed
     * together to stay equal.
     */
    String INTENT_KEY_MAJOR_NM = "majorNm";
    String INTENT_KEY_MAJOR_ID = "majorId";
    String INTENT_KEY_RES_ID = "resId";

    String FROM_CMP = "fromCmp";
    String FROM_SCH = "fromSch";
    String COURSE_ID = "courseId";
    String MAJOR = "major";
    /**
     * The values are resType and resTypeId, not clsNm and clsId; the second equals
     * ADAPTER_KEY_RES_TYPE_ID below.
     */
    String INTENT_KEY_CLS_NM = "resType";
    String INTENT_KEY_CLS_ID = "resTypeId";
    String PRG_ID = "ly0050";
    // 从相册选择
    String FROM_ALBUM = "从相册选择";
    String TAKE_A_PHOTO = "拍照";
    String TAKE_A_VIDEO = "录像";
    String FROM_VIDEO_ALBUM = "从视频册选择";

    int MEDIA_TYPE_VIDEO = 1;
    int MEDIA_TYPE_PIC = 2;

    /**
     * REQUEST_FROM_VIDEO is 1 and REQUEST_FROM_PIC is 22, so they differ from each other and from
     * the codes 3, 4, 5 and 3824 in StartActivityForResult.
     */
    int REQUEST_FROM_VIDEO = 1;
    int REQUEST_FROM_PIC = 22;

    String REPLAY = "回复";
    String INTENT_KEY_MEDIA_TYPE = "mediaType";
    String INTENT_KEY_DISCUSS_FLG = "df";
    String INTENT_KEY_PUBLIC_FLG = "pf";

    /**
     * These are the scheme names file and content, without the trailing colon.
     */
    String URI_TYPE_FILE = "file";
    String URI_TYPE_CONTENT = "content";

    String INTENT_KEY_VIDEO_PATH = "videoPath";
    // 编辑显示图片的时候使用key
    String INTENT_KEY_PICTURE_PATH = "picPath";
    String INTENT_KEY_DISCUSS_ID = "discussId";

    /****************************************************** start intent key module *****************************************************************/
    // ★ インテントへのデータの受け渡し用
    interface IntentKey {
        /**
         * The key here is the bare word path, and INTENT_KEY_COURSE_ID and INTENT_KEY_MAJOR repeat
         * the outer COURSE_ID and MAJOR values.
         */
        String INTENT_KEY_BIG_PIC_URL = "path";
        String INTENT_KEY_CLS_LIST = "clsList";
        String INTENT_KEY_COURSE = "course";
        String INTENT_KEY_COURSE_ID = "courseId";
        String INTENT_KEY_MAJOR = "major";
        String INTENT_KEY_MAJOR_DATA = "majorData";
        String INTENT_KEY_RES_FROM = "ikrf";
        String INTENT_KEY_RES_FROM_CTG = "ikrfc";
        String INTENT_KEY_SCH_NM = "schNm";
    }/****************************************************** end intent key module *****************************************************************/

    /****************************************************** start StartActivityForResult module *****************************************************************/
    interface StartActivityForResult {
        /**
         * The codes in this group are 3, 4, 5 and 3824, all distinct.
         */
        int REQUEST_TAKE_VIDEOS = 3; // 拍摄视频
        int REQUEST_TAKE_PHOTOS = 4;
        int REQUEST_CHOOSE_COZ = 5;
        int newRes = 3824;
    }
    /****************************************************** end StartActivityForResult module *****************************************************************/

    /****************************************************** start res key module *****************************************************************/
    interface ResTypeCtg {
        /**
         * Codes here equal RES_TYPE_VIDEO, RES_TYPE_PIC, RES_TYPE_DOC and RES_TYPE_VR below, so
         * both sets need the same edit to stay in step.
         */
        String VIDEO = "204";
        String PIC = "203";
        String DOC = "201";
        String VR = "205";
    }

    String RES_TYPE_VIDEO = "204";
    String RES_TYPE_PIC = "203";
    String RES_TYPE_DOC = "201";
    String RES_TYPE_NM_VIDEO = "视频";
    String RES_TYPE_NM_PIC = "图形图像";
    /**
     * The type codes 201, 202, 203, 204, 205, 206 and 210 are all different, so each RES_TYPE_
     * constant picks out one code.
     */
    String RES_TYPE_SWF = "202";
    String RES_TYPE_VR = "205";
    String RES_TYPE_PPT = "206";
    String RES_TYPE_ZIP = "210";
    /**
     * Both include the leading dot, so appending one to a base name such as a gives a.m3u8 with no
     * separator added.
     */
    String M3U8 = ".m3u8";
    String JPG = ".jpg";

    /****************************************************** end res key module *****************************************************************/

    // ADAPTER
    String ADAPTER_NAME = "name"; // 字段名一致就好了
    String ADAPTER_COMMENT = "comment"; // 字段名一致就好了

    String ADAPTER_KEY_CREATE_DT = "createDt";
    /**
     * These keys begin with an upper-case letter, and Java string comparison is case-sensitive, so
     * ViewTimes and viewTimes are different keys.
     */
    String ADAPTER_KEY_VIEW_TIMES = "ViewTimes";
    String ADAPTER_KEY_DISCUSS_TIMES = "DiscussTimes";
    String ADAPTER_KEY_RES_TITLE = "ResTitle";
    String ADAPTER_KEY_TEA_NM = "resTeaNm";
    /**
     * This equals ADAPTER_COMMENT, just as ADAPTER_KEY_NAME below equals ADAPTER_NAME.
     */
    String ADAPTER_KEY_COMMENT = "comment";
    String ADAPTER_KEY_PRAISE_TIMES = "praiseTimes";
    String ADAPTER_KEY_APP_TYPE_NM = "appTypeNm";
    String ADAPTER_KEY_RES_ID = "resId";
    String ADAPTER_KEY_DISCUSS_ID = "discussId";

    String ADAPTER_KEY_RES_SIZE = "resSize";
    String ADAPTER_KEY_RES_FILE_TYPE = "resFileType";
    String ADAPTER_KEY_NAME = "name";
    String ADAPTER_KEY_RES_TYPE_ID = "resTypeId";
    String ADAPTER_KEY_RES_SRC = "resSrc";
    String ADAPTER_KEY_AGREE_COUNT = "agreeCount";
    String ADAPTER_KEY_REPLY_COUNT = "replyCount";

    // AC0072
    String AC0072_HINT_RES_ADDR = "请输入资源的URL地址";

    // order by discuss
    String ORDER_BY_HOTEST = "1";
    /**
     * The sort codes run from 1 to 4. The reply-type codes below reuse 1 and 2 as a separate set,
     * so a bare value does not show which set it belongs to.
     */
    String ORDER_BY_NEWEST = "2";
    String ORDER_BY_PRAISE = "3";
    String ORDER_BY_DISCUSS = "4";
    String VALUE_REPLY_TYPE_DISCUSS = "1";
    String VALUE_REPLY_TYPE_REPLY = "2";

    // respContent
    String RESP_CONTENT = "respContent";

    /**
     * 资料来源（文件来源）
     */
    String RES_FROM = "resFrom";

    /**
     * These are zero-padded two-digit strings, so 01 matches as text and not as the number 1.
     */
    String M_CODE_0077_01 = "01";
    String M_CODE_0077_02 = "02";
    String M_CODE_0077_03 = "03";

}
