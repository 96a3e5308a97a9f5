/*
 * Shows a short centred toast when run, which must happen on a thread with a Looper such as the UI
 * thread. One instance can be reused through setMsg. Each run cancels the toast that instance
 * showed before, so messages replace each other instead of queuing.
 */
package cn.com.fenlatro.utils;

import android.view.Gravity;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;

/**
 * 小弹窗
 */
public class AsyncToast implements Runnable {

	private Toast mToast;

	private BaseActivity mBase;
	private String mToastMsg;
	
	public AsyncToast(BaseActivity base, String toastMsg){
		mBase = base;
		mToastMsg = toastMsg;
	}
	
	public AsyncToast(BaseActivity base){
		mBase = base;
	}
	
	public AsyncToast(){
		
	}
	
	public void setActivity(BaseActivity base){
		mBase = base;
	}
	
	public void setMsg(String toastMsg){
		mToastMsg = toastMsg;
	}
	
	@Override
	public void run() {
		if (null != mToast) {
			mToast.cancel();
		}
		// Nothing is shown until both an activity and a message have been set.
		if (null != mToastMsg && null != mBase) {
			mToast =Toast.makeText(mBase.getApplicationContext(), mToastMsg, Toast.LENGTH_SHORT);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.show();
		}
	}

}
