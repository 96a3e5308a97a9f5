/*
 * Serializable record of a resource type holding its id and name, two related ids, a deletion
 * flag, and creator and updater stamps.
 */
package cn.com.fenlatro.dtos;

import java.io.Serializable;

public class MResType implements Serializable {
    private static final long serialVersionUID = 1L;
    public String resTypeId;
    public String resTypeNm;
    public String hlResTypeId;
    public String resClsId;
    public String delFlg;
    public String createrId;
    public String createDt;
    public String updaterId;
    public String updateDt;
}
