/*
 * Lets the user pick a major from a grid loaded from the "getMajor" service, and points the app at
 * that major's server. On start, if there is no login token, guest identity and skip values are
 * stored. The back button shows only when a major name is already saved. Tapping a tile only shows
 * a toast until the agreement box is checked. After that, the tile's service location, name and id
 * are saved, user data is cleared if the name differs from the saved one, the server name is set,
 * and LY0020 opens while this screen closes.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CustomGridView;
import cn.com.fenlatro.dtos.common.DetailDtoList;
import cn.com.fenlatro.dtos.common.MajorListDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.MajorChoice;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MajorChoiceActivity extends BaseActivity implements MajorChoice, WsConst {
    private GridAdapter mAdapter;
    private ImageButton ibScan;
    private List<String> mDatas;
    private List<Map<String, String>> mCourseData;
    private CustomGridView mGridView;
    private SharedPreferences mySharedPreferences;
    private ImageButton imgBack;
    private TextView tvTitle, tvSecret, tvService;
    private Intent mIntent;
    /**
     * The major name that was saved before this screen opened. It is null on a first choice, and
     * it is compared with the tapped tile to decide whether user data is cleared.
     */
    private String major;
    private TextView majorChoice;
    private MajorListDto majorListDto;
    private List<DetailDtoList> detailDtoList;
    /**
     * Written by checkbox clicks; the tile click checks the box directly instead of reading this
     * flag.
     */
    private Boolean agreementFlg = false;
    private CheckBox mCheckBox;
    private LinearLayout llSecret;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_major_choice);
        initView();
        initData();
        setOnClickListener();
    }

    @Override
    public void initView() {
        imgBack = (ImageButton) findViewById(R.id.imgBack);
        imgBack.setVisibility(View.GONE);
        majorChoice = (TextView) findViewById(R.id.majorChoice);
        majorChoice.setVisibility(View.GONE);
        mGridView = (CustomGridView) findViewById(R.id.gvMajor);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("专业选择");
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        ibScan = (ImageButton) findViewById(R.id.ibScan);
        ibScan.setVisibility(View.GONE);
        llSecret = (LinearLayout) findViewById(R.id.llSecret);
        mCheckBox = (CheckBox) findViewById(R.id.mCheckBox);
        tvService = (TextView) findViewById(R.id.tvService);
        tvSecret = (TextView) findViewById(R.id.tvSecret);
    }

    @Override
    public void initData() {
        // Without a login token the user is treated as a guest
        if(StringUtil.isEmpty(super.getSharedPreferences(MajorChoiceActivity.this).getString("DWS0FT_TOKEN", null))){
            SharedPreferences.Editor editor = super.getSharedPreferences(MajorChoiceActivity.this).edit();
            editor.putString("DWS0FT_IDENTITY", "04");
            editor.putString("DWS0FT_SKIP", "1");
            // commit writes synchronously, so the guest values are stored before the preferences
            // are read below.
            editor.commit();
        }
        mDatas = new ArrayList<String>();
        mCourseData = new ArrayList<Map<String, String>>();
        mySharedPreferences = super.getSharedPreferences(MajorChoiceActivity.this);
        // Kept for the tile click. The same key is read again below only to decide whether to show
        // the back button.
        major = mySharedPreferences.getString("DWS0FT_MAJOR_NM", null);
        if (StringUtil.isEmpty(mySharedPreferences.getString("DWS0FT_MAJOR_NM", null))) {
            // Back is offered only when a major has already been saved.
            imgBack.setVisibility(View.GONE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }

        getMajor();
    }

    private void getMajor() {
        // The request body is empty, and the reply carries the whole list of majors.
        JSONObject jsonObject = new JSONObject();

        WebServiceTool task = new WebServiceTool(MajorChoiceActivity.this, jsonObject, "rl0010", "getMajor");
        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);
    }

    @Override
    public void onResultReceived(String result, String method) {
        switch (method) {
            case "getMajor":
                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                    // The reply is parsed into a MajorListDto, and its detailDtoList becomes the
                    // grid data. A "SYSTEM_ERR" reply leaves the grid as it was.
                    majorListDto = WSHelper.getResData(result, MajorListDto.class);
                    detailDtoList = majorListDto.detailDtoList;
                    mAdapter = new GridAdapter(MajorChoiceActivity.this, detailDtoList);
                    mGridView.setAdapter(mAdapter);
                }
                break;
        }
    }

    @Override
    public void setOnClickListener() {
        imgBack.setOnClickListener(this);
        mCheckBox.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvSecret.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.mCheckBox:
                // This flag is read from the box on each click, so it always matches the box.
                agreementFlg = mCheckBox.isChecked();
                break;
            case R.id.tvSecret:
                // Both agreement links open LY0010Agreement. They differ only in the "secretFlg"
                // extra: "2" here and "1" for the service link.
                Intent i = new Intent(MajorChoiceActivity.this,LY0010Agreement.class);
                i.putExtra("secretFlg","2");
                startActivity(i);
                break;
            case R.id.tvService:
                Intent t = new Intent(MajorChoiceActivity.this,LY0010Agreement.class);
                t.putExtra("secretFlg","1");
                startActivity(t);
                break;
            default:
                break;
        }
    }

    public void setSZGCSeverNm(String severNm) {
        SharedPreferences.Editor editor = super.getSharedPreferences(MajorChoiceActivity.this).edit();
        editor.putString("SERVER_NM", StringUtil.getJoinString("https://", severNm));
        editor.commit();
    }

    /**
     * Binds each major to a tile and holds the tap logic that saves the choice and moves on.
     */
    public class GridAdapter extends BaseAdapter {
        private List<DetailDtoList> mCon;
        private Context mContext;

        public GridAdapter(Context context, List<DetailDtoList> mCon) {
            this.mContext = context;
            this.mCon = mCon;
        }

        @Override
        public int getCount() {
            return mCon.size();
        }

        @Override
        public Object getItem(int position) {
            return mCon.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Tiles are recycled. A new view and holder are made only when no view is passed in;
            // otherwise the holder is taken back from the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_major_choice, null);
                viewHolder = new ViewHolder();
                viewHolder.iv = (ImageView) convertView.findViewById(R.id.ivCoverImage);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.majorNm);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final DetailDtoList detailDtoList = mCon.get(position);

            viewHolder.tv.setText(detailDtoList.majorNm);
            // The logo path is resolved against a fixed base address, not against the major's own
            // service location.
            ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default, R.drawable.common_cover_default), HttpUtil.changeRelativeUrlToAbsolute("http://www.major-portal.example", detailDtoList.logoUrl), viewHolder.iv);


            // The listener is set again on every bind, so a recycled tile always acts on the major
            // at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A major can only be chosen after the agreements are accepted
                    if (!mCheckBox.isChecked()) {
                        Toast.makeText(MajorChoiceActivity.this, "使用前请先查看并同意下方服务协议及隐私政策！", Toast.LENGTH_LONG).show();
                    } else {
                        // The tile's service location, name and id are put under their preference
                        // keys; nothing is written until the commit below.
                        SharedPreferences.Editor editor = mySharedPreferences.edit();
                        editor.putString("www.51zhijiao.com", detailDtoList.wsLocation);
                        editor.putString("DWS0FT_MAJOR_NM", detailDtoList.majorNm);
                        editor.putString("DWS0FT_MAJOR_ID", detailDtoList.majorId);
                        // Clearing runs only when a major was saved before and its name differs
                        // from the tapped one. A first choice, or picking the same major again,
                        // keeps the user data.
                        if (major != null) {
                            if (!major.equals(detailDtoList.majorNm)) {
                                clearUserData();
                                editor.putString("DWS0FT_SKIP", "1");
                            }
                        }
                        // This one commit writes all the puts together, including the skip flag.
                        editor.commit();
                        // These majors are served over https
                        if (StringUtil.isEquals(detailDtoList.majorId, "560601") || StringUtil.isEquals(detailDtoList.majorId, "640120")) {
                            // setSZGCSeverNm writes the host with an https prefix; every other id
                            // goes through the base class's setSeverNm.
                            setSZGCSeverNm(detailDtoList.wsLocation);
                        } else {
                            setSeverNm(detailDtoList.wsLocation);
                        }
                        // The next screen starts before this one finishes, so the choice screen
                        // does not stay in the back stack.
                        Intent i = new Intent(MajorChoiceActivity.this, LY0020.class);
                        mContext.startActivity(i);
                        finish();
                    }
                }
            });

            return convertView;
        }


        public class ViewHolder {
            ImageView iv;
            TextView tv;
        }
    }

    @Override
    public boolean isMain() {
        return true;
    }

}
