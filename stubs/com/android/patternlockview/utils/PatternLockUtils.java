// Stand-in for the PatternLockView library (not served): turns a pattern into text.
package com.android.patternlockview.utils;

import com.android.patternlockview.PatternLockView;

import java.util.List;

public class PatternLockUtils {

    /** One digit per dot, its number on the grid counted row by row from 0 (e.g. "0124"). */
    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        StringBuilder sb = new StringBuilder();
        if (pattern == null) return "";
        for (PatternLockView.Dot dot : pattern) {
            sb.append(dot.getRow() * view.getDotCount() + dot.getColumn());
        }
        return sb.toString();
    }
}
