/*
 * Collects keys for in-class interactions, all under teaching/TeaHome: random draws, answered
 * questions, responders and hand raising. Each kind has create or grading calls plus history lists
 * and details for the teacher and student sides. Most values whose notes mark them 学员 start with
 * stu, but randomChoiceHisDetail and choiceAnsHisDetail do not.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

/**
 * Within a kind, the values follow a create, grade, history list and history detail pattern, for
 * example createRaiseHand, raiseHandEval, raiseHandHisList and raiseHandHisDetail. CREATE_RANDOM
 * maps to randomChoiceList. DELETE_ACT at the end holds the same string as
 * LY0100Method.DEL_ACTIVITY, so a change to one literal does not reach the other.
 */
public interface LY0130Method {

    /**
     *评分抽签
     * */
    String CREATE_RANDOM = "teaching/TeaHome.randomChoiceList";


    /**
     * 发起抽签历史列表
     * */
    String SELECT_RANDOM_HISLIST = "teaching/TeaHome.randomChoiceHisList";

    /**
     * 发起评分抽签
     * */
    String SET_RANDOM_GRADE = "teaching/TeaHome.randomChoiceEval";


    /**
     * 抽签历史列表（学员）
     * */
    String SELECT_RANDOM_HISLIST_BY_STU = "teaching/TeaHome.stuRandomHisList";

    /**
     * 抽签历史详情（学员）
     * */
    String SELECT_RANDOM_HISDETAIL = "teaching/TeaHome.randomChoiceHisDetail";


    /**
     *答题历史列表
     * */
    String SELECT_CHOICE_HISLIST = "teaching/TeaHome.choiceAnsHisList";


    /**
     *答题评分
     * */
    String SET_CHOICE_GRADE = "teaching/TeaHome.choiceAnsEval";


    /**
     *答题历史详情列表
     * */
    String SELECT_ANS_STULIST = "teaching/TeaHome.choiceAnsList";


    /**
     * 答题历史详情（学员）
     * */
    String SELECT_CHOICE_HISDETAIL = "teaching/TeaHome.choiceAnsHisDetail";


    /**
     *答题历史列表（学员）
     * */
    String SELECT_CHOICE_HISLIST_BY_STU = "teaching/TeaHome.stuChoiceAndHisList";


    /**
     * 响应员
     * */
    String CREATE_RESPONDER = "teaching/TeaHome.createResponder";


    /**
     * 响应员评分
     * */
    String SET_REPONDER_GRADE = "teaching/TeaHome.responderEval";


    /**
     * 响应员历史列表
     * */
    String SELECT_RESPONDER_HISLIST = "teaching/TeaHome.responderHisList";


    /**
     * 响应员历史详情
     * */
    String SELECT_RESPONDER_HISDETAIL = "teaching/TeaHome.responderHisDetail";


    /**
     * 响应员历史列表（学员）
     * */
    String SELECT_RESPONDER_HISLIST_BY_STU = "teaching/TeaHome.stuResponderHisList";


    /**
     * 	响应员详情（学员）
     * */
    String SELECT_RESPONDER_DETAIL_BY_STU = "teaching/TeaHome.stuResponderDetail";


    /**
     * 学员响应
     * */
    String ADD_STU_RESPONDER = "teaching/TeaHome.addStuResponder";


    /**
     * 举手
     * */
    String CREATE_HAND = "teaching/TeaHome.createRaiseHand";


    /**
     * 举手评分
     * */
    String SET_HAND_GRADE = "teaching/TeaHome.raiseHandEval";


    /**
     * 举手历史列表
     * */
    String SELECT_HAND_HISLIST = "teaching/TeaHome.raiseHandHisList";


    /**
     * 举手历史列表（学员）
     * */
    String SELECT_HAND_HISLIST_BY_STU = "teaching/TeaHome.stuRaiseHandHisList";


    /**
     * 学员举手
     * */
    String ADD_STU_HANGDUP = "teaching/TeaHome.addStuRaiseHand";


    /**
     * 举手历史详情
     * */
    String SELECT_HAND_HISDETAIL = "teaching/TeaHome.raiseHandHisDetail";


    /**
     * 举手详情（学员）
     * */
    String SELECT_HANDUP_DETAIL_BY_STU = "teaching/TeaHome.stuRaiseHandDetail";


    /**
     * 删除互动
     * */
    String DELETE_ACT = "teaching/TeaHome.delActivity";

}
