/*
 * Downloads one image on whatever thread runs it, shows it in the given ImageView on the UI
 * thread, and saves it as a JPEG at mSavePath/mSaveNm. isFinish reports whether all of that
 * completed.
 */
package cn.com.fenlatro.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.com.fenlatro.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载图片，显示到ImageView并保存到本地
 */
public class AsyncImageUtil implements Runnable {

	/**
	 * Set only after the file write. It stays false when decoding returns null or an IOException
	 * occurs.
	 */
	private boolean isFinish;
	public boolean isFinish() {
		return isFinish;
	}

	private BaseActivity mActivity;
	private ImageView mivPic;
	private String mUrlStr;
	private String mSavePath;
	private String mSaveNm;
	
	public AsyncImageUtil(BaseActivity activity, ImageView ivPic, String urlStr, String savePath, String saveNm){
		mActivity = activity;
		mivPic = ivPic;
		mUrlStr = urlStr;
		mSavePath = savePath;
		mSaveNm = saveNm;
	}
	
	@Override
	public void run() {
		InputStream is = null;
        try {
        	is = new URL(mUrlStr).openStream();
        	final Bitmap bmp = BitmapFactory.decodeStream(is);
        	// A stream that is not a decodable image ends the run without touching the view or the
        	// disk.
        	if (null == bmp) {
        		return;
        	}
        	mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	mivPic.setImageBitmap(bmp);
                }
            });
        	// 存储
        	FileUtil.toDir(mSavePath);
        	File file = new File(mSavePath, mSaveNm);
			// Quality 100 re-encodes at the highest JPEG quality, whatever the source format was.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
        	
        	isFinish = true;
        } catch (IOException e) {
        	mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
                }
            });
        } finally {
        	// Closes only the network stream, and this runs on every path, including the early
        	// return.
        	if (null != is) {
        		try {
    				is.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
        	}
        }
	}

}
