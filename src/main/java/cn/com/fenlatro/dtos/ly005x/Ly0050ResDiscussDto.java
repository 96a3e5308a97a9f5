/*
 * Describes one comment on a resource: its author, photo, counts, like flag and a nested list of
 * Ly0050ResReplyDto replies.
 */
package cn.com.fenlatro.dtos.ly005x;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * replyDtoList starts as an empty ArrayList, so replies can be added without a null check.
 * replyCount is text while replyCnt is a long, and nothing here keeps the two in step.
 */
public class Ly0050ResDiscussDto extends BaseDto{

	private static final long serialVersionUID = 1L;
	
	/** 评论Id*/
	public String discussId;
	/** 用户姓名*/
	public String name;
	/** 图片路径*/
	public String photoPath;
	/** 加油记录数*/
	public String agreeCount;
	/** 创建日时*/
	public String createDt;
	/** 评论内容*/
	public String comment;
	/** 回复总数*/
	public String replyCount;
	/** 是否点赞*/
	public String praiseFlg;
	/** 回复列表*/
	public List<Ly0050ResReplyDto> replyDtoList = new ArrayList<Ly0050ResReplyDto>();
	/** 评论回复件数*/
	public long replyCnt;
	/**是否加载更多回复标记*/
	public String moreReplyFlg;

}
