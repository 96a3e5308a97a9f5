/*
 * Shows one exam topic at a time from a topic list passed in the intent, and lets the user move
 * between topics with prev/next buttons or with an answer card screen. When the canEdit extra is
 * true, it keeps lists of answers, topic ids, sequence numbers and mark flags, all indexed like
 * topicList. In that mode a one-second handler refreshes a countdown, and submitting sends the
 * answers through WebServiceTool; a successful result closes the screen. Otherwise it shows each
 * topic's correct answer and analysis, or a student's committed answer when a stuId extra is
 * present. loadTopicInfo redraws the current topic, and OptionListAdapter writes selections back
 * into ansList at index topicNo.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062TopicDto;
import cn.com.fenlatro.entities.MCourseExamOption;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Answering screen for one topic list; LY006xConst supplies the constants used when returning a
 * result to the caller.
 */
public class LY0062TopicDetail extends BaseActivity implements LY006xConst {

    // 定义类对象
    public static BaseActivity ly0062TopicDetail;
    private ImageButton       mibBackOrMenu;
    private ImageButton       mibFunction;
    private TextView          mtvTitle;
    private TextView          mtvAnalysis;
    private TextView          mtvCorrect;
    private TextView          mtvScore;
    private TextView          mtvSubmit;
    private TextView          mtvTimer;
    private TextView          mtvMark;
    private TextView          mtvTopicNo;
    private TextView          mtvTopicCtgNm;
    private TextView          mtvIssue;
    private TextView          mtvAnsCard;
    private WebView           mwvQuestion;
    private WebView           wvAnalysis;
    private ListView          mlvOption;
    private LinearLayout      mllPrev;
    private LinearLayout      mllNext;
    private LinearLayout      mllTimer;
    private LinearLayout      mllMark;
    private LinearLayout      mllMarkBg;
    private LinearLayout      mllAnalysis;
    private ImageView         mivMark;
    /**
     * Topic currently on screen; after each navigation step it is reassigned to
     * topicList.get(topicNo), and setJudgeOption replaces its option list.
     */
    private Ly0062TopicDto    topicDto;

