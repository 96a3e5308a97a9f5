package cn.com.fenlatro.photoaibum;

import android.util.DisplayMetrics;
import android.view.View;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.zyjyzyk_android.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows the server picture whose server-relative path is intent extra "path" (fetched from
 * server name + path) full screen; pinch and double tap zoom, a tap closes it.
 */
public class ShowBigPicInte extends BaseActivity {

    private PhotoView mpvBigPic;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_show_big_pic);
    }

    @Override
    public void initView() {
        mpvBigPic = (PhotoView) findViewById(R.id.pvBigPic);
    }

    @Override
    public void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Fetched on this thread, as BaseActivity allows network use on the main thread.
        ImageUtil.setScaledImgInte(this, mpvBigPic, getSeverNm() + getIntent().getStringExtra("path"),
                dm.widthPixels, dm.heightPixels);
    }

    @Override
    public void setOnClickListener() {
        mpvBigPic.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}
