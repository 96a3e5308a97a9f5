/*
 * Declares a PRG_ID string and a nested group of integer result codes; it has no behaviour.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 模块常量类
 */
public interface LY010xConst {

    String PRG_ID = "ly0110";

    // StartActivityForResultConst
    interface StartActivityForResultConst {
        /**
         * The codes are 0, 10, 11, 12, 15, 17, 18 and 19, all distinct and not listed in numeric
         * order.
         */
        int TO_WRITE = 18;
        int VOTE_DETAIL = 17;
        int ADD_ACTIVITY = 0;
        int CHOOSE_COZ = 10;
        int CHOOSE_POINTS = 12;
        int CHOOSE_GRP = 11;
        int JOIN_ACTIVITY = 15;
        int QR_CODE = 19;
    }

}
