// Stand-in for the JPush Android SDK (not served): no push service is reached. It keeps the tags
// the app sets (read back with getTags) and answers every setTags with code 0 at once. A custom
// message arrives as a broadcast with ACTION_MESSAGE_RECEIVED and the EXTRA_* extras.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static boolean sInited;
    private static Set<String> sTags = new HashSet<>();

    public static void init(Context context) {
        sInited = true;
    }

    /** Replaces the device's tags with the given ones. */
    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        sTags = new HashSet<>(tags);
        if (callback != null) callback.gotResult(0, null, tags);
    }

    /** The tags set last. */
    public static Set<String> getTags(Context context) {
        return Collections.unmodifiableSet(sTags);
    }
}
