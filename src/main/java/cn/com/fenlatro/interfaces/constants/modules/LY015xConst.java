/*
 * Declares a PRG_ID and two distinct result codes, READ_NOTICE as 10 and ADD_NOTICE as 20.
 */
package cn.com.fenlatro.interfaces.constants.modules;

/**
 * 课程笔记
 */
public interface LY015xConst {

    String PRG_ID = "ly0110";

    interface StartActivityForResultConst {
        int READ_NOTICE = 10;
        int ADD_NOTICE = 20;
    }

}
