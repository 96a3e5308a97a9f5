/*
 * Gathers the constants shared by the LY004x classes: request codes and intent keys in nested
 * interfaces, then String map keys, code values and Chinese display labels at the top level.
 * Several constants share one value, such as HK_TITLE and HW_TITLE ('hwTitle') or COMPLETE_FLAG
 * and COMPLETE_Flg ('completeFlg'), so either name reads the same entry. Callers copy these values
 * in when they compile, so they must be recompiled after a value changes.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * LY004Xの共通フィールドクラス
 * 
 *
 */
public interface LY004xConst {
    /**
     * interface name: StartActivityForResult 
     * description: define all value of request code
     */
    public interface StartActivityForResult{
     // To LY0041  
        int USER_INFO = 1;
        /**
         * Request codes 1 to 4 must stay distinct so that a returned result can be matched to the
         * request that started it.
         */
        int NOTICE_INFO = 2;
        int HW_DETAILED_INFO = 3;
        int UPDATE_SCORE_BY_TEA = 4;

    }
    public interface IntentKey{
        /**
         * 'resId' is the same string as the resId JSON keys in LY0040JsonKey and LY0050JsonKey.
         */
        String INTENT_KEY_RES_ID = "resId";
        String INTENT_KEY_COURSE_DTO = "courseDto";
    }
    public static final String PRG_ID = "ly0040";
    public static final String ANS_FILE_TYPE="AnsFileType";
    public static final String ANS_FILE_DOWNLOAD="AnsFileDownload";
    public static final String ANS_FILE_TITLE="AnsFileTitle";
    
    public static final String TEST_FILE_TITLE="TestFileTitle";
    public static final String TEST_FILE_TYPE="TestFileType";
    public static final String TEST_FILE_DOWNLOAD="TestFileDownload";
    /**
     * KBN_01 to KBN_04 and KBN_09 are two-digit text codes, so '1' does not match KBN_01.
     */
    public static final String KBN_01="01";
    public static final String KBN_02="02";
    public static final String KBN_03="03";
    public static final String KBN_04="04";
    /**
     * Chinese labels for fill-in-the-blank, single-choice, multiple-choice and true-or-false
     * questions.
     */
    public static final String FILL_OUT="填空题";
    public static final String SIMPLE_CHOOSE="单选题";
    public static final String MORE_CHOOSE="多选题";
    public static final String JUDGE="判断题";

    public static final String SKILL_TITLE="SkillTitle";
    public static final String GOAL_SCORE="goalScore";
    public static final String SKILL_CONTENT="SkillContent";
    
    /**
     * These flags are strings, not numbers: UNMARK is '0', UNSUBMIT '1' and MARKED '2'. Tests must
     * use equals against the constant.
     */
    public static final String STATUS_FLG_UNSUBMIT="1";
    public static final String STATUS_FLG_UNMARK="0";
    public static final String STATUS_FLG_MARKED="2";
    
    public static final String STUDYED_C="已学习了";
    
    public static final String HK_TITLE="hwTitle";
    public static final String HK_TYPE="hwType";
    public static final String HK_STATUS="hkStatus";
    public static final String HW_TITLE="hwTitle";
    public static final String HW_TYPE="hwType";
    /**
     * 'hwcontent' is all lower case, and map keys are case-sensitive, so 'hwContent' would not
     * find this entry.
     */
    public static final String HW_CONTENT="hwcontent";
    public static final String HK_SUB_ID="hkSubId";
    public static final String KBN_09="09";
    
    public static final String OPTION_CONTENT="optionContent";
    
    public static final String SUB_ID="subId";
    public static final String CREATEDT="createDt";
    public static final String ID="id";
    public static final String TITLE="title";
    public static final String HW_DT="hwDt";
    public static final String HW_ID="hwId";
    public static final String ATTACH_NM="attachNm";
    public static final String ATTACH_SEC="attachSec";
    public static final String ATTACH_TYPE="attachType";
    public static final String ATTACH_PATH="attachPath";
    public static final String OPTION_ID="optionId";
    public static final String PASS_POINT="passPoint";
    public static final String SKILL_TEST_ANS_ID="skillTestAnsId";
    public static final String SKILL_TEST_ID="skillTestId";
    public static final String TEST_ID="testId";
    public static final String COURSE_ID="courseId";
    public static final String EXAM_ID="examId";
    public static final String EXAM_NM="examNm";
    public static final String EXAM_SEQO="examSeqo";
    public static final String ITEM_NM="itemNm";
    public static final String DUTY_NM="dutyNm";
    public static final String SCORE="score";
    public static final String TOPIC_ID="topicId";
    public static final String ATTACHFILENM="attachFileNm";
    public static final String ATTACHFILEPATH="attachFilePath";
    public static final String ATTACHFILENO="attachFileNo";
    public static final String ATTACHSEQNO="attachSeqNo";

