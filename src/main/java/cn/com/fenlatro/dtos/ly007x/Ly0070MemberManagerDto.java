/*
 * Serializable row for one member entry; every field is a plain string with no default, so unset
 * values arrive as null.
 */
package cn.com.fenlatro.dtos.ly007x;

import java.io.Serializable;

public class Ly0070MemberManagerDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String photoPathS;

    public String orgNm;

    public String userNm;

    public String enrollDt;

    public String adoptCtg;

    public String userId;

}
