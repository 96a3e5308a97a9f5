/*
 * Lists the students of one sign-in session, chosen by the "signInId" Intent extra, in two tabs:
 * not yet signed (selStatus 0) and signed (selStatus 1). getNamingDetail loads the session into
 * mLy0123Dto, and the reply handler fills the counts and binds a StuSignListAdapter over the list
 * for the current tab. Switching tabs restyles both tab buttons and rebinds the adapter from the
 * loaded DTO without a new request. From a row's button the user picks an absence type, which is
 * posted to sign/CozSign.setStuSignInFlg; that reply triggers a full reload, so the lists and
 * counts show the change.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly012x.Ly0120StuSignDto;
import cn.com.fenlatro.dtos.ly012x.Ly0123Dto;
import cn.com.fenlatro.dtos.ly012x.Ly0123SignDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 签到
*
 *<p>class details：签到</p>
 */
public class LY0123 extends BaseActivity implements LY010xConst{
    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibFunction;

    private LinearLayout mllNotSign;		// 未签到
    private TextView mtvNotSign;
    private LinearLayout mllDoSign;			// 已签到
    private TextView mtvDoSign;

    private TextView mtvSignStuCnt;			// 已签到人数
    private TextView mtvNotSignStuCnt;		// 未签到人数
    private TextView mtvSignRate;           // 签到率
    private ListView mlvStuList;            // 学生列表

    private StuSignListAdapter mStuSignListAdapter;

    /**
     * Current tab: 0 shows stuNotSignList and 1 shows stuSignList; it starts at 0, so the first
     * load shows stuNotSignList.
     */
    private int selStatus = 0;
    /**
     * Last parsed getNamingDetail reply; null until the first reply arrives and replaced on each
     * reload.
     */
    private Ly0123Dto mLy0123Dto;
    /**
     * create layout.
     */
    @Override
    public void setActivityContentView() {
        this.setContentView(R.layout.activity_ly0123);
    }

    /**
     * initialization components.
     */
    @Override
    public void initView() {
        mibBack = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mtvTitle.setText("签到");
        mlvStuList = (ListView) this.findViewById(R.id.lvStuList);
        mllNotSign = (LinearLayout) this.findViewById(R.id.llNotSign);
        mtvNotSign = (TextView) this.findViewById(R.id.tvNotSign);
        mllDoSign = (LinearLayout) this.findViewById(R.id.llDoSign);
        mtvDoSign = (TextView) this.findViewById(R.id.tvDoSign);
        mibFunction = (ImageButton) this.findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mtvSignStuCnt = (TextView) this.findViewById(R.id.tvSignStuCnt);
        mtvNotSignStuCnt = (TextView) this.findViewById(R.id.tvNotSignStuCnt);
        mtvSignRate = (TextView) this.findViewById(R.id.tvSignRate);
    }

    /**
     * setup view's data.
     */
    @Override
    public void initData() {
        // Only sends the request; the list and counts appear when onResultReceived handles the
        // reply.
        getNamingDetail();
    }

