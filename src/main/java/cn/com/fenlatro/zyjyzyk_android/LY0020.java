/*
 * Serves as the app's home screen. It shows hot courses and resources, a course list and panels
 * that depend on the user's role, unread-count badges, a photo and video capture menu and a
 * once-a-day update prompt with an APK download. initData and onRestart send web requests through
 * asyncThreadPool. Every result comes back to onResultReceived, which uses the action string to
 * fill the badges, the SimpleAdapter-based grids and the course list adapter. The data lists,
 * cozList and the navigation flags are shared between those callbacks and the click handlers. When
 * an auto-login is needed, the click listeners are attached only after the login result arrives.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.application.NotificationApplication;
import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CustomGridView;
import cn.com.fenlatro.dtos.UserDto;
import cn.com.fenlatro.dtos.common.CourseTlDto;
import cn.com.fenlatro.dtos.common.IndexCourseDto;
import cn.com.fenlatro.dtos.common.IndexResDto;
import cn.com.fenlatro.dtos.common.OpenFileDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020CozListDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020StuCozDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020StuCozListDto;
import cn.com.fenlatro.dtos.ly002x.Ly0020homePageDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040CourseDto;
import cn.com.fenlatro.interfaces.constants.modules.LY002xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.ResUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * View references are looked up once in initView and kept in fields. The lists and adapters are
 * filled later by the asynchronous results, so views must exist before initData sends any request.
 */
public class LY0020 extends BaseActivity implements LY002xConst {
	/**
	 * Parsed homepage response from the most recent "homePageData" result; it supplies the badge
	 * counts, the update URL and the hot course and resource lists.
	 */
	private Ly0020homePageDto homePageDto;
	/**
	 * Set in onDestroy so that a failed auto-login result arriving after the screen closed does
	 * not clear user data or redirect.
	 */
	private boolean mIsOnDestroyed;
	/**
	 * Set as soon as any web result arrives; together with mIsStartActivity it makes the screen
	 * finish once both a result and a tab navigation have happened, in either order.
	 */
	private boolean mIsOnResultReceived;
	/**
	 * Set after a bottom-tab navigation starts another screen; onResultReceived then finishes this
	 * activity instead of processing the result.
	 */
	private boolean mIsStartActivity;
	private ImageView mivBanner;
	// HomePage
	private RelativeLayout mrlMyself;
	private ImageButton mibScan;
	private ImageView mivHomePage, mivLearnCourses, mivRes, mivMeSelf;
	private TextView mtvHomepage, mtvLearnCourses, mtvResources, mtvMyself;
	private TextView mtvTitle;
	private TextView tvMyself_message, tvResources_message,
			tvLearnCourses_message; // 底部导航栏右上角的数字
	private TextView circle_message, Find_Events_message;// 添加圈子和发现活动的消息
	private ImageView tvLy0020WithPat, tvLy0020Question, tvLy0020AddCircle,
			tvLy0020FindEvents;
	private LinearLayout mllGrp,mllTeaGrp;
	private LinearLayout mllConfirm, mllLesson, mllHwTea, mllTestTea;
	private LinearLayout mllSign, mllHwStu, mllTestStu, mllPickStu;
	private LinearLayout mllCourse, mllRes, mllLy0020WithPat, mllLy0020Question, mllLy0020AddCircle,
			mllLy0020FindEvents;
	private LinearLayout mllTeaNew,mllStuNew;
	//老师页面
	private TextView mtvConfirm_message, mhwTea_message, mtest_message;
	//学生页面
	private TextView sign_message, hwStu_message, testStu_message,
	pickStu_message;
	private ScrollView mllHotCoz;	// 热门课程
	private TextView mtvMoreCourse, mtvMoreRes;	// 更多的点击
	private CustomGridView mgvCourse, mgvRes;	// 热门课程, 热门资源
	private GridAdapter mCourseAdapter, mResAdapter;	// 热门课程, 热门资源的适配器
	private List<String> mCourseCoverImgList, mResCoverImgList;	// 封面图片列表
	private List<Map<String, String>> mCourseData, mResData;	// 相关数据列表
	private List<OpenFileDto> mOpenFileList;
	private ListView mlvMyCourseList; // 我的课程列表

