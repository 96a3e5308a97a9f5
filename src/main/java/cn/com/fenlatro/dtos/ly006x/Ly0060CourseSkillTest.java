/*
 * Mirrors a skill test record: its course and outline position, name, content, one attachment,
 * audit fields and delete flag.
 */
package cn.com.fenlatro.dtos.ly006x;

import java.io.Serializable;

/**
 * The floor IDs are Integer here but String in the outline DTOs, so matching them against outline
 * nodes needs a conversion. They stay null when unset.
 */
public class Ly0060CourseSkillTest implements Serializable {
	private static final long serialVersionUID = 1L;
	/** SKILLTESTID **/
	public String skillTestId;
	/** COURSEID **/
	public String courseId;
	/** FLOOR1ID **/
	public Integer floor1Id;
	/** FLOOR2ID **/
	public Integer floor2Id;
	/** FLOOR3ID **/
	public Integer floor3Id;
	/** SKILLTESTNAME **/
	public String skillTestName;
	/** SKILLTESTCONTENT **/
	public String skillTestContent;
	/** ATTACHPATH **/
	public String attachPath;
	/** ATTACHNAME **/
	public String attachName;
	/** ATTACHTYPE **/
	public String attachType;
	/** 创建日时 **/
	public String createDt;
	/** 创建者 **/
	public String createrId;
	/** 更新日时 **/
	public String updateDt;
	/** 更新者 **/
	public String updaterId;
	/** 删除标志 **/
	public String delFlg;
}
