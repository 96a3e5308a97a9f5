/*
 * Team member entry extending BaseDto that pairs a course ID and name with one user's ID, name,
 * organization, profile and photo path; Ly0040CourseDto holds a list of these entries.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

public class Ly0040TeamDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** course_id */
    public String courseId;

    /** course_nm */
    public String courseNm;

    /** 用户ID */
    public String userId;

    /** 用户名 */
    public String userNm;

    /** orgId */
    public String orgId;

    /** 用户学院 */
    public String orgNm;

    /** 用户姓名描述个性签名 */
    public String profile;

    /** 用户头像 */
    public String photoPathM;
    
}
