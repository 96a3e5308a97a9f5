/*
 * Holds the fully qualified name of the app's custom push-message permission as a constant.
 */
package cn.com.fenlatro.zyjyzyk_android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "cn.com.fenlatro.zyjyzyk_android.permission.JPUSH_MESSAGE";
    }
}
