package cn.com.fenlatro.dtos.ly005x;

import java.io.Serializable;

/**
 * This is the row type for Ly0050RelativeResDto and Ly0050ResInfoPagingDto. Field names form the
 * serialized shape, so renaming any of them breaks data exchanged under the old names.
 */
public class Ly0050ResInfoDto2 implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/** 资源ID */
	public String resId;
	/** 资源类型 */
	public String fileType;
	/** 资源名称 */
	public String resTitle;
	/**媒体类型ID**/
	public String meidaTypeId;
	/**资源所属模块名称 **/
	public String appTypeNm;
	/** 评论总数 */
	public String discussTimes;
	/** 点赞总数 */
	public String praiseTimes;
	/** 观看总数 */
	public String viewTimes;
	/** 上传者 */
	public String resUlUserNm;
	/** 上传者所属机构 */
	public String resUlUserOrgNm;
	/** 保存路径(PC)**/
	public String pcSavePath;
	/** 保存路径(手机)**/
	public String mobileSavePath;
	/** 缩率图*/
	public String thumbPath;
	/** 资源是否在fastdfs服务器上*/
	public String fastDfsServerFlg;
	/** 资源路径*/
	public String savePath;
	/** 资源大小*/
	public String resSize;
	
}
