/*
 * Shows the details of one homework item and lets the user open it or download its attachment.
 * onIcCreate sets the layout, finds the views, reads the launching Intent's extras and wires the
 * click handlers, in that order. initData sends one web-service request on the base class's thread
 * pool, choosing the method by hwType. onResultReceived fills the labels from the first returned
 * item and stores hwDetailList, which onClick and download() both read before acting.
 * mIsDownloadOnClick is set when download() starts the service and cleared by the next detail
 * result.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040HWDetailListDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwDetailDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040TopicHwDetailDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class LY0049StartHw extends BaseActivity implements LY004xConst,
		WsConst,WebServiceTool.OnResultReceivedListener{
	
	/**
	 * All five come from the launching Intent in initData; hwId is read from the "subId" extra,
	 * and hwType chooses both the web method and the branch taken in onResultReceived.
	 */
	private String hwId,hwType,hwTitle,hkSubId,overDtFlg;
	
	// Layout
	private ImageButton ibTitle,ibBack;

	private TextView tvTitle, tvStartHw, tvHwCount, tvTeaNm, tvPubDt,
			tvSubEndDt, tvHwTitle,tvSubmit,tvHwLoad;

	private RelativeLayout relaAttach;

	/**
	 * Stays null until a detail result arrives, so every reader checks it for null and empty
	 * before touching item 0.
	 */
	public List<Ly0040HwDetailDto> hwDetailList;
	private Ly0040HWDetailListDto hwDetailTopicDto;
	
	/**
	 * Request body reused by getHWDetailInfo, which puts hwId into it.
	 */
	private JSONObject param = new JSONObject();
	
	private boolean isDowanloadUnabled;
	/**
	 * While true, a tap for a file that is not yet on disk only shows a wait message instead of
	 * starting a second service.
	 */
	private boolean mIsDownloadOnClick;
	/** Intent **/
	private Intent intent;

	@Override
	public void onIcCreate() {
		// initView must run before initData, because initData writes the title into tvTitle.
		setActivityContentView();
		initView();
		initData();
		setOnClickListener();

	}

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0049_start_hw);

	}

	@Override
	public void initView() {
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		ibTitle = (ImageButton) findViewById(R.id.ibFunction);
		ibBack=(ImageButton)findViewById(R.id.ibBack);
		tvStartHw = (TextView) findViewById(R.id.tvStartHw);

		tvHwCount = (TextView) findViewById(R.id.tvHwCount);
		tvTeaNm = (TextView) findViewById(R.id.tvTeaNm);
		tvPubDt = (TextView) findViewById(R.id.tvPubDt);
		tvSubEndDt = (TextView) findViewById(R.id.tvSubEndDt);

		tvHwTitle = (TextView) findViewById(R.id.tvHwTitle);
		tvSubmit=(TextView)findViewById(R.id.tvSubmit);
		tvHwLoad=(TextView)findViewById(R.id.tvHwLoad);
		ibTitle.setVisibility(View.GONE);

		relaAttach = (RelativeLayout) findViewById(R.id.relaAttach);

		tvSubmit.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		// For a request to be sent, hwType must be "01" or "02"; the other extras are only passed
		// on or displayed.
		Bundle extras=getIntent().getExtras();
		hwId = extras.getString("subId");
		hwType = extras.getString("hwType");
		hwTitle = extras.getString("hwTitle");
		hkSubId = extras.getString("hkSubId");
		overDtFlg = extras.getString("overDtFlg");
		tvTitle.setText(hwTitle);
		// The result comes back asynchronously through onResultReceived, which this class
		// registered as listener.
		getHWDetailInfo();
	
	}

	@Override
	public void setOnClickListener() {
		ibBack.setOnClickListener(this);
		tvStartHw.setOnClickListener(this);
		tvHwLoad.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			onBackPressed();
			break;
		case R.id.tvStartHw: 
			// Only "02" homework with at least one item opens LY0049Detail with the same extras,
			// and this screen finishes; "01" homework shows the content_hw toast instead.
			if (hwDetailList!=null&&hwDetailList.size()>0) {
				if (StringUtil.isEquals(hwType, "02")) {
					intent=new Intent(this,LY0049Detail.class);
					intent.putExtra("subId",hwId);
					intent.putExtra("hwTitle", hwTitle);
					intent.putExtra("hkSubId", hkSubId);
					intent.putExtra("overDtFlg", overDtFlg);
					startActivity(intent);
					finish();
				}else {
					Toast.makeText(getActivity(), getResources().getString(R.string.content_hw), Toast.LENGTH_SHORT).show();
				}
			}else {
				Toast.makeText(getActivity(), getResources().getString(R.string.no_hw), Toast.LENGTH_SHORT).show();
			}
			break;	
		case R.id.tvHwLoad:
			// On Wi-Fi the download starts at once; otherwise it starts only from the dialog's
			// positive button, and the negative button does nothing.
			if (isDowanloadUnabled!=true) {
			
				if (isWifiConnected(this)) {
					download();
				} else {
					new AlertDialog.Builder(this) 
							.setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用")
							.setPositiveButton(
									"继续下载",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {
											download();
										}
									})
							.setNegativeButton(
									("取消下载"),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {											
										}
									}).show();
				}
			}
			
			break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResultReceived(String result, String methodName) {
		// A "SYSTEM_ERR" result returns before any view changes, so the labels keep their layout
		// defaults and the download flag stays as it was.
		Bundle extras=getIntent().getExtras();
		String type=extras.getString("hwType");
		if (StringUtil.isEquals(result,"SYSTEM_ERR")) {
			return;	
		}
		if (StringUtil.isEquals(type, "02")) {
			if (StringUtil.isEquals(methodName, "getHomeWorkDetailTopic")) {
				 Ly0040TopicHwDetailDto	hwDetailTopicDto=(Ly0040TopicHwDetailDto)WSHelper.getResData(result,
						 new com.google.gson.reflect.TypeToken<Ly0040TopicHwDetailDto>() {
						 }.getType());
				 hwDetailList=hwDetailTopicDto.examList;
				 if (hwDetailList!=null&&hwDetailList.size()>0) {
					 // Topic homework always shows the start button; the attachment row shows only
					 // when the first item has a file name.
					 if (StringUtil.isEmpty(hwDetailList.get(0).hwFileName)) {
						 relaAttach.setVisibility(View.GONE);
					}
					// The submit label is built as all_count + topicQuantity + answer_count; for a
					// quantity of "10" the number sits between the two resource strings.
					tvHwCount.setText(hwDetailTopicDto.topicInfo.topicQuantity);
					// The teacher name for topic homework comes from the "teaNm" extra, not from
					// the response.
					tvTeaNm.setText(extras.getString("teaNm"));
					tvPubDt.setText(DateUtil.getShowDateTime(hwDetailTopicDto.topicInfo.hwDt));
					tvSubEndDt.setText(DateUtil.getShowDate(hwDetailTopicDto.topicInfo.exprieDt));
					tvSubmit.setText(getResources().getString(R.string.all_count)+hwDetailTopicDto.topicInfo.topicQuantity+getResources().getString(R.string.answer_count));
					tvHwTitle.setText(hwDetailList.get(0).hwFileName);
				}
				// Clearing the flag here lets a later tap start a download again.
				mIsDownloadOnClick=false;
			}
		}else if (StringUtil.isEquals(type, "01")) {
			// Content homework hides the start button as soon as any successful result arrives.
			tvStartHw.setVisibility(View.GONE);
			if (StringUtil.isEquals(methodName, "getHomeWorkDetailContent")) {
				
				hwDetailTopicDto=(Ly0040HWDetailListDto)WSHelper.getResData(result,
						 new com.google.gson.reflect.TypeToken<Ly0040HWDetailListDto>() {
						 }.getType());
				
				hwDetailList=hwDetailTopicDto.detailDtoList;
				if(hwDetailList!=null&&hwDetailList.size()>0){
					if (StringUtil.isEmpty(hwDetailList.get(0).hwFileName)) {
						relaAttach.setVisibility(View.GONE);
					}
					// Unlike the topic branch, the dates are shown as received, with no DateUtil
					// formatting, and the submit label shows the bare hwCount.
					tvHwCount.setText(hwDetailList.get(0).hwCount);
					tvTeaNm.setText(hwDetailList.get(0).userNm);
					tvPubDt.setText(hwDetailList.get(0).hwDt);
					tvSubEndDt.setText(hwDetailList.get(0).exprieDt);
					tvSubmit.setText(hwDetailList.get(0).hwCount);
					tvHwTitle.setText(hwDetailList.get(0).hwFileName);
				}
				mIsDownloadOnClick=false;
			}	
		}
	
	}
	/**
	 * 获取作业详细信息
	 */
	private void getHWDetailInfo() {

		WebServiceTool wst = null;
		// When hwType is neither "02" nor "01", no request is sent and hwDetailList stays null.
		if (StringUtil.isEquals(hwType, "02")) {
			super.setJSONObjectItem(param, "hwId",
					hwId);
			wst = new WebServiceTool(this, param, "ly0040",
					"getHomeWorkDetailTopic");
			wst.setOnResultReceivedListener(this);
			super.asyncThreadPool.execute(wst);
		} else if (StringUtil.isEquals(hwType, "01")) {
			super.setJSONObjectItem(param, "hwId",
					hwId);
			wst = new WebServiceTool(this, param, "ly0040",
					"getHomeWorkDetailContent");
			wst.setOnResultReceivedListener(this);
			super.asyncThreadPool.execute(wst);
		}

	}
	private void download() {
		// The file lives at <dl dir for org/user/hwId>/<hwFileName>. Until hwDetailList is
		// loaded and non-empty, only the no-homework message is shown, because item 0 is read.
		if (hwDetailList == null || hwDetailList.isEmpty()) {
			Toast.makeText(getActivity(), getResources().getString(R.string.no_hw), Toast.LENGTH_SHORT).show();
			return;
		}
		// The directory is derived from the org id, the user id returned by getUserId_2 and hwId.
		String localFileDir = FileUtil.getDlHWPath(super.getOrgId(),
				super.getUserId_2(), hwId);
		String fileName = null;
		// fileName stays null when item 0 has no file name.
		if (!StringUtil.isEmpty(hwDetailList.get(0).hwFileName)) {
			fileName = new StringBuilder(hwDetailList.get(0).hwFileName).toString();
		}
		File file = new File(new StringBuilder(localFileDir).append("/").append(fileName).toString());

		// Only a file that exists and is non-empty counts as already downloaded; a zero-length
		// file is fetched again.
		if (file.exists() && file.length() != 0L) {
			showErrorMsg("该资源已经下载");
		} else {
			if (mIsDownloadOnClick) {
				showErrorMsg("正在下载，请稍等");
				return;
			}
			mIsDownloadOnClick = true;
			// The URL is the server name joined with item 0's hwFilePath.
			String url = StringUtil.getJoinString(getSeverNm(), hwDetailList.get(0).hwFilePath);
			Intent intent = new Intent(LY0049StartHw.this, DownloadService.class);
			intent.putExtra("fileName",
					fileName);
			intent.putExtra("localfileDir",
					localFileDir);
			intent.putExtra("url", url);
			// The service receives the name, directory and URL through the "fileName",
			// "localfileDir" and "url" extras.
			startService(intent);
			showErrorMsg("下载开始");
		}
	}	
}
