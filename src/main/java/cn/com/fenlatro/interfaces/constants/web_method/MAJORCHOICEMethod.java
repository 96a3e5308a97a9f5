/*
 * Holds one bare key, "getMajor". It is distinct from LY0010Method's "getMajorData".
 */
package cn.com.fenlatro.interfaces.constants.web_method;

public interface MAJORCHOICEMethod {
   /**
    *  获取专业
    * */
   String GET_MAJOR = "getMajor";
}
