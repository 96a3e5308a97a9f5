package cn.com.fenlatro.dtos.ly011x;

import cn.com.fenlatro.dtos.ly010x.Ly0100PointsGrpDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100SelGrpDto;

import java.io.Serializable;
import java.util.List;

/**
 * 头脑风暴详情dto
 */

public class Ly0110StormDetailDto implements Serializable {

    /** 序列化ID */
    private static final long serialVersionUID = 1L;

    /** 头脑风暴Id */
    public String brainStormId;

    /** 回答总学生数 */
    public Integer submitCnt;

    /** 应回答总数 */
    public Integer stuCnt;

    /** 头脑风暴标题 */
    public String title;

    /** 头脑风暴内容 */
    public String content;

    /** 结束时间 */
    public String endDt;

    /** 知识点组List */
    public List<Ly0100PointsGrpDto> knoList;

    /** 分组List */
    public List<Ly0100SelGrpDto> grpList;

    /** 图片地址List */
    public List<String> picFileList;

}