	private Intent mIntent;
	private TextView majorChoice;
	private ProgressDialog pd;
	private Dialog alertDialog;
	/**
	 * Filled from the homepage response and read by the download thread in downLoadApk.
	 */
	private String downloadUrl;
	/**
	 * Copy of the version flag from the last homepage response; the once-a-day prompt in initData
	 * reads getAppVersionFlg() instead.
	 */
	private String appVeriosnFlg;
	private List<HashMap<String, Object>> mListData;
	private CourseListAdapter mAdapter;
	private List<String> coverImgPathList;
	private List<Ly0040CourseDto> mlistInfo;
	private List<Boolean> choosenFLgList;
	private List<String> percentList;
	/**
	 * Date string of the last day the update prompt was shown, read from the "currentDate"
	 * preference.
	 */
	private String dialogFlag;
	private StuCourseListAdapter mCourseListAdapter;  // 课程的所有相关信息列表的适配器
	private Toast mToast;
	/**
	 * Full path the camera app is told to write the photo to; it must survive until
	 * onActivityResult case 1, which passes it on as "picPath".
	 */
	private String mFileName;
	private int mTotalPages = 0;
	private int mCurrentPageNo = 1;
	/**
	 * Request code shared by both runtime permission requests; no onRequestPermissionsResult
	 * handler tells them apart.
	 */
	private final int CODE_ASK_PERMISSIONS = 124;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0020);
	}

	@Override
	public void initView() {

		majorChoice = (TextView) findViewById(R.id.majorChoice);
		mibScan = (ImageButton) findViewById(R.id.ibScan);
		mibScan.setVisibility(View.GONE);
		mtvTitle = (TextView) findViewById(R.id.tvTitle);
		mtvTitle.setText(R.string.title_activity_ly0020);
		mivBanner = (ImageView) findViewById(R.id.ivBanner);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Bitmap bk = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.common_banner);
		int bktheight = bk.getHeight();
		int bktewidth = bk.getWidth();
		int width = dm.widthPixels;
		// The banner view is hidden on this screen, so the bitmap size read above affects no
		// layout.
		mivBanner.setVisibility(View.GONE);

		// listview of mycoursellist
		mlvMyCourseList = (ListView) findViewById((R.id.lvMyCourseList));
		// 几个跟添加圈子相关的imageview
		tvLy0020WithPat = (ImageView) findViewById(R.id.img_Ly0020_With_Pat);
		tvLy0020Question = (ImageView) findViewById(R.id.img_Ly0020_Question);
		tvLy0020AddCircle = (ImageView) findViewById(R.id.img_Ly0020_Add_Circle);
		tvLy0020FindEvents = (ImageView) findViewById(R.id.img_Ly0020_Find_Events);

		// 底部导航栏
		mivHomePage = (ImageView) findViewById(R.id.ivHomepage);
		// The home tab starts in its selected look, with the orange icon and text, because this
		// activity is the home tab.
		mivHomePage
				.setImageResource(R.drawable.common_tabbar_button_home_selected);
		mivLearnCourses = (ImageView) findViewById(R.id.ivLearnCourses);
		mivMeSelf = (ImageView) findViewById(R.id.ivMyself);
		mivRes = (ImageView) findViewById(R.id.ivResources);

		mtvHomepage = (TextView) findViewById(R.id.tvHomepage);
		mtvHomepage.setTextColor(ColorUtil.getColor(this,
				R.color.orange_text));
		mtvLearnCourses = (TextView) findViewById(R.id.tvLearnCourses);
		mtvMyself = (TextView) findViewById(R.id.tvMyself);
		mtvResources = (TextView) findViewById(R.id.tvResources);

		mllLy0020WithPat = (LinearLayout) findViewById(R.id.ll_At0050_With_Pat);
		mllLy0020Question = (LinearLayout) findViewById(R.id.ll_Ly0020_Question);
		mllLy0020AddCircle = (LinearLayout) findViewById(R.id.ll_Ly0020_Add_Circle);
		mllLy0020FindEvents = (LinearLayout) findViewById(R.id.ll_Ly0020_Find_Events);

		mllTeaNew = (LinearLayout) findViewById(R.id.llTeaNew);
		mllTeaGrp = (LinearLayout) findViewById(R.id.llTeaGrp);
		mllGrp = (LinearLayout) findViewById(R.id.llGrp);
		mllConfirm = (LinearLayout) findViewById(R.id.llConfirm);
		mllLesson = (LinearLayout) findViewById(R.id.llLesson);
		mllHwTea = (LinearLayout) findViewById(R.id.llHwTea);
		mllTestTea = (LinearLayout) findViewById(R.id.llTestTea);

		mllStuNew = (LinearLayout) findViewById(R.id.llStuNew);
		mllSign = (LinearLayout) findViewById(R.id.llSign);
		mllHwStu = (LinearLayout) findViewById(R.id.llHwStu);
		mllTestStu = (LinearLayout) findViewById(R.id.llTestStu);
		mllPickStu = (LinearLayout) findViewById(R.id.llPickStu);

		mllCourse = (LinearLayout) findViewById(R.id.llCourse);
		mllRes = (LinearLayout) findViewById(R.id.llRes);
		mrlMyself = (RelativeLayout) findViewById(R.id.rlMyself);

		tvLearnCourses_message = (TextView) findViewById(R.id.tvLearnCourses_message);
		tvResources_message = (TextView) findViewById(R.id.tvResources_message);
		tvMyself_message = (TextView) findViewById(R.id.tvMyself_message);
		circle_message = (TextView) findViewById(R.id.circle_message);
		Find_Events_message = (TextView) findViewById(R.id.Find_Events_message);

		//老师按钮右上角消息展示
		mtvConfirm_message = (TextView) findViewById(R.id.tvConfirm_message);
		mhwTea_message = (TextView) findViewById(R.id.hwTea_message);
		mtest_message = (TextView) findViewById(R.id.test_message);
		//学生按钮右上角消息展示
		sign_message = (TextView) findViewById(R.id.sign_message);
		hwStu_message = (TextView) findViewById(R.id.hwStu_message);
		testStu_message = (TextView) findViewById(R.id.testStu_message);
		pickStu_message = (TextView) findViewById(R.id.pickStu_message);

		mllHotCoz = (ScrollView) findViewById(R.id.llHotCoz);
		mtvMoreCourse = (TextView) findViewById(R.id.tvMoreCourse);
		mtvMoreRes = (TextView) findViewById(R.id.tvMoreRes);
		mgvCourse = (CustomGridView) findViewById(R.id.gvCourse);
		mgvRes = (CustomGridView) findViewById(R.id.gvRes);

	}
	/**
	 * Tab clicks switch the tapped tab to its selected look before leaving. Restoring the bar here
	 * puts home back as the selected tab when the user returns.
	 */
	@Override
	protected void onResume() {
		restoreBottomNavigationButtons();
		super.onResume();
	}

	/**
	 * Sets home as selected and the three other tabs as unselected (gray). It is the reverse of
	 * the per-tab changes made in onClick and setHomeUnselected.
	 */
	private void restoreBottomNavigationButtons() {
		// 还原homepage
		mivHomePage
				.setImageResource(R.drawable.common_tabbar_button_home_selected);
		mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
		// 还原other tab
		mivLearnCourses
				.setImageResource(R.drawable.sch_tabbar_button_lesson_unselected);
		mtvLearnCourses.setTextColor(ColorUtil.getColor(this, R.color.gray));

		mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
		mtvResources.setTextColor(ColorUtil.getColor(this, R.color.gray));

		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
		mtvMyself.setTextColor(ColorUtil.getColor(this, R.color.gray));
	}

	@Override
	public void initData() {
		coverImgPathList = new ArrayList<String>();
		percentList = new ArrayList<String>();
		mlistInfo = new ArrayList<Ly0040CourseDto>();
		mListData = new ArrayList<HashMap<String, Object>>();
		// 通知的个数重置为0
		NotificationApplication.numOfNotReadNotices = 0;
		// 获取登录时输入的学校，方便切换账号的时候能够获取到
		getSeverNm();
		Intent intent = getIntent();
		// The extras under the keys "1" and "2" default to false when absent. With both absent,
		// the else branch attaches the listeners at once.
		boolean isLoginFlg = intent.getBooleanExtra("1", false);
		boolean havePassword = intent.getBooleanExtra("2", false);

		// An auto-login request is sent only when "2" is true and "1" is false. In that case
		// setOnClickListener waits for the "login" result in onResultReceived, and the screen
		// ignores taps until then.
		if (havePassword) {
			if (!isLoginFlg) {
				getUserData();
			} else {
				setOnClickListener();
			}
		} else {
			setOnClickListener();
		}

		// These lists must exist before getHomePageData runs, because its result handler appends
		// covers, maps and file entries to them.
		mResCoverImgList = new ArrayList<String>();
		mResData = new ArrayList<Map<String, String>>();
                 mOpenFileList = new ArrayList<OpenFileDto>();
		mCourseCoverImgList = new ArrayList<String>();
		mCourseData = new ArrayList<Map<String, String>>();
		getHomePageData();
		// 根据用户信息更新相关按钮
		if(isSkiped()){
			mllTeaNew.setVisibility(View.GONE);
			mllTeaGrp.setVisibility(View.GONE);
			mllStuNew.setVisibility(View.GONE);
			mllHotCoz.setVisibility(View.VISIBLE);
			mlvMyCourseList.setVisibility(View.GONE);
		}else{
			mllHotCoz.setVisibility(View.GONE);
			mlvMyCourseList.setVisibility(View.VISIBLE);
			// Identity "02" gets the teacher panels and the getCozList request; any other value,
			// including null, gets the student panel and stuCourseList.
			if (StringUtil.isEquals(getUserDto().identityCtg, "02")) {
				mllTeaNew.setVisibility(View.VISIBLE);
				mllTeaGrp.setVisibility(View.VISIBLE);
				mllStuNew.setVisibility(View.GONE);
				// 这个相应的消息给予消息提示
				getTeaCozList();

			} else {
				mllTeaNew.setVisibility(View.GONE);
				mllTeaGrp.setVisibility(View.GONE);
				mllStuNew.setVisibility(View.VISIBLE);
				getMyCoursesList();
			}
		}

		// Runtime storage permission requests exist only from API 23; older versions grant them at
		// install.
		if(Build.VERSION.SDK_INT >= 23) {  
			pressionWriteAndRead();//动态授权
		}
		SharedPreferences preferences = super.getSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		dialogFlag = preferences.getString("currentDate", null);
		// The update dialog appears only when the version flag is "1" and the stored date differs
		// from today. Storing today's date right after showing it limits the prompt to once per
		// day, even across restarts.
		if (StringUtil.isEquals(super.getAppVersionFlg(), "1")) {
			if (!StringUtil.isEquals(dialogFlag, DateUtil.getNowYYYYMMDD())) {
				dialog();
				editor.putString("currentDate", DateUtil.getNowYYYYMMDD());
				editor.commit();
			}
		}

	}
	/**
	 * Coming back to this screen repeats the role-based layout from initData and sends the course
	 * list request again, so the badges and course rows refresh. The homepage data is not
	 * requested again.
	 */
	@Override
    protected void onRestart() {
		// 返回本页面刷新个人信息和左右的课程信息
		// 根据用户信息更新相关按钮
		if(isSkiped()){
			mllTeaNew.setVisibility(View.GONE);
			mllTeaGrp.setVisibility(View.GONE);
			mllStuNew.setVisibility(View.GONE);
			mllHotCoz.setVisibility(View.VISIBLE);
			mlvMyCourseList.setVisibility(View.GONE);
		}else{
			mllHotCoz.setVisibility(View.GONE);
			mlvMyCourseList.setVisibility(View.VISIBLE);
			if (StringUtil.isEquals(getUserDto().identityCtg, "02")) {
				mllTeaNew.setVisibility(View.VISIBLE);
				mllTeaGrp.setVisibility(View.VISIBLE);
				mllStuNew.setVisibility(View.GONE);
				// 这个相应的消息给予消息提示
				getTeaCozList();

			} else {
				mllTeaNew.setVisibility(View.GONE);
				mllTeaGrp.setVisibility(View.GONE);
				mllStuNew.setVisibility(View.VISIBLE);
				getMyCoursesList();
			}
		}
	    super.onRestart();
	}

	/**
    *安卓6.0版本动态授权
    */
   private void pressionWriteAndRead() {
       // A request is made only when neither read nor write storage is granted; if either one is
       // granted, the method returns without asking. Exceptions are caught and shown as a short
       // failure toast.
       try {
           int readPermission = checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
           int writePermission = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
           if ((readPermission != PackageManager.PERMISSION_GRANTED) && (writePermission != PackageManager.PERMISSION_GRANTED)) {
               requestPermissions(new String[]{
                               Manifest.permission.READ_EXTERNAL_STORAGE,
                               Manifest.permission.WRITE_EXTERNAL_STORAGE,},
                       CODE_ASK_PERMISSIONS);
           } else {
               return;
           }
       } catch (Exception e) {
           e.printStackTrace();
           Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT)
                   .show();
       }
   }

	// 拍照和录像的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 is the video capture and 1 is the photo capture started from the shoot
		// menu in onClick; both results are forwarded to LY005A.
		switch (requestCode) {
		case 3:
			if (resultCode == RESULT_OK) {
				if (data != null) {
					Uri mVideoUri = data.getData();
					// The returned content URI is resolved to a file path by querying its
					// MediaStore DATA column and reading the first row.
					String[] filePathColumn = { MediaStore.Video.Media.DATA };
					Cursor cursor = getContentResolver().query(mVideoUri,
							filePathColumn, null, null, null);
					cursor.moveToFirst();
					String videoPath = cursor.getString(cursor
							.getColumnIndex(filePathColumn[0]));
					cursor.close();
					Intent intent = new Intent(this, LY005A.class);
					// mediaType 1 sends a video path and mediaType 2 sends a photo path to LY005A.
					intent.putExtra("mediaType", 1);
					intent.putExtra("videoPath", videoPath);
					startActivity(intent);

				}
			}
			break;
		case 1:
			// The photo is not read from data. The camera wrote it to the path given as
			// EXTRA_OUTPUT, which mFileName still holds.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(this, LY005A.class);
				intent.putExtra("mediaType", 2);
				intent.putExtra("picPath", mFileName);
				startActivity(intent);
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		// Back closes the home screen directly instead of using the default back handling.
		finish();
	}

	@Override
	public void onClick(View view) {

		// Each case matches a view whose listener was attached in setOnClickListener. Most cases
		// start a screen, and the bottom-tab cases also update the tab bar and the finish flags.
		switch (view.getId()) {
		case R.id.ibScan:
			mIntent = new Intent(LY0020.this, CommonScan.class);
			startActivity(mIntent);
			break;
		case R.id.ll_Ly0020_Add_Circle:
			circle_message.setVisibility(View.GONE);
			mIntent = new Intent(LY0020.this, LY0070.class);
			startActivity(mIntent);
			break;
		case R.id.ll_Ly0020_Find_Events:
			Find_Events_message.setVisibility(View.GONE);
			mIntent = new Intent(LY0020.this, LY0080.class);
			startActivity(mIntent);
			break;
		case R.id.ll_At0050_With_Pat:
			// When isSkiped() is true, the shoot entry opens LY0010 instead of the capture menu
			// and stops here.
			if (isSkiped()) {
				startActivity(new Intent(LY0020.this, LY0010.class));
				return;
			}
			if (Build.VERSION.SDK_INT >= 23) {//当系统为6.0以上时，需要申请权限
			      pression();
		      }
			String[] items = new String[] { "拍照", "录像" };
			AlertDialog dialog = new AlertDialog.Builder(LY0020.this)
					.setItems(items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = null;

							// Item 0 is the photo and item 1 is the video, in the order of the
							// items array above.
							if (which == 0) {
								intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								String savePath = FileUtil.getCachePath(getOrgId(),getUserId_2());
								FileUtil.toDir(savePath);
								// The name is the cache directory for the current org and user,
								// followed by DateUtil.getSysDateSecond() and ".jpg"; the
								// directory is created first so the camera app can write there.
								mFileName = savePath + DateUtil.getSysDateSecond() + ".jpg";
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mFileName)));
								startActivityForResult(intent, 1);
							} else if (which == 1) {
									intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
									intent.putExtra(
											MediaStore.EXTRA_VIDEO_QUALITY, 1);
									startActivityForResult(intent, 3);
							}

						}
					}).show();

			break;
		case R.id.ll_Ly0020_Question:
			mIntent = new Intent(LY0020.this ,LY0090.class);
			startActivity(mIntent);break;
		case R.id.llGrp:
			mIntent = new Intent(LY0020.this ,LY0170.class);
			startActivity(mIntent);break;
		case R.id.llConfirm:
			mIntent = new Intent(LY0020.this ,LY0160.class);
			startActivity(mIntent);break;
		case R.id.llLesson:
			mIntent = new Intent(LY0020.this ,LY0100.class);
			startActivity(mIntent);break;
		case R.id.llHwTea:
			mIntent = new Intent(LY0020.this ,LY0049Marking.class);
			startActivity(mIntent);break;
		case R.id.llTestTea:
			mIntent = new Intent(LY0020.this ,LY0047.class);
			startActivity(mIntent);break;
		case R.id.llSign:
			mIntent = new Intent(LY0020.this ,LY0129.class);
			startActivity(mIntent);break;
		case R.id.llHwStu:
			mIntent = new Intent(LY0020.this ,LY0049.class);
			startActivity(mIntent);break;
		case R.id.llTestStu:
			mIntent = new Intent(LY0020.this ,LY0062StuExam.class);
			startActivity(mIntent);break;
		case R.id.llPickStu:
			mIntent = new Intent(LY0020.this ,LY0142.class);
			startActivity(mIntent);break;
		case R.id.llCourse:
			// The tapped tab switches to its selected look and home is unselected. onResume
			// reverses both when the user returns.
			mivLearnCourses
					.setImageResource(R.drawable.sch_tabbar_button_lesson_selected);
			mtvLearnCourses.setTextColor(ColorUtil.getColor(this,
					R.color.orange_text));
			setHomeUnselected();

			tvLearnCourses_message.setVisibility(View.GONE);
			mIntent = new Intent(LY0020.this, LY0060.class);
			// The target tab gets "0" for its own badge, since opening it counts as reading it.
			// The other two badges pass on whatever text their views currently hold.
			mIntent.putExtra("tvLearnCourses_message", "0");
			mIntent.putExtra("tvResources_message", tvResources_message
					.getText().toString()); // 资源消息数
			mIntent.putExtra("tvMyself_message", tvMyself_message.getText()
					.toString()); // 我的消息数
			startActivity(mIntent);
			// If a web result has already arrived, the screen closes right away. Otherwise
			// onResultReceived closes it when the next result comes in.
			mIsStartActivity = true;
			if (mIsOnResultReceived) {
				finish();
			}
			break;
		case R.id.llRes:
			mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
			mtvResources
					.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
			setHomeUnselected();

			tvResources_message.setVisibility(View.GONE);
			mIntent = new Intent(LY0020.this, LY0050.class);
			mIntent.putExtra("tvLearnCourses_message", tvLearnCourses_message
					.getText().toString());
			mIntent.putExtra("tvResources_message", "0"); // 资源消息数
			mIntent.putExtra("tvMyself_message", tvMyself_message.getText()
					.toString()); // 我的消息数
			startActivity(mIntent);
			mIsStartActivity = true;
			if (mIsOnResultReceived) {
				finish();
			}
			break;
		case R.id.rlMyself:
			// When isSkiped() is true, "Me" opens LY0010 for result 1 with fromFlg "0", and the
			// tab look is left unchanged.
			if (isSkiped()) {
				Intent intent = new Intent();
				intent.setClass(LY0020.this, LY0010.class);
				intent.putExtra("fromFlg", "0");
				startActivityForResult(intent, 1);
				return;
			}
			
			mivMeSelf
					.setImageResource(R.drawable.common_tabbar_button_me_selected);
			mtvMyself.setTextColor(ColorUtil.getColor(this,
					R.color.orange_text));
			setHomeUnselected();

			mIntent = new Intent(LY0020.this, LY0040.class);
			mIntent.putExtra("tvLearnCourses_message", tvLearnCourses_message
					.getText().toString()); // 我正在学消息数
			mIntent.putExtra("tvResources_message", tvResources_message
					.getText().toString()); // 资源消息数
			mIntent.putExtra("tvMyself_message", tvMyself_message.getText()
					.toString()); // 我的消息数
			mIntent.putExtra("fromFlg", "main");
			startActivity(mIntent);
			mIsStartActivity = true;
			if (mIsOnResultReceived) {
				finish();
			}
			break;
		case R.id.majorChoice://点击右上角的专业可以进行领域的切换
			mIntent = new Intent(LY0020.this ,MajorChoiceActivity.class);
			startActivity(mIntent);
			break;
		// Unlike the bottom tabs, the "more" links finish this screen at once, whatever the state
		// of the flags.
		case R.id.tvMoreCourse: // 更多的课程点击进入课程列表页面
			mIntent = new Intent(LY0020.this, LY0060.class);
			mIntent.putExtra("tvLearnCourses_message", "0");
			mIntent.putExtra("tvResources_message", tvResources_message
					.getText().toString()); // 资源消息数
			mIntent.putExtra("tvMyself_message", tvMyself_message.getText()
					.toString()); // 我的消息数
			startActivity(mIntent);
			finish();
			break;
		case R.id.tvMoreRes:	// 更多资源点击进入资源列表页面
			mIntent = new Intent(LY0020.this, LY0050.class);
			mIntent.putExtra("tvLearnCourses_message", tvLearnCourses_message
					.getText().toString());
			mIntent.putExtra("tvResources_message", "0"); // 资源消息数
			mIntent.putExtra("tvMyself_message", tvMyself_message.getText()
					.toString()); // 我的消息数
			startActivity(mIntent);
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Asks for CAMERA at runtime only when it is not yet granted; a failure is reported with the
	 * same short toast as the storage request.
	 */
	private void pression() {
		try {
			int readPermission = checkSelfPermission("android.permission.CAMERA");
			if (readPermission != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[] { Manifest.permission.CAMERA, },
						CODE_ASK_PERMISSIONS);
			} else {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * 检查SDCard是否存在
	 */
	public static boolean hasSdcard() {

		// Returns true only for the MEDIA_MOUNTED state; a read-only mount or a removed card gives
		// false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 创建文件
	 * 
	 * @throws java.io.IOException
	 */
	public static File createMediaFile() throws IOException {
		// Builds, but does not create, a File named "VID_" plus a yyyyMMdd_HHmmss timestamp and
		// ".mp4" under the public Movies/CameraVideos directory. It returns null when storage is
		// not mounted or the directory cannot be made.
		if (hasSdcard()) {
			File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "CameraVideos");
			if (!path.exists()) {
				if (!path.mkdirs()) {
					return null;
				}
			}
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String videoName = "VID_" + timeStamp;
			return new File(path + File.separator + videoName + ".mp4");
		} else {
			return null;
		}
	}

	/**
	 * Navigation buttons.
	 */
	private void setHomeUnselected() {
		// 取消homepage的选中状态
		mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
		// Gives the home tab its unselected look; every tab click in onClick calls this after
		// selecting its own tab.
		mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.gray));
	}

	@Override
	public void onResultReceived(String result, String action) {
		// A bottom tab may have started another screen before this result arrived. In that case
		// the result is dropped and the screen finishes.
		mIsOnResultReceived = true;
		if (mIsStartActivity) {
			finish();
		} else {
			// The action string is mapped to a case number. An unlisted action leaves latch at -1,
			// which matches no case, so the result is ignored.
			int latch = -1;
			switch (action) {
			case "login":
				latch = 0;
				break;
			case "homePageData":
				latch = 1;
				break;
			case "teaching/TeaHome.stuCourseList": //学生首页课程的消息统计和列表数据
				latch = 2;
				break;
			case "teaching/TeaHome.getCozList":    //老师首页课程消息的统计和列表数据
				latch = 3;
				break;
			}
			switch (latch) {
			case 0:
				// "SYSTEM_ERR" on login clears the stored user data and returns to the login
				// screen, unless the activity is already destroyed.
				if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
					if (!mIsOnDestroyed) {
						super.clearUserData();
						super.redirectLogin();
					}
				} else {
					SharedPreferences preferences = super
							.getSharedPreferences(this);
					SharedPreferences.Editor editor = preferences.edit();
					UserDto userDto;
					// userdto为用户信息
					userDto = (UserDto) WSHelper.getResData(result,
							UserDto.class);
					// The token, timestamp, serialized UserDto and photo path are saved, and the
					// local head photo path is reset to empty, all in one commit.
					editor.putString("DWS0FT_TOKEN",
							userDto.appTokenKey);
					editor.putString("DWS0FT_TIMESTAMP",
							userDto.updateDt);
					editor.putString(UserDto.class.getSimpleName(),
							WSHelper.toJsonStr(userDto));
					editor.putString("DWS0FT_HEAD_PHOTO",
							userDto.photoPath);
					editor.putString("DWS0FT_LOCAL_HEAD_PHOTO",
							"");
					editor.commit();
					// Listeners were held back in initData for the auto-login case; a successful
					// login enables taps here.
					setOnClickListener();
				}
				break;
			case 1:
				// A "SYSTEM_ERR" result leaves the badges, grids and stored update fields
				// unchanged.
				if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
					homePageDto = WSHelper.getResData(result, Ly0020homePageDto.class);
					// Long.toString makes each count a digit string, so a count of 0 becomes "0"
					// and hides its badge below.
					String circle_news = Long.toString(homePageDto.cirMsgCnt);
					String Find_Events_news = Long.toString(homePageDto.actMsgCnt);
					// 我正在学的课程消息数目
					String tvLearnCourses_message = Long.toString(homePageDto.courseMsgCnt);
					// 资源点消息数
					String tvResources_news = Long.toString(homePageDto.resMsgCnt);
					// 我的信息点数目
					String tvMyself_message = Long.toString(homePageDto.mineMsgCnt);

					// 以下为放入sharepreference
					SharedPreferences preferences = super.getSharedPreferences(this);
					SharedPreferences.Editor editor = preferences.edit();

					//下载APK
					downloadUrl = homePageDto.releaseUrl;
					// 从后台接收标记，判断是否更新后跳出对话框
					appVeriosnFlg = homePageDto.appVersionFlg;
					// The update URL and version flag are kept in preferences so other screens can
					// read the latest values.
					editor.putString("downloadUrl", downloadUrl);
					editor.putString("appVersionFlg", homePageDto.appVersionFlg);
					editor.commit();

					// A badge is shown with its count only when the count is not "0". For example,
					// cirMsgCnt 3 shows "3", and 0 hides the badge.
					if (!circle_news.equals("0") && !circle_news.isEmpty()) {
						circle_message.setText(circle_news);
						circle_message.setVisibility(View.VISIBLE);
					} else {
						circle_message.setVisibility(View.GONE);
					}
					// find events news
					if (!Find_Events_news.equals("0")
							&& !Find_Events_news.isEmpty()) {
						Find_Events_message.setText(Find_Events_news);
						Find_Events_message.setVisibility(View.VISIBLE);
					} else {
						Find_Events_message.setVisibility(View.GONE);
					}
					// 我正在学
					if (!tvLearnCourses_message.equals("0")
							&& !tvLearnCourses_message.isEmpty()) {
						this.tvLearnCourses_message.setText(tvLearnCourses_message);
						this.tvLearnCourses_message.setVisibility(View.VISIBLE);
					} else {
						this.tvLearnCourses_message.setVisibility(View.GONE);
					}
					// resourece

					if (!tvResources_news.equals("0")
							&& !tvResources_news.isEmpty()) {
						tvResources_message.setText(tvResources_news);
						tvResources_message.setVisibility(View.VISIBLE);
					} else {
						tvResources_message.setVisibility(View.GONE);
					}
					// my message
					if (!tvMyself_message.equals("0")
							&& !tvMyself_message.isEmpty()) {
						this.tvMyself_message.setText(tvMyself_message);
						this.tvMyself_message.setVisibility(View.VISIBLE);
					} else {
						this.tvMyself_message.setVisibility(View.GONE);
					}

					// keys[i] fills the view viewIds[i]; for example "title" goes to R.id.tvTitle
					// and "id" to R.id.tvId. The click listeners later read the id back from tvId.
					String[] keys = new String[] {"id","src","resTypeId","title","userNm","viewCnt","praiseCnt","classHour","discussCnt","showResSecs"};
					int[] viewIds = new int[] {R.id.tvId, R.id.tvResSrc, R.id.tvResTypeId, R.id.tvTitle, R.id.tvName, R.id.tvViewTimes,R.id.tvPraiseTimes, 
							R.id.tvClassHour, R.id.tvDiscussCnt, R.id.tvShowResSize };
					for (int i = 0; i < homePageDto.courseList.size(); i++) {
						IndexCourseDto courseDto = homePageDto.courseList.get(i);
						// An empty entry keeps each cover list aligned index by index with its
						// data list, so GridAdapter finds the cover for row i at index i.
						if (StringUtil.isEmpty(courseDto.coverImgPath)) {
							mCourseCoverImgList.add("");
						} else {
							mCourseCoverImgList.add(HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), courseDto.coverImgPath));
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", courseDto.courseId);
						map.put("src", courseDto.coverImgPath);
						map.put("resTypeId", "");
						map.put("title", courseDto.courseNm);
						// Teacher names are joined with "/", then the first teacher's org name
						// follows after a space. For teachers A and B of org X this gives "A/B X";
						// with no teachers, userNm is empty.
						StringBuilder nameSb = new StringBuilder();
						// 一门课可能有多个老师
						for (CourseTlDto tlDto : courseDto.tlDtoList) {
							nameSb.append(tlDto.userNm).append("/");
						}
						if (nameSb.length() > 0) {
							nameSb.deleteCharAt(nameSb.length() - 1);
							nameSb.append(" ").append(courseDto.tlDtoList.get(0).orgNm);
						}
						map.put("userNm", nameSb.toString());
						map.put("viewCnt", courseDto.viewCnt.toString());
						map.put("praiseCnt", courseDto.praiseCnt.toString());
						map.put("classHour", courseDto.classHour + getString(R.string.ly0020_class_hour));
						mCourseData.add(map);
					}
					// Each resource adds one OpenFileDto, one cover entry and one data map, so the
					// three lists grow in step.
					for (int j = 0; j < homePageDto.resList.size(); j++) {
						IndexResDto resDto = homePageDto.resList.get(j);
						OpenFileDto openFileDto = new OpenFileDto();
						openFileDto.fileNm = resDto.resTitle;
						openFileDto.filePath = resDto.thumbPath;
						mOpenFileList.add(openFileDto);

						if (StringUtil.isEmpty(resDto.thumbPath)){
							mResCoverImgList.add("");
						} else {
							mResCoverImgList.add(HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), resDto.thumbPath));
						}
						Map<String, String> map = new HashMap<String, String>();
						map.put("id", resDto.resId);
						map.put("src", resDto.thumbPath);
						map.put("resTypeId", resDto.meidaTypeId);
						// "resFileType" is not among the bound keys; GridAdapter reads it directly
						// to choose the resource icon.
						map.put("resFileType", resDto.fileType);
						map.put("title", resDto.resTitle);
						map.put("userNm", StringUtil.nvl(resDto.userNm));
						map.put("viewCnt", resDto.viewCnt.toString());
						map.put("praiseCnt", resDto.praiseCnt.toString());
						map.put("discussCnt", String.valueOf(resDto.discussCnt));
						map.put("showResSecs", resDto.showResSize);
						mResData.add(map);
					}
					// Both grids share the key and view-id arrays; each item layout binds only the
					// views it contains.
					mCourseAdapter = new GridAdapter(mCourseCoverImgList, this, mCourseData, R.layout.item_ly0020_course,keys, viewIds);
					mgvCourse.setAdapter(mCourseAdapter);
					mResAdapter = new GridAdapter(mResCoverImgList, this, mResData, R.layout.item_ly0020_res, keys, viewIds);
					mgvRes.setAdapter(mResAdapter);
				}
				break;
			case 2:
				if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
					// Student counts result. Each badge is hidden at 0, and values above 99 are
					// shown as "99"; for example, signCnt 150 displays "99".
					cozList.clear();
					Ly0020StuCozListDto stuCozListDto = (Ly0020StuCozListDto) WSHelper.getResData(result, new TypeToken<Ly0020StuCozListDto>() {}.getType());
					String signCnt = String.valueOf(stuCozListDto.signCnt);
					if (StringUtil.isEmpty(signCnt) || StringUtil.isEquals("0", signCnt)) {
						sign_message.setVisibility(View.GONE);
					} else {
						if(stuCozListDto.signCnt > 99){
							sign_message.setText("99");
						}else{
							sign_message.setText(signCnt);
						}
						sign_message.setVisibility(View.VISIBLE);
					}
					String hwCnt = String.valueOf(stuCozListDto.hwCnt);
					if (StringUtil.isEmpty(hwCnt) || StringUtil.isEquals("0", hwCnt)) {
						hwStu_message.setVisibility(View.GONE);
					} else {
						if(stuCozListDto.hwCnt > 99){
							hwStu_message.setText("99");
						}else{
							hwStu_message.setText(hwCnt);
						}
						hwStu_message.setVisibility(View.VISIBLE);
					}
					String examCnt = String.valueOf(stuCozListDto.examCnt);
					if (StringUtil.isEmpty(examCnt) || StringUtil.isEquals("0", examCnt)) {
						testStu_message.setVisibility(View.GONE);
					} else {
						if(stuCozListDto.examCnt > 99){
							testStu_message.setText("99");
						}else{
							testStu_message.setText(examCnt);
						}
						testStu_message.setVisibility(View.VISIBLE);
					}	
					String pickCnt = String.valueOf(stuCozListDto.voteCnt);
					if (StringUtil.isEmpty(pickCnt) || StringUtil.isEquals("0", pickCnt)) {
						pickStu_message.setVisibility(View.GONE);
					} else {
						if(stuCozListDto.voteCnt > 99){
							pickStu_message.setText("99");
						}else{
							pickStu_message.setText(pickCnt);
						}						
						pickStu_message.setVisibility(View.VISIBLE);
					}		
					// cozList is replaced by the response list, so the row click handlers, which
					// read cozList, see the same objects the new adapter shows.
					cozList = stuCozListDto.courseList;
					mCourseListAdapter = new StuCourseListAdapter(LY0020.this, cozList);			
					mlvMyCourseList.setAdapter(mCourseListAdapter);
					mCourseListAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
				// Teacher counts result. It uses the same hide-at-zero and cap-at-99 rule for the
				// confirm, homework and exam badges before the course list is replaced.
				if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
					cozList.clear();
					Ly0020CozListDto cozListDto = (Ly0020CozListDto) WSHelper.getResData(result,new TypeToken<Ly0020CozListDto>(){}.getType());
					String confirmCnt = String.valueOf(cozListDto.selCozCnt);
					if (StringUtil.isEmpty(confirmCnt) || StringUtil.isEquals("0", confirmCnt)) {
						mtvConfirm_message.setVisibility(View.GONE);
					} else {
						if(cozListDto.selCozCnt > 99){
							mtvConfirm_message.setText("99");
						}else{
							mtvConfirm_message.setText(confirmCnt);
						}
						mtvConfirm_message.setVisibility(View.VISIBLE);
					}
					
					String hwCnt = String.valueOf(cozListDto.hwNotApproveCnt);
					if (StringUtil.isEmpty(hwCnt) || StringUtil.isEquals("0", hwCnt)) {
						mhwTea_message.setVisibility(View.GONE);
					} else {
						if(cozListDto.hwNotApproveCnt > 99){
							mhwTea_message.setText("99");
						}else{
							mhwTea_message.setText(hwCnt);
						}
						mhwTea_message.setVisibility(View.VISIBLE);
					}	
					
					String testTeaCnt = String.valueOf(cozListDto.examNotApproveCnt);
					if (StringUtil.isEmpty(testTeaCnt) || StringUtil.isEquals("0", testTeaCnt)) {
						mtest_message.setVisibility(View.GONE);
					} else {
						if(cozListDto.examNotApproveCnt > 99){
							mtest_message.setText("99");
						}else{
							mtest_message.setText(testTeaCnt);
						}		
						mtest_message.setVisibility(View.VISIBLE);
					}	
					
					cozList = cozListDto.courseList;
					mCourseListAdapter = new StuCourseListAdapter(LY0020.this, cozList);			
					mlvMyCourseList.setAdapter(mCourseListAdapter);
					mCourseListAdapter.notifyDataSetChanged();


				}
				break;
			}
		}

	}
	/**
	 * Course rows currently shown in mlvMyCourseList, shared between the result handler and the
	 * row click listeners of StuCourseListAdapter.
	 */
	private	List<Ly0020StuCozDto> cozList = new ArrayList<Ly0020StuCozDto>();

	@Override
	public void setOnClickListener() {
		majorChoice.setOnClickListener(this);
		mllLy0020WithPat.setOnClickListener(this);
		tvLy0020WithPat.setImageResource(R.drawable.teacher_menu_button_shoot);
		mllLy0020Question.setOnClickListener(this);
		tvLy0020Question.setImageResource(R.drawable.sch_menu_button_question);
		mllLy0020AddCircle.setOnClickListener(this);
		mllLy0020FindEvents.setOnClickListener(this);
		tvLy0020FindEvents.setImageResource(R.drawable.mune_huodong);
		mllGrp.setOnClickListener(this);
		mllConfirm.setOnClickListener(this);
		mllLesson.setOnClickListener(this);
		mllHwTea.setOnClickListener(this);
		mllTestTea.setOnClickListener(this);
		mllSign.setOnClickListener(this);
		mllHwStu.setOnClickListener(this);
		mllTestStu.setOnClickListener(this);
		mllPickStu.setOnClickListener(this);
		mllCourse.setOnClickListener(this);
		mllRes.setOnClickListener(this);
		mrlMyself.setOnClickListener(this);
		// 没有摄像头时隐藏扫描按钮
		if (Camera.getNumberOfCameras() != 0) {
			mibScan.setOnClickListener(this);
		} else {
			mibScan.setVisibility(View.INVISIBLE);
		}
		mtvMoreCourse.setOnClickListener(this);
		mtvMoreRes.setOnClickListener(this);
		// Grid item taps are handled by the inner listeners, which read the hidden id text of the
		// tapped item.
		mgvCourse.setOnItemClickListener(new CourseClickListener());
		mgvRes.setOnItemClickListener(new ResClickListener());
	}

	/**
	 * Row adapter for course DTOs held in mlistInfo. Its data list, coverImgPathList,
	 * choosenFLgList and percentList must all be indexed the same way, as getListData builds them.
	 */
	private class CourseListAdapter extends BaseAdapter {
		List<String> coverImgPathList;
		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		public CourseListAdapter(List<String> list,
				BaseActivity baseActivity,
				List<HashMap<String, Object>> data) {
			this.coverImgPathList = list;
			this.data = data;
		}

		@Override
		public View getView(final int index, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated only when convertView is null, and its
			// ViewHolder is kept as the view tag for later reuse.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.item_ly004b_course, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Rows past the end of the cover list are returned without being filled.
			if (index < coverImgPathList.size()) {
				if (!StringUtil.isBlank(coverImgPathList.get(index))) {
					ImageUtil.loadImg(
							getApplicationContext(),
							new ImageUtil.LoadingStateImg(
									R.drawable.common_cover_default,
									R.drawable.common_cover_default,
									R.drawable.common_cover_default),
							HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(),
									coverImgPathList.get(index)), holder.iv);
				} else {
					holder.iv.setImageResource(R.drawable.common_cover_default);
				}
				// When the course's chooseTeaFlg was not "1", the choose-teacher link is shown. It
				// opens LY004BChooseTeacher with that course for result 1.
				if (!choosenFLgList.get(index)) {
					holder.chooseView.setVisibility(View.VISIBLE);
					holder.chooseView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Ly0040CourseDto courseDto = mlistInfo.get(index);
							Intent intent = new Intent(LY0020.this, LY004BChooseTeacher.class);
							intent.putExtra("courseDto", courseDto);
							startActivityForResult(intent, 1);
						}
					});
				}
				// percentList holds whole-number strings such as "33", produced by getListData, so
				// parseInt gives the progress value directly.
				holder.percentBar.setSecondaryProgress(Integer.parseInt(percentList.get(index)));
				HashMap<String, Object> item = data.get(index);
				holder.tvCourseTitle.setText(item.get("couseTitle").toString());
				holder.tvSchool.setText(item.get("school").toString());
				holder.tvStudy.setText(item.get("study").toString());
				holder.tvStudyPro.setText(item.get("studyProgress").toString());
			}
			return convertView;

		}

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int i) {

			return data.get(i);
		}

		@Override
		public long getItemId(int i) {

			return i;
		}

		private class ViewHolder {
			private ImageView iv;
			private TextView chooseView;
			private ProgressBar percentBar;
			private TextView tvCourseTitle;
			private TextView tvSchool;
			private TextView tvStudy;
			private TextView tvStudyPro;

			private ViewHolder(View view) {
				iv = (ImageView) view.findViewById(R.id.ivCourseImg);
				chooseView = (TextView) view.findViewById(R.id.tvChooseTea);
				percentBar = (ProgressBar) view.findViewById(R.id.progressBar);
				tvCourseTitle = (TextView) view.findViewById(R.id.tvCourseTitle);
				tvSchool = (TextView) view.findViewById(R.id.tvSchool);
				tvStudy = (TextView) view.findViewById(R.id.tvStudy);
				tvStudyPro = (TextView) view.findViewById(R.id.tvStudyPro);
			}
		}
	}

	/**
	 * Reads the resource id that SimpleAdapter bound into the tapped item's tvId view and opens
	 * LY0051 with it as "resId".
	 */
	protected class ResClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 你点击resource的时候的id
			TextView tvId = (TextView) view.findViewById(R.id.tvId);
			Intent intent = new Intent(LY0020.this, LY0051.class);
			intent.putExtra("resId", tvId.getText().toString());
			startActivity(intent);
		}

	}

	/**
	 * Same pattern for courses: the tvId text becomes the "courseId" extra for LY0061.
	 */
	protected class CourseClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			TextView tvId = (TextView) view.findViewById(R.id.tvId);

			Intent intent = new Intent(LY0020.this, LY0061.class);
			intent.putExtra("courseId", tvId.getText().toString());

			startActivity(intent);
		}

	}

	/**
	 * SimpleAdapter binds the text columns. This subclass also loads each cover image from a list
	 * indexed by position, and adds a file-type icon for layouts that contain one.
	 */
	protected class GridAdapter extends SimpleAdapter {

		private List<String> coverImgPathList;

		public GridAdapter(List<String> list, Context context, List<? extends Map<String, ?>> data,
				int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.coverImgPathList = list;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 先得到父类的view
			View view = super.getView(position, convertView, parent);
			ImageView iv = (ImageView) view.findViewById(R.id.ivCoverImage);
			// The cover load is skipped for positions past the cover list, leaving the view as
			// SimpleAdapter inflated it.
			if (position < coverImgPathList.size()) {
				ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default, R.drawable.common_cover_default), coverImgPathList.get(position), iv);
			}
			// 如果是资源，就根据文件类型显示图标
			if (position < mResData.size()) {
				String fileType = mResData.get(position).get("resFileType");
				ImageView resIcon = (ImageView) view.findViewById(R.id.ivResIcon);
				// 只有资源才有图标，课程不要
				if (resIcon != null) {
					resIcon.setImageResource(ResUtil.findResIconByResFileType(fileType));
				}
			}
			return view;
		}

	}
	

	/**
	 * Builds the auto-login request from the stored major, user id and saved password, plus the
	 * device's ANDROID_ID and OS release. It runs on asyncThreadPool, and the reply reaches
	 * onResultReceived under the action "login".
	 */
	private void getUserData() {

		JSONObject json = new JSONObject();
		SharedPreferences preferences = super.getSharedPreferences(this);
		super.setJSONObjectItem(json, "majorId", super.getMajorId());
		super.setJSONObjectItem(json, "majorNm", super.getUserDto().orgNm);
		super.setJSONObjectItem(json, "userId", super.getUserId_2());
		super.setJSONObjectItem(json, "password",
				preferences.getString("pwd", null));
		super.setJSONObjectItem(json, "loginDeviceNo", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
		super.setJSONObjectItem(json, "loginOs", Build.VERSION.RELEASE);
		super.setJSONObjectItem(json, "loginDeviceType", "02");
		super.setJSONObjectItem(json, "autoLoginFlg", "1");
		WebServiceTool webServiceTool = new WebServiceTool(this, json,
				"ly0010", "login");
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	/**
	 * Sends an empty JSON body; the reply arrives as "homePageData" and is handled in case 1.
	 */
	private void getHomePageData() {
		JSONObject json = new JSONObject();
		WebServiceTool webServiceTool = new WebServiceTool(this, json, "ly0020", "homePageData");
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);
	}

	/**
	 * The reply arrives as "teaching/TeaHome.getCozList" and is handled in case 3.
	 */
	private void getTeaCozList() {
		JSONObject json = new JSONObject();
		WebServiceTool webServiceTool = new WebServiceTool(
				this, json, "ly0110", "teaching/TeaHome.getCozList");		
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);			
	}

	/**
	 * The reply arrives as "teaching/TeaHome.stuCourseList" and is handled in case 2.
	 */
	private void getMyCoursesList() {
		JSONObject json = new JSONObject();
		WebServiceTool webServiceTool = new WebServiceTool(
				this, json, "ly0110", "teaching/TeaHome.stuCourseList");		
		webServiceTool.setOnResultReceivedListener(this);
		asyncThreadPool.execute(webServiceTool);			
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy so that any later login failure skips the
		// redirect.
		mIsOnDestroyed = true;
		super.onDestroy();
	}

	/**
	 * Two-button prompt: the positive button starts the APK download, and the negative one shows a
	 * centered long toast naming where the update can be found later.
	 */
	private void dialog() {
		alertDialog = new AlertDialog.Builder(this)
				.setMessage("       发现新版本,请前往更新！")
				.setPositiveButton("前往更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 下载APK
						downLoadApk();
					}
				}).setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,	int which) {
						mToast = Toast.makeText(LY0020.this, "如需更新版本，请到 我的->关于我们 中更新版本！", Toast.LENGTH_LONG);
						mToast.setGravity(Gravity.CENTER, 0, 0);
						mToast.show();
					}
				}).create();// 创建
		alertDialog.show();// 显示对话框
	}

	/**
	 * Shows a cancelable horizontal progress dialog in KB units, then downloads on a new thread.
	 * Cancelling the dialog is the stop signal that getFileFromServer checks between reads.
	 */
	protected void downLoadApk() {
		//创建进度对话框
		pd = new ProgressDialog(LY0020.this);
		//设置水平进度条
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		//进度对话框可手动取消
		pd.setCancelable(true);
		//进度对话框不可以在点击区域外消失，只有手动取消
		pd.setCanceledOnTouchOutside(false);
		//设置进度条的描述文本
		pd.setMessage("正在下载更新");
		//进度条显示进度值的类型
		pd.setProgressNumberFormat("%1d KB/%2d KB");
		pd.show();

		// After the download, the thread waits one second so the full bar stays visible. It
		// installs only if the dialog is still showing, meaning the user did not cancel;
		// exceptions are only printed.
		new Thread() {
			public void run() {
				try {
					File file = getFileFromServer(downloadUrl, pd);
					//线程睡眠1秒，以便显示完成进度条
					sleep(1000);
					//判断进程对话框是否显示
					if (pd.isShowing()) {
						//安装APK
						installApk(file);
					}
					//关闭进度对话框
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}}.start();

	}

	/**
	 * Streams the URL into zyjyzyk.apk in the app's files directory, updating the dialog as it
	 * goes. It returns null without downloading when external storage is not mounted.
	 */
	public  File getFileFromServer(String path, ProgressDialog pd) throws Exception{
		//如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			URL url = new URL(path);
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			// A connect timeout of 300000 ms gives the server up to five minutes to accept the
			// connection.
			conn.setConnectTimeout(300000);
			//获取到文件的大小 
			pd.setMax(conn.getContentLength()/1000);
			InputStream is = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			String sdPath = getFilesDir().getAbsolutePath();			
			File dir = new File(sdPath+ File.separator + "zyjyzyk.apk");
			FileOutputStream fos = new FileOutputStream(dir);
			byte[] buffer = new byte[1024];
			int len;
			int total=0;
			while(true){
				len = bis.read(buffer);
				// 下载完成或对话框被取消时停止
				if(len == -1 || !pd.isShowing()){
					break;
				}
				fos.write(buffer, 0, len);
				total+=len;
				//获取当前下载量
				pd.setProgress(total/1000);
			}
			// A cancelled download leaves a partial file, so it is deleted before returning.
			if(!pd.isShowing()){
				dir.delete();
			}
			fos.close();
			// The file is made readable by all, not only its owner, so the package installer can
			// open it from the app's private directory.
			dir.setReadable(true,false);
			bis.close();
			is.close();
			return dir;
		}else{
			return null;
		}
	}

	/**
	 * Opens the APK with ACTION_VIEW and the package-archive MIME type. FLAG_ACTIVITY_NEW_TASK
	 * starts the installer in its own task.
	 */
	protected void installApk(File file) {
		Intent intent = new Intent();
		//执行动作
		intent.setAction(Intent.ACTION_VIEW);
		//执行的数据类型
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Turns mlistInfo into row maps for CourseListAdapter. It rebuilds the cover and chosen-flag
	 * lists alongside, and appends one entry per course to percentList.
	 */
	private List<HashMap<String, Object>> getListData() {	
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		coverImgPathList = new ArrayList<String>();
		choosenFLgList = new ArrayList<Boolean>();
		for (Ly0040CourseDto dto : mlistInfo) {
			if (!StringUtil.isBlank(dto.coverImgPath)) {
				coverImgPathList.add(dto.coverImgPath);
			} else {
				coverImgPathList.add("");
			}
			if (StringUtil.isEquals("1", dto.chooseTeaFlg)) {
				choosenFLgList.add(true);
			} else {
				choosenFLgList.add(false);
			}
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("couseTitle", dto.courseNm);
			StringBuilder school = new StringBuilder();
			// The school text is the first teacher's org name, and stays empty when there is no
			// teacher entry.
			if (dto.tlDtoInfo != null && dto.tlDtoInfo.size() > 0) {
				school.append(dto.tlDtoInfo.get(0).orgNm);
			}
			String studyProgress = new String();
			String percent = "0";
			if (dto.studyCount != null && dto.resCount != null
					&& dto.studyCount > 0 && dto.resCount > 0) {
				// Only positive studyCount and resCount give a percent, cut down to its whole
				// part. For example, 1 of 3 gives 33.33333333333333, which becomes "33" and "33%".
				// Otherwise percent stays "0" and the progress text is empty.
				percent = String.valueOf((dto.studyCount * 1.0) / dto.resCount * 100);
				if (percent.indexOf(".") > 0) {
					percent = percent.substring(0,percent.indexOf("."));
				}
				studyProgress = percent + "%";
			}
			item.put("school", school.toString());
			item.put("study", "已学习了");
			item.put("studyProgress", studyProgress);
			percentList.add(percent);
			list.add(item);
		}
		return list;
	}
	/**
	 * Row adapter for the personal course list; it is built from cozList in onResultReceived cases
	 * 2 and 3.
	 */
	public class  StuCourseListAdapter extends BaseAdapter{
		public boolean flage = true;
		private Context context;
		private List<Ly0020StuCozDto> listData;
		private int id;
		
		public StuCourseListAdapter(Context context,
				List<Ly0020StuCozDto> listData) {
			super();
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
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
			ViewHolder holder;
			final  Ly0020StuCozDto cozDtoListData = listData.get(position);
			// Each call inflates a new row and ignores convertView, so a ViewHolder is built per
			// call and is never stored on the view.
			View view = LayoutInflater.from(context).inflate(R.layout.item_ly0020_stu_coz,null);
			holder = new ViewHolder();
			holder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
			holder.ivCourseImg = (ImageView) view.findViewById(R.id.ivCourseImg);
			holder.tvCourseTitle = (TextView) view.findViewById(R.id.tvCourseTitle);
			holder.tvTea = (TextView) view.findViewById(R.id.tvTea);
			holder.tvStuCnt = (TextView) view.findViewById(R.id.tvStuCnt);
			holder.llTeaBot = (LinearLayout) view.findViewById(R.id.llTeaBot);
			holder.tvStuCntIn = (TextView) view.findViewById(R.id.tvStuCntIn);
			holder.tvZan = (TextView) view.findViewById(R.id.tvZan);
			holder.tvCozTime = (TextView) view.findViewById(R.id.tvCozTime);
			holder.llKT = (LinearLayout) view.findViewById(R.id.llKT);
			holder.llKC = (LinearLayout) view.findViewById(R.id.llKC);
			
			if (!StringUtil.isBlank(cozDtoListData.coverImgPath)) {
				ImageUtil.loadImg(
						getApplicationContext(),
						new ImageUtil.LoadingStateImg(
								R.drawable.common_cover_default,
								R.drawable.common_cover_default,
								R.drawable.common_cover_default),
						HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(),
								cozDtoListData.coverImgPath), holder.ivCourseImg);
			} else {
				holder.ivCourseImg.setImageResource(R.drawable.common_cover_default);
			}
			
			holder.tvCourseTitle.setText(cozDtoListData.courseNm);
			
			// Identity "02" rows show the teacher line with org name, plus student count, likes
			// and class hours, using "0" when a count is empty. Other rows show the department
			// name and a "学生数" line instead.
			if (StringUtil.isEquals(getUserDto().identityCtg, "02")) {
				holder.tvStuCnt.setVisibility(View.GONE);
				holder.llTeaBot.setVisibility(View.VISIBLE);
				
				holder.tvTea.setText(cozDtoListData.teaNm + "  " + cozDtoListData.orgNm);
				if (StringUtil.isEmpty(cozDtoListData.stuCnt)) {
					holder.tvStuCntIn.setText("0");
				} else {
					holder.tvStuCntIn.setText(cozDtoListData.stuCnt);
				}
				if (StringUtil.isEmpty(cozDtoListData.praiseCnt)) {
					holder.tvZan.setText("0");
				} else {
					holder.tvZan.setText(cozDtoListData.praiseCnt);
				}
				holder.tvCozTime.setText(cozDtoListData.classHour + "学时");
			} else {
				holder.tvStuCnt.setVisibility(View.VISIBLE);
				holder.llTeaBot.setVisibility(View.GONE);
				
				holder.tvTea.setText(cozDtoListData.teaNm + "  " + cozDtoListData.deptNm);
				if (StringUtil.isEmpty(cozDtoListData.stuCnt)) {
					holder.tvStuCnt.setText("学生数：0人");
				} else {
					holder.tvStuCnt.setText("学生数：" + cozDtoListData.stuCnt + "人");
				}
			}
			// Both click handlers look up the row through cozList by position. They open LY0104 or
			// LY0061 with that course's id and name.
			holder.llKT.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LY0020.this ,LY0104.class);
					intent.putExtra("courseId" ,cozList.get(position).courseId);
					intent.putExtra("courseNm" ,cozList.get(position).courseNm);
					startActivity(intent);
				}
			});
			holder.llKC.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LY0020.this ,LY0061.class);
					intent.putExtra("courseId" ,cozList.get(position).courseId);
					intent.putExtra("courseNm" ,cozList.get(position).courseNm);
					startActivity(intent);
				}
			});
			return view;	
		}
		public class ViewHolder {
			public LinearLayout llItem;
			public ImageView ivCourseImg;
			public TextView tvCourseTitle;
			public TextView tvTea;
			public TextView tvStuCnt;
			public LinearLayout llTeaBot;
			public TextView tvStuCntIn;
			public TextView tvZan;
			public TextView tvCozTime;
			public LinearLayout llKT;
			public LinearLayout llKC;
		}
	}

}
