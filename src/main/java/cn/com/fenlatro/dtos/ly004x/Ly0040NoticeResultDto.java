/*
 * Notice query result: the notice list, which is null until set, together with a readedNoticeDt
 * string.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;
import java.util.List;

public class Ly0040NoticeResultDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /** List */
    public List<Ly0040NoticeDto> noticeDtoList;
    
    /** readedNoticeDt */
    public String readedNoticeDt;
}
