/*
 * Message row extending BaseDto that carries sender and receiver IDs and names, a read flag, the
 * content and audit fields; all fields are strings, so callers must parse readedFlg and createDt
 * themselves.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

public class Ly0040MessageDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** msgId */
    public String msgId;

    /** msgContent */
    public String msgContent;

    /** sendUserId */
    public String sendUserId;

    /** receiveUserId */
    public String receiveUserId;

    /** sendUserNm */
    public String sendUserNm;

    /** receiveUserNm */
    public String receiveUserNm;

    /** readedFlg */
    public String readedFlg;

    /** createrId */
    public String createrId;

    /** createDt */
    public String createDt;

    /** modId */
    public String modId;

}
