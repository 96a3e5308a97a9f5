/*
 * Link record tying a resource to a tag by id, with the tag name, deletion flag, and creator and
 * updater stamps.
 */
package cn.com.fenlatro.dtos.common;

import java.io.Serializable;

public class TResTag implements Serializable {

    private static final long serialVersionUID = 1L;
    public String resId;
    public String tagId;
    public String tagNm;
    public String delFlg;
    public String createrId;
    public String createDt;
    public String updaterId;
    public String updateDt;
}
