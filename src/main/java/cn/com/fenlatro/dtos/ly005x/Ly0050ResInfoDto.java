package cn.com.fenlatro.dtos.ly005x;

import java.io.Serializable;

/**
 * Every count, the upload time and the size are strings here. Ly0050ResInfoDto2 carries a similar
 * resource row under different field names.
 */
public class Ly0050ResInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 资源ID */
	public String resId;
	/** 资源类型 */
	public String resFileType;
	/** 资源名称 */
	public String resTitle;
	/** 资源描述 */
	public String resExplain;
	/** 缩略图路径 */
	public String thumbPath;
	/** 评论总数 */
	public String discussCnt;
	/** 点赞总数 */
	public String praiseCnt;
	/** 观看总数 */
	public String viewCnt;
	/** 下载总数 */
	public String dlCnt;
	/** 上传者ID */
	public String resUlUserId;
	/** 上传者 */
	public String userNm;
	/** 上传者机构ID */
	public String orgId;
	/** 上传者所属机构 */
	public String orgNm;
	/** 资源所属模块ID（应用ID） */
	public String appTypeId;
	/** 资源所属模块（应用类型） */
	public String appTypeNm;
	/** 上传时间 */
	public String ulDt;
	/** 资源大小 */
	public String resSize;
	
}
