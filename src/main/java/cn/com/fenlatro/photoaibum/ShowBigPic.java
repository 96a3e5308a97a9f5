/*
 * onCreate drops the title bar, has ImageUtil load the picture at the extra's path scaled to the
 * screen's pixel size, and finishes the activity on a tap.
 */
package cn.com.fenlatro.photoaibum;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;

import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.zyjyzyk_android.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the local picture at intent extra "path" full screen; pinch and double tap zoom, a tap
 * closes it.
 */
public class ShowBigPic extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_pic);
        PhotoView pvBigPic = (PhotoView) findViewById(R.id.pvBigPic);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The screen's pixel width and height are passed as the size to scale to.
        ImageUtil.setScaledImg(this, pvBigPic, getIntent().getStringExtra("path"), dm.widthPixels, dm.heightPixels);

        pvBigPic.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }
}
