/*
 * Names six bare request keys: home page data, teacher and student info lookups, profile and
 * password changes, and photo upload.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0020Method {

    /*取回老师首页信息*/
    String HOME_PAGE_DATA = "homePageData";
    /*查询用户信息*/
    String GET_TEA_INFO = "getTeaInfo";
    /*修改教室密码*/
    String MODIFY_PWD = "modifyPwd";
    /*更新用户个人信息*/
    String UPDATE_USER_INFO = "updateUserInfo";
    /*查询学生信息*/
    String GET_STU_INFO = "getStuInfo";
    /*上传用户头像*/
    String UPLOAD_PHOTO = "uploadPhoto";
}
