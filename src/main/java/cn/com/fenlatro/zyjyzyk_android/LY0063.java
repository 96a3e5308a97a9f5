/*
 * Runs a timed exam screen. initData requests the topic list from the web service, and
 * onResultReceived prepares the options, sizes the per-topic arrays and calls setExam, which
 * starts the countdown and shows topic 0. Each topic is shown on its own, with its options in one
 * reused TestAdapter, while a popup list (TopicAdapter) lets the user jump to any topic. Before
 * every topic change, saveAnswer turns the current option state into a comma-joined string stored
 * in mCommitedAns[mCurrentPosition]. submitAns(boolean) sends the sequence-number, topic-id and
 * answer arrays, and the reply opens LY0065 with the result.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.ClearEditText;
import cn.com.fenlatro.custom_widget.MsgDialog;
import cn.com.fenlatro.dtos.common.ExamTopicDto;
import cn.com.fenlatro.dtos.common.TestBeginDto;
import cn.com.fenlatro.dtos.common.TestResultDto;
import cn.com.fenlatro.entities.MCourseExamOption;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.HtmlUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.URLImageParser;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Handles its own clicks, option-list and topic-list item clicks, and popup dismissal, so onClick
 * and onItemClick tell their sources apart by view id.
 */
public class LY0063 extends BaseActivity implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener{

    private RelativeLayout mrlHead;
    private RelativeLayout mrlQuestions;
    private RelativeLayout mrlZTopLayout;

    private ImageButton mibBack;
    private ListView mlvCommitedAns;
    private ListView mlvExams;

    private TextView mtvExamSeqNo;
    private TextView mtvTitle;
    private TextView mtvRemainTime;
    private TextView mtvPrevious;
    private TextView mtvNext;
    /** 题号和题型 */
    private TextView mtvSeqAndTopicType;
    private TextView mtvScore;
    private WebView mwvQuestion;

    private View  mPopupTopic;

    /**
     * Popup holding the topic list. initPopupWindowView creates it, and toggle opens or closes it
     * below the header.
     */
    private PopupWindow mpwTopic;

    /**选择项目的popupwindow位置*/
    private int[] mPopupAnchorLocation = new int[2];
    private MsgDialog mMsgDialog;

    /**
     * examId is sent with both requests, while testId and passRate are only passed on to LY0065.
     */
    private String mExamId;
    private String mTestId;
    private String mPassRate;

    /**
     * Parallel arrays indexed by topic position, created when the topic list arrives. mCommitedAns
     * holds each topic's answer string as built by saveAnswer, or null when none is stored.
     */
    private String[] mExamSeqNo;
    private String[] mTopicId;
    private String[] mCommitedAns;

    // 判断题选项
    private String[] judgeOption = new String[2];

    private TestBeginDto mBeginDto;
    /**
     * The same list object as mBeginDto.topicList, so option state written through either
     * reference is shared.
     */
    public List<ExamTopicDto> topicList;
    /**
     * Index into topicList of the topic on screen; saveAnswer writes into this slot of
     * mCommitedAns.
     */
    private int mCurrentPosition;
    /**
     * Incremented once per timer tick, so it counts seconds from the start of the countdown,
     * including the first tick, which runs immediately; passed to LY0065 as "coastTime".
     */
    private int mCoastTime;//考试耗时
    /**
     * Request body for submitAnswer: examId is set in initData, beginTime in setExam and the three
     * arrays in submitAns(boolean).
     */
    private JSONObject mSubmitParam;
    private TimerTask mtimerTask;

    private  TestAdapter mTestAdapter;
    private TopicAdapter mTopicAdapter;

    private int optionPos = -1;

    private List<MCourseExamOption> optionList = new ArrayList<MCourseExamOption>();
    /**
     * Set at the end of initData and cleared in onDestroy.
     */
    public static LY0063 ly0063;

