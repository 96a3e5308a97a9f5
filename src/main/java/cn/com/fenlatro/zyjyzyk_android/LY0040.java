/*
 * Builds the "me" tab of a four-tab bottom bar: it shows the user's name and head photo, badges
 * for unread notices, messages and homework, and routes taps to the profile, favorite, download,
 * exam, message, course, homework, notice, agreement, cache-clearing and logout screens. On start,
 * initData first reads a stored timestamp from the local SQLite database "Notice". It then sends
 * that timestamp to the web service and asks for the message counts. Both replies arrive
 * asynchronously in onResultReceived, which sets the badge visibility. The flags mIsStartActivity
 * and mIsOnResultReceived tie tab switching to those replies. A tab tap finishes this activity at
 * once if a reply has already arrived. Otherwise the next reply finishes it and that reply is not
 * applied. onRestart repeats the timestamp, notice and count requests in the same order.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly004x.Ly0040MineMsgDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040NoticeResultDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class LY0040 extends BaseActivity implements LY004xConst {

	/**
	 * Static handle to the current instance, assigned in initData and never cleared in this class.
	 */
	public static Activity ly0040;
	private TextView mtvFeedback;

	private RelativeLayout mllAboutUs;
	private TextView mtvAbout;
	private TextView mtvMyDownload;
	private TextView mtvMyFavorite;

	private TextView mtvMyExam;

	private TextView mtvMyMessage;

	private TextView mtvMyCourse;

	private TextView mtvMyHomework;

	private TextView mtvNoticeNum;

	private RelativeLayout mrlNotice;

	private ImageView mivHomePage;
	private ImageView mivCourseSchedule;
	private ImageView mivMeSelf;
	private TextView mtvHomepage;
	private TextView mtvLearnCourses;
	private TextView mtvMyself;
	private TextView mtvAboutNum;
	private ImageButton mibBack;
	private TextView mtvTitle;
	private TextView mtvUserInfo;
	private CircleImageView mcivUserPhoto;
	private TextView mtvClearCache;
	private TextView mtvExit;
	private ImageView mivRes;
	private LinearLayout mllHomePage;
	private LinearLayout mllCourse;
	private LinearLayout mllRes;
	private TextView mtvResources;
	private SQLiteDatabase mDb;
	private TextView tvLearnCourses_message;
	private TextView tvResources_message;
	private TextView tvMyself_message;
	private ImageButton mibAddOrEdit;
	private RelativeLayout rlMyMessage;
	private RelativeLayout rlMyExam;
	private RelativeLayout rlMyCourse;
	private RelativeLayout rlMyHomework;
	private TextView tvMyMessage_circle;
	private TextView tvMyHomework_circle;
	/**
	 * Last-read time sent to the notice service as readedYmdHmsS; taken from the last row of
	 * t_time_node, or from the user's login date when that table could not be read.
	 */
	private String mTimePointStr;
	/**
	 * Set once a tab switch has started another screen; onResultReceived then finishes this
	 * activity instead of updating badges.
	 */
	private boolean mIsStartActivity;
	/**
	 * Set by the first web-service reply; a later tab tap checks it to decide whether to finish
	 * immediately.
	 */
	private boolean mIsOnResultReceived;
	/**
	 * When true, onRestart only hides the notice indicator and skips the reload; it starts false.
	 */
	private boolean mIsJumpToMsg = false;
	private TextView tvService;
	private TextView tvSecret;
	/**
	 * Version flag from the base activity; the value "1" shows a "New" label on the about row.
	 */
	private String appVersionFlg;

	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0040);
	}

	@Override
	public void initView() {

		mtvFeedback = (TextView)findViewById(R.id.tvFeedback);
		mtvAbout = (TextView)findViewById(R.id.tvAbout);
		mllAboutUs = (RelativeLayout)findViewById(R.id.llAboutUs);
		mtvMyDownload = (TextView)findViewById(R.id.tvMyDownload);
		mtvMyFavorite = (TextView)findViewById(R.id.tvMyFavorite);

		mtvMyExam = (TextView)findViewById(R.id.tvMyExam);

		mrlNotice = (RelativeLayout)findViewById(R.id.rlNotice);
		mtvNoticeNum = (TextView)findViewById(R.id.tvNoticeNum);

		mtvMyMessage = (TextView)findViewById(R.id.tvMyMessage);

		mtvMyCourse = (TextView)findViewById(R.id.tvMyCourse);

		mtvMyHomework = (TextView)findViewById(R.id.tvMyHomework);

		mivHomePage = (ImageView)findViewById(R.id.ivHomepage);
		mivCourseSchedule = (ImageView)findViewById(R.id.ivLearnCourses);
		mivMeSelf = (ImageView)findViewById(R.id.ivMyself);
		mivRes = (ImageView)findViewById(R.id.ivResources);

		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
		mtvHomepage = (TextView)findViewById(R.id.tvHomepage);
		mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
		mtvLearnCourses = (TextView)findViewById(R.id.tvLearnCourses);
		mtvMyself = (TextView)findViewById(R.id.tvMyself);
		mtvMyself.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
		mtvResources = (TextView)findViewById(R.id.tvResources);
		mtvAboutNum = (TextView)findViewById(R.id.tvAboutNum);
		mibBack = (ImageButton)findViewById(R.id.ibBack);
		mibBack.setVisibility(View.GONE);
		mtvTitle = (TextView)findViewById(R.id.tvTitle);
		mtvTitle.setText(getResources().getString(R.string.title_activity_ly0040));
		mibAddOrEdit = (ImageButton)findViewById(R.id.ibFunction);
		mibAddOrEdit.setVisibility(View.INVISIBLE);
		mtvUserInfo = (TextView)findViewById(R.id.tvUserInfo);
		mcivUserPhoto = (CircleImageView)findViewById(R.id.civUserNm);
		mtvClearCache = (TextView)findViewById(R.id.tvClearCache);
		mtvExit = (TextView)findViewById(R.id.tvExit);
		mllHomePage = (LinearLayout)findViewById(R.id.llHomePage);
		mllCourse = (LinearLayout)findViewById(R.id.llCourse);
		mllRes = (LinearLayout)findViewById(R.id.llRes);
		tvLearnCourses_message = (TextView)findViewById(R.id.tvLearnCourses_message);
		tvResources_message = (TextView)findViewById(R.id.tvResources_message);
		tvMyself_message = (TextView)findViewById(R.id.tvMyself_message);
		rlMyMessage = (RelativeLayout)findViewById(R.id.rlMyMessage);
		rlMyExam = (RelativeLayout)findViewById(R.id.rlMyExam);
		rlMyCourse = (RelativeLayout)findViewById(R.id.rlMyCourse);
		rlMyHomework = (RelativeLayout)findViewById(R.id.rlMyHomework);
		tvMyMessage_circle = (TextView)findViewById(R.id.tvMyMessage_circle);
		tvMyHomework_circle = (TextView)findViewById(R.id.tvMyHomework_circle);
		tvService = (TextView)findViewById(R.id.tvService);
		tvSecret = (TextView)findViewById(R.id.tvSecret);
	}

	@Override
	public void initData() {
		this.appVersionFlg = super.getAppVersionFlg();
		if (StringUtil.isEquals(this.appVersionFlg, "1")) {
			mtvAboutNum.setVisibility(View.VISIBLE);
			mtvAboutNum.setText("New");
		}
		// Identity "02" relabels the homework row with the check-homework text and hides the
		// course row; onClick uses the same code to open the marking screen.
		if (StringUtil.isEquals(super.getUserDto().identityCtg, "02")) {
			mtvMyHomework.setText(getResources().getText(R.string.ly0040_check_homework));
			rlMyCourse.setVisibility(View.GONE);
		}
		ly0040 = this;
		// Order matters: mTimePointStr must be loaded before getNoticeFromWs puts it into the
		// request.
		getNoticeTimePoint();// 读取时间点
		getNoticeFromWs();// ws通讯
		setHeadPhoto();
		getMineMessageCount();// 消息数量
		Intent tmpIntent = getIntent();
		// The launching intent must carry fromFlg, since equals is called on it directly; only
		// "main" copies the three badge counts passed by the previous tab.
		String toJump = tmpIntent.getStringExtra("fromFlg");
		if (toJump.equals("main")) {
			String mesNo1 = tmpIntent.getExtras().getString("tvLearnCourses_message");
			String mesNo2 = tmpIntent.getExtras().getString("tvResources_message");
			String mesNo3 = tmpIntent.getExtras().getString("tvMyself_message");
			// Each count arrives as text; "0" or an empty string hides its badge, any other value
			// is shown as is. For example, "3" makes the badge visible with 3. The extras must be
			// present, because equals runs before isEmpty.
			if (!mesNo1.equals("0") && !mesNo1.isEmpty()) {
				tvLearnCourses_message.setText(mesNo1);
				tvLearnCourses_message.setVisibility(View.VISIBLE);
			} else {
				tvLearnCourses_message.setVisibility(View.GONE);
			}
			if (!mesNo2.equals("0") && !mesNo2.isEmpty()) {
				tvResources_message.setText(mesNo2);
				tvResources_message.setVisibility(View.VISIBLE);
			} else {
				tvResources_message.setVisibility(View.GONE);
			}
			if (!mesNo3.equals("0") && !mesNo3.isEmpty()) {
				tvMyself_message.setText(mesNo3);
				tvMyself_message.setVisibility(View.VISIBLE);
			} else {
				tvMyself_message.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 读取时间点
	 */
	public void getNoticeTimePoint() {
		// Opens, or creates, the app-private "Notice" database. The loop keeps the value from the
		// last row read. An empty table leaves mTimePointStr at its previous value.
		mDb = openOrCreateDatabase("Notice", MODE_PRIVATE, null);
		String rawSQL = "select * from t_time_node";
		try {
			Cursor cursor = mDb.rawQuery(rawSQL, null);
			while (cursor.moveToNext()) {
				mTimePointStr = cursor.getString(cursor.getColumnIndex("readedYmdHmsS"));
			}
		} catch (Exception e) {
			// Builds a create-if-not-exists statement for a single varchar(17) column that is also
			// the primary key, so the table holds at most one row per timestamp.
			String createSql = StringUtil.getJoinString("create table if not exists ", "t_time_node", " ('",
					"readedYmdHmsS", "' varchar(17), constraint ", "t_time_node", "_PKC primary key ('",
					"readedYmdHmsS", "' ) )");
			mDb.execSQL(createSql);
			String nowTimeStr = super.getUserDto().loginDt;
			String insertSql = "insert into t_time_node('readedYmdHmsS')values(?)";
			mDb.execSQL(insertSql, new Object[] { nowTimeStr });
			mTimePointStr = nowTimeStr;
		}
	}

	/**
	 * ws通讯
	 */
	public void getNoticeFromWs() {
		// The request carries the identity category and the last-read time. The reply comes back
		// through onResultReceived with methodName "getNoticeList".
		JSONObject dataJson = new JSONObject();
		setJSONObjectItem(dataJson, "identityCtg", super.getIdentity());
		setJSONObjectItem(dataJson, "readedYmdHmsS", mTimePointStr);
		WebServiceTool wst = new WebServiceTool(this, dataJson, "ly0040", "getNoticeList");
		wst.setOnResultReceivedListener(this);
		// No progress dialog, so the call runs silently on the shared async pool.
		wst.setProgressDialogAvailable(false);
		asyncThreadPool.execute(wst);
	}

	public void getMineMessageCount() {
		// Sends an empty parameter object; the reply reaches onResultReceived as
		// "getMineMessageCount".
		JSONObject param = new JSONObject();
		WebServiceTool wst = new WebServiceTool(this, param, "ly0040", "getMineMessageCount");
		wst.setOnResultReceivedListener(this);
		wst.setProgressDialogAvailable(false);
		asyncThreadPool.execute(wst);
	}

	/**
	 * ws回调
	 */
	@Override
	public void onResultReceived(String data, String methodName) {
		// The flag is set before the check, so a tab tap after any reply finishes the screen
		// immediately.
		mIsOnResultReceived = true;
		// After a tab switch has started another screen, the first reply closes this one and its
		// payload is ignored.
		if (mIsStartActivity) {
			finish();
		} else {
			// A "SYSTEM_ERR" reply leaves all badges as they were.
			if (StringUtil.isEquals(data, "SYSTEM_ERR")) {

			} else {
				switch (methodName) {
				case "getNoticeList":
					Ly0040NoticeResultDto nRet = (Ly0040NoticeResultDto)WSHelper.getResData(data,
							new TypeToken<Ly0040NoticeResultDto>() {
							}.getType());
					// Only presence matters: one or more notices shows the indicator, and the
					// count itself is not displayed.
					int nNum = nRet.noticeDtoList.size();
					if (nNum > 0) {
						mtvNoticeNum.setVisibility(View.VISIBLE);
					} else {
						mtvNoticeNum.setVisibility(View.GONE);
					}
					break;
				case "getMineMessageCount":
					Ly0040MineMsgDto dRet = (Ly0040MineMsgDto)WSHelper.getResData(data,
							new TypeToken<Ly0040MineMsgDto>() {
							}.getType());
					// Both counts are unboxed, so both fields must be non-null. For example,
					// pushMsgCnt 2 and hwMsgCnt 3 give "5" on the "me" tab badge and show both the
					// message and homework circles.
					Long msgNum = dRet.pushMsgCnt;
					Long hwNum = dRet.hwMsgCnt;
					if ((msgNum + hwNum) > 0L) {
						Long sumNum = msgNum + hwNum;
						tvMyself_message.setText(Long.toString(sumNum));
						tvMyself_message.setVisibility(View.VISIBLE);
					} else {
						tvMyself_message.setVisibility(View.GONE);
					}
					if (msgNum > 0L) {
						tvMyMessage_circle.setVisibility(View.VISIBLE);
					} else {
						tvMyMessage_circle.setVisibility(View.GONE);
					}
					if (hwNum > 0L) {
						tvMyHomework_circle.setVisibility(View.VISIBLE);
					} else {
						tvMyHomework_circle.setVisibility(View.GONE);
					}
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Photo source, in priority order: a non-blank local file, scaled to the view's current size;
	 * else the server path made absolute with the server name, loaded with the default head
	 * picture for its loading and failure states; else the default picture.
	 */
	private void setHeadPhoto() {
		mtvUserInfo.setText(super.getUserDto().userNm);
		String localHeadPs = super.getHeadPhotoLocalPath();
		if (!StringUtil.isBlank(localHeadPs)) {
			ImageUtil.setScaledImg(getActivity(), mcivUserPhoto, localHeadPs, mcivUserPhoto.getWidth(),
					mcivUserPhoto.getHeight());
		} else {
			String onLineHeadPs = super.getHeadPhotoPath();
			if (!StringUtil.isBlank(onLineHeadPs)) {
				ImageUtil.LoadingStateImg lStaimg = new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
						R.drawable.common_default_head_pic, R.drawable.common_default_head_pic);
				String sdPath = HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), onLineHeadPs);
				ImageUtil.loadImg(getApplicationContext(), lStaimg, sdPath, mcivUserPhoto);
			} else {
				mcivUserPhoto.setImageResource(R.drawable.common_default_head_pic);
			}
		}
	}

	@Override
	public void onClick(View v) {

		// A single Intent is filled in by whichever branch matches the clicked view's id.
		Intent intent = new Intent();
		if (v.getId() == R.id.tvFeedback) {
			intent.setClass(this, LY0041.class);
			startActivity(intent);

		} else if (v.getId() == R.id.llAboutUs) {
			intent.setClass(this, LY0042.class);
			intent.putExtra("AboutFlg", "1");
			startActivity(intent);

		} else if (v.getId() == R.id.tvClearCache) {
			// Only the positive button clears the cache and shows a notice; cancel just closes the
			// dialog.
			final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage("\u8981\u6e05\u9664\u5e94\u7528\u7f13\u5b58(\u4e0d\u542b\u4e0b\u8f7d\u7684\u8d44\u6e90\u548c\u8bfe\u7a0b)");
			alt_bld.setNegativeButton(getString(R.string.cancel), null);
			alt_bld.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					FileUtil.clearCache();
					showErrorMsg("清除缓存");
				}
			});
			alt_bld.show();

		} else if (v.getId() == R.id.llHomePage) {

			// Tab switch: highlight the target tab, un-highlight "me", start the target, then
			// finish now or, if no reply has arrived yet, on the next reply.
			mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_selected);
			mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
			setMineUnselected();

			intent.setClassName(this, "cn.com.fenlatro.zyjyzyk_android.LY0020");
			startActivity(intent);

			mIsStartActivity = true;
			if (mIsOnResultReceived) {
				finish();
			}

		} else if (v.getId() == R.id.llCourse) {

			mivCourseSchedule.setImageResource(R.drawable.common_tabbar_button_lesson_selected);
			mtvLearnCourses.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
			setMineUnselected();
			// The course tab's own badge is cleared and passed as "0"; the other two badges'
			// current text is forwarded so the next screen can redraw them.
			tvLearnCourses_message.setVisibility(View.GONE);
			intent.setClass(this, LY0060.class);
			intent.putExtra("tvLearnCourses_message", "0");
			intent.putExtra("tvResources_message", tvResources_message.getText().toString());
			intent.putExtra("tvMyself_message", tvMyself_message.getText().toString());
			startActivity(intent);

			mIsStartActivity = true;
			if (mIsOnResultReceived) {
				finish();
			}

		} else if (v.getId() == R.id.llRes) {

			mivRes.setImageResource(R.drawable.common_tabbar_button_resource_selected);
			mtvResources.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
			setMineUnselected();
			// Same hand-off as the course tab, with the resources badge cleared and passed as "0".
			tvResources_message.setVisibility(View.GONE);
			intent.setClass(this, LY0050.class);
			intent.putExtra("tvLearnCourses_message", tvLearnCourses_message.getText().toString());
			intent.putExtra("tvResources_message", "0");
			intent.putExtra("tvMyself_message", tvMyself_message.getText().toString());
			startActivity(intent);

			mIsStartActivity = true;
			if (mIsOnResultReceived) {
				finish();
			}

		} else if (v.getId() == R.id.tvMyDownload) {
			intent.setClass(this, LY0043.class);
			startActivity(intent);

		} else if (v.getId() == R.id.tvExit) {
			final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage("\u9000\u51fa\u767b\u5f55");
			alt_bld.setNegativeButton(getString(R.string.cancel), null);
			alt_bld.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Logout clears the stored user data, opens LY0010 with fromFlg "exit", and
					// closes this screen.
					clearUserData();
					Intent intent = new Intent(getActivity(), LY0010.class);
					intent.putExtra("fromFlg", "exit");
					startActivity(intent);
					finish();
				}
			});
			alt_bld.show();

		} else if (v.getId() == R.id.tvUserInfo) {
			intent.setClass(this, LY0030.class);
			// Request code 1; onActivityResult reapplies the local head photo for any request
			// code, which picks up a changed photo.
			startActivityForResult(intent, 1);

		} else if (v.getId() == R.id.tvMyFavorite) {
			intent.setClass(this, LY0044.class);
			startActivity(intent);

		} else if (v.getId() == R.id.rlMyExam || v.getId() == R.id.tvMyExam) {
			intent.setClass(this, LY0047.class);
			startActivity(intent);

		} else if (v.getId() == R.id.rlMyMessage || v.getId() == R.id.tvMyMessage) {
			intent.setClass(this, LY004A.class);
			intent.putExtra("tvLearnCourses_message", tvLearnCourses_message.getText().toString());
			intent.putExtra("tvResources_message", tvResources_message.getText().toString());
			intent.putExtra("tvMyself_message", tvMyself_message.getText().toString());
			startActivity(intent);

		} else if (v.getId() == R.id.rlMyCourse || v.getId() == R.id.tvMyCourse) {
			intent.setClass(this, LY004B.class);
			startActivity(intent);

		} else if (v.getId() == R.id.rlMyHomework || v.getId() == R.id.tvMyHomework) {
			// Identity "01" opens LY0049 and "02" opens LY0049Marking; any other identity does
			// nothing.
			if (StringUtil.isEquals(super.getUserDto().identityCtg, "01")) {
				intent.setClass(this, LY0049.class);
				startActivity(intent);
			} else if (StringUtil.isEquals(super.getUserDto().identityCtg, "02")) {
				intent.setClass(this, LY0049Marking.class);
				startActivity(intent);
			}

		} else if (v.getId() == R.id.rlNotice) {
			intent.setClass(this, LY0045.class);
			// Request code 2 is matched in onActivityResult to hide the notice indicator.
			startActivityForResult(intent, 2);

		} else if (v.getId() == R.id.ibBack) {
			onBackPressed();

		} else if (v.getId() == R.id.tvService) {// 服务协议
			intent.setClass(getActivity(), LY0010Agreement.class);// 跳转
			// Both agreement rows open the same screen, with secretFlg "1" or "2" telling it which
			// text to show.
			intent.putExtra("secretFlg", "1");
			startActivity(intent);
		} else if (v.getId() == R.id.tvSecret) {// 隐私协议
			intent.setClass(getActivity(), LY0010Agreement.class);// 跳转
			intent.putExtra("secretFlg", "2");
			startActivity(intent);
		}
	}

	/**
	 * Shows the "me" tab as not selected while another tab is being opened.
	 */
	private void setMineUnselected() {
		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_unselected);
		mtvMyself.setTextColor(ColorUtil.getColor(this, R.color.gray));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Otherwise the data is reloaded: the time point first, then notices and counts, the same
		// order as initData.
		if (mIsJumpToMsg) {
			mtvNoticeNum.setVisibility(View.GONE);
		} else {
			getNoticeTimePoint();// 读取时间点
			getNoticeFromWs();// ws通讯
			getMineMessageCount();// 查询消息数量
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume so that, on returning after a tab tap that did not finish
		// this screen, the bar again shows "me" as selected.
		restoreBottomNavigationButtons();
		super.onResume();
	}

	/**
	 * 恢复底部导航的四个按钮
	 */
	private void restoreBottomNavigationButtons() {
		mivHomePage.setImageResource(R.drawable.common_tabbar_button_home_unselected);
		mtvHomepage.setTextColor(ColorUtil.getColor(this, R.color.gray));
		mivCourseSchedule.setImageResource(R.drawable.common_tabbar_button_lesson_unselected);
		mtvLearnCourses.setTextColor(ColorUtil.getColor(this, R.color.gray));
		mivRes.setImageResource(R.drawable.common_tabbar_button_resource_unselected);
		mtvResources.setTextColor(ColorUtil.getColor(this, R.color.gray));
		mivMeSelf.setImageResource(R.drawable.common_tabbar_button_me_selected);
		mtvMyself.setTextColor(ColorUtil.getColor(this, R.color.orange_text));
	}

	@Override
	public void setOnClickListener() {
		// Each row layout and its inner text view are both registered, and onClick treats either
		// id as the same target.
		mllRes.setOnClickListener(this);
		mllCourse.setOnClickListener(this);
		mllHomePage.setOnClickListener(this);
		mtvFeedback.setOnClickListener(this);
		mllAboutUs.setOnClickListener(this);
		mtvMyDownload.setOnClickListener(this);
		mtvMyFavorite.setOnClickListener(this);
		mtvMyExam.setOnClickListener(this);
		mtvMyMessage.setOnClickListener(this);
		mtvMyCourse.setOnClickListener(this);
		mtvMyHomework.setOnClickListener(this);
		mrlNotice.setOnClickListener(this);
		mtvClearCache.setOnClickListener(this);
		mtvExit.setOnClickListener(this);
		mtvUserInfo.setOnClickListener(this);
		mibBack.setOnClickListener(this);
		rlMyMessage.setOnClickListener(this);
		rlMyExam.setOnClickListener(this);
		rlMyHomework.setOnClickListener(this);
		rlMyCourse.setOnClickListener(this);
		tvService.setOnClickListener(this);
		tvSecret.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Back is delegated to the base activity's home navigation instead of the default finish.
		super.backToHome();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every request and result code; only a non-blank local photo path is reapplied.
		String localHeadPs = super.getHeadPhotoLocalPath();
		if (!StringUtil.isBlank(localHeadPs)) {
			ImageUtil.setScaledImg(getActivity(), mcivUserPhoto, localHeadPs, mcivUserPhoto.getWidth(),
					mcivUserPhoto.getHeight());
		}
		// 2 为公告界面的请求码
		if (2 == requestCode) {
			// The indicator is hidden locally after visiting the notice screen, without asking the
			// service again.
			mtvNoticeNum.setVisibility(View.GONE);
		}
	}
}
