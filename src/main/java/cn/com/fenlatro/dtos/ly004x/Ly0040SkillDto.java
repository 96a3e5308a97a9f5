/*
 * Skill test row extending BaseDto that joins user, organization and course names with a skill
 * test, its answer and score. It also holds two sets of attachment name, path and type: one set
 * with the test prefix and one without.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;

/**
 * [Ly004]技能测试画面DTO
 * 
 */
public class Ly0040SkillDto extends BaseDto {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /** user_nm */
    public String userNm;

    /** organization_nm */
    public String orgNm;

    /** course_id */
    public String courseId;

    /** course_nm */
    public String courseNm;

    /** 技能考核类型（技能名称）skill_test_name_size:65,null */
    public String skillTestName;

    /** 技能考核一层级内容skill_test_content_size:128,null */
    public String skillTestContent;

    /**
     * The three floor names pair with floorCnt below, whose comment lists the values 1, 2 and 3.
     * Both floorCnt and score are Integer, so they stay null until set and callers must check for
     * null before unboxing.
     */
    public String floor1Nm;

    public String floor2Nm;

    public String floor3Nm;

    /** 技能考核层级 1, 2, 3 note */
    public Integer floorCnt;

    /** SKILL_TEST_ANS_ID */
    public String skillTestAnsId;

    /** SKILL_TEST_ID */
    public String skillTestId;

    /** SKILL_TEST_SCORE */
    public Integer score;

    /** test_attach_name */
    public String testAttachName;

    /** test_attach_path */
    public String testAttachPath;

    /** test_attach_type */
    public String testAttachType;

    /** attach_name */
    public String attachName;

    /** attach_file_path */
    public String attachFilePath;

    /** attach_type */
    public String attachType;

    /** sub_skill_test_content */
    public String subSkillTestContent;
}
