/*
 * Holds seven bare request keys for activities: list, create, join, detail, delete, set manager
 * and member list. GET_MEMBER_LIST shares its value with LY0070Method.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0080Method {

    /**
     * 活动列表
     * */
    String GET_ACT_LIST = "getActList";


    /**
     * 创建活动
     * */
    String CREATE_ACT = "createAct";


    /**
     * 加入活动
     * */
    String JOIN_ACT = "joinAct";


    /**
     * 活动详情
     * */
    String GET_ACT = "getAct";


    /**
     * 删除活动
     * */
    String DELETE_ACT = "deleteAct";


    /**
     * 设置管理员
     * */
    String MANAGER_MEMBER = "managerMember";


    /**
     * 成员列表
     * */
    String GET_MEMBER_LIST = "getMemberList";

}
