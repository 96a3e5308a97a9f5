/*
 * Runs a live classroom sign-in session: a WebSocket is opened for the intent's signInId, and each
 * student record the server pushes is appended to mlistDto and shown in the list with a running
 * head count. The session ends when a Handler timer reaches the intent's endDt or when the teacher
 * confirms the stop button; both send the finishSign request, whose reply opens LY0123. The back
 * button instead confirms and sends delSign, whose reply goes back. All list and view updates run
 * through handler4 on the main thread, and onDestroy clears its queue and closes the socket.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly012x.Ly0129SignStuDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.photoaibum.ShowBigPicInte;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/** 
 * 签到
 */
public class LY0128 extends BaseActivity implements LY010xConst {

	// 关闭按钮
	private ImageButton mibBack;
	// 功能按钮
	private ImageButton mibFunction;
	// 标题
	private TextView mtvTitle, mtvSignType, mtvSignInCnt;
	// 提交按钮
	private TextView mtvSubmit;
	// 签到人数详情
	private LinearLayout mllShowDetail;
	// 签到学生列表
	private ListView mlvStuList;
	// 签到学生列表数据源
	private List<Ly0129SignStuDto> mlistDto = new ArrayList<Ly0129SignStuDto>();
	// 签到学生列适配器
	private StuListAdapter mStuListAdapter;

	/**
	 * Raw end time from the intent's endDt extra, in yyyyMMddHHmmss form, read when the timer is
	 * set.
	 */
	private String signEndTime;
	/**
	 * Sign-in method from the intent: "1" one-tap, "2" QR code, "3" gesture; it decides what the
	 * detail row opens.
	 */
	private String signType;
	private ImageView mivAction;

	private Animation rotate;

	/**
	 * RFC 6455 protocol draft handed to the WebSocket client when it is built.
	 */
	private Draft mDraft = new Draft_6455();
	/**
	 * Stays null if building the client throws, so onDestroy checks it before closing.
	 */
	private WebSocketClient mClient;

	// 倒计时
	Runnable r = new Runnable() {

		// Posted with a delay by daoJiShi; when it runs, the session ends exactly as if the stop
		// button were confirmed.
		@Override
		public void run() {
			// 停止倒计时
			finishSign();
		}
	};
	private Runnable runable;

	@Override
	public void setActivityContentView() {
		// Set before initView, so every findViewById call there finds the views of this layout.
		this.setContentView(R.layout.activity_ly0128);
	}

