/*
 * Collects request keys for homework, skill tests, favourites, messages, notices, team lists and
 * teacher choice. The Chinese notes split them into teacher-only, student-only and shared calls.
 * Most values are bare method names, but the group near the end uses the form prefix/Class.method
 * instead, so both shapes sit in one interface. A caller gets whichever form the constant holds.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0040Method {
    /**
     * （老师）获取课堂安排列表
     */
    String GET_STU_LIST = "getStuListTeacher";
    /**
     * （老师）获取作业列表(7，10天，全部)
     */
    String GET_HOMEWORK_LIST = "getHomeWorkListTeacher";
    /**
     * （老师）发布作业
     */
    String MY_HOMEWORK_LIST = "myHomeworkList";
    /**
     * （学生）作业(观察日志..)列表
     */
    String GET_HOMEWORK_CONTENT = "getHomeworkContentByStuId";
    /**
     * （学生）添加文字回复,选择题答案,语音,图片
     */
    String SUBMIT_HOMEWORK_CONTENT = "submitHomeworkContent";
    /**
     * （学生）作业快速预览或详细预览(作业必答题)
     */
    String GET_HOMEWORK_DETAIL_TOPIC = "getHomeWorkDetailTopic";
    /**
     * （学生）作业快速预览或详细预览(作业题目)
     */
    String GET_HOMEWORK_DETAIL_CONTENT = "getHomeWorkDetailContent";
    /**
     * （学生）提交作业必答题答案
     */
    String SUNMIT_HOMEWORK_TOPIC_ANS = "submitHomeworkTopicAns";
    /**
     * （老师、学生）技能测试列表
     */
    String GET_SKILL_TEST_LIST = "getSkillTestList";
    /**
     * （老师、学生）答案解析
     */
    String GET_ANS_ANALYSIS = "ansAnalysis";
    /**
     * （老师、学生）我的收藏(课程/资源)
     */
    String GET_MY_COLLECT_COURSE_LIST = "getCollectCourseList";
    /**
     * （老师、学生）资源收藏
     */
    String GET_MY_COLLECT_RES_LIST = "getCollectResList";
    /**
     * （老师、学生）删除收藏资源
     */
    String DELETE_RES_COLLECT = "delResCollect";
    /**
     * （老师、学生）课程收藏
     */
    String GET_MY_COURSE_LIST = "getMyCourseList";
    /**
     * （老师、学生）删除收藏课程
     */
    String DELETE_COURSE_COLLECT = "delCourseCollect";
    /**
     * （老师、学生）我的消息列表
     */
    String GET_MYMESSAGE_LIST = "getMyMessageList";
    /**
     * （老师、学生）删除我的消息
     */
    String DELETE_MYMESSAGE = "delMyMessage";
    /**
     * （老师、学生）收藏课程
     */
    String DO_COURSES_COLLECT = "doCoursesCollect";
    /**
     * （学生）公告列表
     */
    String GET_NOTICE_LIST = "getNoticeList";
    /**
     * （学生）测试列表
     */
    String GET_TEST_LIST = "getTestList";
    /**
     * （老师、学生）小组团队列表
     */
    String GET_TEAMLIST = "getTeamList";
    /**
     * （老师、学生）获取用户是否有未读消息
     */
    String GET_MINE_MESSAGE_COUNT = "getMineMessageCount";
    /**
     * 选择老师
     */
    String CHOOSE_TEACHER = "chooseTeacher";

    /**
     * The path-form keys start here. This key and the next share the teaching/TeaHome prefix.
     */
    String GET_STU_COZ_LIST = "teaching/TeaHome.stuCourseList";
    /**
     * Same value as LY0100Method.GET_COZ_LIST. The two are separate literals, so changing one
     * leaves the other as it was.
     */
    String GET_TEA_COZ_LIST = "teaching/TeaHome.getCozList";

    /**
     * First of the hw/CozHw keys. Its method part is capitalised, AddNewHw, unlike the lower-case
     * getHwInfo and the others below, so copy it exactly.
     */
    String ADD_NEW_HW = "hw/CozHw.AddNewHw";

    /**
     * Same string as LY0150Method.GET_FULL_PIC_PATH, whose note describes it as getting a picture
     * path from a temporary path.
     */
    String GET_PIC_PATH = "hw/CozHw.getFullPathByTempPath";
    String GET_HW_INFO = "hw/CozHw.getHwInfo";
    String GET_HW_STU_LIST="hw/CozHw.getHwStuList";
    String GET_HW_HISTORY_LIST="hw/CozHw.getHwHistoryList";
    /**
     * Unlike its hw/CozHw neighbours, this value is a bare name with no prefix.
     */
    String UPDATE_HW_CONTENT_BY_TEA="updateHwContentByTea";
}
