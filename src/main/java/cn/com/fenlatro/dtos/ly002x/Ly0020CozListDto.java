/*
 * Serializable result that bundles a list of student course rows with three int counts; the list
 * starts as an empty ArrayList, so callers can append to it directly, and unset counts read as
 * zero.
 */
package cn.com.fenlatro.dtos.ly002x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Ly0020CozListDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** COURSE List */
    public List<Ly0020StuCozDto> courseList = new ArrayList<Ly0020StuCozDto>();

    /** 考试发布任务数 */
    public int examNotApproveCnt;

    /** 作业发布任务数 */
    public int hwNotApproveCnt;

    /** 选课数 */
    public int selCozCnt;

}
