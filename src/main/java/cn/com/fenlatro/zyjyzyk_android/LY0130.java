/*
 * Runs one of four classroom actions on one screen, chosen by the "actType" intent extra: hand,
 * responder, choice or random. Taps on the action icon build a JSON request, run it through
 * WebServiceTool on asyncThreadPool, and onResultReceived maps the returned action id to a case
 * that updates the views. For hand and responder, a good reply stores actId and stuSumCnt and then
 * opens a WebSocket; each socket message adds one student to stuList and refreshes the list
 * through handler4. Choice loads its list once, and random gets a list and goes straight to LY0133
 * for grading. Students tapped into stuSelList are sent to LY0133, and its result closes this
 * screen too.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly013x.Ly0130ChoiceAnsDto;
import cn.com.fenlatro.interfaces.constants.modules.LY013xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

/**
 * Registers itself as the click listener and the web-service result listener, so every button
 * press ends up in onClick and every request reply ends up in onResultReceived.
 */
public class LY0130 extends BaseActivity implements LY013xConst {
    //选答、选人界面
    private RelativeLayout mrlAction, mrlActIng, mrlSubmit;
    /**
     * mtvNum shows progress as "received/total", for example "2/5", and is rewritten on each
     * socket-driven refresh.
     */
    private TextView mtvTitle, mtvSubmit, mtvAction, mtvNum, mtvActIng, mtvNoData;
    /**
     * The five count buttons set stuCnt to 1 through 5 for responder and random requests.
     */
    private Button mbtnOne, mbtnTwo, mbtnThree, mbtnFour, mbtnFive;
    /**
     * mllTopNum holds the count buttons and is made visible only for responder and random.
     */
    private LinearLayout mllTopNum, mllActivity;
    private ImageView mivAction, mivActIng, mivSubmit;
    private ImageButton mibBackOrMenu, ibTitle;
    /**
     * The adapter of this list is replaced on every refresh instead of being updated in place.
     */
    private PullToRefreshListView mPtrlv;
    private CourseListAdapter mCourseListAdapter;

    /**
     * Spin animation loaded in initData, started on mivActIng while a hand or responder action
     * runs, and cleared when the screen hands off to grading or the action is deleted.
     */
    private Animation rotate;
    /**
     * actId stays empty until a create reply arrives; the back button and back key ask for
     * confirmation only when it is non-empty.
     */
    private String actType, actId;
    /**
     * stuCnt is read only when a responder or random request is built, so changing it afterwards
     * does not affect an action already started.
     */
    private int stuCnt;
    /**
     * stuList is replaced outright by choice and random replies but appended to by socket
     * messages; the adapter always renders this field.
     */
    private List<Ly0130ChoiceAnsDto> stuList = new ArrayList<>();
    /**
     * stuSelList is toggled by list taps and matched by stuId rather than object identity, so it
     * survives a reload of stuList with new objects.
     */
    private List<Ly0130ChoiceAnsDto> stuSelList = new ArrayList<>();
    /**
     * Target total kept as a string: for hand it comes from the server reply, for responder it is
     * stuCnt; handler4 parses it with Integer.parseInt.
     */
    private String stuSumCnt;
    private boolean isHangUp;

    //WebSocket
    private WebSocketClient mClient;
    /**
     * RFC 6455 protocol draft handed to each new WebSocketClient.
     */
    private Draft mDraft = new Draft_6455();

    private long currentSecond = 0;
    /**
     * The same 1000 ms is the minimum gap between accepted action taps and the step added to
     * currentSecond per message.
     */
    public static final long TIME_INTERVAL = 1000;
    /**
     * Starts at 0, so the first tap on the action icon always passes the gap check.
     */
    private long mLastClickTime = 0;

