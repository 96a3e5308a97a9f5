/*
 * Shows a modal loading dialog, styled by R.style.dialog, whose image repeats a frame animation
 * taken from its background; the animation starts when the dialog is created and stops when the
 * dialog stops.
 */
package cn.com.fenlatro.custom_widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.com.fenlatro.zyjyzyk_android.R;

import java.util.Timer;

/**
 * @ClassName: LoadingDialog
 */
public class LoadingDialog extends Dialog {
	protected static final String TAG = "LoadingDialog";
	// 本页面特有的变量
	/** 动画几秒钟转完一圈 */
	private static final int DURATION = 800;
	private Timer animationTimer;// 动画定时器

	private RotateAnimation animationL2R;// 旋转动画L2R:从左到右
	private AnimationDrawable animaition;// 帧动画动画

	private ImageView img_front;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_dialog_loading);
		img_front = (ImageView) findViewById(R.id.img_front);
		// The cast requires the layout to give img_front an AnimationDrawable background; any
		// other drawable throws ClassCastException here.
		animaition = (AnimationDrawable) img_front.getBackground();
		animaition.setOneShot(false);
		animaition.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the frame animation so it does not keep running after the dialog closes.
		animaition.stop();
	}

}
