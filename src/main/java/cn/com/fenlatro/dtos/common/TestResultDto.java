/*
 * Outcome of a test, all as text: total score, pass mark, pass rate and pass flag, so callers
 * parse any numbers themselves.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

public class TestResultDto extends BaseDto{
    private static final long serialVersionUID = 1L;
    public String totalScore;           //总分
    public String goalScore;            //及格分
    public String goalRate;             //及格率
    public String passedFlg;            //1=通过;0=没有通过
}
