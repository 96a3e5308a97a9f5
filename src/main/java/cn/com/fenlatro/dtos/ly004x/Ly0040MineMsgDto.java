/*
 * BaseDto holding two long message counters, which read as zero when never set.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

public class Ly0040MineMsgDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** 未读推送消息数 */
    public long pushMsgCnt;

    /** 作业提醒消息数 */
    public long hwMsgCnt;

   
}
