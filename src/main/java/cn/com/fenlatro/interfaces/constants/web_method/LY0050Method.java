/*
 * Lists bare request keys for the resource library: listing, searching, viewing, download records,
 * comments and praise, favourites, related resources, upload preparation and sharing.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

/**
 * GET_MORE_REPLY here is "getMoreReply", the same string as the constants of that name in
 * LY0060Method and LY0070Method, so all three send an identical key.
 */
public interface LY0050Method {
    /*资源列表*/
    String GET_RES_LIST = "getResList";
    /*搜索*/
    String SEARCH_RES = "searchRes";
    /*预览*/
    String VIEW = "view";
    /*下载*/
    String RES_DOWN_RECORD = "resDownRecord";
    /*评论或回复信息*/
    String RES_OR_REPLY_COMMENTED = "resOrReplyCommented";
    /*其他资源*/
    String GET_RES_COURSES = "getResCourses";
    /*资源收藏*/
    String RES_COLLECTED = "resCollected";
    /*资源赞*/
    String RES_PRAISE = "resPraise";

    /*相关资源*/
    String GET_RELATIVE_RES = "getRelativeRes";

    /*查看更多回复*/
    String GET_MORE_REPLY = "getMoreReply";

    /*回复赞*/
    String PARISE_COMMENT = "pariseComment";

    /*资源详情*/
    String GET_RES_DETAIL_AND_INTRODUCE = "getResDetailAndIntroduce";
    /*获取专业*/
    String GET_SCH_MAJORS = "getSchMajors";
    /*资源上传准备*/
    String GET_UPLOAD_PREPARED_INFO = "getUploadPreparedInfo";
    /*获取媒体类型*/
    String GET_MEDIA_RES_TYPE = "getMediaResType";
    /*获取五种资源类型*/
    String GET_APP_RES_TYPE = "getAppResType";
    /*资源上传*/
    String RES_UPLOAD = "resUpload";

    /**
     * Bare name with no note. Its value differs from GET_RES_DETAIL_AND_INTRODUCE above, so the
     * two are not interchangeable.
     */
    String GET_RES_INFO = "getResInfo";

    /**
     * This key and GET_REPLY_INFO below are bare names, like the rest of this interface.
     */
    String GET_DISCUSS_INFO = "getDiscussInfo";
    String GET_REPLY_INFO = "getReplyInfo";
    /*分享资源*/
    String GET_SHARE_RES_URL = "getShareResUrl";
}
