package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * score is an Integer and may be null. The handed-in file list starts empty and stays non-null
 * unless reassigned.
 */
public class Ly0040HiHwConInfoDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** HW ID */
    public String hwId;

    /** HW TYPE */
    public String hwFileType;

    /** HW CONTENTS */
    public String hwContent;

    /** HWHI ID */
    public String handinId;

    /** HANDIN CONTENTS */
    public String handinContent;

    /** HANDIN TYPE */
    public String handinFileType;

    /** FILE NAME */
    public String hwFileName;

    /** THUMB FILEPATH */
    public String hwFilePath;

    /** PUSH DATE */
    public String hwDt;

    /** EXPIRE DATE */
    public String exprieDt;

    /** 分数 */
    public Integer score;

    /** HK_COMMENT */
    public String hkComment;

    /** HK_STATUS 1:已审阅，2：未审阅 */
    public String hkStatus;

    /** 批阅时间 */
    public String correctionDt;

    /** 提交时间 */
    public String handDt;

    /** 文件种类值 0:无文件 1:文档 2:图片 */
    String NONE = "0";

    /**
     * These file-kind codes are package-private instance fields, not static constants, so each
     * object carries and serializes its own copy.
     */
    String DOC = "1";

    String IMG = "2";

    /** hw hi file list */
    public List<Ly0040HwHiFileDto> hwHiFileDtoList = new ArrayList<Ly0040HwHiFileDto>();
    
    /** FILE NAME*/
    public String handinFileName;
    
    /** FILEPATH*/
    public String handinFilePath;
    
    /** 文件类型*/
    public String handinFileMediaType;
    
    /** 用户称呼中文名*/
    public String userNm;
    
}
