/*
 * Collects the constants shared by the LY002x classes: feedback settings, intent and bundle keys,
 * function ID codes, adapter map keys, media-picker labels and int request codes for photos and
 * videos. Nested interfaces group related values and are implicitly static. The top-level fields
 * are compile-time constants that callers copy in when they compile.
 */
package cn.com.fenlatro.interfaces.constants.modules;

public interface LY002xConst {

    /**
     * 提示音音量
     */
    public static final float BEEP_VOLUME = 0.10f; // 校验音量

    /**
     * 振动时间默认值
     */
    public static final long VIBRATE_DURATION = 200L; // 校验震动

    public static final String INTENT_KEY_ASSET_INFO = "assetInfo";

    /**
     * interface name: StartActivityForResult
     * description: define all value of request code
     */
    public interface StartActivityForResult {
    }

    /**
     * Codes are zero-padded two-digit strings from '01' to '14'; '1'.equals(ATTENDENCE) is false
     * because the value is '01'.
     */
    public interface FunctionId {
        // 出勤
        public static final String ATTENDENCE = "01";
        // 时间表
        public static final String SCHEDULE = "02";
        // 点名结果
        public static final String CALL_THE_ROLL = "03";
        // 资源
        public static final String RES = "04";
        // 课程
        public static final String COURSE = "05";
        // 录像
        public static final String VIDEO = "06";
        // 任务 
        public static final String TASK = "07";
        // 联系人
        public static final String CONTACT = "08";
        // 实践管理
        public static final String PRACTICE = "09";
        // 实习指导
        public static final String INTERNSHIP = "10";
        // 在线培训
        public static final String TRAINING = "11";
        // 提问
        public static final String ASK = "12";
        // 圈子
        public static final String CIRCLE = "13";
        // 活动
        public static final String ACTIVITY = "14";
    }

    public interface IntentKey {
        public static final String TVRESOURCES_MESSAGE = "tvResources_message"; // 资源
        public static final String TVMYSELSF_MESSAGE = "tvMyself_message";// 个人中心
        public static final String TVLEARNCOURSES_MESSAGE = "tvLearnCourses_message"; // 学习课程
        
        public static final String INTENT_KEY_ROLE_ID = "roleId";
    }

    /**
     * Lower-case program ID in the same form as 'ly0010', 'ly0030' and 'ly0040' in the sibling
     * constant interfaces.
     */
    public static final String PRG_ID = "ly0020";
    /**
     * The value is the generic word 'data', so any other entry named 'data' in the same container
     * would overwrite it.
     */
    public static final String RESULT_BUNDLE_KEY = "data";

    /**
     * PICTURE_PATH and VIDEO_PATH are different keys, so a photo path and a video path can be
     * stored side by side.
     */
    public static final String PICTURE_PATH = "picturePath";
    public static final String VIDEO_PATH = "videoPath";

    /**
     * ADAPTER_KEY_* values name entries in a map; 'orgNm' below is the same string as
     * LY004xConst.ORG_NM.
     */
    public static final String ADAPTER_KEY_USER_NM = "userNm";

    public static final String ADAPTER_KEY_ORG_NM = "orgNm";

    public static final String ADAPTER_KEY_CLASS_HOUR = "classHour";

    public static final String ADAPTER_KEY_RES_FILE_TYPE = "resFileType";

    public static final String ADAPTER_KEY_RES_TYPE_ID = "resTypeId";

    public static final String ADAPTER_KEY_TITLE = "title";

    public static final String ADAPTER_KEY_SRC = "src";

    public static final String ADAPTER_KEY_ID = "id";

    public static final String ADAPTER_KEY_DISCUSS_CNT = "discussCnt";

    public static final String ADAPTER_KEY_PRAISE_CNT = "praiseCnt";

    public static final String ADAPTER_KEY_VIEW_CNT = "viewCnt";

    public static final String ADAPTER_KEY_SHOW_RES_SECS = "showResSecs";

    // 从相册选择
    public static final String FROM_ALBUM = "从相册选择";

    // 从视频相册选择
    public static final String FROM_VIDEO_ALBUM = "从视频册选择";

    // 拍照
    public static final String TAKE_A_PHOTO = "拍照";

    // 录像
    public static final String TAKE_A_VIDEO = "录像";

    // Take a photo
    public static final int REQUEST_TAKE_PHOTOS = 1;

    // 相册选择
    public static final int REQUEST_FROM_ALBUM = 2;

    // 录像
    public static final int REQUEST_TAKE_VIDEOS = 3;

    // 视频相册选择
    public static final int REQUEST_FROM_VIDEO_ALBUM = 4;
}
