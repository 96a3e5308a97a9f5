package cn.com.fenlatro.photoaibum;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.zyjyzyk_android.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows server pictures full screen, paged: the server-relative paths of extra "images" (server
 * name prefixed) starting at extra "position", or else the single URL of extra "path". Each
 * picture is downloaded into the temp image folder of extra "prgId" (the calling program, "ly0040"
 * when absent), kept there for the next view, and shown from that file. Pinch and double tap zoom,
 * a tap closes the screen.
 */
public class ShowBigPicDL extends BaseActivity {

    private ViewPager mvpBigPic;
    private TextView mtvIndex;
    /** full URLs of the pictures, in page order */
    private List<String> mUrls = new ArrayList<String>();
    /** folder the pictures are downloaded into */
    private String mDlPath;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_show_big_pic_dl);
    }

    @Override
    public void initView() {
        mvpBigPic = (ViewPager) findViewById(R.id.vpBigPic);
        mtvIndex = (TextView) findViewById(R.id.tvBigPicIndex);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        ArrayList<String> images = intent.getStringArrayListExtra("images");
        int position = 0;
        if (images != null && !images.isEmpty()) {
            for (String image : images) {
                mUrls.add(getSeverNm() + image);
            }
            position = intent.getIntExtra("position", 0);
        } else {
            mUrls.add(intent.getStringExtra("path"));
        }
        String prgId = intent.getStringExtra("prgId");
        mDlPath = FileUtil.getTempImagePath(prgId == null ? "ly0040" : prgId);
        FileUtil.toDir(mDlPath);

        mvpBigPic.setAdapter(new PicAdapter());
        mvpBigPic.setCurrentItem(position);
        showIndex(position);
    }

    @Override
    public void setOnClickListener() {
        mvpBigPic.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * "n/total" under the picture; hidden for a single picture.
     */
    private void showIndex(int position) {
        mtvIndex.setVisibility(mUrls.size() > 1 ? View.VISIBLE : View.GONE);
        mtvIndex.setText((position + 1) + "/" + mUrls.size());
    }

    /**
     * Shows the downloaded copy of url, downloading it first on the pool when it is not there.
     */
    private void loadPic(String url, final PhotoView pvPic) {
        final File file = new File(mDlPath, Integer.toHexString(url.hashCode()) + "_" + url.substring(url.lastIndexOf('/') + 1));
        if (file.exists()) {
            showPic(file, pvPic);
            return;
        }
        final String picUrl = url;
        asyncThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final boolean downOk = download(picUrl, file);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downOk) {
                            showPic(file, pvPic);
                        } else {
                            showErrorMsg(getString(R.string.photo_load_failed));
                        }
                    }
                });
            }
        });
    }

    private void showPic(File file, PhotoView pvPic) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ImageUtil.setScaledImg(this, pvPic, file.getPath(), dm.widthPixels, dm.heightPixels);
    }

    /**
     * Writes the body of url to file; a failed download leaves no file behind.
     */
    private boolean download(String url, File file) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return false;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            return true;
        } catch (Exception e) {
            file.delete();
            return false;
        }
    }

    private class PicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView pvPic = new PhotoView(ShowBigPicDL.this);
            pvPic.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    finish();
                }
            });
            container.addView(pvPic, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            loadPic(mUrls.get(position), pvPic);
            return pvPic;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
