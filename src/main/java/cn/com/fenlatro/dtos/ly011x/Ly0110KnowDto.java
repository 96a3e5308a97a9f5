package cn.com.fenlatro.dtos.ly011x;

import java.io.Serializable;

/**
 * 知识点DTO
 */

public class Ly0110KnowDto implements Serializable {

    /**
     * 序列化ID
     */
    private static final long serialVersionUID = 1L;

    /** 知识点id */
    public String knTechId;
    /** 教师上传的知识点内容 */
    public String knTechContent;
    /** 知识点组Id */
    public String knTechGrpId;
}
