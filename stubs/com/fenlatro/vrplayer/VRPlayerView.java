// Stand-in for the VR player view (not served): renders nothing; it keeps the path it was asked to
// play, whether it is an m3u8 stream and the views to hide, and keeps a consistent play state:
// createEnv starts playing the path, pause / reset / onDestroy stop it.
package com.fenlatro.vrplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

public class VRPlayerView extends FrameLayout {

    private List<View> mHidenList;
    private boolean mM3U8, mPlaying;
    private String mPath;
    private long mProgress;

    public VRPlayerView(Context context) {
        super(context);
    }

    public VRPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHidenList(List<View> list) { mHidenList = list; }
    public void setM3U8Flg(boolean m3u8) { mM3U8 = m3u8; }
    public void setPath(String path) { mPath = path; }
    public String getPath() { return mPath; }
    public boolean isPlaying() { return mPlaying; }
    public void updateProgress(long progress) { mProgress = progress; }

    /** Starts playing the path set before. */
    public void createEnv() {
        mProgress = 0;
        mPlaying = mPath != null;
    }

    public void pause() {
        mPlaying = false;
    }

    public void reset() {
        mPlaying = false;
        mProgress = 0;
    }

    public void onDestroy() {
        reset();
        mPath = null;
    }
}
