/*
 * Homework detail row extending BaseDto that mixes homework-level fields, hand-in fields and one
 * topic with its option; every scalar value, including counts, scores and sequence numbers, is a
 * string. It also carries three lists that all start empty: the topic's options, the attached
 * hand-in files, and the student's chosen options. Both option lists use the MCourseExamOption
 * entity type. This class is the element type of the homework detail list and of the topic
 * detail's examList.
 */
package cn.com.fenlatro.dtos.ly004x;

import cn.com.fenlatro.base.BaseDto;
import cn.com.fenlatro.entities.MCourseExamOption;

import java.util.ArrayList;
import java.util.List;

public class Ly0040HwDetailDto extends BaseDto {

    private static final long serialVersionUID = 1L;

    /** hwId */
    public String hwId;

    /** handinId */
    public String handinId;

    /** handinContent */
    public String handinContent;

    /** hw_file_name */
    public String hwFileName;

    /** hw_file_path */
    public String hwFilePath;

    /** hw_file_type */
    public String hwFileType;

    /** exprie_dt */
    public String exprieDt;

    /** hw_dt */
    public String hwDt;

    /** hw_count */
    public String hwCount;

    /** consult_score */
    public String consultScore;

    /** topic_id */
    public String topicId;

    /** topic_issue */
    public String topicIssue;

    /** topic_ctg */
    public String topicCtg;

    /** option_id */
    public String optionId;

    /** option_content */
    public String optionContent;

    /** seq_no */
    public String seqNo;

    /** seq_no */
    public String SeqNo;

    /** user_nm */
    public String userNm;

    /** hwContent*/
    public String hwContent;

    /** option list */
    public List<MCourseExamOption> optionList = new ArrayList<MCourseExamOption>();

    /** 附件*/
    public List<Ly0040HwHiFileDto> hwHiFileDtoList = new ArrayList<Ly0040HwHiFileDto>();
    
    /**学生选项列表*/
    public List<MCourseExamOption> ansList = new ArrayList<MCourseExamOption>();
    
    
}
