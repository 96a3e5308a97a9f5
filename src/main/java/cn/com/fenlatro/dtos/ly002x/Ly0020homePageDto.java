/*
 * Home page payload, extending BaseDto, that carries five long message counters, a course list and
 * a resource list built from shared index DTOs, and version-upgrade details. Both lists start as
 * empty ArrayLists, so a page that is never filled still holds empty lists rather than null, and
 * unset counters read as zero.
 */
package cn.com.fenlatro.dtos.ly002x;

import cn.com.fenlatro.base.BaseDto;
import cn.com.fenlatro.dtos.common.IndexCourseDto;
import cn.com.fenlatro.dtos.common.IndexResDto;

import java.util.ArrayList;
import java.util.List;

/**
 * [Ly002]home页面Dto
 * 
 */
public class Ly0020homePageDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** 可结课程提醒数 */
    public long courseMsgCnt;

    /** 待批改作业数 */
    public long actMsgCnt;

    /** 资源推送数 */
    public long resMsgCnt;

    /** 圈子新消息数 */
    public long cirMsgCnt;

    /** 我的-未读消息数 */
    public long mineMsgCnt;

    /** Course List */
    public List<IndexCourseDto> courseList = new ArrayList<IndexCourseDto>();

    /** Resource List */
    public List<IndexResDto> resList = new ArrayList<IndexResDto>();

    /** 版本升级 */
    public String appVersionFlg;

    /** download new version url */
    public String releaseUrl;
}
