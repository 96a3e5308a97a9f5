/*
 * Holds path-form keys, all under storm/CozStorm, for brainstorming: starting a session, adding
 * ideas and topics, marking ideas and listing marks, per-group scores, detail, and reply records.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0110Method {

    /**
     * 发起头脑风暴
     */
    String ADD_STORM = "storm/CozStorm.addStorm";

    /**
     * 添加新想法
     */
    String SET_NEW_IDEA = "storm/CozStorm.setNewIdea";

    /**
     * 添加新主题
     */
    String SET_TAG = "storm/CozStorm.setNewTag";

    /**
     * 主题列表
     */
    String SELECT_ALL_TAG_LIST = "storm/CozStorm.selectAllTagList";

    /**
     * 标记想法
     */
    String SET_GRADE = "storm/CozStorm.setGrade";

    /**
     * 标记列表
     */
    String SELECT_STORM_MARKLIST = "storm/CozStorm.selectMarkListByTag";

    /**
     * 头脑风暴回复列表
     */
    String SELECT_REPLY_LIST = "storm/CozStorm.selectReplyList";

    /**
     * 头脑风暴计算每组分值
     */
    String SELECT_REPLY_SCORE = "storm/CozStorm.selectBrainReplyScore";

    /**
     * 头脑风暴详细
     */
    String SELECT_STORM_DETAIL = "storm/CozStorm.selectStormDetail";

    /**
     * 头脑风暴学生回复记录
     */
    String SELECT_STORM_RECORD_BY_STU = "storm/CozStorm.selectBrainStormReplyList";

    /**
     * The value is selectStormRecord. The BY_STU key above has the method part
     * selectBrainStormReplyList instead.
     */
    String SELECT_STORM_RECORD_BY_TEA = "storm/CozStorm.selectStormRecord";

    /**
     * The value ends in deleteStormTag, while its partner SET_TAG ends in setNewTag.
     */
    String DELETE_TAG="storm/CozStorm.deleteStormTag";


}
