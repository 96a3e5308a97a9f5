/*
 * Names four bare profile keys. UPDATE_PERSON_INFO and UPLOAD_PHOTO hold the same strings as
 * LY0020Method's keys, but MODIFY_PWD here is "updatePwd", not "modifyPwd".
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0030Method {
    /**
     *  获取个人信息
     * */
    String GET_PERSON_INFO="getPersonInfo";

    /**
     * 修改用户个人信息
     * */
    String UPDATE_PERSON_INFO = "updateUserInfo";

    /**
     *  修改密码
     * */
    String MODIFY_PWD = "updatePwd";

    /**
     *  上传头像
     * */
    String UPLOAD_PHOTO = "uploadPhoto";

}