    private static final String SCORE = "分";
    @Override
    public void onIcCreate() {
        super.onIcCreate();
        // Requires mpwTopic to have been created by initPopupWindowView; the listener lets
        // onDismiss undo the dimming done in toggle.
        mpwTopic.setOnDismissListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mtimerTask != null) {
            // Cancelling stops further ticks, so the label is no longer updated and the automatic
            // submit can no longer fire once the screen is destroyed.
            mtimerTask.cancel();
        }
        ly0063 = null;
        super.onDestroy();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0063);
    }

    @Override
    public void initView() {
        mrlHead = (RelativeLayout) findViewById(R.id.rlHead);
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mrlQuestions = (RelativeLayout) findViewById(R.id.rlQuestions);
        mtvExamSeqNo = (TextView) findViewById(R.id.tvExamSeqNo);

        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getString(R.string.title_activity_ly0063));
        mtvRemainTime = (TextView) findViewById(R.id.tvRemainTime);
        mtvPrevious = (TextView) findViewById(R.id.tvPrevious);
        mtvNext = (TextView) findViewById(R.id.tvNext);
        mwvQuestion = (WebView) findViewById(R.id.wvQuestion);
        mlvCommitedAns = (ListView) findViewById(R.id.lvCommitedAns);
        mtvSeqAndTopicType = (TextView) findViewById(R.id.tvSeqAndTopicType);
        mtvScore = (TextView) findViewById(R.id.tvScore);
        mlvExams = (ListView) findViewById(R.id.lvExams);
        mrlZTopLayout = (RelativeLayout) findViewById(R.id.rlZTopLayout);

        // Reassigns mlvExams to the list inside the popup, so from here on the field and
        // onItemClick's id check refer to the popup's list.
        initPopupWindowView();

        // Confirmation dialog used by submitAns() when topics are unanswered; onClick's default
        // branch handles its buttons.
        mMsgDialog =new MsgDialog(getActivity());
        mMsgDialog.setLeftBtnText(getString(R.string.ly0063_dialog_left_btn_text));
        mMsgDialog.setRightBtnText(getString(R.string.ly0063_dialog_right_btn_text));
    }

    @Override
    public void initData() {
        // Labels for the two rows that onResultReceived gives each "04" topic: index 0 for the row
        // with content "1", index 1 for the row with content "0".
        judgeOption[0] = "是";
        judgeOption[1] = "否";

        Intent intent = getIntent();
        mExamId  = intent.getStringExtra("examId");
        mTestId = intent.getStringExtra("testId");
        mPassRate = intent.getStringExtra("passRate");

        // The reply comes back asynchronously to onResultReceived as "getExamTopicList"; until
        // then mBeginDto and the arrays are null.
        JSONObject param =new JSONObject();
        super.setJSONObjectItem(param, "examId", mExamId);
        WebServiceTool ss = new WebServiceTool(getActivity(),param,"ly0060", "getExamTopicList");
        ss.setOnResultReceivedListener(this);
        asyncThreadPool.execute(ss);

        mSubmitParam = new JSONObject();
        super.setJSONObjectItem(mSubmitParam, "examId", mExamId);
        ly0063=this;
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mtvPrevious.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
        mrlQuestions.setOnClickListener(this);

        mMsgDialog.setLeftBtnOnClickListener(this);
        mMsgDialog.setRightBtnOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ibBack:
                    onBackPressed();
                    break;
                case R.id.rlQuestions:
                    toggle();
                    break;
                case R.id.tvNext:

                    // saveAnswer has to run before the position changes, because it reads the
                    // adapter's current option list and writes into
                    // mCommitedAns[mCurrentPosition]. With 10 topics, Next on index 9 submits
                    // instead of advancing.
                    saveAnswer();
                    if (mCurrentPosition == mBeginDto.topicList.size() - 1) { // 最后一道
                        submitAns();
                    } else {
                        setCurrentExam(++mCurrentPosition);
                        // Clears the stored answer of the topic now shown. saveAnswer rebuilds it
                        // when the user leaves, and since it keeps the old value when nothing is
                        // chosen, a topic left with nothing chosen ends up unanswered.
                        mCommitedAns[mCurrentPosition] = null;
                    }
                    break;
                case R.id.tvPrevious: // 上一道题
                    if (mCurrentPosition != 0) {
                        saveAnswer();
                        mtvNext.setText(getString(R.string.ly0063_next_question));
                        setCurrentExam(--mCurrentPosition);
                        mCommitedAns[mCurrentPosition] = null;
                    } else {
                        // On the first topic, Previous only shows a message and saves nothing.
                        showErrorMsg(getString(R.string.ly0063_first_que));
                    }
                    break;
                default:
                    // The dialog's buttons are not in the switch, so their ids are compared here.
                    // The right button submits whatever is stored, blanks included.
                    if (mMsgDialog.getLeftBtnId() == v.getId()) {
                        mMsgDialog.dismiss();
                    } else if (mMsgDialog.getRightBtnId() == v.getId()) {
                        submitAns(false);
                        mMsgDialog.dismiss();
                    }
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * 检查选择，提交所有选项到服务器
     */
    private void submitAns() {
        // Starts at the topic count and subtracts one per non-blank stored answer. With 10 topics
        // and 7 answers stored, leftcount is 3 and the dialog asks for confirmation; at 0 the
        // answers go out directly.
        int leftcount = mBeginDto.topicList.size();
        for (String s : mCommitedAns) {
            if (!StringUtil.isBlank(s)) {
                leftcount--;
            }
        }
        if (leftcount > 0) {
            mMsgDialog.setMsg(StringUtil.getJoinString("还有" + String.valueOf(leftcount) + "道题没有输入答案，是否提交？"));
            mMsgDialog.show();
        } else {
            submitAns(false);
        }
    }

    private void toggle() {
        // The popup is placed at the header's screen position moved down by the header's height,
        // so it opens just below it. mPopupAnchorLocation is filled in setExam and is (0,0) before
        // that.
        int yoffset = mrlHead.getHeight();

        if (mpwTopic.isShowing()) {
            mpwTopic.dismiss();
        } else {
            // Dims the layout behind the popup; onDismiss sets the alpha back to 1.
            mrlZTopLayout.setAlpha(0.5f);
            mpwTopic.showAtLocation(mrlHead, Gravity.NO_GRAVITY,
                    mPopupAnchorLocation[0], mPopupAnchorLocation[1]
                            + yoffset);
        }
    }

    /**
     * 保存答案
     * @return true：成功，false：失败
     */
    private boolean saveAnswer() {
        // Builds one comma-terminated piece per row, depending on the topic's topicCtg. "03" rows
        // give their typed text, and the other categories give the optionId of selected rows only.
        // For options A–D with A and C selected, the result is "A,C," and then "A,C".
        String sb = "";
        StringBuilder sb2 = new StringBuilder();

        for (int i = 0; i < mTestAdapter.getCount(); i++) {
            if (StringUtil.isEquals(mTestAdapter.topicCtg, "03")) { //填空题的答案
                String etAnswer = mTestAdapter.optionList.get(i).optionContent;
                if (!StringUtil.isBlank(etAnswer)) {
                    // Commas separate the parts of a stored answer, so typed text that contains
                    // one is rejected with a message. The method then returns false before this
                    // topic's answer is touched.
                    if(etAnswer.contains(",")){//含有逗号，则提示用户
                        super.showErrorMsg(getString(R.string.ly0063_fill_blank_err));
                        return false;
                    }
                    sb2.append(etAnswer);
                    sb2.append(",");
                } else {
                    // An empty blank is kept as a space, as the exam screen stores it, so each
                    // answer stays at its own blank's position.
                    sb2.append(" ,");
                }
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "04")) { // 判断的答案
                // The "04", "01" and "02" branches build the answer the same way. For "04" the ids
                // are the "1" and "0" set in onResultReceived.
                if(mTestAdapter.optionList.get(i).isOptionSelected){
                    sb2.append(mTestAdapter.optionList.get(i).optionId);
                    sb2.append(",");
                }
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "01")) { // 单选题的答案
                if(mTestAdapter.optionList.get(i).isOptionSelected){
                    sb2.append(mTestAdapter.optionList.get(i).optionId);
                    sb2.append(",");
                }
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "02")) { // 多选题的答案
                if(mTestAdapter.optionList.get(i).isOptionSelected){
                    sb2.append(mTestAdapter.optionList.get(i).optionId);
                    sb2.append(",");
                }
            }
        }

        // Each piece is followed by a comma, and the last comma is cut off, e.g. "A,C,".
        // If nothing was entered or selected, the stored answer for this topic is left as it was.
        // A blank fill-in entry is stored as a space, so the result holds one part per blank, in
        // row order.
        sb = sb2.toString();
        if(!StringUtil.isBlank(sb.replace(",", "")))
            mCommitedAns[mCurrentPosition] = sb.substring(0,sb.length()-1);

        return true;
    }

    @Override
    public void onResultReceived(String result,String method) {
        // A "SYSTEM_ERR" reply is dropped for both methods: no arrays or adapters are built, and
        // no result screen opens.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (method) {
            case "getExamTopicList":
                mBeginDto = WSHelper.getResData(result, TestBeginDto.class);
                if (mBeginDto != null) {
                    topicList = mBeginDto.topicList;
                    // Prepares options before display. Every "03" option has its content cleared,
                    // so each input starts empty and later holds the user's text. Each "04" topic
                    // gets a new option "1" inserted at index 0, and the server's first option is
                    // turned into "0", so the rows show judgeOption[0] and then judgeOption[1],
                    // and saveAnswer sends "1" or "0".
                    for (int pos = 0;pos < topicList.size();pos++) {
                        ExamTopicDto examTopic = topicList.get(pos);
                        if(StringUtil.isEquals(examTopic.topicCtg,"03")){
                            List<MCourseExamOption> list = topicList.get(pos).optionList;
                            Iterator<MCourseExamOption> it = list.iterator();
                            while(it.hasNext()){
                                MCourseExamOption item = it.next();
                                item.optionContent = null;
                            }
                        }
                        if(StringUtil.isEquals(examTopic.topicCtg,"04")){
                            MCourseExamOption f = topicList.get(pos).optionList.get(0);
                            MCourseExamOption temp = new MCourseExamOption();
                            // The inserted row takes the topicId of the server's first option, so
                            // both rows belong to the same topic.
                            temp.topicId = f.topicId;
                            temp.optionId = "1";
                            temp.optionContent = "1";
                            temp.isOptionSelected = false;
                            topicList.get(pos).optionList.add(0,temp);
                            f.optionId = "0";
                            f.optionContent = "0";
                        }
                    }
                }
                if (mBeginDto == null) {
                    break;
                }
                // Sized to the topic count, so index i in each array matches topicList index i.
                mExamSeqNo = new String[mBeginDto.topicList.size()];
                mTopicId = new String[mBeginDto.topicList.size()];
                mCommitedAns = new String[mBeginDto.topicList.size()];

                setExam(result);
                break;
            case "submitAnswer":
                // The result screen receives the parsed result, the elapsed seconds, and the test
                // id, exam id and pass rate passed to this screen.
                TestResultDto themmResult = WSHelper.getResData(result, TestResultDto.class);

                Intent intent = new Intent(this,LY0065.class);
                intent.putExtra("examResult", themmResult);
                intent.putExtra("coastTime", mCoastTime);
                intent.putExtra("testId", mTestId);
                intent.putExtra("examId",mExamId);
                intent.putExtra("passRate",mPassRate);

                startActivity(intent);
                break;
        }
    }

    /**
     * 设置考试内容
     */
    private void setExam(String message) {
        // The adapter starts on topic 0, and the same instance is later pointed at other topics
        // through setArgs in setCurrentExam.
        mTestAdapter = new TestAdapter(mBeginDto.topicList.get(0).optionList,mBeginDto.topicList.get(0).topicCtg,judgeOption);
        mTestAdapter.setArgs(mBeginDto.topicList.get(0).optionList,mBeginDto.topicList.get(0).topicCtg);
        mlvCommitedAns.setAdapter(mTestAdapter);

        // 记录开始答题时间
        super.setJSONObjectItem(mSubmitParam, "beginTime", DateUtil.getSysDateSecond());

        // The countdown starts as soon as the topic list has arrived, right after beginTime is
        // recorded.
        countDown(mBeginDto.setTimeMinutes);
        // Fills the arrays that submitAns(boolean) sends along with the answers, in topicList
        // order.
        for (int i = 0; i < mBeginDto.topicList.size(); i++) {
            mExamSeqNo[i] = String.valueOf(mBeginDto.topicList.get(i).examSeqNo);
            mTopicId[i] = mBeginDto.topicList.get(i).topicId;
        }
        initExam();
        mtvPrevious.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
        mlvCommitedAns.setOnItemClickListener(this);
        mTopicAdapter = new TopicAdapter(mBeginDto.topicList);
        mlvExams.setAdapter(mTopicAdapter);
        mlvExams.setOnItemClickListener(this);

        // Measures the header here for later use by toggle.
        mrlHead.getLocationOnScreen(mPopupAnchorLocation);
    }

    private void countDown(String setTimeMinutes) {
        // The minutes are split into hours and minutes: "90" gives hh 1, mm 30, ss 0. Timer(true)
        // runs the task on a daemon background thread every 1000 ms, starting at once, so the
        // first tick already shows "01:29:59".
        int totaltime = Integer.parseInt(setTimeMinutes);
        int hh,mm,ss;
        hh = totaltime/60;
        mm = totaltime%60;
        ss=0;
        Timer timer = new Timer(true);
        mtimerTask = new CountDownTimerTask(hh,mm,ss);
        timer.scheduleAtFixedRate(mtimerTask, 0, 1000);
    }

    /**
     * Counts h:m:s down on the timer thread and posts the label update and the final submit to the
     * UI thread with runOnUiThread.
     */
    private class CountDownTimerTask extends TimerTask{
        private int hh ;
        private int mm ;
        private int ss ;
        private CountDownTimerTask(int h,int m,int s){
            hh=h;
            mm=m;
            ss=s;
        }

        @Override
        public void run() {
            mCoastTime++;
            // Borrows from the next field when the seconds are 0: one minute becomes ss 59, and if
            // the minutes are also 0, one hour becomes mm 59 and ss 59. For example, 01:00:00
            // becomes 00:59:59.
            if(ss==0){
                if(mm==0){
                    // At 00:00:00 the topic on screen is saved as Next would, the answers are
                    // submitted automatically and the task is cancelled. This tick still goes on
                    // to show "00:00:00".
                    if(hh==0){
                        LY0063.this.runOnUiThread(new Runnable() {public void run() {
                            saveAnswer();
                            submitAns(true);
                        }});

                        this.cancel();
                    }else{
                        hh--;
                        mm=59;
                        ss=59;
                    }
                }else{
                    mm--;
                    ss=59;
                }
            }else{
                ss--;
            }

            // Pads each field to two digits: x/10 == 0 holds for 0 to 9, so 5 is shown as "05" and
            // 12 as "12".
            final StringBuilder remainTime = new StringBuilder();
            if(hh/10==0) remainTime.append("0");
            remainTime.append(hh);

            remainTime.append(":");
            if(mm/10==0) remainTime.append("0");
            remainTime.append(mm);

            remainTime.append(":");
            if(ss/10==0) remainTime.append("0");
            remainTime.append(ss);

            LY0063.this.runOnUiThread(new Runnable() {public void run() {
                mtvRemainTime.setText(remainTime.toString());
            }});
        }
    }

    private void initExam() {
        setCurrentExam(0);
    }

    /**
     * @param pos 题目位置
     */
    private void setCurrentExam(int pos) {
        // The header reads "<seqNo>.<category name>", the score reads "（5分）" and the counter
        // "3/10题", built from pos + 1 and the array length.
        mtvSeqAndTopicType.setText(new StringBuilder(mExamSeqNo[pos]).append(
                ".").append(mBeginDto.topicList.get(pos).topicCtgNm).toString());
        mtvScore.setText("（"+mBeginDto.topicList.get(pos).score+SCORE+"）");
        mtvExamSeqNo.setText(new StringBuilder(String.valueOf(pos + 1)).append("/").append(mExamSeqNo.length).append("题").toString());

        // The topic text is HTML and is loaded with no base URL.
        mwvQuestion.loadDataWithBaseURL(null, mBeginDto.topicList.get(pos).topicIssue, "text/html", "UTF-8", null);

        // The option objects live inside topicList, so selections and typed text on a topic stay
        // there when the user switches away and show again on return.
        mTestAdapter.setArgs(mBeginDto.topicList.get(pos).optionList,
                mBeginDto.topicList.get(pos).topicCtg);

        mtvNext.setText(getString(R.string.ly0063_next_question));
        // The last topic's Next button shows the submit label, matching onClick, which submits
        // instead of advancing at that index.
        if (pos == mBeginDto.topicList.size() - 1) {
            mtvNext.setText(getString(R.string.ly0063_submit_answer));
        } else {
            mtvNext.setText(getString(R.string.ly0063_next_question));
        }
        // Set here as well because onItemClick jumps to a topic without updating the position
        // first.
        mCurrentPosition = pos;
    }

    private void initPopupWindowView() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPopupTopic = inflater.inflate(R.layout.popup_ly0063_select_exam, null);
        int height = this.getResources().getDimensionPixelSize(R.dimen.ly0063_pop_height);
        // 创建弹出窗实例，分别为宽（px）和高
        mpwTopic = new PopupWindow(mPopupTopic,
                ViewGroup.LayoutParams.MATCH_PARENT, height, true);

        setPopupWindowProperty(mpwTopic,mPopupTopic);

        mlvExams = (ListView) mPopupTopic.findViewById(R.id.lvExams);
    }

    /**
     * The transparent background drawable together with outside-touchable lets the popup react to
     * touches outside it, and the content view supplies the white fill.
     */
    private void setPopupWindowProperty(PopupWindow popupWindow,View view) {
        // 设置弹出窗外可点击
        popupWindow.setOutsideTouchable(true);

        // 设置背景颜色，让弹出窗背景充满
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view.setBackgroundColor(ColorUtil.getColor(this, R.color.white));

        // 设置弹出窗动画
        popupWindow.setAnimationStyle(R.style.popwindow_drop_down_style);

    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Same order as Next: save the topic on screen, switch, then clear the stored answer of
        // the topic now shown, and finally close the popup.
        if (parent.getId() == mlvExams.getId()) { //题目列表的item选择题目
            saveAnswer();
            setCurrentExam(position);
            mCommitedAns[position] = null;
            mpwTopic.dismiss();
        } else if (parent.getId() == mlvCommitedAns.getId()) { //选项列表的item
            // For "01" and "04", at most one row is selected, and tapping the selected row again
            // clears it. With B selected, tapping D leaves only D, and tapping D again leaves
            // none. For "02", only the tapped row flips.
            if (StringUtil.isEquals(mTestAdapter.topicCtg, "01")) { //单选题
                for (int i = 0; i < mTestAdapter.getCount(); i++) {
                    if (i != position) {
                        mTestAdapter.optionList.get(i).isOptionSelected = false;
                    } else {
                        mTestAdapter.optionList.get(i).isOptionSelected = !mTestAdapter.optionList.get(i).isOptionSelected;
                    }
                }
                mTestAdapter.notifyDataSetChanged();
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "02")) { //多选题
                for (int i = 0; i < mTestAdapter.getCount(); i++) {
                    if (i == position) {
                        mTestAdapter.optionList.get(i).isOptionSelected = !mTestAdapter.optionList.get(i).isOptionSelected;
                    }
                }
                mTestAdapter.notifyDataSetChanged();
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "04")) {   //判断题
                for (int i = 0; i < mTestAdapter.getCount(); i++) {
                    if (i != position) {
                        mTestAdapter.optionList.get(i).isOptionSelected = false;
                    } else {
                        mTestAdapter.optionList.get(i).isOptionSelected = !mTestAdapter.optionList.get(i).isOptionSelected;
                    }
                }
                mTestAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rows of the popup topic list, drawn from the same topic list, with an answered mark taken
     * from mCommitedAns.
     */
    private class TopicAdapter extends BaseAdapter {
        private List<ExamTopicDto> topicList;
        private TopicAdapter(List<ExamTopicDto> topicList) {
            this.topicList = topicList;
        }
        public int getCount() {
            return topicList.size();
        }
        public Object getItem(int position) {
            return topicList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_popup_ly0063_select_exam, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ExamTopicDto mExamTopic = topicList.get(position);
            holder.tvExamSeqNo.setText(new StringBuilder("第").append(mExamTopic.examSeqNo).append("题"));// 填充控件
            holder.tvTopicCtgNm.setText(mExamTopic.topicCtgNm);

            holder.tvTopicIssue.setText(HtmlUtil.getTextFromHtml(mExamTopic.topicIssue));
            holder.tvHaveDone.setText(getString(R.string.ly0063_answered_no));
            holder.tvHaveDone.setTextColor(ColorUtil.getColor(getActivity(), R.color.text_black));

            // A stored answer counts as answered only when at least one of its comma-separated
            // parts is non-blank. The topic on screen is stored as null from the moment it opens
            // until saveAnswer writes it back, so it shows here as not answered.
            if (!StringUtil.isBlank(mCommitedAns[position])) { //有已提交答案
                String[] optionIds = StringUtil.split(mCommitedAns[position],",");
                for(String option : optionIds) {
                    if(!StringUtil.isBlank(option)){
                        holder.tvHaveDone.setText(getString(R.string.ly0063_answered_yes));
                        holder.tvHaveDone.setTextColor(ColorUtil.getColor(getActivity(), R.color.orange));
                        break;
                    }
                }
            }

            return convertView;
        }
        private class ViewHolder {
            private TextView tvExamSeqNo;
            private TextView tvTopicCtgNm;
            private TextView tvTopicIssue;
            private TextView tvHaveDone;

            private ViewHolder(View view) {
                tvExamSeqNo = (TextView) view.findViewById(R.id.tvExamSeqNo);
                tvTopicCtgNm = (TextView) view.findViewById(R.id.tvTopicCtgNm);
                tvTopicIssue = (TextView) view.findViewById(R.id.tvTopicIssue);
                tvHaveDone = (TextView) view.findViewById(R.id.tvHaveDone);
            }
        }
    }

    /**
     * One adapter serves the options of whichever topic setArgs last gave it. "03" topics use an
     * editable row layout, and the other categories use selectable rows.
     */
    private class TestAdapter extends BaseAdapter {
        private MCourseExamOption mCourseExamOption;
        private String[] judgeOption = new String[2];
        private int selectIndex = -1;
        private String topicCtg;
        private List<MCourseExamOption> optionList;

        private final static int TYPE1=0;
        private final static int TYPE2 = 1;

        private TestAdapter(List<MCourseExamOption> optionList, String topicCtg, String[] judgeOption) {
            this.optionList = optionList;
            this.topicCtg = topicCtg;
            this.judgeOption = judgeOption;
        }

        public int getViewTypeCount() {
            return 2;
        }
        /**
         * The view type depends on the topic category, not on the row, so recycled rows of the two
         * layouts never get mixed when the screen moves between "03" and other topics.
         */
        public int getItemViewType(int position) {
            if(StringUtil.isEquals(topicCtg,"03")) return TYPE2;
            else return TYPE1;
        }

        /**
         * Swaps the option list and category and refreshes the rows.
         */
        private void setArgs(List<MCourseExamOption> optionList, String topicCtg) {
            this.optionList = optionList;
            this.topicCtg = topicCtg;
            notifyDataSetChanged();
        }
        public int getCount() {
            return optionList.size();
        }
        public Object getItem(int position) {
            return optionList.get(position);
        }
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final int type = getItemViewType(position);
            ViewHolder viewHolder = null;
            OtherHolder otherHolder = null;
            if (convertView == null) {
                if(type == TYPE1){
                    convertView = View.inflate(getActivity(), R.layout.item_ly0063,
                            null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }else if(type == TYPE2){
                    convertView = View.inflate(getActivity(), R.layout.item_ly0063_other,
                            null);
                    otherHolder = new OtherHolder(convertView);
                    convertView.setTag(otherHolder);
                }
            } else {
                if(type == TYPE1){
                    viewHolder = (ViewHolder) convertView.getTag();
                }else if(type == TYPE2){
                    otherHolder = (OtherHolder)convertView.getTag();
                }
            }
            mCourseExamOption = optionList.get(position);
            if (StringUtil.isEquals(topicCtg, "03")) {//填空题
                otherHolder.tvOptionId.setFocusable(false);
                otherHolder.tvOptionId.setText(optionList.get(position).optionId);
                otherHolder.etContent.setVisibility(View.VISIBLE);
                otherHolder.etContent.setTag(position);

                final ClearEditText etContent = otherHolder.etContent;

                // A watcher is added at each bind. It reads the row index from the field's tag,
                // not the captured position, so a recycled field writes its text into the row it
                // currently shows.
                etContent.addTextChangedListener(new TextWatcher() {
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    public void afterTextChanged(Editable s) {
                        int position = Integer.parseInt(etContent.getTag().toString());
                        optionList.get(position).optionContent = s.toString();
                    }
                });
                // Records the tapped row, so the next rebind gives focus back to it. Returning
                // false lets the field handle the touch normally.
                etContent.setOnTouchListener(new View.OnTouchListener() {
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            selectIndex = (Integer) view.getTag();
                            EditText et = (EditText) view;
                            et.setFocusable(true);
                            et.setFocusableInTouchMode(true);
                            et.requestFocus();
                            et.findFocus();

                        }
                        return false;
                    }
                });
                etContent.clearFocus();
                // Carries the topic index from bind time, which the listener checks before
                // writing.
                etContent.setOnFocusChangeListener(new OnContentFocusChangedListener(mCurrentPosition,position));

                // Focus goes to the last tapped row, or to row 0 if no row has been tapped yet.
                if (selectIndex != -1) {
                    if (position == selectIndex) {
                        otherHolder.etContent.setFocusable(true);
                        otherHolder.etContent.setFocusableInTouchMode(true);
                        otherHolder.etContent.requestFocus();
                        otherHolder.etContent.findFocus();
                    }
                }else if(position == 0){
                    otherHolder.etContent.setFocusable(true);
                    otherHolder.etContent.setFocusableInTouchMode(true);
                    otherHolder.etContent.requestFocus();
                    otherHolder.etContent.findFocus();
                }
                // The text is taken from the option object, so typed answers survive row recycling
                // and topic switches.
                otherHolder.etContent.setText(optionList.get(position).optionContent);
            } else if(StringUtil.isEquals(topicCtg, "04")){ //判断题
                viewHolder.tvOption.setVisibility(View.VISIBLE);
                viewHolder.tvOptionId.setVisibility(View.GONE);
                // The row with content "1" shows judgeOption[0] and the row with "0" shows
                // judgeOption[1]; no option text from the server is shown for this category.
                if(StringUtil.isEquals(mCourseExamOption.optionContent,"1")){
                    viewHolder.tvOption.setText(Html.fromHtml(judgeOption[0], new URLImageParser(viewHolder.tvOption), null));
                }else if(StringUtil.isEquals(mCourseExamOption.optionContent,"0")){
                    viewHolder.tvOption.setText(Html.fromHtml(judgeOption[1], new URLImageParser(viewHolder.tvOption), null));
                }
                if (mCourseExamOption.isOptionSelected) { // 被选中
                    viewHolder.ibSelectedGray.setBackground(getResources()
                            .getDrawable(R.drawable.commom_que_selected_red));
                } else {
                    viewHolder.ibSelectedGray.setBackground(getResources()
                            .getDrawable(R.drawable.commom_que_selected_gray));
                }
            } else { // 选择题
                viewHolder.tvOptionId.setVisibility(View.VISIBLE);
                viewHolder.tvOptionId.setText(mCourseExamOption.optionId);
                viewHolder.tvOption.setVisibility(View.VISIBLE);
                // Option content is rendered as HTML, with URLImageParser passed as the image
                // getter for the row's TextView.
                viewHolder.tvOption.setText(Html.fromHtml(mCourseExamOption.optionContent,
                        new URLImageParser(viewHolder.tvOption), null));
                if (mCourseExamOption.isOptionSelected) { // 被选中
                    viewHolder.ibSelectedGray.setBackground(getResources()
                            .getDrawable(R.drawable.commom_que_selected_red));
                } else {
                    viewHolder.ibSelectedGray.setBackground(getResources()
                            .getDrawable(R.drawable.commom_que_selected_gray));
                }
            }
            return convertView;
        }

        /**
         * When a field loses focus, its text is copied into the option only if the topic from bind
         * time is still on screen. After a switch, mTestAdapter.optionList belongs to another
         * topic, and writing by row index would change that topic's option instead.
         */
        private class OnContentFocusChangedListener implements View.OnFocusChangeListener{
            private int topicIndex;
            private int position;

            private OnContentFocusChangedListener(int topicIndex, int position) {
                this.topicIndex = topicIndex;
                this.position = position;
            }

            public void onFocusChange(View view, boolean b) {
                if (!b) {
                    if (topicIndex == mCurrentPosition) {
                        EditText et = (EditText) view;
                        mTestAdapter.optionList.get(position).optionContent = et.getText().toString();
                    }
                }
            }
        }

        private class ViewHolder {
            private TextView tvOptionId;
            private ImageButton ibSelectedGray;
            private TextView tvOption;

            private ViewHolder(View view) {
                tvOptionId = (TextView) view.findViewById(R.id.tvOptionId);
                ibSelectedGray = (ImageButton) view.findViewById(R.id.ibSelected);
                tvOption = (TextView) view.findViewById(R.id.tvOption);
            }
        }

        private class OtherHolder {
            // 填空题的布局
            private TextView tvOptionId;
            private ClearEditText etContent;

            private OtherHolder(View view) {
                tvOptionId = (TextView) view.findViewById(R.id.tvOptionId);
                etContent = (ClearEditText) view.findViewById(R.id.etContent);
            }
        }
    }

    public void onDismiss() { //目录列表消失
        // Undoes the dimming applied by toggle, however the popup was closed.
        mrlZTopLayout.setAlpha(1f);
    }

    /**
     * autoSubmit is true only when the timer runs out, which adds a message. Each array is turned
     * into a JSON array string with Gson, and the reply comes back to onResultReceived as
     * "submitAnswer".
     */
    private void submitAns(boolean autoSubmit) {
        Gson gson = new Gson();
        super.setJSONObjectItem(mSubmitParam, "exam_seq_no", gson.toJson(mExamSeqNo));
        super.setJSONObjectItem(mSubmitParam, "topicId", gson.toJson(mTopicId));
        super.setJSONObjectItem(mSubmitParam, "commited_ans", gson.toJson(mCommitedAns));
        if(autoSubmit){
            super.showErrorMsg("已超过答题时间，系统自动提交");
        }

        WebServiceTool ss = new WebServiceTool(this,mSubmitParam,"ly0060", "submitAnswer");
        ss.setOnResultReceivedListener(this);
        asyncThreadPool.execute(ss);
    }

    /**开启软键盘*/
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        // Makes the field focusable, moves focus to it and asks the activity window to keep the
        // soft keyboard shown.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
