/*
 * Declares a PRG_ID and two key strings; MAJOR_NM holds the same value as LY005xConst.MAJOR_NM.
 */
package cn.com.fenlatro.interfaces.constants.modules;

public interface MajorChoice {
    String PRG_ID = "rl0010";
    String MAJOR_NM = "majorNm";
    String LOGO_URL = "logoUrl";
}
