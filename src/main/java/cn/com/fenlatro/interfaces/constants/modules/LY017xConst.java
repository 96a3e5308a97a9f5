/*
 * Declares a PRG_ID and three distinct result codes spaced by ten: CHOOSE_COZ 10, SEL_GRP 20 and
 * CHOOSE_STU 30.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 我的微课ContentModule
 */
public interface LY017xConst {

    String PRG_ID = "ly0110";


    // StartActivityForResultConst
    interface StartActivityForResultConst {
        int CHOOSE_COZ = 10;
        int SEL_GRP = 20;
        int CHOOSE_STU = 30;
    }
}
