package cn.com.fenlatro.dtos.ly011x;

import java.io.Serializable;
import java.util.List;

/**
 * 头脑风暴回答区dto
 */

public class Ly0110StormAnsDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;
    /** 回答Id */
    public String replyId;

    /** 学生Id */
    public String replyUserId;

    /** 学生班级名称 */
    public String classNm;

    /** 学生姓名 */
    public String userNm;

    /** 学生头像路径 */
    public String photoPath;

    /** 头脑风暴分数 */
    public Integer score;

    /** 学生回答时间 */
    public String createDt;

    /** 学生回答内容 */
    public String replyContent;

    /** 标记flg */
    public String bestAnsFlg;

    /** 回答图片List */
    public List<Ly0110PicDto> picList;

    /** 头像原路径 */
    public String photoPathSrc;
    /** 标签List */
    public List<Ly0110StormTagDto> tagList;
}
