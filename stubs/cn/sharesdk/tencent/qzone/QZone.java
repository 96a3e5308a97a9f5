// Stand-in for ShareSDK (not served): the QZone share target.
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public static class ShareParams extends Platform.ShareParams {
    }

    public QZone() {
        super(NAME);
    }
}
