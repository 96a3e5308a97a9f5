/*
 * Holds five keys under vote/Vote for vote records, the vote overview, student submission, and
 * student lists and details. The key that adds a vote is LY0100Method.ADD_VOTE.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0140Method {

    /**
     * 投票明细列表
     * */
    String SELECT_VOTE_RECORD = "vote/Vote.selectVoteRecord";


    /**
     * 投票情况一览
     * */
    String SELECT_VOTE_DETAIl = "vote/Vote.selectVoteDetail";


    /**
     * 投票提交
     * */
    String STU_VOTE_SUBMIT = "vote/Vote.stuVoteSubmit";


    /**
     * 学员投票列表
     * */
    String STU_SELECT_VOTE_LIST = "vote/Vote.stuSelectVoteList";


    /**
     * 学员投票详情
     */
    String STU_SELECT_VOTE_DETAIl = "vote/Vote.stuSelectVoteDetail";


}
