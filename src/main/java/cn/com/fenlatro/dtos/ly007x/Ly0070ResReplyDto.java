/*
 * One reply row, tied to a response by respId and identified by replyId; it is the element type of
 * Ly0070CirCommentsDto.replyDtoList and Ly0070ResReplyPagingDto.
 */
package cn.com.fenlatro.dtos.ly007x;

import java.io.Serializable;

public class Ly0070ResReplyDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String respId;

    public String replyId;

    public String replyContent;

    public String replyUserNm;

    public String createDt;

    public String photoPathS;

}
