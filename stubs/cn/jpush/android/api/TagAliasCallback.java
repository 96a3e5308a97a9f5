// Stand-in for the JPush Android SDK (not served): told the result of setting tags (0 = done).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
