/*
 * A top-level exam item holding its duties and also tests attached directly to the item.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

public class ExamItemDto extends BaseDto{
    private static final long serialVersionUID = 1L;

    public String itemSeqNo;
    public String itemNm;
    public List<ExamDutyDto> dutyList;
    public List<ExamDto> testList;

    /**
     * Both lists are created here, so a newly built item can take duties and tests without null
     * checks.
     */
    public ExamItemDto() {
        dutyList = new ArrayList<ExamDutyDto>() ;
        testList = new ArrayList<ExamDto>() ;
    }
}
