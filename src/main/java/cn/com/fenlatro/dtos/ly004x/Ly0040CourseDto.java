/*
 * Course detail payload extending BaseDto: a team list that starts empty, plus the course's own
 * fields. Count fields mix types: studyCount, resCount and resSecs are Integer and stay null until
 * set, while praiseCount, viewCount and resSecsSum are strings. Callers must therefore null-check
 * or parse depending on the field.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

import java.util.ArrayList;
import java.util.List;

public class Ly0040CourseDto extends BaseDto {

    private static final long serialVersionUID = 1L;
    /** Team List */
    public List<Ly0040TeamDto> tlDtoInfo = new ArrayList<Ly0040TeamDto>();
    /** course_id */
    public String courseId;
    /** course_nm */
    public String courseNm;
    /** cover_img_path */
    public String coverImgPath;
    /** create_dt */
    public String createDt;
    /** praiseCount */
    public String praiseCount;
    /** praised_flg */
    public String praisedFlg;
    /** study_count */
    public Integer studyCount;
    /** res_count */
    public Integer resCount;
    /** res_secs */
    public Integer resSecs;
    /** res_secs_sum */
    public String resSecsSum;
    /** view_count */
    public String viewCount;
    /** course_survey */
    public String courseSurvey;
    /** choose_tea_flg */
    public String chooseTeaFlg;
    

}
