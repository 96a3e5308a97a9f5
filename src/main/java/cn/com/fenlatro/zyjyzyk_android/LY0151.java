/*
 * Shows one class notice, fetched by the noticeId extra that LY0150 passes in. onIcCreate sets the
 * layout and finds the views. It then lets initData pick the teacher or student detail method from
 * the identity and send the request, and finally sets the listeners. onResultReceived fills in the
 * title and date, adds a read count for teachers or the publisher name for students, and renders
 * the content HTML in the RichEditor.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly015x.Ly0150NoticeDetailDto;
import cn.com.fenlatro.interfaces.constants.modules.LY015xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONObject;

/**
 * 功能描述：课堂通知详情（教师　总通知／学生　我的通知）
 */
public class LY0151 extends BaseActivity implements LY015xConst {
    // 返回按钮
    private ImageButton ibBackOrMenu;
    // 标题
    private TextView    mtvTitle;
    // 标题右边按钮
    private ImageButton ibTitle;
    // 通知标题
    private TextView    mtvNoticeTitle;
    // 通知发布时间
    private TextView    mtvCreateDt;
    // 通知发布人姓名／通知阅读人数
    private TextView    mtvUserNm;
    // 通知内容
    private RichEditor  meditor;
    
    // 方法名
    private String methodStr;

    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0151);
    }

    @Override
    public void initView() {
        ibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvTitle.setText("通知详情");
        ibTitle.setVisibility(View.GONE);
        mtvNoticeTitle = (TextView) findViewById(R.id.tvNoticeTitle);
        mtvCreateDt = (TextView) findViewById(R.id.tvCreateDt);
        mtvUserNm = (TextView) findViewById(R.id.tvUserNm);
        meditor = (RichEditor) findViewById(R.id.editor);
    }

    @Override
    public void initData() {
        // 教师用户时
        if (StringUtil.isEquals("02", super.getIdentity())) {
        	methodStr = "notice/CozNotice.teaNoticeDetail";
        } else if (StringUtil.isEquals("01", super.getIdentity())) {
        	methodStr = "notice/CozNotice.stuNoticeDetail";
        }
        // methodStr must be set first, because it names the request and is the value the result is
        // matched against.
        getNoticeDetail();
    }

    /**
     * 调用监听事件
     */
    private void setlisteners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        ibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }
    
    /**
     * 获得课堂通知详情
     */
    private void getNoticeDetail() {
        JSONObject jo = new JSONObject();
        // The id comes from the Intent that LY0150 builds when a row is tapped.
        super.setJSONObjectItem(jo, "noticeId", getIntent().getStringExtra("noticeId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, jo, "ly0110", methodStr);
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
    	if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
    		return;
    	}
    	// Only the response for the method chosen in initData is handled.
    	if (StringUtil.isEquals(methodName, methodStr)) {
			/*
			 * 功能概述：通知详情
			 * 1.调用WsHelper获取结果
			 * 2.显示通知标题、通知创建日期
			 * 3.教师用户：通知阅读学生人数
			 *   学生用户：显示通知发布人姓名，设置result，用于返回后刷新列表页
			 * 4.显示通知详情内容
			 */
    		Ly0150NoticeDetailDto detailDto = WSHelper.getResData(result, new TypeToken<Ly0150NoticeDetailDto>(){}.getType());
    		mtvNoticeTitle.setText(detailDto.noticeTitle);
    		mtvCreateDt.setText(detailDto.createDt);
    		// 教师用户
    		if(StringUtil.isEquals("02", super.getIdentity())) {
    			// Shows the read count over the total recipients, where the total is read plus
    			// unread. For example, readCnt "12" and noReadCnt "8" give "已读 12/20". Both counts
    			// arrive as strings and must parse as integers.
    			mtvUserNm.setText("已读 "+detailDto.readCnt + "/" + (Integer.parseInt(detailDto.noReadCnt) + Integer.parseInt(detailDto.readCnt)));
    		// 学生用户时
            } else if (StringUtil.isEquals("01", super.getIdentity())) {
            	// 显示通知发布人姓名
            	mtvUserNm.setText(detailDto.userNm);
            	// 设置result，用于返回后刷新列表页
            	setResult(StartActivityForResultConst.READ_NOTICE, new Intent());
            }
    		// noticeContent is HTML, so it is rendered by the rich editor rather than set as plain
    		// text.
    		meditor.setHtml(detailDto.noticeContent);
    	}
    	
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
