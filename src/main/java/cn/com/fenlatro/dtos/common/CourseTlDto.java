package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

/**
 * One teacher linked to a course. The three photo paths are separate fields, and none is derived
 * from another.
 */
public class CourseTlDto extends BaseDto{
    private static final long serialVersionUID = 1L;

    public String courseId;         //String 课程id;
    public String userId;           //String 教师id;
    public String userNm;           //String 教师名称;
    public String orgId;            //  String  机构id;
    public String orgNm;            //  String  机构名称;
    public String photoPath;        //  String 头像地址;
    public String profile;          //  String 描述;
    public String introduce;        //  String 教学理念;
    public String photoPathM;        //  String 头像地址;
    public String photoPathS;        //  String 头像地址;
}
