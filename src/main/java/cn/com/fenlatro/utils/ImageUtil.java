/*
 * Decodes, downsizes and shows bitmaps in ImageViews, from local files, HTTP URLs or video frames,
 * and wraps Universal Image Loader. The setScaledImg overloads all end in the four-argument one,
 * which scales to a box while keeping the aspect ratio; the compressBmp methods supply decoded
 * bitmaps to it. The user's head photo path is kept in SharedPreferences under one key. The loader
 * instance is created once and then held in a static field.
 */
package cn.com.fenlatro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.WsConst;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 图片共通类
 */
public class ImageUtil implements WsConst {

    private static ImageLoader mImgLoader;
    private static DisplayImageOptions.Builder mDisplayImgOptBuilder;

    /**
     * 自适应全屏宽设置本容器图片
     *
     * @param ivImg 图片容器
     * @param oriMp 原图片
     */
    public static void setScaledImg(ImageView ivImg, Bitmap oriMp) {

        // Uses the view's current size. Before layout both are 0, so scaling fails in the
        // four-argument overload and the original bitmap is shown.
        int oriWidth = ivImg.getWidth();
        int oriHeight = ivImg.getHeight();
        setScaledImg(ivImg, oriMp, oriWidth, oriHeight);
    }

    /**
     * 自适应全屏宽设置本容器图片
     *
     * @param act
     * @param ivImg     图片容器
     * @param imgPath   图片路径
     * @param zipWidth  图片最大宽度
     * @param zipHeight 图片最大高度
     */
    public static void setScaledImg(Activity act, ImageView ivImg, String imgPath, int zipWidth, int zipHeight) {

        // Decodes down to about the screen size; a null result leaves the view unchanged.
        Bitmap oriMp = compressBmp(act, imgPath);

        if (oriMp != null) {

            setScaledImg(ivImg, oriMp, zipWidth, zipHeight);
        }
    }
    /**
     * 自适应全屏宽设置本容器图片
     *
     * @param act
     * @param ivImg     图片容器
     * @param imgPath   图片路径
     * @param zipWidth  图片最大宽度
     * @param zipHeight 图片最大高度
     */
    public static void setScaledImgInte(Activity act, ImageView ivImg, String imgPath, int zipWidth, int zipHeight) {

        // Fetches over the network on the calling thread and decodes at full size; a null result
        // leaves the view unchanged.
        Bitmap oriMp = compressBmpInte(imgPath);

        if (oriMp != null) {

            setScaledImg(ivImg, oriMp, zipWidth, zipHeight);
        }
    }

    /**
     * 自适应全屏宽设置本容器图片
     *
     * @param ivImg     图片容器
     * @param oriMp     图片
     * @param zipWidth  图片最大宽度
     * @param zipHeight 图片最大高度
     */
    public static void setScaledImg(ImageView ivImg, Bitmap oriMp, int zipWidth, int zipHeight) {

        // 缩放失败时显示原图
        Bitmap scaledImg = oriMp;

        try {

            double oriWidth = oriMp.getWidth();
            double oriHeight = oriMp.getHeight();
            // rate is height over width, so a value above 1 means portrait.
            double rate = oriHeight / oriWidth;

            // Each branch keeps one side from the box and derives the other from rate, so the
            // aspect holds. A 4000x3000 bitmap in a 1080x1920 box is larger both ways with rate
            // 0.75, so the height stays 1920 and the width becomes 2560.
            if (oriWidth > zipWidth && oriHeight > zipHeight) {

                if (rate > 1) {

                    zipHeight = (int) (zipWidth * rate);
                } else {

                    zipWidth = (int) (zipHeight / rate);
                }
            } else if (oriWidth < zipWidth && oriHeight < zipHeight) {

                // Smaller both ways follows the same rule: 500x1000 in 1080x1920 has rate 2, so
                // the width stays 1080 and the height becomes 2160.
                if (rate > 1) {

                    zipHeight = (int) (zipWidth * rate);
                } else {

                    zipWidth = (int) (zipHeight / rate);
                }
            } else if (oriWidth < zipWidth && oriHeight > zipHeight) {

                // Narrower but taller keeps the box width; the next branch, wider but shorter,
                // keeps the box height.
                zipHeight = (int) (zipWidth * rate);
            } else if (oriWidth > zipWidth && oriHeight < zipHeight) {

                zipWidth = (int) (zipHeight / rate);
            }

            // If a side equals the box side exactly, no branch matches and the bitmap is stretched
            // to the box as given. Any exception here leaves scaledImg as the original.
            scaledImg = Bitmap.createScaledBitmap(oriMp, zipWidth, zipHeight, true);
        } catch (Exception ex) {

            Log.d("setImg:", ex.getMessage());
        }

        if (scaledImg != null) {

            // The view's old drawing-cache bitmap is recycled to free its pixel memory before the
            // new image goes in; this is skipped when there is no cache or it is already recycled.
            Bitmap lastImg = ivImg.getDrawingCache();

            if (lastImg != null) {

                if (!lastImg.isRecycled()) {
                    // 回收并且置为null
                    lastImg.recycle();
                }
            }
            ivImg.setImageBitmap(scaledImg);
        }
    }