	@Override
	public void initView() {
		// get组件
		this.mibBack = (ImageButton) findViewById(R.id.ibBack);
		this.mtvTitle = (TextView) findViewById(R.id.tvTitle);
		this.mibFunction = (ImageButton) findViewById(R.id.ibFunction);
		this.mtvSubmit = (TextView) findViewById(R.id.tvSubmit);

		this.mibFunction.setVisibility(View.GONE);
		this.mtvSubmit.setVisibility(View.VISIBLE);
		this.mtvSubmit.setText("停止");
		this.mllShowDetail = (LinearLayout) findViewById(R.id.llShowDetail);
		this.mtvSignInCnt = (TextView) findViewById(R.id.tvSignInCnt);
		this.mtvSignType = (TextView) findViewById(R.id.tvSignType);
		this.mlvStuList = (ListView) findViewById(R.id.lvStuList);
		this.mivAction = (ImageView) findViewById(R.id.ivAction);
		String type = getIntent().getStringExtra("type");
		// The list is still empty here, so the count starts at zero and is raised by each pushed
		// student.
		mtvSignInCnt.setText(StringUtil.getJoinString(String.valueOf(mlistDto.size()), "人"));

		// 签到方式
		switch (type) {

		// 一键签到
		case "1":
			// 顶部标题
			mtvTitle.setText("一键签到");

			// 详情隐藏
			mllShowDetail.setVisibility(View.GONE);
			// With the detail row hidden, one-tap sign-in has no QR code or gesture to show.
			break;

		// 二维码签到
		case "2":
			// 顶部标题
			mtvTitle.setText("二维码签到");
			mtvSignType.setText("查看二维码");
			break;

		// 手势签到
		case "3":
			// 顶部标题
			mtvTitle.setText("手势签到");
			mtvSignType.setText("查看手势");
			break;
		}

		// 取得动画
		rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
		if (rotate != null) {
			// The rotating icon marks the session as running while students arrive.
			mivAction.startAnimation(rotate);
		} else {
			// 为ImageView设置这个动画
			mivAction.setAnimation(rotate);
			// 启动
			mivAction.startAnimation(rotate);
		}

		// 连接签到推送服务
		try {
			// A failure to build the URI or the client is only printed, so the screen stays open
			// with no live updates.
			initClient();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initData() {
		// Kept in a field so the detail click can choose between the QR picture and the gesture
		// screen.
		signType = getIntent().getStringExtra("type");
		// 点击事件
		this.mllShowDetail.setOnClickListener(this);

		// 倒计时
		daoJiShi();
	}

	@Override
	public void setOnClickListener() {
		this.mibBack.setOnClickListener(this);
		this.mtvSubmit.setOnClickListener(this);
	}

	// 倒计时，到签到结束时间时结束签到
	public void daoJiShi() {
		// The pattern must match the endDt extra; a mismatch throws ParseException, and then no
		// end timer is set.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		signEndTime = getIntent().getStringExtra("endDt");
		Date newSignTime;
		long toatal;
		try {
			newSignTime = format.parse(signEndTime);

			toatal = newSignTime.getTime() - curDate.getTime();

			// The delay is the end time minus now, in milliseconds: an end time 90 seconds ahead
			// gives 90000. An end time already past gives a negative delay, which Handler runs as
			// soon as possible. A missing or malformed endDt is caught below, and then no timer is
			// set. Stopping or cancelling the sign-in, or leaving this screen, removes the timer.
			handler4.postDelayed(r, toatal);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 创建 client
	 * 
	 * @throws Exception
	 */
	private void initClient() throws Exception {
		String severUrl = super.getActivity().getSeverNm();
		severUrl = severUrl.replace("http", "ws");
		severUrl = severUrl + "/ws/cozsign/in/";
		// The session id is appended to the path, e.g. ".../ws/cozsign/in/" plus signInId, so the
		// server pushes only this session's sign-ins.
		URI uri = URI.create(StringUtil.getJoinString(severUrl, getIntent().getStringExtra("signInId")));
		mClient = new WebSocketClient(uri, mDraft) {

			@Override
			public void onOpen(ServerHandshake handshakedata) {
				Log.e("", "onMessage: --成功---" + handshakedata);

			}

			// 服务器返回的数据
			@Override
			public void onMessage(String message) {
				Log.e("", "onMessage: --数据json--" + message.toString());
				// The library calls this on its own socket thread, so the pushed JSON is turned
				// into a student record here and then handed to the main thread.
				final Ly0129SignStuDto dto = WSHelper.getResData(message, Ly0129SignStuDto.class);
				// Views and the list backing the adapter may only be touched on the main thread;
				// handler4 was created there, so posting to it moves the work over.
				handler4.post(new Runnable() {

					@Override
					public void run() {
						mlistDto.add(dto);

						// Runs the refresh after the add, so the rebuilt list and count already
						// include the new student.
						timeRunable.run();
					}
				});
			}

			@Override
			public void onError(Exception ex) {
				Log.e("", "onMessage: --连接服务器异常---" + ex);
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {

			}

		};
		// Connects in the background and returns at once; connection failures reach onError, which
		// only logs them.
		mClient.connect();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 关闭：同LY0130，先确认，删除签到后返回
		case R.id.ibBack:
			// The negative button has no listener, so it only closes the dialog and the session
			// keeps running.
			AlertDialog.Builder cancel = new AlertDialog.Builder(this);
			cancel.setMessage("要取消当前活动吗");
			cancel.setNegativeButton(getString(R.string.cancel), null);
			cancel.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					delSign();
				}
			});
			cancel.show();
			break;

		// 详情
		case R.id.llShowDetail:

			// QR sign-in shows the code image from picPath full screen; gesture sign-in opens
			// LY0127 in type 3 with the gesture password. Other types do nothing.
			if (StringUtil.isEquals(signType, "2")) {
				Intent intent = new Intent(this, ShowBigPicInte.class);
				intent.putExtra("path", getIntent().getStringExtra("picPath"));
				startActivity(intent);
			} else if (StringUtil.isEquals(signType, "3")) {
				Intent intent = new Intent(this, LY0127.class);
				intent.putExtra("type", "3");
				intent.putExtra("pwd", getIntent().getStringExtra("pwd"));
				startActivity(intent);
			}

			break;
		// 提交按钮
		case R.id.tvSubmit:

			// Confirming ends the session early; the end timer is then removed inside finishSign.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要结束本次签到吗");
			builder.setNegativeButton(getString(R.string.cancel), null);
			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finishSign();
				}
			});
			builder.show();
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		// Passing null drops every pending item: the end timer, list refreshes and students posted
		// from the socket thread. None of them then reaches views after this screen is gone.
		handler4.removeCallbacksAndMessages(null);
		if (mClient != null) {
			mClient.close();
		}
		super.onDestroy();
	}

	/************************************************ 内部类 *****************************************************/

	/**
	 * 签到学生列表适配器
	 */
	public class StuListAdapter extends BaseAdapter {

		private Context context;
		private int id;
		private List<Ly0129SignStuDto> listData;
		public boolean flage = true;

		/**
		 * 带参构造器
		 * 
		 * @param context
		 * @param listData
		 */
		public StuListAdapter(Context context, List<Ly0129SignStuDto> listData) {
			// The adapter keeps the same list object as mlistDto, so items added later appear once
			// the list is notified.
			super();
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int id) {
			// The parameter is a list position, not a record id.
			return listData.get(id);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 取得实体类对象
			Ly0129SignStuDto dto = listData.get(position);
			// 取得布局格式对象
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0125, null);
			// 自定义项内容设置
			LY0128.StuListAdapter.ViewHolder holder = new LY0128.StuListAdapter.ViewHolder();
			holder.civUserNm = (CircleImageView) convertView.findViewById(R.id.civUserNm);
			holder.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
			holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
			holder.tvClass = (TextView) convertView.findViewById(R.id.tvClass);
			holder.llMove = (LinearLayout) convertView.findViewById(R.id.llMove);
			// With no photo path the row keeps its default avatar; otherwise the relative path is
			// resolved against the server address.
			if (!StringUtil.isEmpty(dto.photoPath)) {
				ImageUtil.loadImg(getApplicationContext(),
						new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
								R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
						HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), dto.photoPath), holder.civUserNm);
			}

			// The move area of this shared row layout is hidden on this screen.
			holder.llMove.setVisibility(View.GONE);
			// 设置学生姓名
			holder.tvNm.setText(dto.stuNm);
			// 设置签到时间
			holder.tvClass.setText(dto.createDt);
			holder.llItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});
			return convertView;
		}

		/**
		 * 内部控件类
		 */
		public class ViewHolder {
			public CircleImageView civUserNm;
			public TextView tvNm;
			public TextView tvClass;
			public LinearLayout llItem;
			public LinearLayout llMove;
		}
	}

	/********************************************
	 * WebServiceTool *
	 ************************************************************/
	/**
	 * 返回结果调用接口
	 * 
	 * @param estrRejectCd 异常信息
	 * @param strInterfaceNm 接口类型
	 */
	@Override
	public void onResultReceived(String estrRejectCd, String strInterfaceNm) {
		// 非系统错误时处理
		if (!StringUtil.isEquals(estrRejectCd, "SYSTEM_ERR")) {

			// 判断接口
			switch (strInterfaceNm) {

			// 结束签到
			case "sign/CozSign.finishSign":

				// 签到结束页面
				Intent intent = new Intent(this, LY0123.class);
				// 签到id
				intent.putExtra("signInId", getIntent().getStringExtra("signInId"));
				// Any reply code other than SYSTEM_ERR counts as success here; the summary screen
				// gets the same signInId so it can load this session's result.
				startActivity(intent);

				// Closing this screen triggers onDestroy, which stops the timer and closes the
				// socket.
				finish();
				break;

			// 删除签到
			case "sign/CozSign.delSign":
				// A deleted session leaves nothing to summarise, so the screen just goes back.
				this.onBackPressed();
				break;

			}
		}
	}

	/********************************************
	 * 内部逻辑调用（如接口调用、画面切换等） *
	 ****************************************************************/

	/**
	 * 删除签到
	 */
	private void delSign() {
		// Removing the end timer first keeps it from sending finishSign for a session being
		// deleted.
		handler4.removeCallbacks(r);
		JSONObject jo = new JSONObject();
		// 签到id
		setJSONObjectItem(jo, "signInId", getIntent().getStringExtra("signInId"));
		// 得到请求类实例
		WebServiceTool wst = new WebServiceTool(this, jo, "ly0110",
				"sign/CozSign.delSign");
		// 返回结果调用接口
		wst.setOnResultReceivedListener(this);
		// 请求开始
		asyncThreadPool.execute(wst);
	}

	/**
	 * 结束签到
	 */
	private void finishSign() {
		// When the timer itself calls this, removing it does nothing; after a manual stop it keeps
		// the timer from sending a second finishSign.
		handler4.removeCallbacks(r);
		JSONObject jo = new JSONObject();
		// 签到id
		setJSONObjectItem(jo, "signInId", getIntent().getStringExtra("signInId"));

		// 得到请求类实例
		WebServiceTool wst = new WebServiceTool(this, jo, "ly0110",
				"sign/CozSign.finishSign");
		// 返回结果调用接口
		wst.setOnResultReceivedListener(this);
		// 请求开始
		asyncThreadPool.execute(wst);
	}

	/**
	 * Created while the activity is being constructed on the main thread, so its messages and
	 * runnables run there.
	 */
	Handler handler4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 is the list refresh sent by timeRunable.
			if (msg.what == 0) {
				// A new adapter is built over the shared list on each refresh, then the count
				// label is updated from the same list.
				mStuListAdapter = new LY0128.StuListAdapter(LY0128.this, mlistDto);
				mlvStuList.setAdapter(mStuListAdapter);
				mStuListAdapter.notifyDataSetChanged();
				
				mtvSignInCnt.setText(StringUtil.getJoinString(String.valueOf(mlistDto.size()), "人"));
			}

		};
	};

	private long currentSecond = 0;
	private String currentTime;

	/**
	 * Called on the main thread after each pushed student; it adds 1000 to currentSecond and
	 * queues list refresh 0 with no delay.
	 */
	private Runnable timeRunable = new Runnable() {

		@Override
		public void run() {
			currentSecond += (long) 1000;
			// 通知刷新签到学生列表
			handler4.sendEmptyMessageDelayed(0, 0);
		}
	};

}
