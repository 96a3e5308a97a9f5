// Stand-in for the ExoMedia library (not served): a video view that decodes nothing. It keeps
// the URI it was given and its listeners, reports itself prepared once a URI is set, and keeps a
// consistent play / pause state driven by its controls. A tap on it shows the controls.
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

public class EMVideoView extends FrameLayout {

    private final ImageView mPreviewImageView;
    private final VideoControls mVideoControls;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private Uri mVideoUri;
    private boolean mPrepared, mPlaying;

    public EMVideoView(Context context) {
        this(context, null);
    }

    public EMVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPreviewImageView = new ImageView(context);
        mPreviewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreviewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoControls = new VideoControls(context, this);
        addView(mVideoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoUri != null) mVideoControls.setVisibility(VISIBLE);
            }
        });
    }

    public VideoControls getVideoControls() { return mVideoControls; }
    public ImageView getPreviewImageView() { return mPreviewImageView; }
    public Uri getVideoUri() { return mVideoUri; }
    public boolean isPlaying() { return mPlaying; }
    public void setOnPreparedListener(OnPreparedListener listener) { mOnPreparedListener = listener; }
    public void setOnCompletionListener(OnCompletionListener listener) { mOnCompletionListener = listener; }

    /** Keeps the URI; the view reports itself prepared on the main thread right after. */
    public void setVideoURI(final Uri uri) {
        mVideoUri = uri;
        mPrepared = false;
        mPlaying = false;
        mVideoControls.onNewVideo();
        if (uri == null) return;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mVideoUri != uri || mPrepared) return;
                mPrepared = true;
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared();
            }
        });
    }

    /** Starts playing a prepared video. */
    public void start() {
        if (!mPrepared) return;
        mPlaying = true;
        mVideoControls.onStarted();
    }

    public void pause() {
        mPlaying = false;
        mVideoControls.updatePlayButton();
    }

    /** Plays the video again from its start. */
    public void restart() {
        start();
    }

    public void stopPlayback() {
        pause();
    }

    /** Drops the video: no URI, not prepared, not playing. */
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mVideoUri = null;
        mPrepared = false;
        pause();
    }
}
