/*
 * Groups one Ly0080ActDto, a beJoinFlg string and one Ly0080ActEnrollDto; both nested objects
 * start null.
 */
package cn.com.fenlatro.dtos.ly008x;

import java.io.Serializable;

public class Ly0080ActDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public Ly0080ActDto actDto = null;

    public String beJoinFlg;

    public Ly0080ActEnrollDto actEnrollDto;

}
