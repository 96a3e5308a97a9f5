/*
 * Serializable row for one collected resource: its ID, title and collect date, with the date held
 * as a string.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

public class Ly0040CollectResDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 资源ID */
    public String resId;

    /** 资源名 */
    public String resTitle;

    /** 收藏日期 */
    public String collectDt;

}
