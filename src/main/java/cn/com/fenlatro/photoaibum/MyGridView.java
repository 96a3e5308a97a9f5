package cn.com.fenlatro.photoaibum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of photos that measures all its rows, so it can sit inside a ScrollView or a list.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
