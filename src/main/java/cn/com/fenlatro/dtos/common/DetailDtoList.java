/*
 * One college or major entry in a paged list, with its location, logo address, view count and
 * remark.
 */
package cn.com.fenlatro.dtos.common;

import cn.com.fenlatro.base.BaseDto;

public class DetailDtoList extends BaseDto {

    public String collegeId;            //学院ID
    public String collegeNm;            //学院名称
    public String majorId;              //String  专业或者方向id
    public String majorNm;              //String  专业或者方向名称
    public String wsLocation;           //学校所在地
    public String logoUrl;              //学校logo
    /**
     * The view count is held as a string, so callers must parse it before doing any arithmetic.
     */
    public String views;
    public String remark;               //备注
}
