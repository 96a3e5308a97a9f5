/*
 * Holds two bare keys: adopting many at once, and listing people to select.
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface LY0160Method {

    /**
     * 全部采用
     */
    String ADOPT_MANY = "adoptMany";

    /**
     * 选人列表
     */
    String SELECT_TEA_COZ_SEL_LIST = "teaCozSelList";
}
