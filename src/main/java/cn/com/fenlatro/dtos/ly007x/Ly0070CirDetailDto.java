/*
 * Flat, string-only row that holds circle fields next to a single response's fields, so one
 * instance can carry a circle header and one of its responses.
 */
package cn.com.fenlatro.dtos.ly007x;

import java.io.Serializable;

public class Ly0070CirDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String crUserId;

    public String delFlg;

    /**
     * The creation moment is kept as two separate strings, crTime and crDate, and no format is
     * enforced.
     */
    public String crTime;

    public String crDate;

    public String circleTitle;

    public String photoPathS;

    public String circleId;

    public String crUserNm;

    public String replyCount;

    public String circleDescription;

    public String respId;

    public String respUserId;

    public String respUserNm;

    public String respContent;

    public String respCreateDt;

    /**
     * praiseCount, replyCount and commentCount are strings, so any arithmetic on them needs
     * parsing first.
     */
    public String praiseCount;

    public String commentCount;

    public String adoptCtg;

    public String enrollUserId;
}
