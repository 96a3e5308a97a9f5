/*
 * Shows the details of one activity and lets the user join, quit, manage or close it. The activity
 * id comes from the Ly0080ActDto passed as the "actDetail" extra, and getAct loads the full record
 * from the "ly0080" service on the thread pool. Every reply comes back through onResultReceived,
 * keyed by apiName. "getAct" fills the screen, "joinAct" and "managerMember" reload it, and
 * "deleteAct" returns result 1 and finishes. actInfoDto is the state these parts share: each
 * getAct reply replaces it, and the click handlers read its id, flags and counts. The bottom
 * button opens LY0084 for the creator; for anyone else it runs the join or quit dialog in
 * insertEnroll, or opens LY0010 for result when isSkiped() is true.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly008x.Ly0080ActDetailDto;
import cn.com.fenlatro.dtos.ly008x.Ly0080ActDto;
import cn.com.fenlatro.dtos.ly008x.Ly0080ActEnrollDto;
import cn.com.fenlatro.interfaces.constants.modules.LY008xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

/**
 * 活动的基本信息
 */
//activity_ly0081,活动的详细页面
//查询显示具体活动的详细信息
public class LY0081 extends BaseActivity implements LY008xConst {

    // 活动标题
    private TextView mtvTitle;

    // 创建日期、开始日期时间、结束日期时间、报名截止日期时间
    private TextView mtvCreateDate, mtvBeginDate, mtvBeginTime,
            mtvEndDate, mtvEndTime,mtvEnrollDeadLineDate,mtvEnrollDeadLineTime;
    // 人数限制
    private  TextView mtvPersonLimit;
    //活动内容
    private TextView mtvActContent;
    // 参加活动的人数
    private TextView mtvPeopleNum;
    //创建人
    private TextView mtvUserName;
    private LinearLayout mllLy0081Member;
    private ImageView mivLy0081Thumb;
    private TextView mtvLy0081Name;
    private TextView mtvLy0081Date;
    private TextView mtvLy0081Org;
    private RelativeLayout mrlClose;
    private TextView mtvClose;
    // 查询返回按钮
    private TextView mibTitle;
    private ImageButton mibBackOrMenu, mibAddOrEdit;
    private TextView mtvManagerOrJoinOrExit;

    /**
     * Starts as the DTO from the intent, then is replaced by the server's actDto after each getAct
     * reply, so clicks always act on the latest loaded data.
     */
    Ly0080ActDto actInfoDto = new Ly0080ActDto();

