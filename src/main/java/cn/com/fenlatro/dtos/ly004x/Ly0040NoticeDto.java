/*
 * Serializable notice with its ID, title, content and publish date as strings, plus its attachment
 * entries in attachDtoList, which stays null until assigned.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;
import java.util.List;

public class Ly0040NoticeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** noticeId */
    public String noticeId;

    /** noticeContent */
    public String noticeContent;

    /** noticePublishDate */
    public String noticePublishDate;

    /** noticeTitle */
    public String noticeTitle;

    /** list */
    public List<Ly0040NoticeAttachDto> attachDtoList;
}
