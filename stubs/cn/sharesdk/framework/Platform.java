// Stand-in for ShareSDK (not served): a share target that keeps what it was asked to share
// (getShared) instead of sending it to a real service.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Platform {

    public static final int SHARE_WEBPAGE = 4;

    /** What to share; every value set is kept under its name (e.g. "url", "title"). */
    public static class ShareParams {
        private final Map<String, Object> mValues = new HashMap<>();

        public Object get(String key) { return mValues.get(key); }
        public void setShareType(int type) { mValues.put("shareType", type); }
        public void setUrl(String url) { mValues.put("url", url); }
        public void setTitle(String title) { mValues.put("title", title); }
        public void setTitleUrl(String titleUrl) { mValues.put("titleUrl", titleUrl); }
        public void setText(String text) { mValues.put("text", text); }
        public void setSite(String site) { mValues.put("site", site); }
        public void setSiteUrl(String siteUrl) { mValues.put("siteUrl", siteUrl); }
        public void setImageData(Bitmap image) { mValues.put("imageData", image); }
    }

    private final String mName;
    private final List<ShareParams> mShared = new ArrayList<>();

    protected Platform(String name) {
        mName = name;
    }

    public String getName() { return mName; }

    public void share(ShareParams params) {
        mShared.add(params);
    }

    /** Everything shared through this platform, oldest first. */
    public List<ShareParams> getShared() { return mShared; }
}
