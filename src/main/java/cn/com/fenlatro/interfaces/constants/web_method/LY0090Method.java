/*
 * Holds six bare request keys for questions: public list, detail, replying to a question or to
 * another reply, pending questions, and submitting a new one.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0090Method {

    /**
     * 问题（公共）
     * */
    String GET_QUE_LIST = "getQueList";


    /**
     * 问题（详情）
     * */
    String GET_QUE_DETAIL = "getQueDetail";


    /**
     * 问题（回复别人回复）
     * */
    String QUE_REPLY_OTHER = "queReplyOther";


    /**
     * 问题（回复问题）
     * */
    String QUE_REPLY = "queReply";


    /**
     * 问题（待解答问题）
     * */
    String GET_QUE_RANGE = "getQueRange";


    /**
     * 问题（提出问题）
     * */
    String SUBMIT_QUE = "submitQue";

}
