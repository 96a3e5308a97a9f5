/*
 * Holds grp/CozGrp keys for course groups: group list, member activity stats, unassigned and
 * grouped students, deletion and creation. SELECT_GRP_LIST shares its name, but not its value,
 * with LY0100Method.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0170Method {

    /**
     * 根据条件查询分组列表
     */
    String SELECT_GRP_LIST = "grp/CozGrp.cozGrpList";

    /**
     * 组员详细情况
     */
    String GET_STU_DETAIL = "grp/CozGrp.cozStuActivityStats";
    
    /**
     * 未分配小组学员列表
     */
    String SEL_COZ_STU_LIST = "grp/CozGrp.cozSelStuList";
    
    /**
     * 组员列表
     */
    String SEL_GRP_STU_LIST = "grp/CozGrp.cozGrpStu";
    
    /**
     * 删除小组
     */
    String DEL_COZ_GRP = "grp/CozGrp.deleteCozGrp";
    
    /**
     * 建组
     */
    String ADD_COZ_GRP = "grp/CozGrp.addCozGrpStu";
}
