package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A question carries at most three pictures, in picPath1 to picPath3. askReplList starts empty,
 * and replyCnt is a long that defaults to 0.
 */
public class Ly0060AskDto extends BaseDto {

	private static final long serialVersionUID = 1L;
	
	/** 问题ID */
	public String askId;
	/** 提问人 */
	public String userNm;
	/** 提问人ID */
	public String askUserId;
	/** 提问人图片（大） */
	public String photoPathM;
	/** 提问人图片（小） */
	public String photoPathS;
	/** 提问标题 */
	public String askTitle;
	/** 提问内容 */
	public String askContent;
	/** 图片路径1 */
	public String picPath1;
	/** 图片路径2 */
	public String picPath2;
	/** 图片路径3 */
	public String picPath3;
	/** 完成标记 */
	public String finishFlg;
	/** 回复量 */
	public long replyCnt;
	/** 章 */
	public String itemSeqNo;
	/** 节*/
	public String dutySeqNo;
	/** 更新时间 */
	public String updateDt;
	/** 回复列表 */
	public List<Ly0060AskReplDto> askReplList = new ArrayList<Ly0060AskReplDto>();
	/**是否加载更多回复标记*/
	public String moreReplyFlg;
	
}
