package cn.com.fenlatro.dtos.ly011x;

import java.io.Serializable;

/**
 * 图片详情dto
 */

public class Ly0110PicDto implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /** 回答id */
    public String replyId;

    /** 批次维护号 */
    public Integer seqNo;
    /** 附件pic名称 */
    public String attachNm;

    /** 附件pic路径 */
    public String attachPath;

    /** 表示图片名 */
    public String picNm;
    
    /** 表示图片路径 */
    public String picPath;

    /** 删除标记 */
    public String delFlg;

    /** 创建日期 */
    public String createDt;

    /** 创建人ID */
    public String createrId;

    /** 更新日期 */
    public String updateDt;

    /** 更新人ID */
    public String updaterId;

}
