package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * 分组DTO
 */

public class Ly0124Dto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 创建时间 */

    public String createDt;

    /** 课程Id */

    public String courseId;
    
    /** 分组分类 */
    public String grpType;
    
    /** 分组Id */
    public String grpId;
    
    /** 分组名称 */
    public String grpNm;

    

}
