/*
 * Holds constants only, implicitly public static final: key strings, Chinese display text, flag
 * codes and integer request codes. Nested interfaces group intent keys, result request codes, and
 * JSON key names for items that come in three floor levels. They also hold test-type codes. Nested
 * interfaces are implicitly static, so members are reached by qualified names such as
 * ICourseItemJsonKey.ICourseDutyJsonKey.FLOOR2_ID.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 模块常量类
 */
public interface LY006xConst {

    int SELECT_TYPE = 1;

    String COURSE_SURVEY = "courseSurvey";

    String PRO_FILE = "profile";

    String PRO_FILE_2 = "profile2";

    String TITLE = "title";

    String COURSE_NAME = "courseName";

    String COURSE_ID = "courseId";

    String EXAM_ID = "examId";

    String EXAM_NM = "examNm";

    String EXAM_TYPE = "examType";

    String ITEM_IMAGE = "itemImage";

    String ITEM_NM = "itemNm";

    String CONTENT = "content";

    String NAME = "name";

    String NAME_2 = "name2";

    String ORG_NM = "orgNm";

    String ORG_NM_2 = "orgNm2";

    String TEST_RESULT = "examResult";

    String COAST_TIME = "coastTime";

    String FINISH_FLG = "finishFlg";

    String PASE_RATE = "passRate";

    String TEST_ID = "testId";

    String UPLOADING = "正在上传中，请稍等片刻";

    String KEEP_UPLOADING = "继续上传";

    String WAITING_FOR_STUDT = "参加学习";

    String COURSE_INFO = "course";

    String DUTY_NM = "dutyNm";

    String IMAGE_INTENT_KEY = "imageIntentKey";

    String ENCODING = "UTF-8";
    String MIME_TYPE = "text/html";
    /**
     * MIME_TYPE_ENCODING is MIME_TYPE followed by "; charset=" and ENCODING, so a change to either
     * of those needs this string changed to match.
     */
    String MIME_TYPE_ENCODING = "text/html; charset=UTF-8";

    String FROM_ALBUM = "从相册选择";

    String TAKE_A_PHOTO = "拍照";

    String SURE = "确定";

    String CANCLE = "取消";

    String WANT_CANCLE = "上传没有完成，确定取消吗？";

    String PRG_ID = "ly0060";

    String PIC_PATH_1 = "picPath1";
    String PIC_PATH_2 = "picPath2";
    String PIC_PATH_3 = "picPath3";

    String ACCEPT_FLG = "acceptFlg";

    String ADAPTER_KEY_DIS_TIMES = "disTimes";

    String ADAPTER_KEY_STUDY_STATUS = "studyStatus";

    /**
     * 1 and 0 form one flag set and 是 and 否 are their display text. The two-digit codes 01 to 04
     * are another set, and 1 and 01 are different strings.
     */
    String LY006x_FLG_1 = "1";

    String LY006x_FLG_0 = "0";

    String LY006x_FLG_ON = "是";

    String LY006x_FLG_OFF = "否";

    String LY006x_FLG_01 = "01";

    String LY006x_FLG_02 = "02";

    String LY006x_FLG_03 = "03";

    String LY006x_FLG_04 = "04";

    String PHOTO_PATH_S = "photoPathS";

    String PHOTO_PATH_S_2 = "photoPathS2";

    String ADAPTER_KEY_PRAISE_TIMES = "praiseTimes";

    String ADAPTER_KEY_RES_SIZE = "resSize";

    /**
     * This is viewTimes in lower camel case, whereas LY005xConst uses ViewTimes, so the two are
     * not interchangeable as keys.
     */
    String ADAPTER_KEY_VIEW_TIMES = "viewTimes";

    String CHOSON_MAX_NUM_INTENT_KEY = "chosnMaxNumIntentKey";

    String CHOOSE_TEA_FLG = "chooseTeaFlg";

    String CHOOSE_NUM_INTENT_KEY = "chooseNumIntentKey";

    String RES_ID = "resId";

    String REPLY_ID = "replyId";

    String REPLAY = "回复";

    String UPDATE_DT = "updateDt";

    String ASK_ID = "askId";

    String APP_TYPE_ID = "appTypeId";

    String APP_TYPE_NM = "appTypeNm";

    String ASK_USER_ID = "askUserId";

    /**
     * ASK_KBN and REPLY_KBN are the values 1 and 2, whereas the nearby constants are key names.
     */
    String ASK_KBN = "1";

    String REPLY_KBN = "2";

    String ASK_TYPE = "askType";

    /**
     * REQUEST_TAKE_PHOTOS is 1 and REQUEST_FROM_ALBUM is 2, distinct from each other and from 10
     * to 12 in StartActivityForResultConst.
     */
    int REQUEST_TAKE_PHOTOS = 1;

    int REQUEST_FROM_ALBUM = 2;

    String M3U8 = ".m3u8";

    interface IntentKey {
        // サーバーに送るキー|コース名
        String COURSE_INFO = "course";
        String POSITION = "position";
    }

    /****************************************************** start StartActivityForResultConst module
     * *****************************************************************/
    interface StartActivityForResultConst {
        /**
         * CHOOSE_TEA, TO_ANSWER and EXAM_DETAIL take the consecutive codes 10, 11 and 12.
         */
        int CHOOSE_TEA = 10;
        int TO_ANSWER = 11;
        int EXAM_DETAIL = 12;
    }

    /**
     * Name keys here end in Name, as in floor1Name, while ICourseItemJsonKey uses Nm, as in
     * floor1Nm, so the two sets cannot be swapped.
     */
    interface ExamJsonKey {
        String FLOOR1_ID = "floor1Id";

        String FLOOR1_NM = "floor1Name";

        String EXAM_ID = "examId";

        String FLOOR2_NM = "floor2Name";

        String FLOOR2_ID = "floor2Id";

        String FLOOR3_NM = "floor3Name";

        String FLOOR3_ID = "floor3Id";

        String TEST_ID = "testId";

        String FLOOR2_LIST = "floor2List";

        String FLOOR3_LIST = "floor3List";

        String SKILLTEST_ID = "skilltestId";

        String TEST_TYPE = "testType";

        String PASSED_FLG = "passedFlg";

        String FLOOR1_LIST = "floor1List";
    }

    interface TestType {
        /**
         * Test types are compared as two-digit strings: UNIT_TEST is 02 and SKILL_TEST is 01.
         */
        String UNIT_TEST = "02";
        String SKILL_TEST = "01";
    }

    /**
     * The nesting follows the key levels. Floor1 keys include FLOOR2_DTO_LIST, the nested floor2
     * keys include FLOOR3_DTO_LIST, and the innermost floor3 keys add COURSE_ID.
     */
    interface ICourseItemJsonKey {
        String FLOOR1_ID = "floor1Id";

        String FLOOR1_NM = "floor1Nm";

        String FLOOR2_DTO_LIST = "floor2DtoList";

        String FLOOR1_CONTENT = "floor1Content";

        interface ICourseDutyJsonKey {
            String FLOOR2_ID = "floor2Id";

            String FLOOR2_NM = "floor2Nm";

            String FLOOR2_CONTENT = "floor2Content";

            String FLOOR3_DTO_LIST = "floor3DtoList";

            interface ICourseDutyResJsonKey {
                // 课程Id
                String COURSE_ID = "courseId";

                String FLOOR3_ID = "floor3Id";

                String FLOOR3_NM = "floor3Nm";

                String FLOOR3_CONTENT = "floor3Content";

            }
        }
    }

    /****************************************************** end StartActivityForResultConst module *****************************************************************/

    int COUR_ALL_COMMENTS = 2;

}
