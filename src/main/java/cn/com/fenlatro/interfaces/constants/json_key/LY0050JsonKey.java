/*
 * Declares JSON field names as String constants, split by the banner comments into keys sent in
 * requests and keys read back in responses. Several values also appear in other key interfaces,
 * such as 'tempFilePath', 'courseId', 'resId' and 'words'. A field matches under any constant that
 * holds the same string, whichever interface declares it.
 */
package cn.com.fenlatro.interfaces.constants.json_key;

/**
 * Json返信用键值
 * 
 */
public interface LY0050JsonKey {
    /*******************************************************************************************
     * 请求
     ******************************************************************************************/
    // 学校名称
    public static final String SCH_NM = "schNm";
    // 学校专业ID
    public static final String MAJOR_ID = "majorId";
    /**
     * Sits among the request keys; its value is the bare word 'name', and nothing here ties it to
     * a school, major or course.
     */
    public static final String NAME = "name";
    // 是否OPEN
    public static final String OPEN_FLG = "openFlg";
    // 应用类型ID
    public static final String APP_TYPE_ID = "appTypeId";
    // 媒体类型ID
    public static final String MEIDA_TYPE_ID = "meidaTypeId";
    // 搜索KEY值
    public static final String SEARCH_CONTENT = "searchContent";
    // 排序kEY值
    public static final String ORDER_BY = "orderBy";
    // 课程名称
    public static final String COURSE_NM = "courseNm";
    // 文件上传临时文件路径
    public static final String TEMP_FILE_PATH = "tempFilePath";
    // 文件名
    public static final String FILE_NAME = "fileName";
    // 文件类型
    public static final String FILE_TYPE = "fileType";
    /**
     * Like every key here it is a compile-time constant, so classes compiled against an older
     * value keep that value until they are rebuilt.
     */
    public static final String CMP_ID = "cmpId";
    // 上传者ID
    public static final String UPLOADER_ID = "uploaderId";
    // 回复类型
    public static final String REPLY_TYPE = "replyType";
    // 资源ID
    public static final String RES_ID = "resId";
    // 留言
    public static final String REPLY_COMMENT = "replyComment";
    // 下载标志
    public static final String DOWNLOAD_FLG = "downloadFlg";
    // 排序方向
    public static final String ORDER = "order";
    // 上传者姓名
    public static final String UPLOAD_USER_NM = "uploadUserNm";
    // 排序类型 （up还是down）
    public static final String SORT_KEY = "sortKey";
    // 课程ID
    public static final String COURSE_ID = "courseId";
    // 上传位置
    public static final String UPL_POSITION = "uplPosition";
    // 讨论ID
    public static final String DISCUSS_ID = "discussId";
    // 是否在讨论区进行上传
    public static final String DISCUSS_FLG = "discussFlg";
    
    
    
    /*******************************************************************************************
     * 返回
     ******************************************************************************************/
    public static final String WORDS = "words";
    // 资源网络地址
    public static final String RES_NET_ADDR = "resNetAddr";
    // 资源类型名称
    public static final String RES_TYPE_NM = "resTypeNm";
    // 资源标题
    public static final String RES_TITLE = "resTitle";
    // 资源说明
    public static final String RES_EXPLAIN = "resExplain";
    // 资源来源
    public static final String RES_FROM = "resFrom";
    // 资源来源详细
    public static final String RES_FROM_EXPLAIN = "resFromExplain";
    // 文件大小
    public static final String RES_SIZE = "resSize";
}
