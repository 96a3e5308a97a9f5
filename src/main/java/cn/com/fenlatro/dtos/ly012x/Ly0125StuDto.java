package cn.com.fenlatro.dtos.ly012x;

import java.io.Serializable;

/**
 * 班级B未提交(举手)List
 */

public class Ly0125StuDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 学生id */

    public String stuUserId;

    /** 学生名 */

    public String stuNm;

    /** 头像路径 */

    public String photoPath;

    /** 分组id */

    public String grpId;

    /** 分组名 */

    public String grpNm;

}
