// Stand-in for the PatternLockView library (not served): told how the drawing of a pattern goes.
package com.android.patternlockview.listener;

import com.android.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {
    void onStarted();

    void onProgress(List<PatternLockView.Dot> progressPattern);

    void onComplete(List<PatternLockView.Dot> pattern);

    void onCleared();
}
