/*
 * Shows either an about-us text or a service agreement, chosen by the "AboutFlg" intent extra and
 * fetched from the "aboutUs" method of "ly0010". It also shows the installed version name. When
 * the inherited app-version flag is "1", it shows a "New" link that downloads an APK on a worker
 * thread and hands the file to the system installer. The progress dialog also serves as the cancel
 * signal, because the download loop, the cleanup step and the install step all check
 * pd.isShowing().
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * FunctionName:关于我们画面
 *
 */
public class LY0042 extends BaseActivity implements LY004xConst{

	// 标题栏
	private ImageView mibBackOrMenu; //返回按钮

	private ImageView mibAddOrEdit; //暂时隐藏

	private TextView mtvTitle; // 标题

	//显示关于我们的内容
	private TextView mtvAboutUs;

	private TextView mtvNewVersion;

	/**
	 * "2" gives the agreement title and any other value gives the about-us title. The
	 * empty-content message picks about-us only for "1", so a value such as "3" gets the about-us
	 * title but the agreement message.
	 */
	private String mAboutFlg;

	private JSONObject param;

	private String appVersionFlg;

	/**
	 * Read in initData and used later by the download thread.
	 */
	private String downloadUrl;

	private TextView nowVersion;

	//进度条
	private ProgressDialog pd;


	@Override
	public void setActivityContentView(){
		setContentView(R.layout.activity_ly0042);
	}

	@Override
	public void initView(){
		mibBackOrMenu = (ImageView)findViewById(R.id.ibBack);
		mibAddOrEdit = (ImageView)findViewById(R.id.ibFunction);
			mibAddOrEdit.setVisibility(View.INVISIBLE);
		mtvTitle = (TextView)findViewById(R.id.tvTitle);
			mtvTitle.setText(getResources().getString(R.string.title_activity_ly0042));
		//显示关于我们的TextView
		mtvAboutUs = (TextView)findViewById(R.id.tvAboutUs);

		nowVersion = (TextView)findViewById(R.id.nowVersion);

		//新版本提示
		mtvNewVersion = (TextView)findViewById(R.id.tvNewVersion);


	}

