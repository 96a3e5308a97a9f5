package cn.com.fenlatro.interfaces.constants;

/**
 * StartActivityForResult返回结果常量
 *
 */
public interface StartActivityForResultConst {
    // onActivityResult的运行结果
    int RESULT_OK = -1;
    // startActivityForResult的请求码
    // 选择公开课程
    int REQUEST_PUBLIC_AVAILABLE = 1011;
    // 选择正在上课的班级
    int REQUEST_COURSE = 1001;
    // 选择可讨论的班级
    int REQUEST_DISCUSS_AVAILABLE = 1002;
    // 选择可点赞下载的学生
    int REQUEST_DOWNLOADABLE = 1003;
    // 筛选资源的班级
    int REQUEST_FILTER_RES_CLS = 1004;
    // 筛选资源的课程
    int REQUEST_FILTER_RES_COURSE = 1005;
    // 筛选资源的来源
    int REQUEST_FILTER_RES_FROM = 1006;
    // 筛选资源的专业
    int REQUEST_FILTER_RES_MAJOR = 1007;
    // 筛选资源的图片文件类型
    int REQUEST_FILTER_RES_FILE_CLS = 10014;
    // 从相册选择图片
    int REQUEST_FROM_ALBUM = 1008;
    // 从相册选择视频
    int REQUEST_FROM_VIDEO_ALBUM = 1009;
    // 选择专业
    int REQUEST_MAJOR = 1010;
    // 从资源管理跳到资源搜索
    int REQUEST_SEARCH = 1013;
    // 选择资源的来源
    int REQUEST_RES_FROM = 1012;
    // 默认决定值
    int REQUEST_DEFAULT = 1099;

}
