// Stand-in for Tencent's SuperPlayer sample (not served): the options shared by every player view.
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {

    /** Place and size of the floating window. */
    public static class TXRect {
        public int x, y, width, height;
    }

    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    public boolean enableFloatWindow;
    public TXRect floatViewRect = new TXRect();
    public int maxCacheItem;
    public boolean enableHWAcceleration;
    public int renderMode;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
