/*
 * Shows a statistics page for a lesson. It reads courseId, date and lessonId from the launching
 * Intent and posts them to the portal/CozPortal.portalIndex web service on a background pool. The
 * reply arrives in onResultReceived, where it is parsed into Ly0103Dto and its counts are written
 * into the text views. Those views are looked up in initView, so that must have run before a reply
 * is handled.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly010x.Ly0103Dto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * <p>
 *  ClassName：LY0103
 * </p>
 * <p>
 *  Description: 统计
 * </p>
 */
public class LY0103 extends BaseActivity implements LY010xConst {

    private TextView mtitle;
    private ImageButton mibBack;
    private ImageButton mibFunction;
    private TextView mtvSecondNm;
    private TextView mtvFirstNm;
    private TextView mtvThirdNm;
    private TextView mtvHandupCnt;
    private TextView mtvRespinderCnt;
    private TextView mtvChoiceCnt;
    private TextView mtvRandomCnt;
    private TextView mtvStormCnt;
    private TextView mtvStormReadCnt;
    private TextView mtvHwCnt;
    private TextView mtvHwReadCnt;
    private TextView mtvExamCnt;
    private TextView mtvAvgScore;
    private TextView mtvPassRate;
    private TextView mtvSubmit;
    /**
     * Holds the most recently parsed portalIndex reply; each new reply replaces it.
     */
    private Ly0103Dto mLy0103Dto;
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0103);
    }

    @Override
    public void initView() {
        // Binds every view that onResultReceived later writes to. The back button is the only view
        // that gets a listener.
        mibBack = (ImageButton)findViewById(R.id.ibBack);
        mtitle = (TextView)findViewById(R.id.tvTitle);
        mtitle.setText("统计");
        mibFunction = (ImageButton)findViewById(R.id.ibFunction);
        // The function button is removed from the layout because this page offers no extra action.
        mibFunction.setVisibility(View.GONE);
        mtvSecondNm = (TextView)findViewById(R.id.tvSecondNm);
        mtvFirstNm = (TextView)findViewById(R.id.tvFirstNm);
        mtvThirdNm = (TextView)findViewById(R.id.tvThirdNm);
        mtvHandupCnt = (TextView)findViewById(R.id.tvHandupCnt);
        mtvRespinderCnt = (TextView)findViewById(R.id.tvRespinderCnt);
        mtvChoiceCnt = (TextView)findViewById(R.id.tvChoiceCnt);
        mtvRandomCnt = (TextView)findViewById(R.id.tvRandomCnt);
        mtvStormCnt = (TextView)findViewById(R.id.tvStormCnt);
        mtvStormReadCnt = (TextView)findViewById(R.id.tvStormReadCnt);
        mtvHwCnt = (TextView)findViewById(R.id.tvHwCnt);
        mtvHwReadCnt = (TextView)findViewById(R.id.tvHwReadCnt);
        mtvExamCnt = (TextView)findViewById(R.id.tvExamCnt);
        mtvAvgScore = (TextView)findViewById(R.id.tvAvgScore);
        mtvPassRate = (TextView)findViewById(R.id.tvPassRate);

    }

    @Override
    public void initData() {
        getPortalIndex();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button has a branch; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()){
            case R.id.ibBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * Builds the request body from three Intent extras, so whoever starts this activity must put
     * courseId, date and lessonId into it.
     */
    private void getPortalIndex(){
        JSONObject mJsonitem = new JSONObject();
        setJSONObjectItem(mJsonitem, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(mJsonitem, "date", getIntent().getStringExtra("date"));
        setJSONObjectItem(mJsonitem, "lessonId",getIntent().getStringExtra("lessonId"));

        // The method string given here must match the case label in onResultReceived, or the reply
        // would be ignored.
        WebServiceTool webServiceTo = new WebServiceTool(this, mJsonitem, "ly0110", "portal/CozPortal.portalIndex");
        webServiceTo.setOnResultReceivedListener(this);
        // Runs the request on asyncThreadPool so the network call stays off the UI thread.
        asyncThreadPool.execute(webServiceTo);
    }

    @Override
    public void onResultReceived(String result, String method) {
        // On the error marker or an empty reply the views keep whatever text the layout gave them.
        if(StringUtil.isEquals(result,"SYSTEM_ERR")||StringUtil.isEmpty(result)){
            return;
        }
        switch (method){

            case "portal/CozPortal.portalIndex":
                mLy0103Dto = WSHelper.getResData(result, Ly0103Dto.class);

                // The first three entries of actList fill the first, second and third name slots
                // in that order, and any slot without an entry shows "暂无". For example, a list of
                // two names fills the first and second slots and leaves the third as "暂无".
                if(mLy0103Dto.actList.size()>1){
                    mtvSecondNm.setText(mLy0103Dto.actList.get(1).name);
                }else {
                    mtvSecondNm.setText("暂无");
                }

                if(mLy0103Dto.actList.size()>0){
                    mtvFirstNm.setText(mLy0103Dto.actList.get(0).name);
                }else {
                    mtvFirstNm.setText("暂无");
                }

                if(mLy0103Dto.actList.size()>2){
                    mtvThirdNm.setText(mLy0103Dto.actList.get(2).name);
                }else {
                    mtvThirdNm.setText("暂无");
                }

                mtvHandupCnt.setText(String.valueOf(mLy0103Dto.handCnt));
                mtvRespinderCnt.setText(String.valueOf(mLy0103Dto.respinderCnt));
                mtvChoiceCnt.setText(String.valueOf(mLy0103Dto.choiceCnt));
                mtvRandomCnt.setText(String.valueOf(mLy0103Dto.randomCnt));
                mtvStormCnt.setText(String.valueOf(mLy0103Dto.stormCnt));
                // The storm and homework rows show the read count and the reply count joined by a
                // slash, so 3 read and 5 replies shows "3/5".
                mtvStormReadCnt.setText(String.valueOf(mLy0103Dto.stormReadCnt)+"/"+String.valueOf(mLy0103Dto.stormReplyCnt));
                mtvHwCnt.setText(String.valueOf(mLy0103Dto.hwCnt));
                mtvHwReadCnt.setText(String.valueOf(mLy0103Dto.hwReadCnt)+"/"+String.valueOf(mLy0103Dto.hwReplyCnt));
                mtvExamCnt.setText(String.valueOf(mLy0103Dto.examCnt));
                mtvAvgScore.setText(String.valueOf(mLy0103Dto.avgScore));
                // passRate is shown as received with a percent sign appended and no scaling, so 80
                // shows "80%".
                mtvPassRate.setText(mLy0103Dto.passRate+"%");
                break;

            // A reply tagged teaching/TeaHome.addLesson closes this screen instead of updating any
            // view.
            case "teaching/TeaHome.addLesson":
                onBackPressed();
                break;
        }

    }


    /**
     * Only passes the result on to the superclass; this screen reacts to no request code itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
