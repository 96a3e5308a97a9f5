/*
 * Resource summary for an index listing: id, title, media type, size and upload date in both raw
 * and display form, uploader, storage and thumbnail paths for PC and mobile, counts and owning
 * organisation.
 */
package cn.com.fenlatro.dtos.common;

import java.io.Serializable;

public class IndexResDto implements Serializable{
    private static final long serialVersionUID = 1L;

    public String resId;            //资源id
    public String resTitle;         //资源标题
    public String meidaTypeId;      //MIME类型
    public Integer resSize;         //资源大小
    public String ulDt;             //上传日期
    public String resUlUserId;      //上传用户ID
    public String userNm;            //教师名字
    public String savePath;          //逻辑文件上传路径
    public String thumbPath;             //图片路径
    public String pcSavePath;      //上传路径pc
    public String mobileSavePath;             //上传路径手机

    /**
     * Display copies of size and upload date sit beside the raw resSize and ulDt; setting one does
     * not update the other.
     */
    public String showResSize;
    public String showUlDt;
    /**
     * Counts are boxed and may be null, so unboxing an absent value throws.
     */
    public Integer praiseCnt;
    public Integer discussCnt;
    public Integer viewCnt;

    public String fileType;
    public String orgId;
    public String orgNm;


}