    // 题目列表
    private List<Ly0062TopicDto> topicList = new ArrayList<Ly0062TopicDto>();
    /**
     * Zero-based index into topicList and into the answer, id, sequence and mark lists; it is
     * shown to the user as topicNo + 1.
     */
    private int                  topicNo;
    /**
     * Copied from the intent in initData; it decides between answering mode and review mode for
     * both the screen and the adapter rows.
     */
    private boolean              canEdit;
    /**
     * Remaining milliseconds computed once in initData for the first countdown display; later
     * ticks compute their own value from the clock.
     */
    private long                 timer;
    /**
     * One answer string per topic, filled only when canEdit. Single-choice and true/false topics
     * hold one option id, multi-choice topics hold comma-joined ids, and fill-in topics hold
     * comma-joined blanks with each empty blank stored as a single space.
     */
    private List<String>         ansList     = new ArrayList<String>();
    private List<String>         topicIdList = new ArrayList<String>();
    private List<String>         seqNoList   = new ArrayList<String>();
    private List<Boolean>        markList    = new ArrayList<Boolean>();
    /**
     * Set to the current time in initData and advanced by 1000 on every tick.
     */
    private long                 time_Current;
    /**
     * Each message recomputes the remaining time from the exam start and the current clock, then
     * reschedules itself one second later. It keeps ticking until onDestroy removes the pending
     * messages, and because the value comes from the clock a late tick does not make the display
     * drift.
     */
    private Handler              handler_timeCurrent = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            time_Current += 1000;
            // 倒计时
            long remainingTime = getRemainingTime(
                    (Ly0062ExamDto) getIntent().getSerializableExtra("examInfo"));
            updateTextView(remainingTime);
            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
        }
    };
    private OptionListAdapter    mOptionListAdapter;
    private String               beginTime;

    @Override
    public void setActivityContentView() {
        // The layout must provide every id that initView looks up.
        setContentView(R.layout.activity_ly0062_topic_detail);
    }

    @Override
    public void initView() {
        // loadTopicInfo and the adapter dereference these fields, so they must all be bound before
        // the first topic is loaded.
        mtvTitle = findViewById(R.id.tvTitle);
        mibBackOrMenu = findViewById(R.id.ibBack);
        mibFunction = findViewById(R.id.ibFunction);
        mtvTopicNo = findViewById(R.id.tvTopicNo);
        mtvTopicCtgNm = findViewById(R.id.tvTopicCtgNm);
        mtvScore = findViewById(R.id.tvScore);
        mwvQuestion = findViewById(R.id.wvQuestion);
        mlvOption = findViewById(R.id.lvOption);
        mllPrev = findViewById(R.id.llPrev);
        mllNext = findViewById(R.id.llNext);
        mtvSubmit = findViewById(R.id.tvSubmit);
        mllTimer = findViewById(R.id.llTimer);
        mtvTimer = findViewById(R.id.tvTimer);
        mllMark = findViewById(R.id.llMark);
        mivMark = findViewById(R.id.ivMark);
        mllMarkBg = findViewById(R.id.llMarkBg);
        mtvMark = findViewById(R.id.tvMark);
        mllAnalysis = findViewById(R.id.llAnalysis);
        mtvCorrect = findViewById(R.id.tvCorrect);
        wvAnalysis = findViewById(R.id.wvAnalysis);
        mtvAnsCard = findViewById(R.id.tvAnsCard);

        // 解决listview嵌套scrollow里面的显示问题
        mlvOption.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Stops the enclosing scrolling parent from taking over the gesture. Returning
                // false still lets the ListView handle the touch itself.
                mlvOption.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initData() {
        // 上一页面传递过来的实例
        topicList = (List<Ly0062TopicDto>) getIntent().getSerializableExtra("topicList");

        // 是否允许答题，如果允许，则显示倒计时的时间、标记和提交按钮
        canEdit = getIntent().getBooleanExtra("canEdit", false);

        if (canEdit) {
            // The first tick is scheduled one second out, so the countdown label is also set
            // directly just below.
            time_Current = DateUtil.getNow().getTime();
            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);

            // 倒计时
            timer = getRemainingTime(
                    (Ly0062ExamDto) getIntent().getSerializableExtra("examInfo"));
            updateTextView(timer);
            mllAnalysis.setVisibility(View.GONE);
            mllMark.setVisibility(View.VISIBLE);
            // Start time of this answering session, formatted as yyyyMMddHHmmss, and sent along
            // with the submission.
            beginTime = DateUtil.changeDateToString(DateUtil.getNow(), "yyyyMMddHHmmss");
            mtvSubmit.setText("提交");
            mtvSubmit.setVisibility(View.VISIBLE);

            // 记录答题的相关数据
            for (int i = 0; i < topicList.size(); i++) {
                ansList.add("");
                topicIdList.add(topicList.get(i).topicId);
                seqNoList.add(topicList.get(i).examSeqNo);
                markList.add(false);
            }
            mllTimer.setVisibility(View.VISIBLE);
        }

        // 获取选择的题目
        topicDto = topicList.get(Integer.parseInt(getIntent().getStringExtra("topicNo")));
        topicNo = Integer.parseInt(getIntent().getStringExtra("topicNo"));
        loadTopicInfo();

        mibFunction.setVisibility(View.GONE);

        // The static reference lets toSubmitAns use this activity as its Toast context; onDestroy
        // clears it.
        ly0062TopicDetail = this;
    }

    @Override
    public void setOnClickListener() {
        // The activity is the listener for all of these views, and onClick dispatches on the view
        // id.
        mibBackOrMenu.setOnClickListener(this);
        mllPrev.setOnClickListener(this);
        mllNext.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mllMark.setOnClickListener(this);
        mtvAnsCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 点击标题图标/返回键
        case R.id.ibBack:
            onBackPressed();
            break;
        // 点击上一题button
        case R.id.llPrev:
            // At index 0 there is no previous topic, so a centered toast is shown and nothing
            // changes.
            if (topicNo != 0) {
                --topicNo;
                topicDto = topicList.get(topicNo);
                loadTopicInfo();
            } else {
                Toast toast = Toast.makeText(LY0062TopicDetail.this, "当前为第一道题", Toast.LENGTH_SHORT);
                // 定义toast提示消息的显示位置（居中）
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
        // 点击下一题button
        case R.id.llNext:
            // At the last index a centered toast is shown instead of moving forward.
            if (topicNo != topicList.size() - 1) {
                ++topicNo;
                topicDto = topicList.get(topicNo);
                loadTopicInfo();
            } else {
                Toast toast = Toast.makeText(LY0062TopicDetail.this, "没有下一题了", Toast.LENGTH_SHORT);
                // 定义toast提示消息的显示位置（居中）
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            break;
        // 提交按钮
        case R.id.tvSubmit:
            toSubmitAns();
            break;
        // 点击标记
        case R.id.llMark:
            // Flips the mark flag for the current topic and redraws it so the mark icon and text
            // update. markList only has entries when canEdit.
            markList.set(topicNo, !markList.get(topicNo));
            loadTopicInfo();
            break;
        // 打开答题卡
        case R.id.tvAnsCard:
            // Passes the topic, answer and mark lists to the answer card; picking a topic there
            // comes back through onActivityResult.
            Intent intent = new Intent(LY0062TopicDetail.this, LY0062AnswerCard.class);
            intent.putExtra("topicList", (Serializable) topicList);
            intent.putExtra("ansList", (Serializable) ansList);
            intent.putExtra("markList", (Serializable) markList);
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(intent, 1);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on result code 1 from request 1. If the topicNo extra is missing, getIntExtra
        // falls back to the current topic.
        if (requestCode == 1 && resultCode == 1) {
            topicNo = data.getIntExtra("topicNo", topicNo);
            topicDto = topicList.get(topicNo);
            loadTopicInfo();
        }
    }

    @Override
    protected void onDestroy() {
        ly0062TopicDetail = null;

        // 倒计时
        boolean canEdit = getIntent().getBooleanExtra("canEdit", false);
        if (canEdit) {
            // Drops pending ticks so the self-rescheduling handler stops once the activity is
            // destroyed.
            handler_timeCurrent.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    public void onResultReceived(String result, String action) {
        // A "SYSTEM_ERR" result is ignored and the screen stays open, so the user can submit
        // again.
        if (StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            return;
        }

        switch (action) {
        case "submitAnswer":
            // After a successful submission, reports the TO_ANSWER result to the caller and closes
            // this screen.
            setResult(StartActivityForResultConst.TO_ANSWER, new Intent(LY0062TopicDetail.this, LY0062ExamDetail.class));
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Maps category codes to labels: "01" single choice, "02" multiple choice, "03" fill-in, "04"
     * true/false. Any other code yields an empty label, and a null code throws
     * NullPointerException because a switch on a String calls hashCode.
     */
    private String getTopicCtgNmByCtg(String topicCtg) {
        String topicCtgNm = "";
        switch (topicCtg) {
        //选择
        case "01":
            topicCtgNm = "单选题";
            break;
        case "02":
            topicCtgNm = "多选题";
            break;
        case "03":
            topicCtgNm = "填空题";
            break;
        case "04":
            topicCtgNm = "判断题";
            break;
        default:
            break;
        }
        return topicCtgNm;
    }

    /**
     * 读取要显示的题目的信息
     */
    private void loadTopicInfo() {
        // True/false topics get their two built-in options before the adapter is built from
        // topicDto.optionList.
        if (StringUtil.isEquals(topicDto.topicCtg, "04")) {
            setJudgeOption();
        }
        mtvTitle.setText(getTopicCtgNmByCtg(topicDto.topicCtg));
        mtvTopicCtgNm.setText(getTopicCtgNmByCtg(topicDto.topicCtg));
        // Shows the one-based number, so topicNo 0 appears as "1.".
        mtvTopicNo.setText((1 + topicNo) + ".");
        mtvScore.setText("(" + topicDto.score + "分)");
        mwvQuestion.loadDataWithBaseURL(null, topicDto.topicIssue, "text/html", "UTF-8", null);

        // 选项列表
        mOptionListAdapter = new OptionListAdapter(LY0062TopicDetail.this, topicDto.optionList);
        mlvOption.setAdapter(mOptionListAdapter);
        mOptionListAdapter.notifyDataSetChanged();

        if (StringUtil.isEquals(topicDto.topicCtg, "04")) {
            // For true/false topics, correctAns "1" is shown as correct and any other value as
            // wrong, matching the option ids set in setJudgeOption.
            mtvCorrect.setText(
                    "正确答案：" + (StringUtil.isEquals(topicDto.correctAns, "1") ? "正确" : "错误"));
        } else {
            mtvCorrect.setText("正确答案：" + topicDto.correctAns);
        }
        wvAnalysis.loadData("解析：" + topicDto.ansAnalysis, "text/html; charset=UTF-8", null);

        // 答题中时，显示当前题目的标记状态
        if (canEdit) {
            // Runs only when canEdit, because markList is empty otherwise.
            if (markList.get(topicNo)) {
                mivMark.setImageResource(R.drawable.icon_marked);
                mllMarkBg.setBackground(getDrawable(R.drawable.common_marked_shape));
                mtvMark.setText("已标记");
                mtvMark.setTextColor(getColor(R.color.violet));
            } else {
                mivMark.setImageResource(R.drawable.icon_unmark);
                mllMarkBg.setBackground(getDrawable(R.drawable.common_unmark_shape));
                mtvMark.setText("标记");
                mtvMark.setTextColor(getColor(R.color.white));
            }

        }

        // First sizes the ListView to the sum of its rows so it can sit inside the scrolling
        // parent, then applies the shared utility's own height adjustment.
        setLvHeightBasedOnChildren(mlvOption);
        ListViewUtil.setListViewInsideScrollViewHeightBasedOnChildren(mlvOption);
    }

    // 动态设置listview的高度
    private static void setLvHeightBasedOnChildren(ListView listView) {
        // Without an adapter there are no rows to measure, so the height is left unchanged.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // measure(0, 0) measures each row with UNSPECIFIED specs for width and height. For
        // example, four rows of 120px with a 2px divider give 480 + 2 * 3 = 486.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
        listView.setLayoutParams(params);

    }

    /**
     * Renders option rows according to the topic category and whether answering is allowed, and
     * writes user selections into ansList.
     */
    public class OptionListAdapter extends BaseAdapter {
        private Context           context;
        /**
         * The topic's own option list object, so changes made by setJudgeOption show up here once
         * a new adapter is built.
         */
        private List<MCourseExamOption> listData;

        public OptionListAdapter(Context context, List<MCourseExamOption> listData) {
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
            // A fresh row is inflated on every call and convertView is ignored, so each row gets
            // new listeners and no state left over from earlier rows.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0062_topic_option,
                    null);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvId = convertView.findViewById(R.id.tvId);
            viewHolder.wvContent = convertView.findViewById(R.id.wvContent);
            viewHolder.ivChoose = convertView.findViewById(R.id.ivChoose);
            viewHolder.llCell = convertView.findViewById(R.id.llCell);
            viewHolder.etAns = convertView.findViewById(R.id.etAns);
            // The holder is stored as the tag so updateView and its clearing loop can reach these
            // child views later.
            convertView.setTag(viewHolder);

            final MCourseExamOption optionDto = listData.get(position);
            // True/false rows hide the id label, since their ids are only "1" and "0".
            if (StringUtil.isEquals(topicDto.topicCtg, "04")) {
                viewHolder.tvId.setVisibility(View.GONE);
            } else {
                viewHolder.tvId.setText(optionDto.optionId + "、");
            }

            // 编辑状态时
            if (canEdit) {
                viewHolder.wvContent.loadData(optionDto.optionContent, "text/html; charset=UTF-8",
                        null);
                // 填空题的选项（选项内容为非选项内容）
                if (StringUtil.isEquals(topicDto.topicCtg, "03")) {
                    viewHolder.etAns.setVisibility(View.VISIBLE);
                    viewHolder.wvContent.setVisibility(View.GONE);
                    // Pre-fills the blank for this row from the stored answer. For example, "foo,
                    // ,bar" gives row 1 a single space.
                    if (!StringUtil.isEmpty(ansList.get(topicNo))) {
                        String[] ansArr = ansList.get(topicNo).split(",");
                        if (ansArr.length > 0) {
                            viewHolder.etAns.setText(
                                    StringUtil.isEmpty(ansArr[position]) ? "" : ansArr[position]);
                        }
                    }
                    // Rebuilds the whole comma-joined answer on every keystroke. With three rows
                    // and a stored "a, ,c", typing "b" in row 1 gives "a,b,c". If the stored count
                    // differs from the row count, a new array of the row count is started. Empty
                    // blanks become a single space because String.split drops trailing empty
                    // strings, and the space keeps each blank at its index.
                    viewHolder.etAns.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before,
                                int count) {
                            String[] ansArr = ansList.get(topicNo).split(",");
                            if (ansArr.length == listData.size()) {
                                ansArr[position] = s.toString();
                            } else {
                                // 答案个数与选项个数不一致时，按选项个数重新创建
                                ansArr = new String[listData.size()];
                                ansArr[position] = s.toString();
                            }
                            String ansStr = "";
                            String temp = "";
                            for (int i = 0; i < ansArr.length; i++) {
                                temp = ansArr[i];
                                if (StringUtil.isEmpty(temp)) {
                                    temp = " ";
                                }
                                if (i == 0) {
                                    ansStr += temp;
                                } else {
                                    ansStr += "," + temp;
                                }
                            }
                            ansList.set(topicNo, ansStr);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                int after) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                }
                // 多选题的选项（选项内容为选项ID+选项内容）
                else if (StringUtil.isEquals(topicDto.topicCtg, "02")) {
                    // Tapping a multi-choice row adds or removes its id in the comma-joined
                    // answer.
                    viewHolder.llCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This toggles the option id inside the comma-joined string. Removing
                            // an id drops its comma too: "A,B" with A clicked becomes "B".
                            if (ansList.get(topicNo).contains(optionDto.optionId)) {
                                ansList.set(topicNo, ansList.get(topicNo).replace(optionDto.optionId, "").replace(",,", ",").replaceAll("^,|,$", ""));
                            } else {
                                // The first pick is stored without a leading comma. For example,
                                // "" plus B gives "B", and "B" plus D gives "B,D".
                                ansList.set(topicNo,
                                        ansList.get(topicNo).length() == 0 ? ansList.get(topicNo) + optionDto.optionId
                                                : ansList.get(topicNo) + "," + optionDto.optionId);
                            }
                            // Redraws only this row in place instead of rebuilding the adapter.
                            updateItem(position);
                        }
                    });

                    // Highlights this row if its id is one of the comma-separated picks.
                    String[] ansArr = ansList.get(topicNo).split(",");
                    for (int i = 0; i < ansArr.length; i++) {
                        if (StringUtil.isEquals(optionDto.optionId, ansArr[i])) {
                            viewHolder.ivChoose.setVisibility(View.VISIBLE);
                            viewHolder.llCell
                                    .setBackground(getDrawable(R.color.back_rgb_moccasin));
                        }
                    }
                }
                // 单选题和判断题的选项
                else {
                    // A single-choice or true/false tap replaces the whole answer with this
                    // option's id.
                    viewHolder.llCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ansList.set(topicNo, optionDto.optionId);
                            updateItem(position);
                        }
                    });

                    // Highlights the row whose id equals the stored answer.
                    if (StringUtil.isEquals(optionDto.optionId, ansList.get(topicNo))) {
                        viewHolder.ivChoose.setVisibility(View.VISIBLE);
                        viewHolder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                    }
                }

            } else {
                // Review mode: the row shows content in the WebView and the answer field is
                // hidden.
                viewHolder.wvContent.setVisibility(View.VISIBLE);
                viewHolder.etAns.setVisibility(View.GONE);
                // 查看提交的答案
                if (!StringUtil.isEmpty(getIntent().getStringExtra("stuId"))) {
                    if (!StringUtil.isEmpty(topicDto.commitedAns)) {
                        // For fill-in topics the row shows the committed part at its own position;
                        // for the other categories it highlights the row if its id is any
                        // committed part.
                        String[] ansArr = topicDto.commitedAns.split(",");
                        for (int i = 0; i < ansArr.length; i++) {
                            // 填空题
                            if (StringUtil.isEquals(topicDto.topicCtg, "03")) {
                                String[] correctArr = topicDto.commitedAns.split(",");
                                viewHolder.wvContent.loadData(correctArr[position],
                                        "text/html; charset=UTF-8", null);
                            }
                            // 判断题
                            else if (StringUtil.isEquals(topicDto.topicCtg, "04")) {
                                viewHolder.wvContent.loadData(optionDto.optionContent,
                                        "text/html; charset=UTF-8", null);
                                if (StringUtil.isEquals(optionDto.optionId, ansArr[i])) {
                                    viewHolder.ivChoose.setVisibility(View.VISIBLE);
                                    viewHolder.llCell.setBackground(
                                            getDrawable(R.color.back_rgb_moccasin));
                                }
                            }
                            // 单选题和多选题
                            else {
                                viewHolder.wvContent.loadData(optionDto.optionContent,
                                        "text/html; charset=UTF-8", null);
                                if (StringUtil.isEquals(optionDto.optionId, ansArr[i])) {
                                    viewHolder.ivChoose.setVisibility(View.VISIBLE);
                                    viewHolder.llCell.setBackground(
                                            getDrawable(R.color.back_rgb_moccasin));
                                }
                            }
                        }
                    }
                    // 填空题以外
                    else if (!StringUtil.isEquals(topicDto.topicCtg, "03")) {
                        viewHolder.wvContent.loadData(optionDto.optionContent,
                                "text/html; charset=UTF-8", null);
                    }
                }
                // 查看正确答案
                else {
                    // 判断题
                    if (StringUtil.isEquals(topicDto.topicCtg, "04")) {
                        viewHolder.wvContent.loadData(optionDto.optionContent,
                                "text/html; charset=UTF-8", null);
                    }
                    // 填空题
                    else if (StringUtil.isEquals(topicDto.topicCtg, "03")) {
                        // Splits the correct fill-in answer on commas, and the row at position i
                        // shows the i-th blank. For example, "x,y" shows x in row 0 and y in row
                        // 1.
                        String[] correctArr = topicDto.correctAns.split(",");
                        if (StringUtil.isEmpty(correctArr[position])) {
                            viewHolder.wvContent.loadData("", "text/html; charset=UTF-8", null);
                        } else {
                            viewHolder.wvContent.loadData(correctArr[position],
                                    "text/html; charset=UTF-8", null);
                        }
                    }
                    // 单选题和多选题
                    else {
                        viewHolder.wvContent.loadData(optionDto.optionContent,
                                "text/html; charset=UTF-8", null);
                    }
                }
            }
            // Returned rows always carry the ViewHolder tag that updateView relies on.
            return convertView;
        }

        /**
         * Refreshes an existing row in place after a tap, reusing the holder stored in its tag. A
         * null view, such as a row not on screen, is skipped.
         */
        public void updateView(View view, int position) {
            if (view == null) {
                return;
            }
            ViewHolder holder = (ViewHolder) view.getTag();
            holder.tvId = view.findViewById(R.id.tvId);
            holder.wvContent = view.findViewById(R.id.wvContent);
            holder.ivChoose = view.findViewById(R.id.ivChoose);
            holder.llCell = view.findViewById(R.id.llCell);
            holder.etAns = view.findViewById(R.id.etAns);

            final MCourseExamOption optionDto = listData.get(position);
            if (StringUtil.isEquals(topicDto.topicCtg, "04")) {
                holder.tvId.setVisibility(View.GONE);
            } else {
                holder.tvId.setText(optionDto.optionId + "、");
            }

            // Reloads this row's option content before its selection state is redrawn.
            holder.wvContent.loadData(optionDto.optionContent, "text/html; charset=UTF-8",
                    null);
            // 多选题
            if (StringUtil.isEquals(topicDto.topicCtg, "02")) {

                // Sets both the selected and unselected looks, so removing a pick also clears its
                // highlight.
                String[] ansArr = ansList.get(topicNo).split(",");
                Boolean isSelected = false;
                for (int i = 0; i < ansArr.length; i++) {
                    if (StringUtil.isEquals(optionDto.optionId, ansArr[i])) {
                        isSelected = true;
                        break;
                    }
                }
                if (isSelected) {
                    holder.ivChoose.setVisibility(View.VISIBLE);
                    holder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                } else {
                    holder.ivChoose.setVisibility(View.INVISIBLE);
                    holder.llCell.setBackground(getDrawable(R.color.white));
                }
            }
            // 单选题和判断题
            else {
                // 清空选中状态
                for (int j = 0; j < mlvOption.getChildCount(); j++) {
                    ViewHolder holderJ = (ViewHolder) mlvOption.getChildAt(j).getTag();
                    holderJ.ivChoose.setVisibility(View.INVISIBLE);
                    holderJ.llCell.setBackground(getDrawable(R.color.white));
                }
                // 已选中选项选中状态
                if (StringUtil.isEquals(optionDto.optionId, ansList.get(topicNo))) {
                    holder.ivChoose.setVisibility(View.VISIBLE);
                    holder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                }
            }
        }

        /**
         * Caches a row's child views; stored as the row tag.
         */
        public class ViewHolder {
            public TextView    tvId;
            public WebView     wvContent;
            public ImageView   ivChoose;
            public LinearLayout llCell;
            public EditText    etAns;
        }
    }

    // 如果是判断题，添加选项
    private void setJudgeOption() {
        // Builds the two true/false options, id "1" for correct and "0" for wrong. Each load
        // replaces the topic's option list and stores the topic back into topicList, so repeated
        // loads always give the same two options.
        List<MCourseExamOption> optionList = new ArrayList<MCourseExamOption>();
        MCourseExamOption trueOption = new MCourseExamOption();
        trueOption.optionId = "1";
        trueOption.topicId = topicDto.topicId;
        trueOption.optionContent = "正确";
        MCourseExamOption falseOption = new MCourseExamOption();
        falseOption.optionId = "0";
        falseOption.topicId = topicDto.topicId;
        falseOption.optionContent = "错误";

        optionList.add(trueOption);
        optionList.add(falseOption);

        topicDto.optionList = optionList;
        topicList.set(topicNo, topicDto);
    }

    // 更新item
    private void updateItem(int index) {
        // 得到第一个可显示控件的位置
        int visiblePosition = mlvOption.getFirstVisiblePosition();
        // 只有在可见区域才更新
        if (index - visiblePosition >= 0) {
            // 得到要更新的item的view
            View view = mlvOption.getChildAt(index - visiblePosition);
            // Child indexes start at the first visible row. For example, with row 2 first visible,
            // option 3 is child 1.
            mOptionListAdapter.updateView(view, index);
        }
    }

    /**
     * 提交答案
     */
    private void toSubmitAns() {
        // Time-up is judged by the label text, so it depends on what the last tick displayed.
        if (StringUtil.isEquals(mtvTimer.getText().toString(), "00:00:00")) {
            Toast toast = Toast.makeText(ly0062TopicDetail, "答题时间已过，不能提交",
                    Toast.LENGTH_SHORT);
            // 定义toast提示消息的显示位置（居中）
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Gson gson = new Gson();
            // The answers go as one JSON array string, in the same order as the topic ids and
            // sequence numbers sent with them.
            String ansListStr = gson.toJson(ansList);
            JSONObject head = new JSONObject();
            setJSONObjectItem(head, "examId", getIntent().getStringExtra("examId"));
            setJSONObjectItem(head, "beginTime", beginTime);
            setJSONObjectItem(head, "exam_seq_no", seqNoList);
            setJSONObjectItem(head, "topicId", topicIdList);
            setJSONObjectItem(head, "commited_ans", ansListStr);

            // The "submitAnswer" action passed here comes back in onResultReceived, which is how
            // the result is routed.
            WebServiceTool task = new WebServiceTool(LY0062TopicDetail.this, head, "ly0060", "submitAnswer");
            task.setOnResultReceivedListener(this);
            // Runs the request on the shared pool; the result arrives through the listener set
            // just above.
            asyncThreadPool.execute(task);
        }
    }

    /**
     * 获取倒计时
     */
    private long getRemainingTime(Ly0062ExamDto examInfo) {
        // Remaining time is the limit minus the time since startDt. For example, a 60-minute limit
        // is 3,600,000 ms, and after 10 minutes this returns 3,000,000 ms. Once the elapsed time
        // reaches the limit it returns 0.
        Date startDt = DateUtil.changeStringToDate(examInfo.startDt);
        Date endDt = DateUtil.getNow();
        if (endDt.getTime() < startDt.getTime() + examInfo.setTimeMinutes * 60 * 1000) {
            return examInfo.setTimeMinutes * 60 * 1000 - (endDt.getTime() - startDt.getTime());
        }
        return 0;
    }

    /**
     * Formats milliseconds as hh:mm:ss with zero padding; hours are not capped. For example,
     * 3,725,000 ms is 3725 s, giving second "05", then 62 minutes giving minute "02", then hour
     * "01", so "01:02:05".
     */
    private void updateTextView(long time) {
        // Zero or negative time shows "00:00:00", the exact text toSubmitAns checks before
        // refusing to submit.
        if (time <= 0) {
            mtvTimer.setText("00:00:00");
        } else {
            time /= 1000;
            String second = time % 60 < 10 ? "0" + time % 60 : "" + time % 60;
            time = (time - time % 60) / 60;
            String minute = time % 60 < 10 ? "0" + time % 60 : "" + time % 60;
            time = (time - time % 60) / 60;
            String hour = time < 10 ? "0" + time : "" + time;

            mtvTimer.setText(hour + ":" + minute + ":" + second);
        }
    }

}
