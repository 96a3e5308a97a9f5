// Stand-in for Tencent's SuperPlayer sample (not served): a player view that decodes nothing and
// shows the title of what it plays. It keeps the model it was asked to play and a consistent
// state: play state 1 playing, 4 paused, 0 idle; play mode 1 window, 3 floating window (only when
// SuperPlayerGlobalConfig allows it).
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SuperPlayerView extends FrameLayout {

    private static final int STATE_IDLE = 0, STATE_PLAYING = 1, STATE_PAUSED = 4;
    private static final int MODE_WINDOW = 1, MODE_FLOAT = 3;

    private final TextView mTitle;
    private SuperPlayerModel mModel;
    private int mPlayState = STATE_IDLE, mPlayMode = MODE_WINDOW;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public SuperPlayerModel getModel() { return mModel; }
    public int getPlayState() { return mPlayState; }
    public int getPlayMode() { return mPlayMode; }

    public void playWithModel(SuperPlayerModel model) {
        mModel = model;
        mTitle.setText(model.title);
        mPlayState = STATE_PLAYING;
    }

    public void requestPlayMode(int mode) {
        if (mode == MODE_FLOAT && !SuperPlayerGlobalConfig.getInstance().enableFloatWindow) return;
        mPlayMode = mode;
    }

    public void onPause() {
        if (mPlayState == STATE_PLAYING) mPlayState = STATE_PAUSED;
    }

    public void onResume() {
        if (mPlayState == STATE_PAUSED) mPlayState = STATE_PLAYING;
    }

    /** Stops playing; the model stays until resetPlayer. */
    public void release() {
        mPlayState = STATE_IDLE;
    }

    public void resetPlayer() {
        release();
        mModel = null;
        mTitle.setText(null);
        mPlayMode = MODE_WINDOW;
    }
}
