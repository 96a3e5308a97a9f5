/*
 * Holds keys under notice/CozNotice for student and teacher notice lists, their reply details, and
 * posting a notice. GET_FULL_PIC_PATH is the only hw/CozHw key and equals
 * LY0040Method.GET_PIC_PATH.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0150Method {

    /**
     * 学员公告列表
     */
    String SELECT_NOTICE_LIST_BY_STU = "notice/CozNotice.stuNoticeList";

    /**
     * 教员公告列表
     */
    String SELECT_NOTICE_LIST_BY_TEA = "notice/CozNotice.teaNoticeList";

    /**
     * 公告回复详情（组员）
     */
    String SELECT_NOTICE_DETAIL_BY_STU = "notice/CozNotice.stuNoticeDetail";
   
    /**
     * 回复详情（组长）
     */
    String SELECT_NOTICE_DETAIL_BY_TEA = "notice/CozNotice.teaNoticeDetail";
    /**
     * 发起公告
     */
    String ADD_NOTICE = "notice/CozNotice.addNotice";

    /**
     * 根据临时路径获取图片路径
     */
    String GET_FULL_PIC_PATH = "hw/CozHw.getFullPathByTempPath";

}
