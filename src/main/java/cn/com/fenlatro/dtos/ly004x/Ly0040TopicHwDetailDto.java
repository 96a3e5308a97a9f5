/*
 * Topic homework detail: the homework's basic info, the correct answer as a string, and the
 * students' answers as homework detail rows.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;
import java.util.List;

public class Ly0040TopicHwDetailDto implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /** 作业基本信息 */
    public Ly0040TopicInfoDto topicInfo;
    
    /** 正确答案*/
    public String correctAns;
    
    /** 学生答案集合*/
    public List<Ly0040HwDetailDto> examList;

}
