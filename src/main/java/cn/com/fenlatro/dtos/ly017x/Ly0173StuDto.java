/*
 * Holds one student's row within a course: ids, name, remark, activity participation, total score,
 * group name and photo path, all kept as strings.
 */
package cn.com.fenlatro.dtos.ly017x;

import java.io.Serializable;

public class Ly0173StuDto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String courseId;
    public String courseNm;
    // 学生id
    public String stuUserId;
    // 学生姓名
    public String stuNm;
    // 学生备注
    public String remark;
    // 活动参与度
    public String activityCnt;
    // 总分
    public String sumScore;
    // 分组名
    public String grpNm;
    
    // 图片
    public String photoPath;
}