    // 我的课程键值
    // 课程标题
    public static final String ADAPTER_KEY_COUSE_TITLE = "couseTitle";
    // 教师姓名
    public static final String ADAPTER_KEY_TEA_NM = "teaNm";
    // 选择教师
    public static final String ADAPTER_KEY_CHOOSE_TEA = "chooseTea";
    // 学校
    public static final String ADAPTER_KEY_SCHOOL = "school";
    public static final String ADAPTER_KEY_STUDYPROGRESS = "studyProgress";
    public static final String ADAPTER_KEY_STUDY = "study";
    public static final String CHOOSE_TEA_C = "选择教师";

    
    /**
     * COURSE is '3' and RES is '1'; both are text codes, so a lookup must pass the string, not the
     * int.
     */
    public static final String COURSE = "3";
    // 资源
    public static final String RES = "1";
    // 服务协议
    public static final String SERVICE_CONTENT_TITLE = "服务协议";
    // 服务协议标志
    public static final String SER_CON_FLG = "2";
    // 关于我们
    public static final String ABOUT_US_TITLE = "关于我们";
    // 关于我们/服务协议标志
    public static final String ABOUT_FLG = "AboutFlg";
    /**
     * ABOUT_FLG ('AboutFlg') and ABOUT_US ('aboutUs') are separate keys; ABOUT_FLG and SER_CON_FLG
     * repeat values from LY001xConst.
     */
    public static final String ABOUT_US = "aboutUs";

    public static final String ORG_NM = "orgNm";

    /**
     * 'teaNm' is also the value of ADAPTER_KEY_TEA_NM, so both constants address one entry.
     */
    public static final String TEA_NM = "teaNm";

    public static final String TEA_MAJOR = "teaMajor";

    public static final String TEA_ORG = "teaOrg";

    public static final String HW_COUNT="hwCount";
    
    public static final String NO_HANDIN_CNT="noHandinCnt";
    public static final String OVERDT_FLG="overDtFlg";
    /**
     * Chinese status labels: 09 means scored, 03 not submitted, 01 issued and 02 submitted. The
     * digits appear only in the names; each value is the label itself.
     */
    public static final String HK_STATUS_09="已评分";
    public static final String HK_STATUS_03="未提交";
    public static final String HK_STATUS_01="下发";
    public static final String HK_STATUS_02="提交";

    
    public static final String PUB_DT="pubDt";
    public static final String GRP_ID="grpId";
    public static final String GRP_NM="grpNm";
    public static final String SUB_DT="subDt";
    public static final String HI_ID="hiId";
    public static final String MODID="modid";
    public static final String STU_ID="stuId";
    public static final String STU_NM="stuNm";
    public static final String COMPLETE_FLAG="completeFlg";
    public static final String COMPLETE_Flg="completeFlg";
    public static final String TOTAL_SCORE="totalScore";
    public static final String PASSED_FLG="passedFlg";
    public static final String CAN_MARK="canMark";
    public static final String HANDIN_ID="handinId";
    /**
     * Chinese labels meaning content type and test-question type.
     */
    public static final String HW_TYPE_01="内容型";
    public static final String HW_TYPE_02="试题型";
    public static final String SUB_SKILL_TEST_CONTENT="subSkillTestContent";

    /**
     * READED is the label for reviewed and READ the label for not yet reviewed.
     */
    public static final String READED="已批阅";
    public static final String READ="未批阅";
    public static final String MSGID="msgId";
    public static final String MSGCONTENT="msgContent";
    public static final String TYPE="type";
    public static final String DATE="date";
    public static final String FEEDBACK="feedback";
    public static final String READ_FLG="readFlg";
    public static final String READ_TEA="readTea";
    
    /**
     * 'noticeId' matches LY0040JsonKey.NOTICE_ID.
     */
    public static final String NOTICEID="noticeId";
    public static final String NOTICETITLE="noticeTitle";
    public static final String NOTICECONTENT="noticeContent";
    public static final String NOTICEPUBLISHDATE="noticePublishDate";
    
    public static final String CHECKED_CNT="checkedCnt";
    public static final String NO_CHECK_CNT="noCheckCnt";
    
    public static final String SUB_END_DT="subEndDt";
    public static final String EXPRIE_DT="exprieDt";
    /**
     * The Chinese word for attachment, used as text and not as a key.
     */
    public static final String ATTACHFILE="附件";
    
    /**
     * TOPIX_CTG and TOPOC_ANS hold 'topicCtg' and 'topicAns'.
     */
    public static final String TOPIC_ISSUE="topicIssue";
    public static final String TOPIX_CTG="topicCtg";
    public static final String TOPOC_ANS="topicAns";
    /**
     * Chinese words for cancel, submit and confirm.
     */
    public static final String CANCEL="取消";
    public static final String COMMIT="提交";
    public static final String OK="确认";
}
