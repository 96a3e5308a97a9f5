/*
 * One test of a course, with its pass flag, test status category, and the item and duty sequence
 * numbers that place it under an exam item or duty.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

public class ExamDto extends BaseDto{
    private static final long serialVersionUID = 1L;

    public String examId;
    public String courseId;
    public String examNm;
    public String passedFlg;        //String 1=通过;0=没有通过
    public String testStatusCtg;    //String 测试状态类别:1=没有测试;2=测试通过;3=测试不通过
    public String testId;
    public String itemSeqNo;
    public String dutySeqNo;
}
