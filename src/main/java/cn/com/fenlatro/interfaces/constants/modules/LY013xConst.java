/*
 * Declares a PRG_ID and two result codes, SET_GRADE as 10 and ADD_ACT as 0.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 模块常量类
 */
public interface LY013xConst {

    String PRG_ID = "ly0110";

    // StartActivityForResultConst
    interface StartActivityForResultConst {
        int SET_GRADE = 10;
        int ADD_ACT = 0;
    }

}
