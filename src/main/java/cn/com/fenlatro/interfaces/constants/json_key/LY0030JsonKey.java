/*
 * Declares String JSON field names, each implicitly public, static and final as an interface
 * field.
 */
package cn.com.fenlatro.interfaces.constants.json_key;

public interface LY0030JsonKey {
    public static final String DEPT_ID = "deptId";
    public static final String PIC_FILE_TYPE = "picFileType";
    public static final String PHOTO_NM = "photoNm";
    public static final String TEMP_FILE_PATH = "tempFilePath";
    public static final String PHOTO_BYTE_STRING = "photoByteString";
    public static final String USER_INFO_JSON = "userInfoDto";
    /**
     * The value 'pwd' equals LY001xConst.PWD.
     */
    public static final String OLD_PWD = "pwd";
    public static final String NEW_PWD = "newPwd";
}
