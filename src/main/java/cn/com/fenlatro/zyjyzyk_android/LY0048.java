/*
 * Shows a teacher the details of a submitted practice item, with the layout chosen by the hwType
 * intent extra. For "01" it fills native views from intent extras (title, HTML content, two
 * attachments, the submitted answer text and a star score) and hides each row whose data is empty.
 * For "02" it hides that layout and loads a server page in a WebView. Attachment downloads go
 * through download, which confines the target file to a per-org, per-user, per-id directory, skips
 * files already on disk, and uses the mDownloading set to avoid starting the same path twice
 * before handing the transfer to DownloadService. Off Wi-Fi, a dialog asks before each download.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.ResUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.URLImageParser;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/********************************************************************************
 * 教师 练习提交情况
 * 
 ********************************************************************************/
public class LY0048 extends BaseActivity implements LY004xConst {

	/** 标题 */
	private TextView mtvTitle;
	/** 返回ImageButton */
	private ImageButton mibBackOrMenu;
	/** 编辑 */
	private ImageButton mibAddOrEdit;
	/** 画面gone选项 */
	private LinearLayout mLinearLayout;
	/** 技能title */
	private TextView tvSkillTitle;
	/** 技能内容 */
	private TextView tvSkillContent;
	/** 技能附件1图标 */
	private ImageView tvTestFileType;
	/** 技能附件1文件名 */
	private TextView tvTestFileTitle;
	/** 技能下载按钮 */
	private TextView tvTestFileDownload;
	/** 技能附件2图标 */
	private ImageView tvAnsFileType;
	/** 技能附件2文件名 */
	private TextView tvAnsFileTitle;
	/** 技能下载2按钮 */
	private TextView tvAnsFileDownload;
	/** 在下载中的文件 */
	private Set<String> mDownloading = new HashSet<String>();
	/** 技能下载2路径 */
	private String mAnsFilePath;
	/** 技能下载1路径 */
	private String mTestFilePath;
	/** 技能下载1文件名 */
	private String mTestFileTitle;
	/** 技能下载2文件名 */
	private String mAnsFileTitle;
	/** TestId */
	private String mTestId;
	/** AnsId */
	private String mAnsId;
	/** 试题解析WebView */
	private WebView mwvExamResolve;
	/** 建议（小标题） */
	private TextView mtvSkillAns;
	/** 得分（点亮） */
	private RatingBar mrbTeaRemarkStar;
	
