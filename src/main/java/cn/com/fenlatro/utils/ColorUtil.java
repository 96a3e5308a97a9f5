package cn.com.fenlatro.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * 颜色资源取得
 */
public class ColorUtil {

    /**
     * 取得颜色资源的值
     */
    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * 用View的Context取得颜色资源的值
     */
    public static int getColor(View view, int colorId) {
        return getColor(view.getContext(), colorId);
    }
}
