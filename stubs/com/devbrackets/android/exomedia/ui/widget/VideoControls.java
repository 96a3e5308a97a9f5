// Stand-in for the ExoMedia library (not served): the control bar of an EMVideoView, with a play /
// pause button, the title and a full-screen button. Full screen turns the activity to landscape
// and hides the given views; backToNormalSize undoes it. It remembers when playback began.
package com.devbrackets.android.exomedia.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoControls extends LinearLayout {

    private final EMVideoView mVideoView;
    private final TextView mPlayButton, mTitle, mFullScreenButton;
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            if (mVideoView.isPlaying()) setVisibility(GONE);
        }
    };
    private boolean mRewindRemoved, mRewindEnabled, mFastForwardRemoved, mFastForwardEnabled;
    private long mHideDelay = -1;
    private List<View> mHidenList;
    private String mPlayBeginTime = "";

    VideoControls(Context context, EMVideoView videoView) {
        super(context);
        mVideoView = videoView;
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0x80000000);
        mPlayButton = button("\u25B6");
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) mVideoView.pause();
                else mVideoView.start();
            }
        });
        mTitle = button("");
        mTitle.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mFullScreenButton = button("\u2922");
        mFullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = activity();
                if (activity != null) goFullScreen(activity);
            }
        });
        setVisibility(GONE);
    }

    private TextView button(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        addView(view);
        return view;
    }

    private Activity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * These only record the flags, because this stub has no rewind or fast-forward buttons to
     * remove or disable, unlike ExoMedia's controls.
     */
    public void setRewindButtonRemoved(boolean removed) { mRewindRemoved = removed; }
    public void setRewindButtonEnabled(boolean enabled) { mRewindEnabled = enabled; }
    public void setFastForwardButtonRemoved(boolean removed) { mFastForwardRemoved = removed; }
    public void setFastForwardButtonEnabled(boolean enabled) { mFastForwardEnabled = enabled; }

    /** While playing, the controls hide this long after being shown. */
    public void hideDelayed(long delayMillis) {
        mHideDelay = delayMillis;
        scheduleHide();
    }

    /** The views hidden while the video is full screen. */
    public void setHidenList(List<View> list) {
        mHidenList = list;
    }

    public void saveTitle(String title) {
        mTitle.setText(title);
    }

    /** When playback of the current video began (yyyyMMddHHmmss), or "" if it has not. */
    public String getPlayBeginTime() {
        return mPlayBeginTime;
    }

    public void backToNormalSize(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showHidenList(VISIBLE);
    }

    private void goFullScreen(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        showHidenList(GONE);
    }

    private void showHidenList(int visibility) {
        if (mHidenList == null) return;
        for (View view : mHidenList) if (view != null) view.setVisibility(visibility);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) scheduleHide();
    }

    private void scheduleHide() {
        removeCallbacks(mHide);
        if (mHideDelay >= 0) postDelayed(mHide, mHideDelay);
    }

    void onNewVideo() {
        mPlayBeginTime = "";
        updatePlayButton();
    }

    void onStarted() {
        if (mPlayBeginTime.isEmpty()) {
            mPlayBeginTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        }
        updatePlayButton();
        scheduleHide();
    }

    void updatePlayButton() {
        mPlayButton.setText(mVideoView.isPlaying() ? "\u275A\u275A" : "\u25B6");
    }
}
