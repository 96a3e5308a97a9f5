package cn.com.fenlatro.interfaces.constants;

/**
 * Each value is "cn.com.fenlatro.zyjyzyk_android." followed by the constant's own name, so rename
 * a constant and its string suffix together.
 */
public interface PackageName {
    /**
     * 班级圈
     */
    String LY0010 = "cn.com.fenlatro.zyjyzyk_android.LY0010";

    /**
     * LY0011 to LY0013 use the same prefix and naming rule as LY0010.
     */
    String LY0011 = "cn.com.fenlatro.zyjyzyk_android.LY0011";

    String LY0012 = "cn.com.fenlatro.zyjyzyk_android.LY0012";

    String LY0013 = "cn.com.fenlatro.zyjyzyk_android.LY0013";

    /**
     * 班级圈启动
     */
    String LY0020 = "cn.com.fenlatro.zyjyzyk_android.LY0020";

    /**
     * 班级圈发布
     */
    String LY0030 = "cn.com.fenlatro.zyjyzyk_android.LY0030";

    /**
     * 评论回
     */
    String LY0040 = "cn.com.fenlatro.zyjyzyk_android.LY0040";

    /**
     * 项目资源
     */
    String LY0050 = "cn.com.fenlatro.zyjyzyk_android.LY0050";

    /**
     * 资源搜索
     */
    String LY0060 = "cn.com.fenlatro.zyjyzyk_android.LY0060";

    /**
     * ’授课‘
     */
    String LY0070 = "cn.com.fenlatro.zyjyzyk_android.LY0070";

    /**
     * ’课堂‘
     */
    String LY0071 = "cn.com.fenlatro.zyjyzyk_android.LY0071";

    /**
     * ’提问‘
     */
    String LY0072 = "cn.com.fenlatro.zyjyzyk_android.LY0072";

    /**
     * ’讨论‘
     */
    String LY0073 = "cn.com.fenlatro.zyjyzyk_android.LY0073";

    /**
     * ’抢答‘
     */
    String LY0074 = "cn.com.fenlatro.zyjyzyk_android.LY0074";

    /**
     * '响应'
     */
    String LY0080 = "cn.com.fenlatro.zyjyzyk_android.LY0080";


    /***
     * 教师发布
     */
    String LY0090 = "cn.com.fenlatro.zyjyzyk_android.LY0090";
    /**
     * 教师更改发布
     */
    String LY0091 = "cn.com.fenlatro.zyjyzyk_android.LY0091";

    /***
     *其他页面（学生）
     */
    String LY0100 = "cn.com.fenlatro.zyjyzyk_android.LY0100";


    }
