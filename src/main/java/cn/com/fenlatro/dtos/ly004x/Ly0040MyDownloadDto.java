/*
 * Serializable row for one download: its title, network address, size, date and progress as
 * strings, plus a boolean flag that defaults to false.
 */
package cn.com.fenlatro.dtos.ly004x;

import java.io.Serializable;

public class Ly0040MyDownloadDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 资源名 */
    public String resTitle;

    /** 下载网址 */
    public String resNetAddr;

    /** 资源大小 */
    public String resSize;

    /** 下载日期 */
    public String dlDt;

    /** 下载进度 */
    public String dlProgress;

    /**是否下载*/
    public boolean downloadingFlg;
    
}