    /**
     * run() is called from a runnable that the socket's onMessage posts to handler4.
     * Sending message 0 hands the list and label refresh to handler4, which runs on the thread
     * that built the activity.
     */
    private Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            currentSecond += TIME_INTERVAL;
            // Removing any queued message 0 before sending a new one folds a burst of socket
            // messages into as few refreshes as possible.
            handler4.removeMessages(0);
            handler4.sendEmptyMessageDelayed(0, 0);
        }
    };

    Handler handler4 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The label is written from the current list size on each refresh, for example
                    // 3 received of "5" gives "3/5".
                    mtvNum.setText(stuList.size() + "/" + stuSumCnt);
                    //加载到list
                    mCourseListAdapter = new CourseListAdapter(LY0130.this, stuList);
                    mPtrlv.setAdapter(mCourseListAdapter);
                    mCourseListAdapter.notifyDataSetChanged();
                    // Ends a responder round automatically: with stuSumCnt "3", the third accepted
                    // message makes the size 3, equal to 3, which launches grading with the whole
                    // list.
                    if (StringUtil.isEquals("responder", actType) && stuList.size() == Integer.parseInt(stuSumCnt)) {
                        Intent intent = new Intent(LY0130.this, LY0133.class);
                        intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                        intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
                        intent.putExtra("actType", actType);
                        intent.putExtra("actId", actId);
                        // The cast means the list object must be Serializable to travel as an
                        // intent extra.
                        intent.putExtra("stuList", (Serializable) stuList);
                        startActivityForResult(intent, StartActivityForResultConst.SET_GRADE);
                        // Stopping the spinner and closing the socket here keeps more students
                        // from arriving after the list has been handed to grading; a close failure
                        // is only printed.
                        mivActIng.clearAnimation();
                        try {
                            mClient.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onIcCreate() {
        // Order matters: the layout must be set before initView looks up views, initData writes
        // texts into those views, and listeners are attached last.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0130);
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        this.mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        this.mtvTitle = (TextView) findViewById(R.id.tvTitle);
        this.ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        this.mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        // The function icon is hidden and the submit text becomes a "history" entry that onClick
        // routes to LY0131.
        ibTitle.setVisibility(View.GONE);
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("历史");

        this.mllTopNum = (LinearLayout) findViewById(R.id.llTopNum);
        mbtnOne = (Button) findViewById(R.id.btnOne);
        mbtnTwo = (Button) findViewById(R.id.btnTwo);
        mbtnThree = (Button) findViewById(R.id.btnThree);
        mbtnFour = (Button) findViewById(R.id.btnFour);
        mbtnFive = (Button) findViewById(R.id.btnFive);

        // mrlAction is the start panel; it is hidden once a hand or responder action has started,
        // and at once for choice.
        this.mrlAction = (RelativeLayout) findViewById(R.id.rlAction);
        mivAction = findViewById(R.id.ivAction);
        mtvAction = findViewById(R.id.tvAction);

        // mrlActIng is the running panel with the spinner, progress label and state text.
        this.mrlActIng = (RelativeLayout) findViewById(R.id.rlActIng);
        mivActIng = findViewById(R.id.ivActIng);
        mtvNum = findViewById(R.id.tvNum);
        mtvActIng = findViewById(R.id.tvActIng);

        // mllActivity and mrlSubmit hold the student list and the grading button; they appear when
        // there is a list to choose from.
        this.mllActivity = (LinearLayout) findViewById(R.id.llActivity);
        this.mrlSubmit = (RelativeLayout) findViewById(R.id.rlSubmit);
        mivSubmit = findViewById(R.id.ivSubmit);
        mtvNoData = findViewById(R.id.tvNoData);
        mPtrlv = findViewById(R.id.lvActivity);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        // Each known actType sets its own title and action label; any other value leaves the
        // layout's defaults and sends no request.
        actType = getIntent().getStringExtra("actType");
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        isHangUp = false;
        // The default of 1 is the same value the first count button sets.
        stuCnt = 1;//随机默认是1人
        if (StringUtil.isEquals("hand", actType)) {
            mtvTitle.setText("举手");
            mtvAction.setText("发起举手");
        } else if (StringUtil.isEquals("responder", actType)) {
            mllTopNum.setVisibility(View.VISIBLE);
            mtvTitle.setText("抢答");
            mtvAction.setText("发起抢答");
        } else if (StringUtil.isEquals("choice", actType)) {
            mtvTitle.setText("选答");
            // Choice has no start step: the start panel is hidden and the student list is
            // requested at once.
            mrlAction.setVisibility(View.GONE);
            mllActivity.setVisibility(View.VISIBLE);
            mrlSubmit.setVisibility(View.VISIBLE);
            choiceAnsList();
        } else if (StringUtil.isEquals("random", actType)) {
            mllTopNum.setVisibility(View.VISIBLE);
            mtvTitle.setText("随机");
            mtvAction.setText("随机选人");
        }
    }

    private void setlisteners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mivSubmit.setOnClickListener(this);
        mivAction.setOnClickListener(this);
        mbtnOne.setOnClickListener(this);
        mbtnTwo.setOnClickListener(this);
        mbtnThree.setOnClickListener(this);
        mbtnFour.setOnClickListener(this);
        mbtnFive.setOnClickListener(this);
        // Tapping a row toggles that student in stuSelList and redraws the list to show the
        // change.
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int selectId = -1;
                // The pull-to-refresh list counts its header rows in position, so they are
                // subtracted to index stuList; with one header, a tap at position 1 maps to index
                // 0.
                position -= ((ListView) parent).getHeaderViewsCount();
                // Linear search by stuId; selectId stays -1 when the student is not selected yet.
                for (int i = 0; i < stuSelList.size(); i++) {
                    if (StringUtil.isEquals(stuSelList.get(i).stuId, stuList.get(position).stuId)) {
                        selectId = i;
                        break;
                    }
                }
                if (selectId >= 0) {
                    stuSelList.remove(selectId);
                } else {
                    stuSelList.add(stuList.get(position));
                }
                // A new adapter is set so every row's getView runs again and redraws the check
                // mark and highlight.
                mCourseListAdapter = new CourseListAdapter(LY0130.this, stuList);
                mPtrlv.setAdapter(mCourseListAdapter);
                mCourseListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Back asks for confirmation only while an action exists, and confirming calls
        // deleteAction instead of leaving at once.
        if (v.getId() == R.id.ibBack) {
            if (!StringUtil.isEmpty(actId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("要取消当前活动吗");
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAction();
                            }
                        });
                builder.show();
            } else {
                onBackPressed();
            }
        } else if (v.getId() == R.id.tvSubmit) {
            intent = new Intent(this, LY0131.class);
            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
            intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
            intent.putExtra("actType", actType);
            startActivity(intent);
        } else if (v.getId() == R.id.btnOne) {
            // Each count button sets stuCnt, paints itself orange with white text and paints the
            // other four gray with black text.
            stuCnt = 1;
            mbtnOne.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnOne.setTextColor(ColorUtil.getColor(this, R.color.white));
            mbtnTwo.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnTwo.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnThree.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnThree.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFour.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFour.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFive.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFive.setTextColor(ColorUtil.getColor(this, R.color.black));
        } else if (v.getId() == R.id.btnTwo) {
            stuCnt = 2;
            mbtnOne.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnOne.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnTwo.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnTwo.setTextColor(ColorUtil.getColor(this, R.color.white));
            mbtnThree.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnThree.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFour.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFour.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFive.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFive.setTextColor(ColorUtil.getColor(this, R.color.black));
        } else if (v.getId() == R.id.btnThree) {
            stuCnt = 3;
            mbtnOne.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnOne.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnTwo.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnTwo.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnThree.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnThree.setTextColor(ColorUtil.getColor(this, R.color.white));
            mbtnFour.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFour.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFive.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFive.setTextColor(ColorUtil.getColor(this, R.color.black));
        } else if (v.getId() == R.id.btnFour) {
            stuCnt = 4;
            mbtnOne.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnOne.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnTwo.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnTwo.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnThree.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnThree.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFour.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnFour.setTextColor(ColorUtil.getColor(this, R.color.white));
            mbtnFive.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFive.setTextColor(ColorUtil.getColor(this, R.color.black));
        } else if (v.getId() == R.id.btnFive) {
            stuCnt = 5;
            mbtnOne.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnOne.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnTwo.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnTwo.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnThree.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnThree.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFour.setBackground(getResources().getDrawable(R.drawable.tab_btn_gray_button_shape));
            mbtnFour.setTextColor(ColorUtil.getColor(this, R.color.black));
            mbtnFive.setBackground(getResources().getDrawable(R.drawable.tab_btn_orage_solid_shape));
            mbtnFive.setTextColor(ColorUtil.getColor(this, R.color.white));
        } else if (v.getId() == R.id.ivAction) {
            //两次点击按钮之间的点击间隔不能少于1000毫秒
            long currentTime = System.currentTimeMillis();
            // The gap is measured from the last accepted tap only: taps at 5000 and 5800 ms give
            // 800, which is rejected with a toast, while a tap at 6100 gives 1100 and passes.
            if (currentTime - mLastClickTime > TIME_INTERVAL) {
                if (StringUtil.isEquals("hand", actType)) {
                    setHandUp();
                } else if (StringUtil.isEquals("responder", actType)) {
                    setResponder();
                } else if (StringUtil.isEquals("random", actType)) {
                    setRandom();
                }
                // The timestamp is also updated for types with no branch above, since the check
                // applies to the tap itself.
                mLastClickTime = currentTime;
            } else {
                Toast.makeText(this, "不要重复点击", Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.ivSubmit) {
            // Grading needs at least one selected student and receives stuSelList, not the full
            // stuList.
            if (stuSelList.size() > 0) {
                intent = new Intent(this, LY0133.class);
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
                intent.putExtra("actType", actType);
                intent.putExtra("actId", actId);
                intent.putExtra("stuList", (Serializable) stuSelList);
                startActivityForResult(intent, StartActivityForResultConst.SET_GRADE);
                mivActIng.clearAnimation();
                try {
                    mClient.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, "请选择要评分的学生", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 发起举手
     */
    private void setHandUp() {
        // Sends courseId and lessonId from the launching intent; the reply is handled in
        // onResultReceived case 0.
        JSONObject reqDto = new JSONObject();
        super.setJSONObjectItem(reqDto, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(reqDto, "lessonId", getIntent().getStringExtra("lessonId"));
        WebServiceTool webServiceTool = new WebServiceTool(
                this,
                reqDto,
                "ly0110",
                "teaching/TeaHome.createRaiseHand");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 发起抢答
     */
    private void setResponder() {
        // Adds the chosen stuCnt to the request; the reply body is used directly as actId in case
        // 1.
        JSONObject reqDto = new JSONObject();
        super.setJSONObjectItem(reqDto, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(reqDto, "lessonId", getIntent().getStringExtra("lessonId"));
        super.setJSONObjectItem(reqDto, "stuCnt", stuCnt);
        WebServiceTool webServiceTool = new WebServiceTool(
                this,
                reqDto,
                "ly0110",
                "teaching/TeaHome.createResponder");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 选答列表
     */
    private void choiceAnsList() {
        // Adds the "date" extra to the request; the reply is parsed as a student list in case 2.
        JSONObject reqDto = new JSONObject();
        super.setJSONObjectItem(reqDto, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(reqDto, "lessonId", getIntent().getStringExtra("lessonId"));
        super.setJSONObjectItem(reqDto, "date", getIntent().getStringExtra("date"));
        WebServiceTool webServiceTool = new WebServiceTool(
                this,
                reqDto,
                "ly0110",
                "teaching/TeaHome.choiceAnsList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 随机选人人数
     */
    private void setRandom() {
        // Sends both date and stuCnt; the reply list is handed to grading straight away in case 3.
        JSONObject reqDto = new JSONObject();
        super.setJSONObjectItem(reqDto, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(reqDto, "lessonId", getIntent().getStringExtra("lessonId"));
        super.setJSONObjectItem(reqDto, "date", getIntent().getStringExtra("date"));
        super.setJSONObjectItem(reqDto, "stuCnt", stuCnt);
        WebServiceTool webServiceTool = new WebServiceTool(
                this,
                reqDto,
                "ly0110",
                "teaching/TeaHome.randomChoiceList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 取消当前活动
     */
    private void deleteAction() {
        // Sends activityId along with the course and lesson; a reply goes to case 4, which closes
        // the socket and leaves.
        JSONObject reqDto = new JSONObject();
        super.setJSONObjectItem(reqDto, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(reqDto, "lessonId", getIntent().getStringExtra("lessonId"));
        super.setJSONObjectItem(reqDto, "activityId", actId);
        // activityTypeId is set to "2" for hand and "3" for responder; other types send no
        // activityTypeId.
        if (StringUtil.isEquals("hand", actType)) {
            super.setJSONObjectItem(reqDto, "activityTypeId", "2");
        } else if (StringUtil.isEquals("responder", actType)) {
            super.setJSONObjectItem(reqDto, "activityTypeId", "3");
        }
        WebServiceTool webServiceTool = new WebServiceTool(
                this,
                reqDto,
                "ly0110",
                "teaching/TeaHome.delActivity");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through the same confirmation as the on-screen back button whenever an
        // action exists.
        if (keyCode == event.KEYCODE_BACK) {
            if (!StringUtil.isEmpty(actId)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("要取消当前活动吗");
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAction();
                            }
                        });
                builder.show();
            } else {
                onBackPressed();
            }
        }
        return false;
    }

    /**
     * 初始化连接
     */
    private void initClient() throws Exception {
        String severUrl = getActivity().getSeverNm();
        severUrl = severUrl.replace("http", "ws");
        URI notificationURI;
        if (StringUtil.isEquals("hand", actType)) {
            // The socket path ends with actId, so this runs only after a create reply has set
            // actId in case 0 or 1.
            notificationURI = URI.create(StringUtil.getJoinString(severUrl, "/ws/cozsign/raisehand/", actId));
        } else if (StringUtil.isEquals("responder", actType)) {
            notificationURI = URI.create(StringUtil.getJoinString(severUrl, "/ws/cozsign/responder/", actId));
        } else {
            notificationURI = URI.create("");
        }
        // Library callbacks do not run on the UI thread, which is why onMessage only parses and
        // then posts the list change to handler4.
        mClient = new WebSocketClient(notificationURI, mDraft) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                Log.e("", "onMessage: --成功---");
            }

            @Override
            public void onMessage(String serverMessage) {
                Log.e("", "onMessage: --数据json--");
                // Each server message is parsed as one student record.
                final Ly0130ChoiceAnsDto resDto = WSHelper.getResData(serverMessage, new TypeToken<Ly0130ChoiceAnsDto>() {
                }.getType());
                handler4.post(new Runnable() {
                    @Override
                    public void run() {
                        // Responder stops accepting once the list reaches stuSumCnt, so late
                        // messages are dropped; hand adds every message with no limit.
                        if (StringUtil.isEquals("responder", actType)) {
                            // 抢答人数已满时不再接收
                            if (stuList.size() != Integer.parseInt(stuSumCnt)) {
                                stuList.add(resDto);
                                // timeRunable is invoked directly on the handler's thread, not
                                // started as a new thread.
                                timeRunable.run();
                            }
                        } else {
                            stuList.add(resDto);
                            timeRunable.run();
                        }
                    }
                });
            }

            @Override
            public void onClose(int i, String s, boolean b) {
            }

            @Override
            public void onError(Exception e) {
                Log.e("", "onMessage: --连接服务器异常---" + e);
            }
        };
        // connect() in this library returns at once and opens the connection on its own thread;
        // onOpen and onMessage follow later.
        mClient.connect();
    }

    @Override
    public void onResultReceived(String result, String actid) {
        // A reply equal to "SYSTEM_ERR" is dropped without any change to the screen.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            int type = -1;
            // The request's service path picks the case; an unmatched path leaves type at -1,
            // which matches no case below.
            switch (actid) {
                case "teaching/TeaHome.createRaiseHand":
                    type = 0;
                    break;
                case "teaching/TeaHome.createResponder":
                    type = 1;
                    break;
                case "teaching/TeaHome.choiceAnsList":
                    type = 2;
                    break;
                case "teaching/TeaHome.randomChoiceList":
                    type = 3;
                    break;
                case "teaching/TeaHome.delActivity":
                    type = 4;
                    break;
            }
            switch (type) {
                case 0:
                    // The hand reply is "total/id": for "42/7", stuSumCnt becomes "42" and actId
                    // becomes "7".
                    stuSumCnt = result.split("/")[0];
                    actId = result.split("/")[1];
                    // Switches from the start panel to the running panel and shows "0/total"
                    // before any socket message arrives.
                    mrlAction.setVisibility(View.GONE);
                    mrlActIng.setVisibility(View.VISIBLE);
                    mtvNum.setText("0/" + stuSumCnt);
                    mtvActIng.setText("举手中");
                    mllActivity.setVisibility(View.VISIBLE);
                    mrlSubmit.setVisibility(View.VISIBLE);
                    // rotate is loaded in initData before any request can be sent, so the first
                    // branch is the one normally taken.
                    if (rotate != null) {
                        mivActIng.startAnimation(rotate);
                    } else {
                        mivActIng.setAnimation(rotate);
                        mivActIng.startAnimation(rotate);
                    }
                    try {
                        // The socket opens only now, once actId is known; a failure here is
                        // printed and the screen stays in its running state.
                        initClient();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    // For responder the total is the count chosen on the buttons, and the whole
                    // reply is the activity id.
                    stuSumCnt = stuCnt + "";
                    actId = result;
                    mrlAction.setVisibility(View.GONE);
                    mrlActIng.setVisibility(View.VISIBLE);
                    mtvNum.setText("0/" + stuSumCnt);
                    mtvActIng.setText("抢答中");
                    mllActivity.setVisibility(View.VISIBLE);
                    mrlSubmit.setVisibility(View.VISIBLE);
                    if (rotate != null) {
                        mivActIng.startAnimation(rotate);
                    } else {
                        mivActIng.setAnimation(rotate);
                        mivActIng.startAnimation(rotate);
                    }
                    try {
                        initClient();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                //列表
                case 2:
                    // The new list replaces stuList while stuSelList is kept, so earlier
                    // selections still show if their stuId is in the new list.
                    stuList = WSHelper.getResData(result, new TypeToken<List<Ly0130ChoiceAnsDto>>() {
                    }.getType());
                    mCourseListAdapter = new CourseListAdapter(LY0130.this, stuList);
                    mPtrlv.setAdapter(mCourseListAdapter);
                    mCourseListAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    //随机选人成功
                    stuList = WSHelper.getResData(result, new TypeToken<List<Ly0130ChoiceAnsDto>>() {
                    }.getType());
                    // Random skips selection: every returned student is passed to grading.
                    Intent intent = new Intent(this, LY0133.class);
                    intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                    intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
                    intent.putExtra("actType", actType);
                    intent.putExtra("actId", actId);
                    intent.putExtra("stuList", (Serializable) stuList);
                    startActivityForResult(intent, StartActivityForResultConst.SET_GRADE);
                    break;
                case 4:
                    // Delete success stops the spinner, closes the socket and leaves; a close
                    // failure is only printed and does not stop the exit.
                    mivActIng.clearAnimation();
                    try {
                        mClient.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    onBackPressed();
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a grading return that carries data closes this screen; it then reports
        // RESULT_CANCELED with an empty intent to its own caller.
        if (data != null) {
            //评分返回成功
            if (requestCode == StartActivityForResultConst.SET_GRADE) {
                setResult(RESULT_CANCELED, new Intent());
                onBackPressed();
            }
        }
    }

    /**
     * Renders stuList rows and marks those whose stuId is in stuSelList; item ids are simply the
     * row positions.
     */
    public class CourseListAdapter extends BaseAdapter {
        public boolean flage = true;
        private List<Ly0130ChoiceAnsDto> listData;
        private Context context;
        private int id;

        public CourseListAdapter(Context context, List<Ly0130ChoiceAnsDto> listData) {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            Ly0130ChoiceAnsDto dto = listData.get(position);
            CourseListAdapter.ViewHolder holder;
            // A new row is inflated on every call and convertView is never reused, so no recycled
            // row state has to be reset.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0130_stu, null);
            holder = new ViewHolder();
            holder.llCell = convertView.findViewById(R.id.llCell);
            holder.civThumb = convertView.findViewById(R.id.civThumb);
            holder.tvNm = convertView.findViewById(R.id.tvNm);
            holder.ivSel = convertView.findViewById(R.id.ivSel);
            // The photo is loaded only when a path exists; the relative path is made absolute
            // against the server name, with the default head picture for loading and failure
            // states.
            if (!StringUtil.isEmpty(dto.photoPath)) {
                ImageUtil.loadImg(
                        getApplicationContext(),
                        new ImageUtil.LoadingStateImg(
                                R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), dto.photoPath),
                        holder.civThumb);
            }
            holder.tvNm.setText(dto.stuNm);
            Boolean isSel = false;
            // The selection check reads stuList rather than listData; every adapter built in this
            // class is given stuList, so the two are the same list.
            if (stuSelList != null) {
                for (int i = 0; i < stuSelList.size(); i++) {
                    if (StringUtil.isEquals(stuSelList.get(i).stuId, stuList.get(position).stuId)) {
                        isSel = true;
                    }
                }
            }
            if (isSel) {
                holder.ivSel.setVisibility(View.VISIBLE);
                // Selected rows show the check mark on a light orange background; others hide it
                // on white.
                holder.llCell.setBackgroundColor(Color.parseColor("#fff5e8"));
            } else {
                holder.ivSel.setVisibility(View.GONE);
                holder.llCell.setBackgroundColor(ContextCompat.getColor(LY0130.this, R.color.white));
            }
            return convertView;
        }

        /**
         * The holder groups one row's views, but getView creates a new one each call and never
         * stores it on the row.
         */
        public class ViewHolder {
            //item中的控件
            public LinearLayout llCell;
            public CircleImageView civThumb;
            public TextView tvNm;
            public ImageView ivSel;
        }
    }
}
