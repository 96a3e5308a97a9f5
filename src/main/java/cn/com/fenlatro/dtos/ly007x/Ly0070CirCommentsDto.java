/*
 * Carries one response with its user, content, photo path, praise and reply data as strings, plus
 * its nested Ly0070ResReplyDto rows.
 */
package cn.com.fenlatro.dtos.ly007x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ly0070CirCommentsDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String circleId;
    public String respId;
    public String respUserId;
    public String respUserNm;
    public String respContent;
    public String photoPathS;
    public String praiseFlg;
    public String praiseCount;
    public String createDt;
    public String replyCount;
    public String adoptCtg;

    /**
     * Starts as an empty ArrayList, so replies can be added or iterated without a null check
     * unless the field is reassigned.
     */
    public List<Ly0070ResReplyDto> replyDtoList = new ArrayList<Ly0070ResReplyDto>();

}
