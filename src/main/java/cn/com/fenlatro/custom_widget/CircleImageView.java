package cn.com.fenlatro.custom_widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Round image (head photos); the drawing is done by the circleimageview library.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
