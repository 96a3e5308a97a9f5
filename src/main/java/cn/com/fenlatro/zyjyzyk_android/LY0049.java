/*
 * Lets a teacher switch the content area between finished and unfinished homework lists, each held
 * in its own fragment and managed by one FragmentUtil. onIcCreate runs setup in a fixed order:
 * layout, view lookup, data (which shows the finished list first), then listeners. Tab clicks
 * restyle both buttons, then add a fragment on its first use or switch to it afterwards. A result
 * with code 3 and non-null data rebuilds the whole screen and opens the unfinished tab with a new
 * fragment.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.fragment.LY0049FinishHwFragment;
import cn.com.fenlatro.fragment.LY0049FinishedHwFragment;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FragmentUtil;

/********************************************************************************
 * 教师 作业提交管理 (未完成[btnFinish], 已完成[btnFinished], 按钮, 以及标题).
 * 
 ********************************************************************************/
public class LY0049 extends BaseActivity {
	/** 标题 */
	private TextView tvTitle;
	/** 添加按钮 */
	private ImageButton ibTitle;
	/** 返回 */
	private ImageButton ibBack;
	/** 已完成按钮 */
	private Button btnFinished;
	/** 未完成按钮 */
	private Button btnFinish;
	/** fragment工具 */
	private FragmentUtil mFragmentUtil;
	/** 已完成启动fragment */
	private Fragment mFinishedFragment;
	/** 未完成启动fragment */
	private Fragment mFinishFragment;
	
	/**
	 * The order matters: initView needs the content view, and initData and setOnClickListener use
	 * the views that initView finds.
	 */
	@Override
	public void onIcCreate() {
		// 画面初始化
		setActivityContentView();
		initView();
		initData();
		setOnClickListener();
	}
	
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0049);
	}
	
	@Override
	public void initView() {
		btnFinished = (Button) findViewById(R.id.btnFinished);
		btnFinish = (Button) findViewById(R.id.btnFinish);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ibTitle = (ImageButton) findViewById(R.id.ibFunction);
		ibBack = (ImageButton) findViewById(R.id.ibBack);
		tvTitle.setText(getResources().getString(R.string.title_activity_ly0049));
		ibTitle.setVisibility(View.GONE);
	}
	
	/**
	 * Only the finished-list fragment is created here. The unfinished one stays null until its tab
	 * is clicked or a code-3 result arrives.
	 */
	@Override
	public void initData() {
		mFragmentUtil = new FragmentUtil(this, R.id.frameContent);
		mFinishedFragment = new LY0049FinishedHwFragment(this);
		mFragmentUtil.addFragment(mFinishedFragment);
	}
	
	@Override
	public void setOnClickListener() {
		btnFinished.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}
	
	/**
	 * On resultCode 3 with data, the removals run while mFragmentUtil still holds the old
	 * instance, because initData then replaces it with a new FragmentUtil bound to the re-set
	 * content view.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((data != null) && (resultCode == 3)) {
			// Every tab fragment created so far is removed before the content view is replaced.
			if (mFinishedFragment != null) {
				mFragmentUtil.removeFragment(mFinishedFragment);
			}
			if (mFinishFragment != null) {
				mFragmentUtil.removeFragment(mFinishFragment);
			}
			setActivityContentView();
			initView();
			initData();
			setOnClickListener();
			// After the rebuild, initData has already added a new finished-list fragment. These
			// lines then mark the unfinished tab as selected before its new fragment is added.
			btnFinished.setTextColor(ColorUtil.getColor(this, R.color.black));
			btnFinished.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			btnFinish.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
			btnFinish.setTextColor(ColorUtil.getColor(this, R.color.white));
			mFinishFragment = new LY0049FinishHwFragment(getActivity());
			mFragmentUtil.addFragment(mFinishFragment);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Highlighting is mutually exclusive: the clicked tab gets the orange fill and white text,
		// and the other gets the gray shape and black text.
		switch (v.getId()) {
		// 已完成
		case R.id.btnFinished:
			btnFinished.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
			btnFinished.setTextColor(ColorUtil.getColor(this, R.color.white));
			btnFinish.setTextColor(ColorUtil.getColor(this, R.color.black));
			btnFinish.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			getSupportFragmentManager().beginTransaction();
			// Fragments are created once and then reused. initData sets mFinishedFragment, so this
			// click switches to the existing fragment.
			if (mFinishedFragment == null) {
				mFinishedFragment = new LY0049FinishedHwFragment(this.getActivity());
				// 向activity添加fragment
				mFragmentUtil.addFragment(mFinishedFragment);
			} else {
				// 切换Fragment
				mFragmentUtil.switchFragment(mFinishedFragment);
			}
			break;
		// 未完成
		case R.id.btnFinish:
			btnFinished.setTextColor(ColorUtil.getColor(this, R.color.black));
			btnFinished.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			btnFinish.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
			btnFinish.setTextColor(ColorUtil.getColor(this, R.color.white));
			// mFinishFragment is created on the first click of this tab, or by a code-3 result;
			// later clicks switch to the stored instance.
			if (mFinishFragment == null) {
				mFinishFragment = new LY0049FinishHwFragment(this.getActivity());
				// 向activity添加fragment
				mFragmentUtil.addFragment(mFinishFragment);
			} else {
				// 切换Fragment
				mFragmentUtil.switchFragment(mFinishFragment);
			}
			break;
		case R.id.ibBack:
			onBackPressed();
			break;
		}
	}
	
}
