/*
 * Lesson schedule row with week fields, begin and end times, and two nested lists of
 * Ly0101PointsDto and Ly0101ActivityDto rows.
 */
package cn.com.fenlatro.dtos.ly010x;

import java.io.Serializable;
import java.util.List;

public class Ly0101CozDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String lessonId;
    public String lessonNm;

    public String hasCozFlg;
    /**
     * weekNo and weekNum are both strings, and nothing here keeps them consistent.
     */
    public String weekNo;
    public String weekNum;
    public String beginTime;
    public String endTime;
    public List<Ly0101PointsDto> knList;
    public List<Ly0101ActivityDto> activityList;
}