    /**
     * 获取头像(根据地址)
     *
     * @param act
     * @param ivImg 图片容器
     * @param src   网络路径
     */
    public static void getMyHeadPhoto(BaseActivity act, ImageView ivImg, String src) {

        // The photo goes directly under the Library/Caches root, named from src by
        // StringUtil.getFileName.
        String path = FileUtil.getCacheRootPath();

        String fileName = StringUtil.getFileName(src);

        getMyHeadPhoto(act, ivImg, src, path, fileName);
    }

    /**
     * 获取头像
     *
     * @param act
     * @param ivImg    图片容器
     * @param src      网络路径
     * @param filePath
     * @param fileName
     */
    public static void getMyHeadPhoto(BaseActivity act
            , ImageView ivImg
            , String src
            , String filePath
            , String fileName) {

        SharedPreferences sp = act.getSharedPreferences(act);

        // 判断是否已经获取用户头像
        String fileAbsPath = sp.getString("DWS0FT_HEAD_PHOTO", null);

        // The stored path is used only while its file is still on disk; otherwise the photo is
        // downloaded again.
        if (fileAbsPath != null && new File(fileAbsPath).exists()) {

            int zipWidth = ivImg.getWidth();
            int zipHeight = ivImg.getHeight();
            setScaledImg(act, ivImg, fileAbsPath, zipWidth, zipHeight);
        } else {

            // The download runs on BaseActivity.asyncThreadPool and this method returns without
            // waiting; AsyncImageUtil gets the view and the target path.
            AsyncImageUtil download = new AsyncImageUtil(act, ivImg, src, filePath, fileName);
            // 异步线程
            BaseActivity.asyncThreadPool.execute(download);
            // The preference is written at once, before the download ends, as filePath plus
            // fileName with no separator added. filePath must therefore end in one, as
            // getCacheRootPath does; commit writes synchronously.
            StringBuilder sb = new StringBuilder(filePath);
            sb.append(fileName);
            sp.edit().putString("DWS0FT_HEAD_PHOTO", sb.toString()).commit();
        }
    }