	@Override
	public void initData(){

		nowVersion.setText(getVersion());
		//获取前画面传入的参数
		mAboutFlg = getIntent().getExtras().getString("AboutFlg");

		//获取版本标识
		appVersionFlg = super.getAppVersionFlg();

		//获取下载APK的路径
		downloadUrl = super.getDownLoadUrl();

		if(StringUtil.isEquals("2",mAboutFlg)){
			mtvTitle.setText("服务协议");
		}else{
			mtvTitle.setText("关于我们");
		}

		//判断是否有新版本
		if(StringUtil.isEquals(appVersionFlg,"1")){
			mtvNewVersion.setVisibility(View.VISIBLE);
			mtvNewVersion.setText("New");

		}

		//从后台取得关于我们或服务协议的内容
		param = new JSONObject();
		// The same flag is sent so the server returns the text that matches the title.
		super.setJSONObjectItem(param,"aboutFlg",mAboutFlg);
		WebServiceTool webTool = new WebServiceTool(this,param,"ly0010","aboutUs");
		webTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webTool);

	}

	@Override
	public void setOnClickListener(){
		mibBackOrMenu.setOnClickListener(this);
		mtvNewVersion.setOnClickListener(this);
	}

	@Override
	public void onClick(View view){
		int btnId = view.getId();
		if(btnId == R.id.ibBack){
			onBackPressed();
		}else if(btnId == R.id.tvNewVersion){
			new AlertDialog.Builder(this)
			.setMessage("      发现新版本,请前往更新！")
			.setPositiveButton("前往更新",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which){

					//弹出进度条，下载APK
					downLoadApk();
				}
			})
			.setNegativeButton("残忍拒绝",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int which){
					return;
				}
			}).create().show();

		}
	}

	/**
	 *  下载APK
	 */
	protected void downLoadApk(){
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The back key can dismiss the dialog, which the download thread treats as a cancel.
		// Touches outside it cannot.
		pd.setCancelable(true);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("正在下载更新");
		// Progress and max are both counted in units of 1000 bytes, labelled KB.
		pd.setProgressNumberFormat("%1d KB/%2d KB");
		pd.show();
		new Thread(){
			@Override
			public void run(){
				try{
					// Runs on this worker thread because Android forbids network I/O on the main
					// thread.
					File file = getFileFromServer(downloadUrl,pd);
					sleep(1000);
					// Install only if the user did not dismiss the dialog during the download or
					// the one-second pause.
					if(pd.isShowing()){
						installApk(file);
					}
					pd.dismiss();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}.start();
	}

	public File getFileFromServer(String path,ProgressDialog pd) throws Exception{

		// 如果相等的话表示sd卡存在
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(5 * 60 * 1000);
			// Max is measured in thousands of bytes. For example, a 2,500,000-byte body gives
			// 2500, and an unknown length of -1 gives 0.
			pd.setMax(conn.getContentLength() / 1000);
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			String filePathString = getFilesDir().getAbsolutePath();

			// Written under the app's internal files directory, replacing any earlier file of the
			// same name.
			File file = new File(filePathString + File.separator + "zyjyzyk.apk");
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int count = 0;
			int all = 0;

			// Each read returns up to 1024 bytes. After three full reads, all is 3072 and the
			// progress becomes 3.
			while((count = bis.read(buffer)) != -1){
				if(pd.isShowing()){
					fos.write(buffer,0,count);
					all += count;
					pd.setProgress(all / 1000);
				}else{
					break;
				}
			}
			// A dismissed dialog means the user cancelled, so the partial file is removed.
			if(!pd.isShowing()){
				file.delete();
			}
			fos.close();
			// Made readable by all, so the package installer, which runs outside this app, can
			// open a file kept in private storage.
			file.setReadable(true,false);
			bis.close();
			is.close();

			return file;
		}else{
			return null;
		}
	}

	protected void installApk(File file){
		Intent it = new Intent();
		it.setAction(Intent.ACTION_VIEW);
		// The installer starts in its own task.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI with the APK MIME type lets the system package installer handle the file.
		it.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(it);
	}

	@Override
	public void onResultReceived(String result,String method){

		switch(method){

			case "aboutUs": // 从后台取得关于我们或服务协议的内容

				// On error the text view keeps whatever the layout shows.
				if(StringUtil.isEquals(result,"SYSTEM_ERR")){
					return;
				}

				//如果结果不为空，则显示结果
				if(result != null){
					// Any non-null result is shown as it is, including an empty string.
					mtvAboutUs.setText(result);
				}else{

					//如果关于我们没有数据显示暂时没有关于我们的介绍

					if(StringUtil.isEquals("1",mAboutFlg)){
						mtvAboutUs.setText("暂时没有关于我们的介绍");
					}else{
						mtvAboutUs.setText("暂时没有服务协议");
					}

					//设置显示在中间...
					mtvAboutUs.setGravity(Gravity.CENTER);
					// Recentres the content container. Copying its current params keeps the width
					// and height, and the cast assumes its parent is a FrameLayout.
					LinearLayout linearLayout = (LinearLayout)findViewById(R.id.llActivity);
					FrameLayout.LayoutParams linearLayoutParams = new FrameLayout.LayoutParams(linearLayout.getLayoutParams());
					linearLayoutParams.gravity = Gravity.CENTER;
					linearLayout.setLayoutParams(linearLayoutParams);
				}

				break;

			default:

				break;

		}


	}

	/**
	 * 获取本地软件版本号
	 */
	public String getVersion(){

		//版本号
		String version;

		// getPackageInfo can throw if the package is not found, so the catch returns fallback text
		// instead of failing initData.
		try{

			//获取版本号
			version = "当前版本号为" + this.getPackageManager().getPackageInfo(this.getPackageName(),0).versionName;

			return version;
		}catch(Exception e){
			e.printStackTrace();
			version = "没有找到版本";
			return version;
		}
	}


}
