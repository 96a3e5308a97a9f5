/*
 * Serializable notice attachment entry: a sequence number, file name and file path, all held as
 * strings.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

public class Ly0040NoticeAttachDto implements Serializable {

    private static final long serialVersionUID = 1L;

    public String attachSeqNo;

    public String attachFileNm;

    public String attachFilePath;
}