    /**
     * setup view's onclick listener.
     */
    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mllNotSign.setOnClickListener(this);
        // The whole tab containers take the clicks, not just their text views.
        mllDoSign.setOnClickListener(this);
    }

    /**
     * view.onClick.
     *
     * @param v
     *            view.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llDoSign:		// 已签到
                changeViewStatus(1);
                break;
            case R.id.llNotSign:	// 未签到
                changeViewStatus(0);
                break;
        }
    }

    /**
     * layout变更
     */
    private void changeViewStatus(int newStatus){
        // Tapping the tab that is already selected does nothing and does not rebuild the adapter.
        if(selStatus == newStatus){
            return;
        }

        // 变更前状态
        Map<String,Object> map = new HashMap<String, Object>();
        map = getLayoutView(selStatus);
        // 更新为未选中状态
        ((TextView)map.get("TextView")).setTextColor(ContextCompat.getColor(this,R.color.orange));
        ((LinearLayout)map.get("LinearLayout")).setBackground(ContextCompat.getDrawable(this,R.color.white));

        // 变更后状态
        map = getLayoutView(newStatus);
        ((TextView)map.get("TextView")).setTextColor(ContextCompat.getColor(this,R.color.white));
        ((LinearLayout)map.get("LinearLayout")).setBackground(ContextCompat.getDrawable(this,R.color.orange));

        // selStatus is updated before the null check, so a tab chosen before the first reply still
        // decides which list that reply shows.
        selStatus = newStatus;
        if(mLy0123Dto == null){
            return;
        }
        if(selStatus ==0){
            // A new adapter is built over the other list instead of swapping the data of the
            // current one.
            mStuSignListAdapter = new StuSignListAdapter(this, mLy0123Dto.stuNotSignList);
        }else{
            mStuSignListAdapter = new StuSignListAdapter(this, mLy0123Dto.stuSignList);
        }
        mlvStuList.setAdapter(mStuSignListAdapter);
        mStuSignListAdapter.notifyDataSetChanged();

    }

    /**
     * 视图对象获取
     */
    private Map<String,Object> getLayoutView(int index){
        // Returns the tab's text view and container under the keys "TextView" and "LinearLayout";
        // only indexes 0 and 1 fill the map.
        Map<String,Object> retMap = new HashMap<String, Object>();
        switch (index) {
            case 0:
                retMap.put("TextView",mtvNotSign);
                retMap.put("LinearLayout",mllNotSign);
                break;
            case 1:
                retMap.put("TextView",mtvDoSign);
                retMap.put("LinearLayout",mllDoSign);
                break;
        }
        return retMap;
    }

    /**
     * onRestart.
     *
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }



    /**
     * 签到名单
     */
    private void getNamingDetail() {

        // 签到ID
        JSONObject payLoad = new JSONObject();
        // The same signInId extra is read again by setStuSignInFlg, so both requests refer to one
        // session.
        this.setJSONObjectItem(payLoad, "signInId", this.getIntent().getStringExtra("signInId"));
        // Create webService object.
        WebServiceTool webServiceTool = new WebServiceTool(this, payLoad, "ly0110", "sign/CozSign.getNamingDetail");
        webServiceTool.setOnResultReceivedListener(this);
        // Execute AsyncTask.
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 签到
     *
     *
     * 			插入/更新
     */
    private void setStuSignInFlg(String stuId,String signInFlg) {
        // Sends one student's new status: a one-element Ly0123SignDto list is turned into a string
        // by changeToJsonStr and placed under "stuSignFlg" next to signInId. Its reply is not
        // parsed; it only triggers a reload.
        Ly0123SignDto mLy0123SignDto = new Ly0123SignDto();
        mLy0123SignDto.stuId = stuId;
        mLy0123SignDto.signInFlg = signInFlg;

        List<Ly0123SignDto> stuSignList = new ArrayList<>();
        stuSignList.add(mLy0123SignDto);
        // 签到ID
        JSONObject payLoad = new JSONObject();
        this.setJSONObjectItem(payLoad, "signInId", this.getIntent().getStringExtra("signInId"));
        this.setJSONObjectItem(payLoad, "stuSignFlg", changeToJsonStr(stuSignList));

        // Create webService object.
        WebServiceTool webServiceTool = new WebServiceTool(this, payLoad, "ly0110", "sign/CozSign.setStuSignInFlg");
        webServiceTool.setOnResultReceivedListener(this);
        // Execute AsyncTask.
        asyncThreadPool.execute(webServiceTool);

    }

    /**
     * webService endTask
     *
     * @param result      Result.
     * @param serviceName WebService name.
     */
    @Override
    public void onResultReceived(String result, String serviceName) {
        // Only "SYSTEM_ERR" is filtered for every service; the empty check sits inside the
        // getNamingDetail case, so an empty reply to setStuSignInFlg still triggers the reload.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (serviceName) {
            case "sign/CozSign.getNamingDetail":
                // 空判断（执行结果为空）
                if (StringUtil.isEmpty(result)) {
                    break;
                }
                mLy0123Dto = WSHelper.getResData(result, Ly0123Dto.class);
                // 数据填充
                if(selStatus ==0){
                    // Picks the list by selStatus, the same rule changeViewStatus uses, so a tab
                    // chosen before this reply is respected.
                    mStuSignListAdapter = new StuSignListAdapter(this, mLy0123Dto.stuNotSignList);
                }else{
                    mStuSignListAdapter = new StuSignListAdapter(this, mLy0123Dto.stuSignList);
                }
                mlvStuList.setAdapter(mStuSignListAdapter);
                mStuSignListAdapter.notifyDataSetChanged();

                // The counts and rate come from stuSignInfo rather than from the list sizes;
                // signRate is joined with a "%" suffix.
                mtvSignStuCnt.setText(String.valueOf(mLy0123Dto.stuSignInfo.signStuCnt));
                mtvNotSignStuCnt.setText(String.valueOf(mLy0123Dto.stuSignInfo.notSignStuCnt));
                mtvSignRate.setText(StringUtil.getJoinString(mLy0123Dto.stuSignInfo.signRate,"%"));

                break;

            case "sign/CozSign.setStuSignInFlg":
                // Fetching the whole session again refreshes both lists and all counts after a
                // status change.
                getNamingDetail();
                break;
            default:

        }
    }

    /**
     * 适配器(学生签到列表)
     */
    public class StuSignListAdapter extends BaseAdapter {
        private Context context;
        private int id;
        /**
         * Backs the list directly: getCount returns its size and getItemId returns the row
         * position.
         */
        private List<Ly0120StuSignDto> listData;
        public boolean flage =true;// 判断状态

        /**
         * 适配器(学生签到列表)
         */
        public StuSignListAdapter(Context context,
                                     List<Ly0120StuSignDto> listData) {
            this.context = context;
            this.listData = listData;

        }

        @Override
        public int getCount() {
            return listData.size();// 返回数组的长度
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Declared final so that the button's listener below sends this row's signInUserId.
            final Ly0120StuSignDto dto = listData.get(position);

            LayoutInflater inflater = LayoutInflater.from(context);
            // A new row is inflated on every call, so each row starts from the layout's default
            // visibility and the settings below fully decide what it shows; the ViewHolder only
            // groups the lookups made in this call.
            convertView = inflater.inflate(R.layout.item_ly0123,null);
            ViewHolder holder =new ViewHolder();
            holder.civUserNm = (CircleImageView) convertView.findViewById(R.id.civUserNm);
            holder.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
            holder.tvSignSuccess = (TextView) convertView.findViewById(R.id.tvSignSuccess);
            holder.lleSignInTyp = (LinearLayout) convertView.findViewById(R.id.lleSignInTyp);
            holder.tveSignInTypNm = (TextView) convertView.findViewById(R.id.tveSignInTypNm);
            holder.ibSel = (ImageView) convertView.findViewById(R.id.ibSel);
            holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);

            // 数据填充
            if (!StringUtil.isEmpty(dto.photoPath)) {
                // Same photo handling as the detail page: no load starts without a photoPath, and
                // otherwise the path is made absolute against getSeverNm().
                ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic), HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), dto.photoPath),
                        holder.civUserNm);
            }
            holder.tvNm.setText(dto.name);
            holder.tvClass.setText(dto.grpNm);
            StringUtil.isEquals(dto.signInFlg, "1");

            // Defaults set before the status switch: button and type label shown, success text
            // hidden; the switch then hides whatever does not apply.
            holder.ibSel.setVisibility(View.VISIBLE);   // 签到按钮显示
            holder.lleSignInTyp.setVisibility(View.VISIBLE);
            holder.tvSignSuccess.setVisibility(View.GONE);

            // 签到状态 签到状态(0-未签到 1-已签到 2-病 3-事 4-迟 5-退 6-旷 7-签)
            if(StringUtil.isEmpty(dto.signInFlg)){
                // With no flag the type label is hidden but the button stays, so the student can
                // still be marked.
                holder.lleSignInTyp.setVisibility(View.GONE);
            }else{
                // 签到状态、签到种别等显示设定
                switch (dto.signInFlg){
                    // Code 0 hides the type label; codes 2 to 7 keep it visible and set a
                    // one-character text; an unknown code keeps the label with the layout's text.
                    case "0":
                        // 签到种别隐藏
                        holder.lleSignInTyp.setVisibility(View.GONE);
                        break;
                    // Code 1 replaces both the button and the type label with the 签到成功 text.
                    case "1":   // 点过点名
                        // 签到按钮隐藏
                        holder.ibSel.setVisibility(View.GONE);
                        // 签到种别隐藏
                        holder.lleSignInTyp.setVisibility(View.GONE);
                        // 签到成功显示
                        holder.tvSignSuccess.setVisibility(View.VISIBLE);
                        holder.tvSignSuccess.setText("签到成功");
                        break;
                    case "2":
                        holder.tveSignInTypNm.setText("病");
                        break;
                    case "3":
                        holder.tveSignInTypNm.setText("事");
                        break;
                    case "4":
                        holder.tveSignInTypNm.setText("迟");
                        break;
                    case "5":
                        holder.tveSignInTypNm.setText("退");
                        break;
                    case "6":
                        holder.tveSignInTypNm.setText("旷");
                        break;
                    case "7":
                        holder.tveSignInTypNm.setText("签");
                        break;
                    default:
                        break;
                }

            }

            // 点名按钮
            if(!StringUtil.isEquals(dto.signInFlg, "1")){
                // The listener is attached only when the flag is not "1"; for "1" the button is
                // already hidden, and because rows are inflated fresh, no old listener carries
                // over.
                holder.ibSel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A cancelable sheet whose five items map in order to codes 2 to 6 (病假,
                        // 事假, 迟到, 早退, 旷课); code 7 can be displayed but is not offered here. Each
                        // choice calls setStuSignInFlg with the row's signInUserId.
                        ActionSheetDialog dialog = new ActionSheetDialog(LY0123.this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
                        dialog.addSheetItem("病假", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setStuSignInFlg(dto.signInUserId,"2");
                            }
                        }).addSheetItem("事假", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setStuSignInFlg(dto.signInUserId,"3");
                            }
                        }).addSheetItem("迟到", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setStuSignInFlg(dto.signInUserId,"4");
                            }
                        }).addSheetItem("早退", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setStuSignInFlg(dto.signInUserId,"5");
                            }
                        }).addSheetItem("旷课", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                setStuSignInFlg(dto.signInUserId,"6");
                            }
                        }).show();
                    }
                });
            }
            return convertView;
        }
        /**
         * Holds one row's child views for the duration of a single getView call.
         */
        public class ViewHolder {
            public CircleImageView civUserNm;
            public TextView tvNm;
            public TextView tvSignSuccess;
            public LinearLayout lleSignInTyp;
            public TextView tveSignInTypNm;
            public ImageView ibSel;
            public TextView tvClass;
        }

    }
}
