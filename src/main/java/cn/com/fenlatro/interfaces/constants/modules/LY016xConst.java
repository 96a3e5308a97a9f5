/*
 * Declares a PRG_ID of ly0100 and two distinct result codes, CHOOSE_COZ as 10 and SEL_STU as 20.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/***
 * 我的微课ContentModule
 */
public interface LY016xConst {

    String PRG_ID = "ly0100";


    // StartActivityForResultConst
    interface StartActivityForResultConst {
        int CHOOSE_COZ = 10;
        int SEL_STU = 20;
    }

}
