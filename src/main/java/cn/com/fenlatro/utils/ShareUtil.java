/*
 * Shows a bottom popup with four share buttons and sends a webpage share through ShareSDK to QQ,
 * QZone, WeChat or WeChat Moments. showShare initialises the SDK, inflates a new popup into static
 * fields, binds one listener that carries the URL, title and WeChat text, and shows the popup at
 * the bottom of the anchor's window. A button click builds that platform's share parameters with
 * the bundled share icon, hands them to the platform and dismisses the popup held in the static
 * field.
 */
package cn.com.fenlatro.utils;

import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.zyjyzyk_android.R;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/***
 * Description 分享工具类
 * */
public class ShareUtil {
	
	/**
	 * These static fields are overwritten on every showShare call and keep the views of the most
	 * recent popup.
	 */
	private static PopupWindow mpwShare;
	private static View mSharePopupWindow;
	private static TextView mtvQQ, mtvQZone, mtvWeChat, mtvWeChatMoments;
	
	
	/***
	 * 显示分享UI
	 * */
	public static void showShare(BaseActivity activity, String targetUrl, String shareTitle, View anchor, String wechatText){

		// 启动share SDK
        ShareSDK.initSDK(activity);
        
        // 初始化UI
        initPopupWindow(activity);
        
        // 设置监听
        setOnClickListener(activity, targetUrl, shareTitle, wechatText);

        // 显示popupwindow
        mpwShare.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}
	
	/***
	 * 设置分享按钮点击事件
	 * */
	private static void setOnClickListener(BaseActivity activity, String targetUrl, String shareTitle, String wechatText){
		
		// The button fields are filled by initButtons, so this must run after initPopupWindow;
		// otherwise they are null.
		OnShareBtnClickListener listener = new OnShareBtnClickListener(targetUrl, shareTitle, activity);
		listener.setWechatText(wechatText);
		mtvQQ.setOnClickListener(listener);
		mtvQZone.setOnClickListener(listener);
		mtvWeChat.setOnClickListener(listener);
		mtvWeChatMoments.setOnClickListener(listener);
	}
	
	/***
	 * 初始化PopupWindow
	 * */
	private static void initPopupWindow(BaseActivity activity){

		mSharePopupWindow = activity.getLayoutInflater().inflate(R.layout.popup_share, null);
		// The popup spans the full width and wraps its content height; the final true makes it
		// focusable.
		mpwShare = new PopupWindow(mSharePopupWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		mpwShare.setOutsideTouchable(true);
		// 000000 is an octal literal equal to 0, a fully transparent colour. Setting a background
		// is what lets the outside-touchable popup close when tapped outside.
		mpwShare.setBackgroundDrawable(new ColorDrawable(000000));
		mpwShare.setAnimationStyle(R.style.popwindow_throw_up_style);
		initButtons();
	}
	
	/***
	 * 初始化按钮对象
	 * */
	private static void initButtons(){
		
		// Only the freshly inflated layout is searched, so the fields always point at the current
		// popup's buttons.
		if(mSharePopupWindow != null){
			
			mtvQQ = (TextView) mSharePopupWindow.findViewById(R.id.tvQQ);
			mtvQZone = (TextView) mSharePopupWindow.findViewById(R.id.tvQZone);
			mtvWeChat = (TextView) mSharePopupWindow.findViewById(R.id.tvWeChat);
			mtvWeChatMoments = (TextView) mSharePopupWindow.findViewById(R.id.tvWeChatMoments);
		}
	}

	/***
	 * 分享按钮点击事件
	 * */
	private static class OnShareBtnClickListener implements View.OnClickListener{
		
		private String targetUrl;
		private String shareTitle;
		private String wechatText;
		private BaseActivity activity;
		
		private OnShareBtnClickListener(String targetUrl, String shareTitle, BaseActivity activity){
			
			this.targetUrl = targetUrl;
			this.shareTitle = shareTitle;
			this.activity = activity;
		}
		
		@Override
		public void onClick(View v) {

			// One listener serves all four buttons and picks the platform from the clicked view's
			// id; any other id does nothing.
			int id = v.getId();
			if (id == R.id.tvQQ) {
				
				shareQQ();
			} else if (id == R.id.tvQZone) {
				
				shareQZone();
			} else if (id == R.id.tvWeChat) {
				
				shareWeChat();
			} else if (id == R.id.tvWeChatMoments) {
				
				shareWeChatMoments();
			}
		}
		
		/***
		 * 朋友圈分享
		 * */
		@SuppressWarnings("deprecation")
		private void shareWeChatMoments(){
			
			// Moments gets URL, title and image but not the WeChat text, which only shareWeChat
			// sets.
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(targetUrl);
            sp.setTitle(shareTitle);
            // The share icon is decoded from resources on each click and passed as bitmap data
            // rather than as a URL.
            sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon));
            Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
            weChatMoments.share(sp);
            // Dismisses the popup held in the static field, which is the one shown most recently.
            mpwShare.dismiss();
		}
		
		/***
		 * 微信分享
		 * */
		@SuppressWarnings("deprecation")
		private void shareWeChat(){
			
			Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(targetUrl);
            sp.setTitle(shareTitle);
            sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon));
            sp.setText(wechatText);
            Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
            wechat.share(sp);
            mpwShare.dismiss();
		}
		
		/***
		 * QQ空间分享
		 * */
		@SuppressWarnings("deprecation")
		private void shareQZone(){
			
			QZone.ShareParams sp = new QZone.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            // QZone takes the link through setSiteUrl and setTitleUrl rather than setUrl, with a
            // fixed site label.
            sp.setSite("林业技术");
            sp.setSiteUrl(targetUrl);
            sp.setTitle(shareTitle);
            sp.setTitleUrl(targetUrl);
            sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon));
            Platform qZone = ShareSDK.getPlatform(QZone.NAME);
            qZone.share(sp);
            mpwShare.dismiss();
		}
		
		/***
		 * QQ分享
		 * */
		@SuppressWarnings("deprecation")
		private void shareQQ(){
			
			QQ.ShareParams sp = new QQ.ShareParams();
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setUrl(targetUrl);
            sp.setTitle(shareTitle);
            sp.setImageData(BitmapFactory.decodeResource(activity.getResources(), R.drawable.share_icon));
            // For QQ the title is also used as the site name and the site URL, while the title
            // link and URL are targetUrl.
            sp.setSite(shareTitle);
            sp.setSiteUrl(shareTitle);
            sp.setTitleUrl(targetUrl);
            sp.setUrl(targetUrl);
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            qq.share(sp);
            mpwShare.dismiss();
		}

		/**
		 * Set right after construction by setOnClickListener; if it is never called, the WeChat
		 * text is null.
		 */
		public void setWechatText(String wechatText) {
			
			this.wechatText = wechatText;
		}
	}
}
