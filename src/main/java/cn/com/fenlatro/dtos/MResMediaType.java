/*
 * Serializable record of a media type with its id, name, deletion flag, and who created and last
 * updated it and when.
 */
package cn.com.fenlatro.dtos;

import java.io.Serializable;

public class MResMediaType implements Serializable {
    private static final long serialVersionUID = 1L;
    public String mediaTypeId;
    public String mediaTypeNm;
    public String delFlg;
    public String createrId;
    public String createDt;
    public String updaterId;
    public String updateDt;
}