    // 查询参数
    private JSONObject param = new JSONObject();

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0081);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) this.findViewById(R.id.tvly0081Title);
        mtvCreateDate = (TextView) this
                .findViewById(R.id.tvCreateDate);
        mtvBeginDate = (TextView) this
                .findViewById(R.id.tvBeginDate);
        mtvBeginTime = (TextView) this
                .findViewById(R.id.tvBeginTime);
        mtvEndDate = (TextView) this.findViewById(R.id.tvEndDate);
        mtvEndTime = (TextView) this.findViewById(R.id.tvEndTime);
        mtvEnrollDeadLineDate = (TextView) this.findViewById(R.id.tvEnrollDeadLineDate);
        mtvEnrollDeadLineTime = (TextView) this.findViewById(R.id.tvEnrollDeadLineTime);
        mtvPersonLimit = (TextView) this.findViewById(R.id.tvPersonLimit);
        mtvActContent = (TextView) this.findViewById(R.id.tvActContent);
        mtvPeopleNum = (TextView) this.findViewById(R.id.tvPeopleNum);
        mtvUserName = (TextView) this.findViewById(R.id.tvUserName);
        mllLy0081Member = (LinearLayout) this.findViewById(R.id.llLy0081Member);
        mivLy0081Thumb = (ImageView) this.findViewById(R.id.ivLy0081Thumb);
        mtvLy0081Name = (TextView) this.findViewById(R.id.tvLy0081Name);
        mtvLy0081Date = (TextView) this.findViewById(R.id.tvLy0081Date);
        mtvLy0081Org = (TextView) this.findViewById(R.id.tvLy0081Org);
        mrlClose = (RelativeLayout) this.findViewById(R.id.rlClose);
        mtvClose = (TextView) this.findViewById(R.id.tvClose);
        mtvManagerOrJoinOrExit = (TextView) findViewById(R.id.tvManagerOrJoinOrExit);

        mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mibTitle = (TextView) this.findViewById(R.id.tvTitle);
    }

    @Override
    public void initData() {
        mibTitle.setText(getResources().getString(R.string
                .title_activity_ly0081));
        // getAct reads actId right away, so the caller must supply this extra.
        actInfoDto = (Ly0080ActDto) getIntent()
                .getSerializableExtra("actDetail");

        getAct(actInfoDto);
    }

    /**
     * Asynchronous: the reply arrives later in onResultReceived with apiName "getAct".
     */
    private void getAct(Ly0080ActDto actInfo) {
        super.setJSONObjectItem(param, "actId", actInfo.actId);
        WebServiceTool myTask = new WebServiceTool(this, param,
                "ly0080", "getAct");
        myTask.setOnResultReceivedListener(this);
        asyncThreadPool.execute(myTask);
    }

    @Override
    public void onResultReceived(String resultCode, String apiName) {
        // Replies equal to "SYSTEM_ERR" are dropped without any message; otherwise resultCode is
        // handed to WSHelper.getResData as the response body.
        if (!StringUtil.isEquals(resultCode, "SYSTEM_ERR")) {
            switch (apiName) {
                case "getAct"://查询当前活动的详细信息
                    Ly0080ActDetailDto ly0080ActDetailDto = WSHelper
                            .getResData(resultCode,
                                    new TypeToken<Ly0080ActDetailDto>() {
                                    }.getType());
                    // The new instance is overwritten on the next line; a null enroll part in the
                    // reply hides the member block below.
                    Ly0080ActEnrollDto ly0080ActEnrollDtoList=new Ly0080ActEnrollDto();
                    ly0080ActEnrollDtoList=ly0080ActDetailDto.actEnrollDto;
                    actInfoDto=ly0080ActDetailDto.actDto;
                    //获取活动的相关信息
                    setListData(actInfoDto);
                    //获取用户当前报名的信息
                    if (ly0080ActEnrollDtoList == null) {

                        // This runs after setListData, so it overrides the VISIBLE that
                        // setListData may have set from crUserNm.
                        mllLy0081Member.setVisibility(View.GONE);

                    } else {
                        if (!StringUtil.isEmpty(ly0080ActEnrollDtoList.photoPath)) {
                            // The relative photo path is made absolute against getSeverNm(); the
                            // default head picture is passed for all three loading states.
                            ImageUtil.loadImg(getApplicationContext(),
                                    new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                            R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                                    HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), ly0080ActEnrollDtoList.photoPath),
                                    mivLy0081Thumb);
                        } else {
                            mivLy0081Thumb
                                    .setImageResource(R.drawable.common_default_head_pic);
                        }
                        // Overwrites the creator name that setListData put into the same view.
                        mtvLy0081Name.setText(ly0080ActEnrollDtoList.enrollUserNm);
                        mtvLy0081Date.setText(ly0080ActEnrollDtoList.enrollDt);
                        mtvLy0081Org.setText(ly0080ActEnrollDtoList.orgNm);
                    }
                    break;

                // After joining or quitting, the detail is reloaded so the flags, counts and
                // button text match the server.
                case "joinAct":
                    getAct(actInfoDto);
                    break;

                case "managerMember":
                    getAct(actInfoDto);
                    break;
                case "deleteAct":
                    // Result code 1 with an empty "DWS0FT_WS" extra tells the caller the activity
                    // was closed.
                    Intent intent = new Intent();
                    intent.putExtra("DWS0FT_WS", "");
                    setResult(1, intent);
                    finish();
                    break;
            }
        }
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvPeopleNum.setOnClickListener(this);
        //管理活动、参加活动、退出活动
        mtvManagerOrJoinOrExit.setOnClickListener(this);
        mtvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tvManagerOrJoinOrExit){
            //管理活动、参加活动、退出活动
            if(StringUtil.isEquals(actInfoDto.crUserId,super.getUserId_2())){
                Intent intent = new Intent(this, LY0084.class);
                intent.putExtra("actId", actInfoDto.actId);
                startActivity(intent);

            }else{
                // When isSkiped() is true, LY0010 is started with request code 1 instead of
                // joining.
                if(isSkiped()){
                    startActivityForResult(new Intent(this,LY0010.class),
                            1);
                }else {
                    insertEnroll();
                }
            }

        }
        //返回
        else if(v.getId()==R.id.ibBack){
            onBackPressed();
        }
        //活动成员
        else if(v.getId()==R.id.tvPeopleNum){
            //活动人员列表跳转
            Intent intent = new Intent(this, LY0082.class);
            // The member list gets both the activity id and its creator id.
            intent.putExtra("actId", actInfoDto.actId);
            intent.putExtra("crUserId", actInfoDto.crUserId);
            startActivity(intent);
        }
        //关闭活动，只有添加活动的人才能关闭活动
        else if(v.getId()==R.id.tvClose){
            // Nothing is sent until the user confirms in the dialog.
            closeAct();
        }
    }

    /**
     * 关闭活动
     */
    private void closeAct() {

        new AlertDialog.Builder(this).setMessage("确定关闭活动吗？").setPositiveButton(

                "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Uses a fresh JSONObject rather than the shared param, so only "actId"
                        // goes with deleteAct. Cancel does nothing.
                        JSONObject jsonObject = new JSONObject();
                        setJSONObjectItem(jsonObject, "actId",
                                actInfoDto.actId);

                        WebServiceTool myTask = new WebServiceTool(
                                LY0081.this, jsonObject, "ly0080", "deleteAct");
                        myTask.setOnResultReceivedListener(LY0081.this);
                        asyncThreadPool.execute(myTask);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }


    /**
     *
     * 主画面界面数据赋值
     *
     * 添加活动、参加活动、退出活动、复位
     */
    private void setListData(Ly0080ActDto resDto) {

        mtvTitle.setText(resDto.actTitle);
        mtvUserName.setText(resDto.crUserNm);
        mtvCreateDate.setText(resDto.crDate);
        mtvBeginDate.setText(resDto.beginDate);
        mtvBeginTime.setText(resDto.beginTime);
        mtvEndDate.setText(resDto.endDate);
        mtvEndTime.setText(resDto.endTime);
        mtvEnrollDeadLineDate.setText(resDto.enrollDeadlineDate);
        mtvEnrollDeadLineTime.setText(resDto.enrollDeadlineTime);
        // personLimit is numeric, so 30 shows as "30人".
        mtvPersonLimit.setText(String.valueOf(resDto.personLimit) + "人");
        mtvActContent.setText(resDto.actContent);

        // The space in "( )" is replaced by the count, so joinedCount "12" gives "(12)".
        mtvPeopleNum.setText("( )".replace(" ", String.valueOf(resDto.joinedCount)));
        // The creator sees their own name with a creator suffix.
        if(StringUtil.isEquals(resDto.createrId,super.getUserId_2())){
            mtvLy0081Name.setText(resDto.crUserNm+ "(创建者)");
        }else{
            mtvLy0081Name.setText(resDto.crUserNm);
        }

        // Member block visibility follows crUserNm; the enroll handling in onResultReceived can
        // still hide it afterwards.
        if(StringUtil.isEmpty(resDto.crUserNm)){
            mllLy0081Member.setVisibility(View.GONE);

        }else{
            mllLy0081Member.setVisibility(View.VISIBLE);
        }


        //不是当前用户创建的活动
        if(!StringUtil.isEquals(resDto.createrId,getUserId_2())){

            mrlClose.setVisibility(View.GONE);

            //当前登录用户是未参加，更改为参加活动
            if(StringUtil.isEquals(resDto.enrolledFlg, "0")){
                mtvManagerOrJoinOrExit.setText(getResources().getString(
                        R.string.v10019));

                Drawable addPersonDrawable = this.getDrawable(R.drawable.
                        common_bottom_icon_join);
                // setCompoundDrawables draws nothing unless bounds are set, so they are set to the
                // drawable's minimum size.
                addPersonDrawable.setBounds(0, 0, addPersonDrawable
                        .getMinimumWidth(), addPersonDrawable.getMinimumHeight());
                // 设置左侧图标
                mtvManagerOrJoinOrExit.setCompoundDrawables(
                        addPersonDrawable, null,null, null);

            }else{
                mtvManagerOrJoinOrExit.setText(getResources().getString(
                        R.string.v10018));

                Drawable quitDrawable = this.getDrawable(R.drawable.
                        common_bottom_icon_quit);
                quitDrawable.setBounds(0, 0, quitDrawable
                        .getMinimumWidth(), quitDrawable.getMinimumHeight());
                // 设置左侧图标
                mtvManagerOrJoinOrExit.setCompoundDrawables(
                        quitDrawable, null,null, null);
            }
        }
    }

    /**
     * 加入活动
     */
    private void insertEnroll() {

        // enrolledFlg "0" with enrollingFlg "1" shows a message-only dialog and returns without
        // buttons; "0" otherwise asks to join; any other enrolledFlg asks to quit.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        //加入活动，在报名截止之前和人数未满的情况下才能加入
        if(StringUtil.isEquals(actInfoDto.enrolledFlg, "0")){

            if(StringUtil.isEquals(actInfoDto.enrollingFlg, "1")){
                alertDialog.setMessage("管理员正在审核，请耐心等候");
                alertDialog.show();
                return;
            }else{
                alertDialog.setMessage("确定加入活动吗？");
            }

        }else{
            //当前登录用户已参加
            alertDialog.setMessage("确定退出活动吗？");
        }

        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Only "0" and "1" send a request; any other flag value does nothing on confirm.
                switch (actInfoDto.enrolledFlg) {
                    case "0"://加入活动
                        // The activity is full when the limit equals the parsed count: limit 20
                        // with joinedCount "20" shows the full message and sends nothing.
                        if (actInfoDto.personLimit == Integer.parseInt
                                (actInfoDto.joinedCount)) {
                            showErrorMsg("抱歉，参加活动人员已满");
                            return;
                        } else if (DateUtil.compareToDateString(
                                DateUtil.getSysDateSecond().substring(0,12),
                                StringUtil.getJoinString(
                                        DateUtil.fromHyphenToYmd(actInfoDto.enrollDeadlineDate),
                                        actInfoDto.enrollDeadlineTime.replace(":", "")))) {
                            showErrorMsg("报名已截止");
                            return;
                        }

                        // Join sends actId through the shared param; the user is not added to it
                        // here.
                        setJSONObjectItem(param, "actId", actInfoDto.actId);
                        WebServiceTool myTask = new WebServiceTool(
                                LY0081.this, param, "ly0080",
                                "joinAct");
                        myTask.setOnResultReceivedListener(LY0081.this);
                        asyncThreadPool.execute(myTask);
                        break;

                    case "1"://退出活动
                        // Quitting goes through managerMember with managerCtg "02", the user id
                        // from getUserDto() and the enroll date held in actInfoDto.
                        setJSONObjectItem(param, "actId", actInfoDto.actId);
                        setJSONObjectItem(param, "enrollUserId", getUserDto().userId);
                        setJSONObjectItem(param, "enrollDt", actInfoDto.enrollDt);
                        setJSONObjectItem(param, "managerCtg", "02");
                        WebServiceTool myTask1 = new WebServiceTool(
                                LY0081.this, param, "ly0080",
                                "managerMember");
                        myTask1.setOnResultReceivedListener(LY0081.this);
                        asyncThreadPool.execute(myTask1);

                        break;
                }
            }
        });

        alertDialog.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Cancel only closes the dialog and sends no request.
                        dialog.dismiss();
                    }

                });
        alertDialog.create().show();
    }
}
