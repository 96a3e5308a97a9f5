/*
 * Shows the details of one vote, loaded in initData from "vote/Vote.stuSelectVoteDetail" using the
 * voteId passed in by the list screen, and decides where the action button leads. onResultReceived
 * stores the reply in dto and topicList, then sets the status label and the button from isOver,
 * isJoin and showResult. onClick reads the same dto, so the button does nothing until the reply
 * has arrived. Depending on those flags the button opens LY0146, or opens LY0144 for a result; an
 * Intent returned by LY0144 is passed back to the caller as this screen's result, and this screen
 * closes.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly014x.Ly0140TopicDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140VoteDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0143 extends BaseActivity implements LY010xConst {
    /**
     * Static handle set in initData and cleared in onDestroy; used as the Context for Intents.
     */
    public static BaseActivity ly0143;
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private ImageButton mibFunction;
    private LinearLayout mllStatus;
    private TextView mtvStatus;
    private TextView mtvVoteNm;
    private TextView mtvStartDt;
    private TextView mtvEndDt;
    private TextView mtvName;
    private TextView mtvTopicCnt;
    private LinearLayout mllBegin;
    private TextView mtvInfo;
    private TextView mtvBtn;
    /**
     * The vote's questions, taken from the reply and passed to LY0144 as a Serializable extra.
     */
    private List<Ly0140TopicDto> topicList = new ArrayList<>();
    /**
     * Null until a reply parses successfully; while it is null, the button click is ignored.
     */
    private Ly0140VoteDto dto;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0143);
    }

    @Override
    public void initView() {
        mtvTitle = findViewById(R.id.tvTitle);
        mibBackOrMenu = findViewById(R.id.ibBack);
        mibFunction = findViewById(R.id.ibFunction);
        mllStatus = findViewById(R.id.llStatus);
        mtvStatus = findViewById(R.id.tvStatus);
        mtvVoteNm = findViewById(R.id.tvVoteNm);
        mtvStartDt = findViewById(R.id.tvStartDt);
        mtvEndDt = findViewById(R.id.tvEndDt);
        mtvName = findViewById(R.id.tvName);
        mtvTopicCnt = findViewById(R.id.tvTopicCnt);
        mllBegin = findViewById(R.id.llBegin);
        mtvInfo = findViewById(R.id.tvInfo);
        mtvBtn = findViewById(R.id.tvBtn);
    }

    @Override
    public void initData() {
        mtvTitle.setText("投票详情");
        mibFunction.setVisibility(View.GONE);
        JSONObject inputJson = new JSONObject();
        // voteId comes from the extra that the tapped row in LY0142 put on the Intent.
        setJSONObjectItem(inputJson, "voteId", getIntent().getStringExtra("voteId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, inputJson, "ly0110", "vote/Vote.stuSelectVoteDetail");
        webServiceTool.setOnResultReceivedListener(this);
        //执行异步处理
        asyncThreadPool.execute(webServiceTool);
        ly0143 = this;
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mllBegin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                //回退
                onBackPressed();
                break;
            case R.id.llBegin:
                // 详情尚未加载完成时不响应
                if (dto == null) {
                    break;
                }
                // Ended votes, and joined votes with showResult "1", open LY0146; every other case
                // opens LY0144 with the topics and canEdit true, and waits for a result.
                if (StringUtil.isEquals(dto.isOver, "1")){
                    Intent mintent = new Intent(ly0143, LY0146.class);
                    mintent.putExtra("voteId", getIntent().getStringExtra("voteId"));
                    startActivity(mintent);
                } else if (StringUtil.isEquals(dto.isJoin, "1")&&StringUtil.isEquals(dto.showResult,"1")){
                    Intent mintent = new Intent(ly0143, LY0146.class);
                    mintent.putExtra("voteId", getIntent().getStringExtra("voteId"));
                    startActivity(mintent);
                }else {
                    Intent intent = new Intent(ly0143, LY0144.class);
                    intent.putExtra("voteId", getIntent().getStringExtra("voteId"));
                    intent.putExtra("topicList", (Serializable) topicList);
                    intent.putExtra("canEdit", true);
                    startActivityForResult(intent,StartActivityForResultConst.TO_WRITE);
                }
                break;
        }
    }

    @Override
    public void onResultReceived(String str, String apiName) {
        //错误处理
        if (StringUtil.isEquals(str, "SYSTEM_ERR") || StringUtil.isEmpty(str)) {
            return;
        }

        dto = (Ly0140VoteDto) WSHelper.getResData(str, new TypeToken<Ly0140VoteDto>() {
        }.getType());

        if (dto!=null){
            topicList = dto.topicList;

            mtvVoteNm.setText(dto.title);
            // Ended votes show gray "已结束", and the button is hidden when showResult is "3";
            // otherwise it reads "查看详情". Joined votes show the button for showResult "1", hide it
            // and show mtvInfo for "2", and hide it for any other value. Votes not yet joined show
            // red "待完成" and keep the button text from the layout.
            if (StringUtil.isEquals(dto.isOver, "1")){
                mllStatus.setBackground(getDrawable(R.drawable.common_status_gray_shape));
                mtvStatus.setText("已结束");
                mtvStatus.setTextColor(getColor(R.color.gray_ababab));
                if (StringUtil.isEquals(dto.showResult, "3"))
                    mllBegin.setVisibility(View.GONE);
                else
                    mtvBtn.setText("查看详情");
            }else if (StringUtil.isEquals(dto.isJoin, "1")) {
                mllStatus.setBackground(getDrawable(R.drawable.common_status_gray_shape));
                mtvStatus.setText("已参与");
                mtvStatus.setTextColor(getColor(R.color.gray_ababab));
                if (StringUtil.isEquals(dto.showResult, "1"))
                    mtvBtn.setText("查看详情");
                else if (StringUtil.isEquals(dto.showResult, "2")&&StringUtil.isEquals(dto.isOver, "1"))
                    mtvBtn.setText("查看详情");
                else if (StringUtil.isEquals(dto.showResult, "2")){
                    mllBegin.setVisibility(View.GONE);
                    mtvInfo.setVisibility(View.VISIBLE);
                }else{
                    mllBegin.setVisibility(View.GONE);
                }
            }else{
                mllStatus.setBackground(getDrawable(R.drawable.common_tab_stroke_red));
                mtvStatus.setText("待完成");
                mtvStatus.setTextColor(getColor(R.color.red));
            }



            mtvStartDt.setText("发布时间：" + dto.startDt);
            mtvEndDt.setText("结束时间：" + dto.endDt);
            if (StringUtil.isEquals(dto.anoFlg, "1")) {
                mtvName.setText("匿名");
            } else {
                mtvName.setText(dto.name);
            }
            // Reads dto.topicList directly; three topics display as "共3道题".
            mtvTopicCnt.setText("共" + dto.topicList.size() + "道题");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == StartActivityForResultConst.TO_WRITE) {
                // Passes LY0144's returned Intent up as this screen's result, which makes LY0142
                // reload its list, then closes this screen.
                setResult(StartActivityForResultConst.VOTE_DETAIL,data);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared so the static field no longer refers to the destroyed activity.
        ly0143 = null;
        super.onDestroy();
    }
}
