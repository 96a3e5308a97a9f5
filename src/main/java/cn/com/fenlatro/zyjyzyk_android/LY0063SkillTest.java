/*
 * Shows one course skill test: its name, its HTML content and a single downloadable attachment.
 * initData reads courseId and skilltestId from the intent and asks the "getSkillTestInfo" service
 * for the test asynchronously, and onResultReceived fills the views from the returned DTO. Tapping
 * the content opens LY0049NRXX with the raw HTML. Tapping download goes straight to download() on
 * Wi-Fi and asks for confirmation first on other networks. download() then reports an existing
 * file, starts DownloadService, or reports that a download is already running, using the
 * mIsDownloadOnClick flag.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseSkillTest;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.ResUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.URLImageParser;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.File;

import org.json.JSONObject;

public class LY0063SkillTest extends BaseActivity implements LY006xConst{

	private TextView mtvTitle;

	private ImageButton mibBackOrMenu; // 顶部的返回按钮

	private ImageButton mibAddOrEdit; // 顶部的添加或编辑按钮

	private TextView mTvSkillTitle;
	private TextView mTvHwContent;
	private LinearLayout llFile1;
	private TextView mTvSkillFileTitle;
	private TextView mTvSkillDownload;
	private ImageView mTvSkillFileType;
	private LinearLayout ly0049_linearLayout2;

	private Ly0060CourseSkillTest courseSkillTest;

	/**
	 * Set true once DownloadService is started and reset to false when a test result arrives;
	 * while true, further download taps only show a wait message.
	 */
	private boolean mIsDownloadOnClick;
	/**
	 * Used both as the request id and as part of the local download folder path.
	 */
	private String mSkillTestId;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0063_skill);
	}

	@Override
	public void initView() {
		// 顶部的标题
		this.mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
		// 顶部的返回按钮
		this.mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
		// 顶部的添加或编辑按钮
		this.mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibFunction);
		/**把编辑按钮设置为不可见*/
		this.mibAddOrEdit.setVisibility(View.GONE);
		// 设置顶部标题
		this.mtvTitle.setText(getResources().getText(R.string.title_activity_ly0063_skill_test));

		mTvSkillTitle = (TextView)findViewById(R.id.tvSkillTitle);
		mTvHwContent = (TextView)findViewById(R.id.tvHwContent);
		llFile1 = (LinearLayout)findViewById(R.id.llFile1);
		mTvSkillFileTitle = (TextView)findViewById(R.id.tvHwFileTitle);
		mTvSkillDownload = (TextView)findViewById(R.id.tvHwDownload);
		mTvSkillFileType = (ImageView)findViewById(R.id.tvHwFileType);
		ly0049_linearLayout2 = (LinearLayout)findViewById(R.id.ly0049_linearLayout2);
		// This second layout block stays hidden on this screen.
		ly0049_linearLayout2.setVisibility(View.GONE);
	}

	@Override
	public void initData() {
		Intent intent = getIntent();
		// The extras bundle must be present here, because getExtras() is dereferenced directly.
		String courseId = intent.getExtras().getString("courseId");
		mSkillTestId = intent.getExtras().getString("skilltestId");
		// 获取作业详情
		this.getHomeworkContentByStuId(courseId, mSkillTestId);

	}

	/**
	 * Despite the parameter names, it receives the course id and the skill test id and sends them
	 * as "courseId" and "skillTestId".
	 */
	private void getHomeworkContentByStuId(String coursePlanId, String homeWorkId) {

		JSONObject jo = new JSONObject();
        super.setJSONObjectItem(jo, "courseId", coursePlanId);
        super.setJSONObjectItem(jo, "skillTestId", homeWorkId);

		WebServiceTool wst  = new  WebServiceTool(this, jo,"ly0060","getSkillTestInfo");
		wst.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wst);
	}

	@Override
	public void onResultReceived(String res, String itfName) {
		// Only the "SYSTEM_ERR" reply is filtered here; any reply that parses to null stops before
		// the views are touched.
		if (!StringUtil.isEquals(res, "SYSTEM_ERR")) {
			this.courseSkillTest = (Ly0060CourseSkillTest) WSHelper.getResData(res,  new TypeToken<Ly0060CourseSkillTest>() {}.getType());
			if (this.courseSkillTest == null) {
				return;
			}
			// 获取作业详情
			if (!StringUtil.isEmpty(courseSkillTest.skillTestName)) {
				this.mTvSkillTitle.setText(courseSkillTest.skillTestName);
			} else {
				this.mTvSkillTitle.setText("暂无设置");
			}
			// Without an attachment name the whole file row is hidden, so the download link cannot
			// be tapped.
			if (!StringUtil.isEmpty(courseSkillTest.attachName)) {
				this.mTvSkillFileTitle.setText(courseSkillTest.attachName);
				this.mTvSkillFileType.setImageResource(ResUtil.findResIconByResFileType(courseSkillTest.attachType));
			} else {
				llFile1.setVisibility(View.GONE);
			}
			if (!StringUtil.isEmpty(courseSkillTest.skillTestContent)) {
				// The content is rendered as HTML, and URLImageParser supplies inline images drawn
				// into this TextView.
				this.mTvHwContent.setText(Html.fromHtml(courseSkillTest.skillTestContent,
						new URLImageParser(this.mTvHwContent), null));
			}

			this.mIsDownloadOnClick = false;
		}
	}

	@Override
	public void setOnClickListener() {
		// 顶部的返回按钮
		this.mibBackOrMenu.setOnClickListener(this);
		// The content text itself is clickable and opens the full content screen.
		this.mTvSkillDownload.setOnClickListener(this);
		this.mTvHwContent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		Intent it;
		switch (v.getId()) {
			case R.id.ibBack:
				onBackPressed();
				break;
			case R.id.tvHwContent:
				// Taps made before the result arrives are ignored.
				if (courseSkillTest == null) {
					break;
				}
				// 跳转到内容详情页
				it = new Intent(this, LY0049NRXX.class);
				it.putExtra("hwcontent", courseSkillTest.skillTestContent);
				startActivity(it);

				break;
			case R.id.tvHwDownload:
				// 判断是否在移动网络下下载
				if (isWifiConnected(this)) {
					this.download();
				} else {
					// 弹出dialog
					new AlertDialog.Builder(this)
							.setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用")
							.setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int id) {
									download();
								}
							})
							.setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).show();
				}

				break;
		}
	}

	private void download() {
		if (courseSkillTest == null) {
			return;
		}
		// Only the last path segment of attachName becomes the local file name; a null attachName
		// gives a file literally named "null".
		String fileName = courseSkillTest.attachName == null ? null
				: new File(courseSkillTest.attachName).getName();
        // The folder comes from the org id, user id and skill test id, so each user keeps a
        // separate copy per test.
        String localfileDir = FileUtil.getDlDocPath(super.getOrgId(),
            super.getUserId_2(), this.mSkillTestId);
		File localFile = new File(localfileDir + "/" + fileName);
		// A file that exists but is zero bytes long is treated as not downloaded and fetched
		// again.
		if (localFile.exists() && localFile.length() != 0) {
			// 提示该资源已经下载
			this.showErrorMsg("该资源已经下载");
		} else if (!this.mIsDownloadOnClick) {
			this.mIsDownloadOnClick = true;

			// The download URL is the server name joined with the attachment's relative path.
			String downUrl = StringUtil.getJoinString(getSeverNm(), this.courseSkillTest.attachPath);

			// 启动下载
			Intent serIntent = new Intent(this, DownloadService.class);
			serIntent.putExtra("fileName", fileName);
			serIntent.putExtra("localfileDir", localfileDir);
			serIntent.putExtra("url", downUrl);
			startService(serIntent);
			// 提示下载开始
			this.showErrorMsg("下载开始");
		} else {
			this.showErrorMsg("正在下载，请稍等");
		}
	}

}