	/** LayoutTestFile */
	private LinearLayout mllTestFile;
	/** mllSubAns */
	private LinearLayout mllSubAns;
	/** mllAnsFile */
	private LinearLayout mllAnsFile;
	/** mllStar */
	private LinearLayout mllStar;
	
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0048);
	}
	
	/**
	 * Finds the views used in every mode; the views that only the "01" details use are looked up
	 * later in initData. The function button is hidden, so this screen offers no add or edit
	 * action.
	 */
	@Override
	public void initView() {
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
		mibAddOrEdit.setVisibility(View.GONE);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mwvExamResolve = (WebView) findViewById(R.id.wvExamResolve);
		mLinearLayout = (LinearLayout) findViewById(R.id.ly0048_linearLayout);
		tvTestFileDownload = (TextView) findViewById(R.id.tvTestFileDownload);
		tvAnsFileDownload = (TextView) findViewById(R.id.tvAnsFileDownload);
		mtvSkillAns = (TextView) findViewById(R.id.tvSkillAns);
		mrbTeaRemarkStar = (RatingBar) findViewById(R.id.rbTeaRemarkStar);
		mllTestFile= (LinearLayout) findViewById(R.id.llTestFile);
		mllSubAns= (LinearLayout) findViewById(R.id.llSubAns);
		mllAnsFile= (LinearLayout) findViewById(R.id.llAnsFile);
		mllStar= (LinearLayout) findViewById(R.id.llStar);
	}
	
	@Override
	public void initData() {
		mtvTitle.setText(getResources().getText(R.string.title_activity_ly0048));
		String hwType = getIntent().getStringExtra("hwType");
		// "01" builds the native detail view and "02" uses the WebView. Any other value, or a
		// missing extra, leaves both containers as the layout declares them.
		if (StringUtil.isEquals(hwType, "01")) {
			// 画面模板
			mwvExamResolve.setVisibility(View.GONE);
			mLinearLayout.setVisibility(View.VISIBLE);
			
			// 下载路径
			mTestFilePath = getIntent().getStringExtra("TestFileDownload");
			mAnsFilePath = getIntent().getStringExtra("AnsFileDownload");
			
			// 下载文件名
			mTestFileTitle = getIntent().getStringExtra("TestFileTitle");
			mAnsFileTitle = getIntent().getStringExtra("AnsFileTitle");
			
			// submitPaperId
			mTestId = getIntent().getStringExtra("skillTestId");
			mAnsId = getIntent().getStringExtra("skillTestAnsId");
			
			// 获取布局内容
			tvSkillTitle = (TextView) findViewById(R.id.tvSkillTitle);
			tvSkillContent = (TextView) findViewById(R.id.tvSkillContent);
			tvTestFileType = (ImageView) findViewById(R.id.tvTestFileType);
			tvTestFileTitle = (TextView) findViewById(R.id.tvTestFileTitle);
			tvAnsFileType = (ImageView) findViewById(R.id.tvAnsFileType);
			tvAnsFileTitle = (TextView) findViewById(R.id.tvAnsFileTitle);
			
			// 技能title
			tvSkillTitle.setText(getIntent().getStringExtra("SkillTitle"));
			// URLImageParser is passed to Html.fromHtml as the image getter, so img tags in the
			// content are resolved for tvSkillContent.
			tvSkillContent.setText(Html.fromHtml(getIntent().getStringExtra("SkillContent"), new URLImageParser(tvSkillContent), null));
			
			// 技能附件1图标显示
			tvTestFileType.setImageResource(ResUtil.findResIconByResFileType(getIntent().getStringExtra("TestFileType")));
			// 技能附件1文件名显示
			if (StringUtil.isEmpty(mTestFileTitle)) {
				mllTestFile.setVisibility(View.GONE);
			} else {
				tvTestFileTitle.setText(mTestFileTitle);
			}
			
			// 技能附件2文件名显示
			if (StringUtil.isEmpty(mAnsFileTitle)) {
				mllAnsFile.setVisibility(View.GONE);
			} else {
				tvAnsFileTitle.setText(mAnsFileTitle);
			}
			String subSkillTestContent = getIntent().getStringExtra("subSkillTestContent");
			if (StringUtil.isEmpty(subSkillTestContent)) {
				mllSubAns.setVisibility(View.GONE);
			} else {
				mtvSkillAns.setText(Html.fromHtml(subSkillTestContent, new URLImageParser(mtvSkillAns), null));
			}
			// 技能附件2图标显示
			tvAnsFileType.setImageResource(ResUtil.findResIconByResFileType(getIntent().getStringExtra("AnsFileType")));
			// getIntExtra yields 0 when the extra is absent, so a missing score and a zero score
			// both hide the star row. Any other value, e.g. 3, is set directly as the rating.
			Integer score = getIntent().getIntExtra("score", 0);
			if (score == null || score == 0) {
				mllStar.setVisibility(View.GONE);
			} else {
				mrbTeaRemarkStar.setRating(score);
			}
			
		} else if (StringUtil.isEquals(hwType, "02")) {
			mwvExamResolve.setVisibility(View.VISIBLE);
			mLinearLayout.setVisibility(View.GONE);
			// 跳转至模块接口EKC0022，拼接参数
			String sTypeId = getIntent().getStringExtra("testId");
			String userId = getIntent().getStringExtra("examId");
			// For testId T and examId E, the pieces passed form the server name followed by
			// /ekc0022?testId=T&examId=E. The examId extra is held in a variable named userId.
			String url = StringUtil.getJoinString(getSeverNm() + "/ekc0022", "?", "testId", "=", sTypeId, "&", "examId", "=", userId);
			// JavaScript and multiple-window support are switched on before loadUrl, so the page's
			// scripts run. Setting a plain WebViewClient keeps link navigation inside this
			// WebView.
			mwvExamResolve.getSettings().setJavaScriptEnabled(true);
			mwvExamResolve.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			mwvExamResolve.getSettings().setSupportMultipleWindows(true);
			mwvExamResolve.setWebViewClient(new WebViewClient());
			mwvExamResolve.setWebChromeClient(new WebChromeClient());
			mwvExamResolve.loadUrl(url);
			
		}
		
	}
	
	/**
	 * The download buttons are registered whatever the hwType is, because initView finds them in
	 * every mode.
	 */
	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		tvTestFileDownload.setOnClickListener(this);
		tvAnsFileDownload.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// 返回前画面
		if (v.getId() == R.id.ibBack) {
			onBackPressed();
		}
		// 技能附件1下载
		else if (v.getId() == R.id.tvTestFileDownload) {
			// On Wi-Fi the download starts at once. Otherwise a dialog warns that the carrier
			// network may incur data charges, and only its positive button starts the download.
			if (isWifiConnected(this)) {
				download(mTestFileTitle, mTestId, mTestFilePath);
			} else {
				new android.app.AlertDialog.Builder(this).setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(mTestFileTitle, mTestId, mTestFilePath);
					}
				}).setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
					// Cancel adds no action of its own; the dialog just closes.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
		// 技能附件2下载
		else if (v.getId() == R.id.tvAnsFileDownload) {
			// Same flow as the first attachment, but using the answer file's title, id and path.
			if (isWifiConnected(this)) {
				download(mAnsFileTitle, mAnsId, mAnsFilePath);
			} else {
				new android.app.AlertDialog.Builder(this).setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用").setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(mAnsFileTitle, mAnsId, mAnsFilePath);
					}
				}).setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
			}
		}
	}
	
	/**
	 * 根据文件名和文件路径下载文件
	 * 
	 * @param fileTitle
	 *            技能自定义名称
	 * @param id
	 *            submitPaperId
	 * @param attachUrl
	 *            下载路径
	 */
	private void download(String fileTitle, String id, String attachUrl) {
		// The directory depends on the org id, the user id and the item id, so the two attachments
		// (mTestId vs mAnsId) land in different folders even when their titles are equal.
		String dir = FileUtil.getDlHWPath(super.getOrgId(), super.getUserId_2(), id);
		File file = new File(dir + "/" + fileTitle);
		// fileTitle comes from the intent and may contain path parts. This check rejects any name
		// that resolves outside dir before the existence test or service start.
		if (!isInsideDir(dir, file)) {
			showErrorMsg("下载失败");
			return;
		}
		// A non-empty file at the target counts as already downloaded; a zero-length file is
		// treated as absent and downloaded again.
		if (file.exists() && file.length() != 0) {
			showErrorMsg("该资源已经下载");
		} else {
			// 防止一个任务被下载多次
			if (!mDownloading.add(file.getPath())) {
				showErrorMsg("正在下载，请稍等");
				return;
			}
			String url = StringUtil.getJoinString("http://www.download-host.example", attachUrl);
			// 设置文件url，文件名称，存放位置
			Intent intent = new Intent(LY0048.this, DownloadService.class);
			intent.putExtra("fileName", fileTitle);
			intent.putExtra("localfileDir", dir);
			intent.putExtra("url", url);
			startService(intent);
			showErrorMsg("下载开始");
		}
	}
	
	/**
	 * 判断文件是否位于指定目录之下
	 * 
	 * @param dir
	 *            目录
	 * @param file
	 *            文件
	 * @return 位于目录之下时为true
	 */
	private static boolean isInsideDir(String dir, File file) {
		// Canonical paths resolve "." and ".." segments, so the name "../x" under /a/b becomes
		// /a/x and fails the prefix test below.
		try {
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The separator is appended before comparing, so a sibling such as /a/bc is not
			// accepted as inside /a/b. dir itself also fails, since "/a/b" does not start with
			// "/a/b/".
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// If either path can't be resolved, the file is treated as outside, and download
			// reports failure.
			return false;
		}
	}
}
