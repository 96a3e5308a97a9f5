/*
 * Flat serializable activity record in which every date and time is held as a separate unchecked
 * string, and every field but personLimit is a string.
 */
package cn.com.fenlatro.dtos.ly008x;

import java.io.Serializable;

public class Ly0080ActDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String actId;

    public String actTitle;

    public String actContent;

    public String beginDate;

    public String beginTime;

    public String endDate;

    public String endTime;

    public String enrollDeadlineDate;

    public String enrollDeadlineTime;

    public String enrollDt;

    public String adoptUserId;

    public String adoptDt;

    public String adoptCtg;

    public String disadoptReason;

    public String createDt;

    public String createrId;

    public String joinedCount;

    public String crUserId;

    public String crUserNm;

    public String enrollingFlg;

    public String enrolledFlg;

    public String crDate;

    public String crUseDeviceCtg;

    /**
     * personLimit is a primitive int, so an unset value reads as 0 rather than null, unlike
     * joinedCount, which is a string.
     */
    public int personLimit;
}
