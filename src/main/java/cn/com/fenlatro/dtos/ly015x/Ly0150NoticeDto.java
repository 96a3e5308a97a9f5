/*
 * Holds one notice row: id, title, content, read state, creation and update dates and users,
 * delete flag, user name and course; all fields are strings.
 */
package cn.com.fenlatro.dtos.ly015x;

import java.io.Serializable;

public class Ly0150NoticeDto implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String noticeId;
	public String noticeTitle;
    public String noticeContent;
    public String isRead;
    public String createDt;
    public String updateDt;
    public String createrId;
    public String updaterId;
    public String delFlg;
    public String userNm;
    public String courseId;
    public String courseNm;
}
