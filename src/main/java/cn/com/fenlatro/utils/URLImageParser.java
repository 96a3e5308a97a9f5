package cn.com.fenlatro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import cn.com.fenlatro.base.BaseActivity;

/**
 * Html.fromHtml的ImageGetter：&lt;img&gt;先放空的占位图，后台下载完成后换成该图片并重绘TextView。
 * 图片宽于TextView时按比例缩小。
 */
public class URLImageParser implements Html.ImageGetter {

    private static final String TAG = "URLImageParser";

    private final TextView mTextView;

    public URLImageParser(TextView textView) {
        mTextView = textView;
    }

    @Override
    public Drawable getDrawable(final String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        BaseActivity.asyncThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                InputStream is = null;
                try {
                    is = new URL(source).openStream();
                    final Bitmap bmp = BitmapFactory.decodeStream(is);
                    if (bmp == null) {
                        return;
                    }
                    mTextView.post(new Runnable() {
                        @Override
                        public void run() {
                            BitmapDrawable d = new BitmapDrawable(mTextView.getResources(), bmp);
                            int width = bmp.getWidth();
                            int height = bmp.getHeight();
                            int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
                            if (maxWidth > 0 && width > maxWidth) {
                                height = height * maxWidth / width;
                                width = maxWidth;
                            }
                            d.setBounds(0, 0, width, height);
                            urlDrawable.setBounds(0, 0, width, height);
                            urlDrawable.drawable = d;
                            // 重新设置文字，使TextView按新的图片大小重新排版
                            mTextView.setText(mTextView.getText());
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "image load failed: " + source, e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        });
        return urlDrawable;
    }

    /**
     * 占位图。下载完成后画出取得的图片
     */
    private static class UrlDrawable extends BitmapDrawable {

        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