    /**
     * 获取视频缩略图
     *
     * @param videoPath
     * @param width
     * @param height
     * @return
     */
    public static Bitmap createVideoThumbnail(String videoPath, int width, int height) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // API 12 and later use the overload taking a header map, passed empty here; older
            // versions use the path-only form.
            if (Build.VERSION.SDK_INT >= 12) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            // The time is in microseconds, so this asks for the frame near 10 ms. Any runtime
            // failure leaves bitmap null, and release runs in finally either way.
            bitmap = retriever.getFrameAtTime(10000);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
            }
        }
        return bitmap;
    }

    /**
     * 图片压缩
     *
     * @param act
     * @param imgPath 图片路径
     * @return
     */
    public static Bitmap compressBmp(Activity act, String imgPath) {

        // 获取屏幕的宽、高（px）
        DisplayMetrics dm = new DisplayMetrics();
        // The screen size in pixels becomes the limit.
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int zipWidth = dm.widthPixels;
        int zipHeight = dm.heightPixels;

        return compressBmp(act, imgPath, zipWidth, zipHeight);
    }

    /**
     * 图片压缩
     *
     * @param imgPath
     * @return
     */
    public static Bitmap compressBmpInte(String imgPath) {

        Bitmap bitmap = null;
        try {
            // No sampling is applied, so the bitmap is full size; a bad URL or I/O error is
            // printed and gives null.
            URL imgPathURL = new URL(imgPath);
            HttpURLConnection connection=(HttpURLConnection)imgPathURL.openConnection();
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片压缩
     *
     * @param imgPath
     * @return
     */
    public static Bitmap compressBmp(String imgPath) {

        Bitmap bitmap = null;
        try {
            FileInputStream fs = new FileInputStream(imgPath);
            BitmapFactory.Options option = new BitmapFactory.Options();

            // Gives the decoder a 100 KB scratch buffer.
            option.inTempStorage = new byte[100 * 1024];
            // 设置位图颜色显示优化方式
            option.inPreferredConfig = Bitmap.Config.RGB_565;

            // 设置图片能否共享或可回收
            option.inPurgeable = true;
            // A fixed quarter scale on each side, so 4000x3000 decodes as 1000x750; RGB_565 uses 2
            // bytes per pixel. A missing file gives null.
            option.inSampleSize = 4;
            // 设置图片能否共享或可回收
            option.inInputShareable = true;

            bitmap = BitmapFactory.decodeStream(fs, null, option);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 图片（质量和尺寸）压缩
     *
     * @param act
     * @param imgPath   图片路径
     * @param zipWidth  图片最大宽度
     * @param zipHeight 图片最大高度
     * @return
     */
    public static Bitmap compressBmp(Activity act, String imgPath, int zipWidth, int zipHeight) {

        // 压缩前图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without allocating pixels; the flag is reset
        // before the real decode. An unreadable file reports -1 for both sides, falls to the else
        // branch and decodes to null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, options);
        int oriWidth = options.outWidth;
        int oriHeight = options.outHeight;
        options.inJustDecodeBounds = false;

        Bitmap bitmap = null;

        if (oriWidth > zipWidth || oriHeight > zipHeight) {

            // 尺寸压缩
            int ratioWidth = oriWidth / zipWidth;
            // Integer ratios, and the larger one wins: 4000x3000 into 1080x1920 gives 3 and 1, so
            // 3, while 2000x1000 gives 1 and 0, so 1 and full size. The decoder rounds
            // inSampleSize down to a power of two, so 3 acts as 2.
            int ratioHeight = oriHeight / zipHeight;
            int ratio = 1;
            // 如果超过指定大小的话就等比例压缩
            if (ratioWidth > ratioHeight) {
                ratio = ratioWidth;
            } else {
                ratio = ratioHeight;
            }
            options.inSampleSize = ratio;

            // 设置图片质量
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // 设置图片能否共享或可回收
            options.inPurgeable = true;
            bitmap = BitmapFactory.decodeFile(imgPath, options);

            int quality = 100;
            //按比例压缩之后再进行质量压缩
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            while (baos.toByteArray().length / 1024 > 100) { //循环判断如果压缩后图片是否大于100kb,大于继续压缩
                baos.reset();//重置baos即清空baos
                quality -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩options%，把压缩后的数据存放到baos中
            }
        } else {

            // Images that fit the box decode at full size with default options.
            bitmap = BitmapFactory.decodeFile(imgPath);
        }

        return bitmap;
    }

    /**
     * 自定义加载图片
     *
     * @param con
     * @param state 加载状态图片
     * @param uri   加载路径
     * @param img   加载位置
     */
    public static void loadImg(Context con, LoadingStateImg state, String uri, ImageView img) {

        // The loader is set up once, with the Context from the first call; later contexts do not
        // change it.
        if (mImgLoader == null) {
            // 默认读取文件配置
            mImgLoader = ImageLoader.getInstance();
            ImageLoaderConfiguration loaderConfig = new ImageLoaderConfiguration.Builder(con)
                    .build();
            mImgLoader.init(loaderConfig);
        }

        // The options are rebuilt on every call, with the memory cache off and the disc cache on;
        // the static builder is replaced each time.
        mDisplayImgOptBuilder = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisc(true);
        if (state != null) {

            // Only positive resource ids are applied, so 0 means no image for that state.
            if (state.stateEmptyUriRes > 0) {
                mDisplayImgOptBuilder.showImageForEmptyUri(state.stateEmptyUriRes);
            }

            if (state.stateFaileRes > 0) {
                mDisplayImgOptBuilder.showImageOnFail(state.stateFaileRes);
            }

            if (state.stateLodingRes > 0) {
                mDisplayImgOptBuilder.showImageOnLoading(state.stateLodingRes);
            }
        }
        // 显示图片
        mImgLoader.displayImage(uri, img, mDisplayImgOptBuilder.build());
    }

    public static class LoadingStateImg {

        private int stateLodingRes;
        private int stateEmptyUriRes;
        private int stateFaileRes;

        /**
         * 构造函数
         *
         * @param stateLodingRes   加载时的图片状态
         * @param stateFaileRes    加载失败的图片状态
         * @param stateEmptyUriRes 空的
         */
        public LoadingStateImg(int stateLodingRes, int stateFaileRes, int stateEmptyUriRes) {

            // The constructor takes loading, failure, then empty, unlike the field order, so match
            // arguments by name.
            this.stateLodingRes = stateLodingRes;
            this.stateFaileRes = stateFaileRes;
            this.stateEmptyUriRes = stateEmptyUriRes;
        }
    }

}
