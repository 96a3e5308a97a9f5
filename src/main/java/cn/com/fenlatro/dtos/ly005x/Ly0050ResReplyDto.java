/*
 * Holds one reply under a resource comment. Its discussId carries the same kind of ID as
 * Ly0050ResDiscussDto.discussId, which ties the reply to its comment.
 */
package cn.com.fenlatro.dtos.ly005x;

import cn.com.fenlatro.base.BaseDto;

public class Ly0050ResReplyDto extends BaseDto {
	
	private static final long serialVersionUID = 1L;
	
	/** 回复ID */
	public String replyId;
	/** 评论ID */
	public String discussId;
	/** 回复人 */
	public String replyUserNm;
	/** 回复人图片路径 */
	public String replyPhotoPath;
	/** 回复内容 */
	public String replyComment;
	/** 回复创建日时 */
	public String replyCreateDt;

}
