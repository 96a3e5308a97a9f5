package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

/**
 * askId ties each reply to its Ly0060AskDto question. Like a question, a reply carries at most
 * three picture paths.
 */
public class Ly0060AskReplDto extends BaseDto {

	private static final long serialVersionUID = 1L;

	/** 问题ID */
	public String askId;
	/** 回复ID */
	public String replyId;
	/** 回复内容 */
	public String replyContent;
	/** 图片路径1 */
	public String picPath1;
	/** 图片路径2 */
	public String picPath2;
	/** 图片路径3 */
	public String picPath3;
	/** 回复人 */
	public String replyUserId;
	/** 回复人名称 */
	public String userNm;
	/** 回复人图片（大） */
	public String photoPathM;
	/** 回复人图片（小） */
	public String photoPathS;
	/** 是否接受回复 */
	public String acceptFlg;
	/** 更新时间 */
	public String updateDt;
}
