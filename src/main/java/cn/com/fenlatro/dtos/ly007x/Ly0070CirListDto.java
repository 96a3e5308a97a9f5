/*
 * Serializable row for one circle list entry; every field is a string with no default or check.
 */
package cn.com.fenlatro.dtos.ly007x;

import java.io.Serializable;

public class Ly0070CirListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String circleId;

    public String orgId;

    public String crUserId;

    public String crUserNm;

    public String circleTitle;

    public String crTime;

    public String crDate;

    public String delFlg;

    /**
     * crJoinCt is a string, so sorting by it compares text, putting "10" before "9", unless it is
     * parsed first.
     */
    public String crJoinCt;

    public String adoptCtg;
}
