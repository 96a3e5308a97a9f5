package cn.com.fenlatro.custom_widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of a tab bar; callers switch its colours and background when a tab is chosen.
 */
public class TabButton extends Button {

    public TabButton(Context context) {
        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
