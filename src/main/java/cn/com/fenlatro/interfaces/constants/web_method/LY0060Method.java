/*
 * Gathers request keys for courses: listing, detail, praise and favourites, questions and
 * discussion, tests and exams, study-time logging and search. Most values are bare names.
 * GET_EXAM_INFO and the exam/CozExam group at the end use the path form instead, so both shapes
 * appear here.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0060Method {
    /**
     * 课程列表
     */
    String GET_COURSE_LIST = "getCourseList";
    /**
     * 课程详情
     */
    String GET_COURSE_DETAIL = "getCourseDetail";
    /**
     * 设置赞
     */
    String SET_COURSE_AGREE = "setCoursePraise";
    /**
     * 设置收藏
     */
    String SET_COURSE_COLLECTION = "setCourseCollection";
    /**
     * 提问列表
     */
    String GET_ASK = "getAsk";
    /**
     * 设置回复
     */
    String SET_COURSE_ASK_REPLY = "setCourseAskReply";
    /**
     * 课程考试列表
     */
    String GET_EXAM = "getExam";
    /**
     * 获取时间
     */
    String GET_SYS_DATE_SECOND = "getSysDateSecond";
    /**
     * 设置讨论
     */
    String SET_COURSE_DISCUSS = "setCourseDiscuss";
    /**
     * 测试答案提交
     */
    String SUBMIT_ANSWER = "submitAnswer";
    /**
     * 课程测试考试info
     */
    String GET_EXAM_INFO = "exam/CozExam.getExamInfo";
    /**
     * 课程测试考试list
     */
    String GET_EXAM_TOPIC_LIST = "getExamTopicList";
    /**
     * 课程测试考试item list
     */
    String GET_ITEM_LIST = "getItemList";
    /**
     * 记录学习时长
     */
    String LOG_STUDY_DURATION = "logStudyDuration";
    /**
     * 搜索课程
     */
    String SEARCH_COURSE = "searchCourse";
    /**
     * Bare name with no note. It differs from GET_COURSE_APP_RER_LIST below only in the Type and
     * Rer parts, so check which one you copy.
     */
    String GET_COURSE_APP_TYPE_LIST = "getCourseAppTypeList";
    /**
     * 课程下的专业
     */
    String GET_COURSE_APP_RER_LIST = "getCourseAppRerList";
    /**
     * 课程结构
     */
    String GET_COURSE_STRUC_TURE = "getCourseStructure";
    /**
     * 试卷
     */
    String GET_SKILL_TEST_INFO = "getSkillTestInfo";
    /**
     * 查看更多回复
     */
    String GET_MORE_REPLY = "getMoreReply";

    /**
     * Bare picture-upload key. It is distinct from LY0050Method.RES_UPLOAD, whose value is
     * "resUpload".
     */
    String RES_UPLOAD_PIC = "resUploadPic";

    /**
     * From here to the end, every value uses the exam/CozExam prefix, the same as GET_EXAM_INFO
     * above.
     */
    String GET_KN_TREE = "exam/CozExam.getKnTree";
    String INIT_ADD = "exam/CozExam.initAdd";
    String SET_TEMP_EXAM_TOPIC = "exam/CozExam.setTempExamTopic";
    /**
     * This value is exam/CozExam.getTopicList, while GET_EXAM_TOPIC_LIST above is the bare
     * getExamTopicList. The names are close, but the values differ in both form and text.
     */
    String GET_TOPIC_LIST="exam/CozExam.getTopicList";
    String CREATE_EXAM_PAPER="exam/CozExam.createExamPaper";
    String STU_EXAM_LIST="exam/CozExam.stuExamList";//学生组长查看组的考试记录(包括第三大模块的)
    String GET_SUB_TEST_DETAIL="exam/CozExam.getSubTestDetail";

    /**
     * These last three keys also use exam/CozExam, and their values are distinct from
     * STU_EXAM_LIST above.
     */
    String TEA_EXAM_LIST = "exam/CozExam.teaExamList";
    String EXAM_HIS_LIST = "exam/CozExam.examHisList";
    String EXAM_HIS_DETAIL = "exam/CozExam.examHisDetail";

}
