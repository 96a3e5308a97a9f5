/*
 * Serializable result that pairs a course list, which starts empty rather than null, with int
 * totals for sign-ins, votes, homework and exams; each total reads as zero when unset.
 */
package cn.com.fenlatro.dtos.ly002x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ly0020StuCozListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** COURSE List */
    public List<Ly0020StuCozDto> courseList = new ArrayList<Ly0020StuCozDto>();

    /** 打卡数 */
    public int signCnt;

    /** 点赞数 */
    public int voteCnt;

    /** 作业数 */
    public int hwCnt;

    /** 考试数 */
    public int examCnt;

}
