/*
 * Hosts the skill-test screen, whose content area (frameContent) swaps between up to three tab
 * fragments through one shared FragmentUtil. The base activity is expected to call
 * setActivityContentView, initView, initData and setOnClickListener in that order: initData styles
 * buttons that initView looked up, and onClick relies on the FragmentUtil that initData creates.
 * On start only the lesson-exam tab is filled, with a student or lesson variant chosen by the
 * user's identityCtg, and the llOne row is hidden. Each tab click restyles all three buttons so
 * that only the clicked one is orange-filled. It then adds that tab's fragment on first use and
 * switches to it afterwards.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.fragment.LY0047LessonExamFragment;
import cn.com.fenlatro.fragment.LY0047SkillTestFragment;
import cn.com.fenlatro.fragment.LY0047StuExamFragment;
import cn.com.fenlatro.fragment.LY0047UnitTestFragment;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FragmentUtil;
import cn.com.fenlatro.utils.StringUtil;

/********************************************************************************
 * 技能测试IMP
 * 
 ********************************************************************************/
public class LY0047 extends BaseActivity implements LY004xConst {
	/** Fragment工具类 */
	private FragmentUtil mFragmentUtil;
	/** Fragment1 */
	private Fragment mSkillFragment;
	/** Fragment2 */
	private Fragment mUnitFragment;
	/** Fragment3 */
	private Fragment mLessonExamFragment;
	/** 技能测试button */
	private Button mBtnSkill;
	/** 单元测试button */
	private Button mBtnUnit;
	/** 课堂测试button */
	private Button mBtnLessonExam;
	/** llOne布局（默认隐藏） */
	private LinearLayout mllOne;
	/** 返回ImageButton */
	private ImageView mibBackOrMenu;
	
	// ************************************************ 画面初始化START
	// *******************************************
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0047);
	}
	
	/**
	 * Looks up the views that initData and setOnClickListener use, so it must run before both.
	 * Each cast assumes the layout declares that widget type under that id.
	 */
	@Override
	public void initView() {
		// 获取布局内容
		mBtnSkill = (Button) findViewById(R.id.btnSkill);
		mBtnUnit = (Button) findViewById(R.id.btnUnit);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mBtnLessonExam = (Button) findViewById(R.id.btnLessonExam);
		mllOne = (LinearLayout) findViewById(R.id.llOne);
	}
	
	@Override
	public void initData() {
		mFragmentUtil = new FragmentUtil(this, R.id.frameContent);
		// An identityCtg equal to "01" selects LY0047StuExamFragment, and every other value
		// selects LY0047LessonExamFragment. onClick repeats the same rule, so both paths build the
		// same kind of fragment.
		if (StringUtil.isEquals(super.getUserDto().identityCtg, "01")) {
			mLessonExamFragment = new LY0047StuExamFragment(this);
		} else {
			mLessonExamFragment = new LY0047LessonExamFragment(this);
		}
		// LY0047LessonExamFragment课堂测试画面
		mFragmentUtil.addFragment(mLessonExamFragment);
		// Marks the lesson-exam tab as selected with the orange fill and white text, matching the
		// styling onClick applies when that tab is clicked.
		mBtnLessonExam.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
		mBtnLessonExam.setTextColor(ColorUtil.getColor(this, R.color.white));
		// button默认选择 课堂测试
		mBtnLessonExam.setVisibility(View.VISIBLE);
		// 隐藏按钮
		mllOne.setVisibility(View.GONE);
	}
	
	/**
	 * All four controls share this activity as their listener, so onClick must tell them apart by
	 * view id.
	 */
	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		mBtnSkill.setOnClickListener(this);
		mBtnUnit.setOnClickListener(this);
		mBtnLessonExam.setOnClickListener(this);
	}
	
	/**
	 * Dispatches on view id; a click from any view other than the four registered ones falls
	 * through with no effect.
	 */
	@Override
	public void onClick(View v) {
		// 返回前画面
		if (v.getId() == R.id.ibBack) {
			onBackPressed();
		}
		// 技能测试按钮
		else if (v.getId() == R.id.btnSkill) {
			// All three buttons are restyled, not just the clicked one, so a single tab stays
			// highlighted whatever was selected before.
			mBtnSkill.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
			mBtnSkill.setTextColor(ColorUtil.getColor(this, R.color.white));
			mBtnUnit.setTextColor(ColorUtil.getColor(this, R.color.orange));
			mBtnUnit.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			mBtnLessonExam.setTextColor(ColorUtil.getColor(this, R.color.orange));
			mBtnLessonExam.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			// 跳转至LY0047SkillTestFragment技能测试画面
			if (mSkillFragment == null) {
				mSkillFragment = new LY0047SkillTestFragment(this);
				// 向activity添加fragment
				mFragmentUtil.addFragment(mSkillFragment);
			} else {
				// 切换Fragment
				mFragmentUtil.switchFragment(mSkillFragment);
			}
		}
		// 单元测试按钮
		else if (v.getId() == R.id.btnUnit) {
			mBtnUnit.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
			mBtnUnit.setTextColor(ColorUtil.getColor(this, R.color.white));
			mBtnSkill.setTextColor(ColorUtil.getColor(this, R.color.orange));
			mBtnSkill.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			mBtnLessonExam.setTextColor(ColorUtil.getColor(this, R.color.orange));
			mBtnLessonExam.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			// 跳转至LY0047UnitTestFragment单元测试画面
			if (mUnitFragment == null) {
				mUnitFragment = new LY0047UnitTestFragment(this);
				// 向activity添加fragment
				mFragmentUtil.addFragment(mUnitFragment);
			} else {
				// 切换Fragment
				mFragmentUtil.switchFragment(mUnitFragment);
			}
		}
		// 课堂测试按钮
		else if (v.getId() == R.id.btnLessonExam) {
			mBtnSkill.setTextColor(ColorUtil.getColor(this, R.color.orange));
			mBtnSkill.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			mBtnUnit.setTextColor(ColorUtil.getColor(this, R.color.orange));
			mBtnUnit.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
			mBtnLessonExam.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
			mBtnLessonExam.setTextColor(ColorUtil.getColor(this, R.color.white));
			// 跳转至LY0047LessonExamFragment课堂测试画面
			if (mLessonExamFragment == null) {
				if (StringUtil.isEquals(super.getUserDto().identityCtg, "01")) {
					mLessonExamFragment = new LY0047StuExamFragment(this);
				} else {
					mLessonExamFragment = new LY0047LessonExamFragment(this);
				}
				// 向activity添加fragment
				mFragmentUtil.addFragment(mLessonExamFragment);
			} else {
				// 切换Fragment
				mFragmentUtil.switchFragment(mLessonExamFragment);
			}
		}
	}
}
// ************************************************ END *******************************************
