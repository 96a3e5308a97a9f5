/*
 * Shows the uploader and description of one resource. A single DTO is handed in through the
 * constructor, and onCreateView inflates the layout, binds the views in initView, then fills them
 * in initData. The uploader's photo is fetched only when it has a path, using the host activity's
 * server name.
 */
package cn.com.fenlatro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResDetailAndIntroduceDto;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.zyjyzyk_android.R;

public class LY0051IntroduceFragment extends Fragment {


    private TextView mtvUploader;
    private ImageView mivUploaderThum;
    private TextView mtvUploaderNm;
    private TextView mtvUploaderIntroduce;
    private TextView mtvResIntroduce;
    private Ly0050ResDetailAndIntroduceDto mResDetail;

    /**
     * The DTO is held only in this field, not in the arguments Bundle. A fragment built through
     * the no-argument constructor has a null DTO.
     */
    public LY0051IntroduceFragment(Ly0050ResDetailAndIntroduceDto resDetail) {
        mResDetail  = resDetail;
    }

    public LY0051IntroduceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to the views that initView
        // looks up.
        View view = inflater.inflate(R.layout.fragment_ly0051_introduce, null);
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mtvUploader = (TextView) view.findViewById(R.id.tvUploader);
        mivUploaderThum = (ImageView) view.findViewById(R.id.ivTeaImg);
        mtvUploaderNm = (TextView) view.findViewById(R.id.tvTeaNm);
        mtvUploaderIntroduce = (TextView) view.findViewById(R.id.tvTeaintro);
        mtvResIntroduce = (TextView) view.findViewById(R.id.tvResIntroduce);
    }


    private void initData() {
        mtvUploader.setText(getResources().getString(R.string.ly0051_uploader));
        // Without a DTO only the static uploader label is set, and the name, photo and both
        // introductions keep their layout defaults.
        if (mResDetail == null) {
            return;
        }
        String resUlUserPhotoPath = mResDetail.resUlUserPhotoPath; //上传者头像
        mtvUploaderNm.setText(mResDetail.resUlUserNm);  //上传者名称
        // If the uploader profile is null or blank, the ly0061_no_sign string is shown instead.
        String introduce = StringUtil.isBlank(mResDetail.resUlUserProfile)? getString(R.string.ly0061_no_sign):mResDetail.resUlUserProfile;
        mtvUploaderIntroduce.setText(introduce); //上传者简介

        //加载头像
        if(!StringUtil.isBlank(resUlUserPhotoPath)){
            // The same default head drawable is used for all three loading states. The stored
            // photo path is relative, so it is made absolute with the server name, which requires
            // the host activity to be a BaseActivity.
            ImageUtil.loadImg(getActivity(),
                    new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,R.drawable.common_default_head_pic,
                                                  R.drawable.common_default_head_pic),
                    HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity)getActivity()).getSeverNm(), resUlUserPhotoPath),
                    mivUploaderThum);
        }

        mtvResIntroduce.setText(mResDetail.resExplain); //资源简介
    }
}
