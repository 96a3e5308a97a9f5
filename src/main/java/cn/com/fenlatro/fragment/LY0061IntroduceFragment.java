/*
 * Fills a course introduction and one or two teacher profiles using values from the fragment
 * arguments. Each teacher's name is joined with their organization by a space. Photos come from
 * server-relative paths, made absolute with the host BaseActivity's server name. A blank path
 * falls back to a default head picture. The second teacher block is shown only when "name2" is
 * non-blank.
 */
package cn.com.fenlatro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.zyjyzyk_android.R;

public class LY0061IntroduceFragment extends Fragment {

	private TextView mtvCourseIntro;
	private TextView mtvTeaNm;
	private TextView mtvTeaintro;
	private TextView mtvTeaNm2;
	private TextView mtvTeaintro2;
	/**
	 * initData only sets this block VISIBLE and never hides it, so its starting visibility comes
	 * from the layout.
	 */
	private LinearLayout mllTea2;
	private CircleImageView mivTeaImg;
	private CircleImageView mivTeaImg2;

	/**
	 * 界面初始化
	 *
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ly0061_introduce, null);
		// initView must run first, because initData writes to the views it looks up.
		initView(view);
		initData();
		return view;
	}

	/**
	 * 获取fragment数据并加载
	 */
	private void initData() {
		// An arguments Bundle is required; a missing key yields null text in the matching view.
		Bundle bundle = getArguments();
		String name = bundle.getString("name");
		String name2 = bundle.getString("name2");
		String orgNm = bundle.getString("orgNm");
		String orgNm2 = bundle.getString("orgNm2");
		String photoPathS = bundle.getString("photoPathS");
		String photoPathS2 = bundle.getString("photoPathS2");
		String description = bundle.getString("profile");
		// The teacher descriptions are read from the keys "profile" and "profile2".
		String descriptio2 = bundle.getString("profile2");
		String courseSurvey = bundle.getString("courseSurvey");
		mtvCourseIntro.setText(courseSurvey);
		mtvTeaNm.setText(StringUtil.getJoinString(name, " ", orgNm));
		mtvTeaintro.setText(description);
		if (!StringUtil.isBlank(photoPathS)) {
			// The same default picture is used for all three loading states.
			ImageUtil.LoadingStateImg imgMd = new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
					R.drawable.common_default_head_pic, R.drawable.common_default_head_pic);
			// The host activity must be a BaseActivity, because its server name is used to build
			// the absolute photo URL.
			ImageUtil.loadImg(getActivity(), imgMd, HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity) getActivity()).getSeverNm(), photoPathS),
					mivTeaImg);
		} else {
			mivTeaImg.setImageResource(R.drawable.common_default_head_pic);
		}

		// A blank second name leaves the second teacher block in its layout-defined visibility and
		// skips all of its fields.
		if (!StringUtil.isBlank(name2)) {
			mllTea2.setVisibility(View.VISIBLE);
			mtvTeaNm2.setText(StringUtil.getJoinString(name2, " ", orgNm2));
			mtvTeaintro2.setText(descriptio2);
			if (!StringUtil.isBlank(photoPathS2)) {
				ImageUtil.LoadingStateImg imgMd = new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
						R.drawable.common_default_head_pic, R.drawable.common_default_head_pic);
				ImageUtil.loadImg(getActivity(), imgMd, HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity) getActivity()).getSeverNm(), photoPathS2),
						mivTeaImg2);
			} else {
				mivTeaImg2.setImageResource(R.drawable.common_default_head_pic);
			}
		}
	}

	private void initView(View view) {
		mivTeaImg = (CircleImageView) view.findViewById(R.id.ivTeaImg);
		mivTeaImg2 = (CircleImageView) view.findViewById(R.id.ivTeaImg2);
		mtvTeaNm = (TextView) view.findViewById(R.id.tvTeaNm);
		mtvTeaNm2 = (TextView) view.findViewById(R.id.tvTeaNm2);
		mtvTeaintro = (TextView) view.findViewById(R.id.tvTeaintro);
		mtvTeaintro2 = (TextView) view.findViewById(R.id.tvTeaintro2);
		mllTea2 = (LinearLayout) view.findViewById(R.id.llTea2);
		mtvCourseIntro = (TextView) view.findViewById(R.id.tvCourseIntro);
	}
}
