/*
 * Enrollment row with the same six string fields as Ly0080ActEnrollListDto; moving data between
 * them means copying each field.
 */
package cn.com.fenlatro.dtos.ly008x;

import java.io.Serializable;

public class Ly0080ActEnrollDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String enrollUserId;

    public String enrollUserNm;

    public String orgNm;

    public String photoPath;

    public String enrollDt;

    public String adoptCtg;
}
