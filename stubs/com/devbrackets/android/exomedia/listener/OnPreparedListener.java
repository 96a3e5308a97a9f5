// Stand-in for the ExoMedia library (not served): told when the video set on the view is ready.
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
