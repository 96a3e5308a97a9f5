/*
 * A duty under an exam item, identified by item and duty sequence numbers, holding the tests that
 * belong to it.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

public class ExamDutyDto extends BaseDto{
    private static final long serialVersionUID = 1L;

    public String itemSeqNo;
    public String dutySeqNo;
    public String dutyName;
    public List<ExamDto> testList;

    /**
     * The test list starts empty, not null, so tests can be appended at once.
     */
    public ExamDutyDto() {
        testList = new ArrayList<ExamDto>() ;
    }
}
