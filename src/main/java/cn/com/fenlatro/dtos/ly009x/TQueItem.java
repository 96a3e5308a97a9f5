/*
 * Option row keyed by queId, seqNo and itemSeqNo, plus creator and updater fields.
 */
package cn.com.fenlatro.dtos.ly009x;

import java.io.Serializable;

public class TQueItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String queId;
    /**
     * seqNo and itemSeqNo are boxed Integers, so they may be null, and unboxing an unset one
     * throws NullPointerException.
     */
    public Integer seqNo;
    public Integer itemSeqNo;
    public String itemContent;
    public String delFlg;
    public String createrId;
    public String createDt;
    public String updaterId;
    public String updateDt;
}
