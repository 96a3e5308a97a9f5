/*
 * Holds one notice's detail view: title, content, creation date, user name, read and unread counts
 * as strings, course name and id.
 */
package cn.com.fenlatro.dtos.ly015x;

import java.io.Serializable;

public class Ly0150NoticeDetailDto implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String noticeTitle;
	public String noticeContent;
	public String createDt;
	public String userNm;
	public String readCnt;
	public String noReadCnt;
	public String courseNm;
	public String noticeId;
	
	}
