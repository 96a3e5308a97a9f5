/*
 * Holds bare request keys for discussion circles: listing, creating and deleting, detail, comments
 * and replies, praise, joining or leaving, members, and appointing a leader.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

/**
 * GET_MEMBER_LIST here and in LY0080Method are both "getMemberList", so one key serves two
 * interfaces. A change to one literal does not reach the other.
 */
public interface LY0070Method {

    /**
     * 圈列表
     * */
    String GET_CIR_LIST = "getCirList";

    /**
     * 创建交流圈
     * */
    String CREATE_CIR = "createCircle";


    /**
     * 圈详情
     * */
    String GET_CIR_DETAIL = "getCirDetail";


    /**
     * 讨论评论
     * */
    String DO_COMMENT_OR_REPLY = "doCommentOrReply";


    /**
     * 赞
     * */
    String PRAISE_COMMENT = "praiseComment";


    /**
     * 加入/退出
     * */
    String JOIN_OR_QUIT_CIR = "joinOrQuitCir";


    /**
     * 删除圈
     * */
    String DELETE_CIR = "deleteCircle";


    /**
     * 成员信息
     * */
    String GET_MEMBER_LIST = "getMemberList";


    /**
     * 任命组长
     * */
    String DO_MEMBER_MANAGER = "doMemberManager";


    /**
     * 评论列表
     * */
    String GET_CIR_COMMENTS = "getCirComments";


    /**
     * 查看更多回复
     */
    String GET_MORE_REPLY = "getMoreReply";

}
