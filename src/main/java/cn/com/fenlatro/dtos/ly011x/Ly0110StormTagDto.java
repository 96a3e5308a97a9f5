package cn.com.fenlatro.dtos.ly011x;

import java.io.Serializable;

/**
 * 头脑风暴标签dto
 */

public class Ly0110StormTagDto implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /** 标签ID */
    public String tagId;
    /** 标签名 */
    public String tagNm;

    /** 删除标记 */
    public String delFlg;

    /** 创建时间 */
    public String createDt;

    /** 更新时间 */
    public String updateDt;

    /** 创建人ID */
    public String createrId;

    /** 修改人ID */
    public String updaterId;

}
