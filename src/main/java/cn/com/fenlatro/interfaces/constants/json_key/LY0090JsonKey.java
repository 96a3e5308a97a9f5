/*
 * Declares String JSON field names; SEQ_NO ('seqNo') and ITEM_SEQ_NO ('itemSeqNo') are separate
 * fields, and 'itemSeqNo' is the same key as LY0060JsonKey.ITEM_SEQ_NO.
 */
package cn.com.fenlatro.interfaces.constants.json_key;

public interface LY0090JsonKey {
    
    
    public static final String QUE_ID="queId";
    
    public static final String QUE_TITLE="queTitle";
    
    public static final String QUE_PAGE="quePage";
    
    public static final String SEQ_NO="seqNo";
    
    public static final String ITEM_SEQ_NO="itemSeqNo";
    
    public static final String ANSWER="answer";
    
    public static final String COMPLETE_FLG="completeFlg";
    
    public static final String OPEN_AREA_CTG="openAreaCtg";
}
