// Stand-in for ShareSDK (not served): the QQ share target.
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QQ() {
        super(NAME);
    }
}
