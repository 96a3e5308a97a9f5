/*
 * Version check reply holding a version number and a release address, both as strings.
 */
package cn.com.fenlatro.dtos;

import java.io.Serializable;

public class WsVerDto implements Serializable{
    private static final long serialVersionUID = 1L;

    public String  versionNo;//String 版本号
    public String  releaseUrl;//String 最新版本的地址
}
