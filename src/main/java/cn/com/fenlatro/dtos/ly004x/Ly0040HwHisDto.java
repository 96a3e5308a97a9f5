/*
 * Homework hand-in history row extending BaseDto that combines the hand-in, its homework and the
 * student; its dates, score and status are all held as strings.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;
import cn.com.fenlatro.dtos.ly010x.Ly0100SelGrpDto;

import java.util.ArrayList;
import java.util.List;

public class Ly0040HwHisDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** 提交ID */
    public String handinId;

    /** HW ID */
    public String hwId;
    
    /**user Id*/
    public String stuId;
    
    public String stuCntSub;

    /** 作业名 */
    public String hwTitle;
    
    /**提交人数*/
    public String stuCnt;

    /** 学生姓名 */
    public String stuNm;
    
    /**photo*/
    public String photoPath;

    /** 得分 */
    public String score;

    public String hwContent;

    /** 提交时间 */
    public String handinDt;
    
    /**截止时间*/
    public String endDt;

    public String hwType;
    
    /** 当前时间 */
    public String currentDt;
    
    /** 创建时间 */
    public String createDt;

    /** 批阅状态 */
    public String hkStatus;
    
    /**
     * Group entries of type Ly0100SelGrpDto; the list starts empty, so it is not null unless it is
     * reassigned.
     */
    public List<Ly0100SelGrpDto> grpList = new ArrayList<Ly0100SelGrpDto>();

}
