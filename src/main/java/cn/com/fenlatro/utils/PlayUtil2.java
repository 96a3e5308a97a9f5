/*
 * Sets up an ExoMedia video view so a clip loads paused with its controls shown, and puts the view
 * back at the start when the clip ends. prepare enables the rewind and fast-forward buttons, sets
 * a 3000 ms auto-hide, hands the controls the views to hide and the title, then loads baseUrl +
 * path. Its two listeners drive the rest: on prepared the controls appear, playback is paused and
 * the preview image is hidden; on completion the controls are hidden and the clip rewinds and
 * pauses. backToNormalSize and reset only act on the controls.
 */
package cn.com.fenlatro.utils;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.devbrackets.android.exomedia.ui.widget.VideoControls;

import java.util.List;

public class PlayUtil2{
	
	/**
	* 准备视频播放
	* @param baseUrl 视频地址前缀
	* @param videoView 播放器
	* @param path 视频路径
	* @param list 隐藏按钮
	* @param title 视频标题
	 */
	public static void prepare(final String baseUrl,
							   final EMVideoView videoView,
							   String path,
							   List<View> list,
							   final String title) {

		if(videoView != null){

			VideoControls videoControls = videoView.getVideoControls();

			videoControls.setRewindButtonRemoved(false);
			videoControls.setRewindButtonEnabled(true);
			videoControls.setFastForwardButtonRemoved(false);
			videoControls.setFastForwardButtonEnabled(true);
			videoControls.hideDelayed(3000);
			videoControls.setHidenList(list);
			videoControls.saveTitle(title);

			videoView.setVideoURI(Uri.parse(baseUrl + path));


			videoView.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion() {

					videoView.getVideoControls().setVisibility(View.GONE);
					// Restart followed by pause leaves the clip at its first frame and stopped,
					// ready to be played again.
					videoView.restart();
					videoView.pause();
				}
			});
			videoView.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared() {

					videoView.getVideoControls().setVisibility(View.VISIBLE);

					// If playback has already started by the time the clip is prepared, it is
					// paused so the user starts it.
					if(videoView.isPlaying()){
						videoView.pause();
					}

					ImageView imageView = videoView.getPreviewImageView();
					if(imageView != null){
						imageView.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	
	/**
	* 视频播放结束时，取消全屏
	 */
	public static void backToNormalSize(Activity act, EMVideoView videoView){
        
        if(videoView != null){
        	videoView.getVideoControls().backToNormalSize(act);
        }
	}
	
	/**
	* 不显示播放器
	 */
	public static void reset(EMVideoView videoView){
		
		// Unlike the other two methods there is no null check here, so the caller must pass a
		// non-null view.
		videoView.getVideoControls().setVisibility(View.GONE);
	}
}
