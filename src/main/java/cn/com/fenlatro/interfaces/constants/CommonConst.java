/*
 * Shared string codes for identity categories, on/off and yes/no flags, homework adoption states
 * and module types. Also holds a visitor-flag key, reply and answer link texts, names for a local
 * notice store, and an intent key for the request code.
 */
package cn.com.fenlatro.interfaces.constants;

public interface CommonConst {
    /**
     * These codes carry the same values as WsConst.Identity, though "04" is named as a social
     * member here and as a visitor there.
     */
    interface IdentityCtg {
        //身份区分
        String STU = "01"; // 学生
        String TEA = "02"; // 老师
        String CMP = "03"; // 公司员工
        String SOC = "04"; // 社会人
        String ADMIN = "09"; // 管理员
    }

    interface CommonFlag {
        /**
         * 标志位
         */
        String OFF = "0";
        String ON = "1";
        /**
         * Unlike OFF and ON, these are display words rather than codes.
         */
        String YES = "是";
        String NO = "否";
    }

    interface AdoptCtg {
        // 作业采纳状态
        String UNTREATED = "02"; //未处理
        String REFUSED = "09"; //未通过
        String PASSED = "01"; //已通过
    }

    interface ModType {
        // 模块类型
        String ACT = "HD"; //活动(活动:HD)
        String CIRLCE = "QZ"; //圈子(圈子:QZ)
        String COURSE = "KC"; //课程(课程:KC)
        String HOWE_WORK = "HW"; //作业(作业:HW)
        String RES = "ZY"; //资源(资源:ZY)
        String MINE="WD";

    }

    String VISITOR_FLG ="visitorFlg";

    /**
     * Appending the bracket pair gives text such as "查看全部回复( )", with a space between the
     * brackets.
     */
    String SEARCH_ALL_REPLY = "查看全部回复" + Symbol.BRACKET_WITH_SPACE; //查看全部回复
    String SEARCH_ALL_ANSWER = "查看全部回答" + Symbol.BRACKET_WITH_SPACE; //查看全部回答

    String MDB_NAME = "Notice";
    String MTABLET_IMENODE = "t_time_node"; // 推送信息下载时间
    String READED_YMDHMSS = "readedYmdHmsS";//志教推送信息已读时间

    interface ComIntentKey {
        /**
         * 通用ITENT传值内容
         */
        String REQUEST_CODE = "requestCode";
    }
}
