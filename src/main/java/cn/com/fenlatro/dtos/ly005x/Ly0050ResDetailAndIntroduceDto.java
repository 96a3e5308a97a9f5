package cn.com.fenlatro.dtos.ly005x;

import java.io.Serializable;

/**
 * 资源详情与簡介一体化
 *
 */
public class Ly0050ResDetailAndIntroduceDto implements Serializable {

	/**
	 * Every count and yes/no flag here is kept as a string, not a number or boolean. Changing
	 * serialVersionUID stops instances serialized under the current value from being read back.
	 */
	private static final long serialVersionUID = 1L;
	//资源标题
	public String resTitle;
	//资源ID
	public String resId;
	//用户ID
	public String resUlUserId;
	//用户名称
	public String resUlUserNm;
	//头像
	public String resUlUserPhotoPath;
	//机构名称
	public String resUlUserOrgNm;
	//个人签名
	public String resUlUserProfile;
	//收藏数
	public String collectTimes;
	//下载数
	public String dlTimes;
	//观看数
	public String viewTimes;
	//点赞数
	public String praiseTimes;
	//资源简介
	public String resExplain;
	//分享資源用URL
	public String shareUrl;
	//上传时间
	public String beginTime;
	//是否可下载
	public String dlFlg;
	//是否完成评论
	public String discussFlg;
	//是否点赞
	public String praiseFlg;
	//是否收藏
	public String collectFlg;
	//是否看视频
	public String videoFlg;
	//视频播放地址
	public String res_net_addr;
	//在线浏览的类型
	public String onlineViewCtg;
	//资源是否在fastDfsServer上
	public String fastDfsServerFlg;
	//资源保存路径
	public String savePath;
	//资源名称
	public String fileName;
	//pc端保存路径
	public String pcSavePath;
	//安卓保存路径
	public String mobileSavePath;
	//thumb路径
	public String thumbPath;
	//资源类型
	public String resTypeId;
	//缩略图相对路径
	public String resThumbRelativeUrl;
	//无数据标志
	public String noData;
}
