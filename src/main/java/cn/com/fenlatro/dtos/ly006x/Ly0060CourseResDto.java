package cn.com.fenlatro.dtos.ly006x;

import cn.com.fenlatro.base.BaseDto;

/**
 * resSize is a primitive int that defaults to 0, and showResSize holds its display text. The other
 * counts are strings.
 */
public class Ly0060CourseResDto extends BaseDto {
	private static final long serialVersionUID = 1L;
	/** 资料ID **/
	public String resId;
	/** 课程ID **/
	public String courseId;
	/** 课程名称 **/
	public String courseNm;
	/** 媒体类型ID **/
	public String appTypeId;
	/** 媒体类型名称 **/
	public String appTypeNm;
	/** 资料缩率图 **/
	public String thumbPath;
	/** 课资料名称 **/
	public String resTitle;
	/** 课上传用户名称 **/
	public String resUlUserNm;
	/** 上传用户机构名称 **/
	public String resUlUserOrgNm;
	/** 资料简介 **/
	public String resExplain;
	/** 遊覽数 **/
	public String viewTimes;
	/** 點贊数 **/
	public String praiseTimes;
	/** 评论数 **/
	public String discussTimes;
	/** 資源大小**/
	public int resSize;
	/**资源显示大小**/
	public String showResSize;
	/**资源是否在fastDfs服务器上**/
	public String fastDfsServerFlg;
	/**下载次数**/
	public String dlTimes;
}
