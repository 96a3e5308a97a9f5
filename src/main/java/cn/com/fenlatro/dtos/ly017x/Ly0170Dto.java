/*
 * Holds one group within a course: course id and name, group id and name, and the member count as
 * a string.
 */
package cn.com.fenlatro.dtos.ly017x;

import java.io.Serializable;

public class Ly0170Dto implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	// 课程id
	public String courseId;
    // 课程名
    public String courseNm;
    // 分组id
    public String grpId;
    // 组名
    public String grpNm;
    // 成员数
    public String stuCnt;
}
