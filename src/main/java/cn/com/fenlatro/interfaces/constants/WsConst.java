/*
 * Strings and numbers for the web service: address parts, request and result keys, result codes,
 * user-facing error texts, HTTP header names and keys for locally stored user data. HttpHeadKey
 * and AppKey use identical strings for eight entries: user ID, identity, org ID, token, app
 * category, timestamp, app version and the skip flag. AppKey adds user key, major, major ID and
 * name, and the head photo entries.
 */
package cn.com.fenlatro.interfaces.constants;

/**
 * Ws常量
 *
 */
public interface WsConst {
    // 应用类别(FOR ANDROID[ZJZYK])
    String APP_CTG = "appCtg";
    String APP_ERR_MSG = "SYSTEM_ERR";
    String CHARSET = "UTF-8";
    String CLASSID = "KEY_CLASS_ID";
    String DEPTID = "KEY_DEPT_ID";
    String GET_FILE_SIZE_ERROR = "文件信息获取失败";
    String HTTP = "http://";
    /**
     * Same string as HttpHeadKey.IDENTITY and AppKey.IDENTITY.
     */
    String IDENTITY = "DWS0FT_IDENTITY";
    String IN_SCH_ID = "DWS0FT_IN_SCH_ID";
    String KBN = "KEY_KBN";
    /**
     * A KBN value meaning all categories.
     */
    String KBN_ALL = "0";
    String KEY_MSG = "DWS0FT_MESSAGE";
    String KEY_RESULT = "DWS0FT_WS";
    String KEY_RESULT_DATA = "DWS0FT_WS_DATA";
    String MAJORID = "KEY_MAJOR_ID";
    String MSG_NET_ERR = "网络连接错误！";
    String MSG_SYS_ERR = "系统繁忙中，请稍候再试！";
    String NET_CONNECT_ERR = "似乎已断开与互联网的连接。";
    // 结果集
    // 失败
    int RESULT_NG = 0;
    // 成功
    int RESULT_OK = 1;
    // 警告
    int RESULT_WARN = 2;
    // TOKEN无效
    int RESULT_INVALID_TOKEN = 3;
    // 版本过期
    int RESULT_CANCEL = 4;

    // 版本过期
    int RESULT_INVALID_VER = 4;

    String SCH_ID = "DWS0FT_SCH_ID";
    String SCH_NM = "DWS0FT_SCH_NM";
    String SERVER_ADDR = "http://www.vocational-edu.example";
    /**
     * This and the next address are SERVER_ADDR plus one path segment, so a host change must be
     * made in all three.
     */
    String SERVER_ADDR_HANDIN_ANALYSIS = "http://www.vocational-edu.example/ekc0028";
    String SERVER_ADDR_EXAM_ANALYSIS = "http://www.vocational-edu.example/ekc0022";
    /**
     * Joining HTTP, SERVER_NM, a colon, HTTP_PORT, WEB_DIR and SERVLET_NM gives
     * host:8080/zyjyzyk/wbsUlServlet. No slash is needed between the parts, because both paths
     * already begin with one.
     */
    String SERVER_NM = "www.vocational-edu.example";
    String SERVLET_NM = "/wbsUlServlet";
    String USERID = "KEY_USER_ID";
    String WEB_DIR = "/zyjyzyk";
    int HTTP_PORT = 8080;
    String COMMON_STRING_ZERO="0";
    /**
     * Holds the same text as Symbol.MAX_VALUE and CommonConst's display cap for counts.
     */
    String _00_PLUS = "99+";
    String DOCS = "/docs/";
    /**
     * Passed to String.format, 2.5 becomes "2.50" and 3.14159 becomes "3.14". The decimal
     * separator follows the default locale.
     */
    String FORMAT_2_DECIMAL = "%.2f";
    String CURRENT_PAGE_NO = "current_page_no";
    String TOTAL_PAGES = "total_pages";
    interface HttpHeadKey {
        // 用户ID
        String USER_ID = "DWS0FT_USER_ID";
        // 身份区分
        String IDENTITY = "DWS0FT_IDENTITY";
        // 组织ID
        String ORG_ID = "DWS0FT_ORG_ID";
        // token
        String TOKEN = "DWS0FT_TOKEN";
        // 应用类别
        String APP_CTG = "DWS0FT_APP_CTG";
        // 时间戳
        String TIMESTAMP = "DWS0FT_TIMESTAMP";
        // App版本号
        String APP_VER = "DWS0FT_APP_VER";
        // 是否通过网关的标识串
        String SKIP = "DWS0FT_SKIP";
    }
    /**
     * Same codes as CommonConst.IdentityCtg. Here "03" is named EMP and "04" VISITOR.
     */
    interface Identity{
        //身份区分
        String STU = "01"; // 学生
        String TEA = "02"; // 老师
        String EMP = "03"; // 公司员工
        String VISITOR = "04"; // 访客
        String ADMIN = "09"; // 管理员
    }
    /**
     * APP常量
     */
    String SPF_KEY_SERVER_URL = "serverUrl";
    /**
     * app数据存取key
     */
    interface AppKey {
        // 用户ID
        String USER_ID = "DWS0FT_USER_ID";
        // 用户KEY
        String USER_KEY = "DWS0FT_USER_KEY";
        // 身份区分
        String IDENTITY = "DWS0FT_IDENTITY";
        // 组织ID
        String ORG_ID = "DWS0FT_ORG_ID";
        // token
        String TOKEN = "DWS0FT_TOKEN";
        // 应用类别
        String APP_CTG = "DWS0FT_APP_CTG";
        // 时间戳
        String TIMESTAMP = "DWS0FT_TIMESTAMP";
        // App版本号
        String APP_VER = "DWS0FT_APP_VER";
        // 专业
        String MAJOR = "MAJOR";
        // 专业ID
        String MAJOR_ID = "DWS0FT_MAJOR_ID";
        // 专业名称
        String MAJOR_NM = "DWS0FT_MAJOR_NM";
        // 头像
        String HEAD_PHOTO = "DWS0FT_HEAD_PHOTO";
        // 本地头像URI
        String LOCAL_HEAD_PHOTO = "DWS0FT_LOCAL_HEAD_PHOTO";
        // 是否通过网关的标识串
        String SKIP = "DWS0FT_SKIP";
    }
}
