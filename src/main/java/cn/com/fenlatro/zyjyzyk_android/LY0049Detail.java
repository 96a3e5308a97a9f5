/*
 * Shows one homework's questions one at a time, collects an answer for each and sends all the
 * answers to a web service. On creation it reads the homework ids from the intent extras and
 * requests the question list in the background. onResultReceived reshapes the fill-in and
 * true/false options, sizes the per-question arrays and shows the first question. The previous and
 * next buttons save the current answer into mCommitedAns before moving; on the last question, next
 * either asks for confirmation when answers are missing or submits at once. TestAdapter draws the
 * current question's options and writes selections and typed text back into the option objects
 * held in hwDetailList.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.ClearEditText;
import cn.com.fenlatro.custom_widget.MsgDialog;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwDetailDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040TopicHwDetailDto;
import cn.com.fenlatro.entities.MCourseExamOption;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.URLImageParser;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener, web-service result listener and option-list item
 * listener, so every callback on this screen arrives at one of its methods.
 */
public class LY0049Detail extends BaseActivity implements LY004xConst, WebServiceTool.OnResultReceivedListener, WsConst, AdapterView.OnItemClickListener {

    /**
     * Request body reused for every submission; submitAnswer sets hwId, hiId and topicAns on it
     * before each send.
     */
    private JSONObject mSubmitParam = new JSONObject();
    private ImageButton mibBack;
    private TextView mtvExamSeqNo;
    private TextView mtvTitle;
    private WebView mwvQuestion;
    private ListView mlvCommitedAns;
    private TextView mtvPrevious;
    //下一题/提交
    private TextView mtvNext;
    /**
     * Adapter for the question on screen; it stays null until the question list has arrived, which
     * the next-button branch relies on.
     */
    private TestAdapter mTestAdapter;
    /**
     * Both arrays are sized to the question count in onResultReceived and refilled from
     * hwDetailList on each setCurrentHw call.
     */
    private String[] mExamSeqNo;
    private String[] mTopicId;
    //作业标题
    private String hwTitle;
    /**
     * Filled from the intent extra "subId" and sent as "hwId" in both requests.
     */
    private String hwId;
    /**
     * Sent to the server under the key "hiId" when answers are submitted.
     */
    private String hkSubId;
    private String topicNm;
    /**
     * Compared with "已截止"; that value blocks submission both from the next button and from the
     * dialog's confirm button.
     */
    private String overDtFlg;
    private TextView mtvSeqAndTopicType;
    private TextView mtvScore;
    /**
     * Index into hwDetailList of the question on screen.
     */
    private int mCurrentPosition;
    /**
     * One entry per question, holding that question's answer as a comma-joined string; null or
     * blank entries count as unanswered in submitAns.
     */
    private String[] mCommitedAns;
    private Toast mToast;
    private MsgDialog mMsgDialog;
    //分
    private static final String SCORE = "分";
    //topicCtg(编码区分：01：单选题,02：多选题,03：填空题,04：判断题)
    public List<Ly0040HwDetailDto> hwDetailList;
    /**
     * Replaced in setCurrentHw by the current question's own ansList, so changes made through the
     * adapter land in hwDetailList itself and survive moving between questions.
     */
    private List<MCourseExamOption> optionList = new ArrayList<>();
    /**
     * Request body for the question-list call; only hwId is set on it.
     */
    private JSONObject param = new JSONObject();
    /**
     * Labels for the true/false options; initData fills them.
     */
    private String[] judgeOption = new String[2];

    /**
     * 页面初始化
     */
    @Override
    public void onIcCreate() {
        // The order matters: views must exist before initView looks them up, initData writes to
        // mtvTitle, and listeners are attached last.
        setActivityContentView();
        initView();
        initData();
        setOnClickListener();
    }

    /**
     * 加载布局
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0049_detail);
    }

    /**
     * 各种类初始化
     */
    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvExamSeqNo = (TextView) findViewById(R.id.tvExamSeqNo);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvPrevious = (TextView) findViewById(R.id.tvPrevious);
        mtvNext = (TextView) findViewById(R.id.tvNext);
        mwvQuestion = (WebView) findViewById(R.id.wvQuestion);
        mlvCommitedAns = (ListView) findViewById(R.id.lvCommitedAns);
        mtvSeqAndTopicType = (TextView) findViewById(R.id.tvSeqAndTopicType);
        mtvScore = (TextView) findViewById(R.id.tvScore);
        // Created here so that setOnClickListener can register the activity on its two buttons;
        // onClick tells those buttons apart by id in its default branch.
        mMsgDialog = new MsgDialog(this.getActivity());
        mMsgDialog.setLeftBtnText(this.getString(R.string.ly0063_dialog_left_btn_text));
        mMsgDialog.setRightBtnText(this.getString(R.string.ly0063_dialog_right_btn_text));
    }

    /**
     * <p>初始化参数
     */
    @Override
    public void initData() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        // Assumes the intent carries extras; the keys read here must match what the launching
        // screen put in.
        hwTitle = bundle.getString("hwTitle");
        hwId = bundle.getString("subId");
        hkSubId = bundle.getString("hkSubId");
        overDtFlg = bundle.getString("overDtFlg");
        mtvTitle.setText(hwTitle);
        judgeOption[0] = "对";
        judgeOption[1] = "错";
        // The request runs in the background, so the question area stays empty until
        // onResultReceived calls setCurrentHw(0).
        getHWDetailInfo();
    }

    /**
     * <p> 设置单击事件
     */
    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mtvPrevious.setOnClickListener(this);
        mtvNext.setOnClickListener(this);
        mlvCommitedAns.setOnItemClickListener(this);
        mMsgDialog.setLeftBtnOnClickListener(this);
        mMsgDialog.setRightBtnOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // The two dialog buttons have no fixed ids in this layout, so they reach the default
        // branch and are matched there against the dialog's own ids.
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            //跳转上一题
            case R.id.tvPrevious:
                // The first question has no previous one, so only a message is shown.
                if (mCurrentPosition != 0) {
                    // Saving first means a fill-in answer containing a comma keeps the user on the
                    // current question.
                    if (!saveAnswer()) {
                        return;
                    }
                    mtvNext.setText(this.getString(R.string.ly0063_next_question));
                    setCurrentHw(--mCurrentPosition);
                    // The entry for the question just opened is cleared and rebuilt from its
                    // option objects when the user leaves it. This way, removing every answer on a
                    // revisit does not leave the old string in place.
                    mCommitedAns[mCurrentPosition] = null;
                } else {
                    showErrorMsg(this.getString(R.string.ly0063_first_que));
                }
                break;
            //跳转下一题
            case R.id.tvNext:
                // Taps before the question list has loaded do nothing, because saveAnswer needs
                // the adapter.
                if (mTestAdapter == null || !saveAnswer()) {
                    return;
                }
                // On the last question the button submits instead of moving on.
                if (mCurrentPosition == hwDetailList.size() - 1) {
                    // Past the deadline, nothing is sent and a centred toast explains why.
                    if (StringUtil.isEquals("已截止", overDtFlg)) {
                        mToast = Toast.makeText(this, "对不起,该作业已超过提交日期!", 0);
                        mToast.setGravity(17, 0, 0);
                        mToast.show();
                        return;
                    }

                    submitAns();
                    return;
                }

                // Pre-incremented so setCurrentHw gets the new index; the entry for the question
                // just opened is then cleared for the same reason as in the previous branch.
                setCurrentHw(++mCurrentPosition);
                mCommitedAns[mCurrentPosition] = null;
                break;
            default:
                //取消提交
                if (mMsgDialog.getLeftBtnId() == v.getId()) {
                    mMsgDialog.dismiss();
                    return;
                }
                //确认提交
                if (mMsgDialog.getRightBtnId() == v.getId()) {
                    // The deadline is checked again, because the dialog is reached through
                    // submitAns, which does not check it.
                    if (StringUtil.isEquals("已截止", overDtFlg)) {
                        mToast = Toast.makeText(this, "对不起,该作业已超过提交日期!", 0);
                        mToast.setGravity(17, 0, 0);
                        mToast.show();
                        return;
                    }

                    // The answers are sent in the background and the screen closes without
                    // waiting. The reply to submitHomeworkTopicAns reaches the default branch of
                    // onResultReceived.
                    submitAnswer();
                    mMsgDialog.dismiss();
                    Toast.makeText(getActivity(), getResources().getString(R.string.submit_answer), Toast.LENGTH_SHORT).show();
                    //答案提交完后返回至作业列表页面
                    setResult(3, new Intent());
                    finish();
                    finish();
                }
                break;
        }
    }

    /**
     * 保存当前题目的答案
     *
     * @return 填空题答案含逗号时为false
     */
    private boolean saveAnswer() {
        // Builds the current question's answer as a list joined by commas. Example: a
        // multiple-choice question with options A, B and C where A and C are selected gives "A,C,"
        // and then "A,C". Three blanks holding "x", nothing and "y" give "x, ,y". A true/false
        // question with the first option selected gives "1".
        StringBuilder temAns = new StringBuilder();
        for (int i = 0; i < mTestAdapter.getCount(); i++) {
            if (StringUtil.isEquals(mTestAdapter.topicCtg, "01")) {
                if (mTestAdapter.optionList.get(i).isOptionSelected) {
                    temAns.append(mTestAdapter.optionList.get(i).optionId);
                    temAns.append(",");
                }
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "03")) {
                // Fill-in text comes from optionContent, which the adapter's text watcher and
                // focus listener keep up to date.
                String fillAnswer = mTestAdapter.optionList.get(i).optionContent;
                if (!StringUtil.isBlank(fillAnswer)) {
                    // A comma inside a blank would break the comma-separated format, so it is
                    // refused and the user stays on the question.
                    if (fillAnswer.contains(",")) {
                        super.showErrorMsg(this.getString(R.string.ly0063_fill_blank_err));
                        return false;
                    }

                    temAns.append(fillAnswer);
                    temAns.append(",");
                } else {
                    // An empty blank is kept as a space, as the exam screen stores it, so each
                    // answer stays at its own blank's position.
                    temAns.append(" ,");
                }

            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "02")) {
                if (mTestAdapter.optionList.get(i).isOptionSelected) {
                    temAns.append(mTestAdapter.optionList.get(i).optionId);
                    temAns.append(",");
                }

            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "04")) {
                if (mTestAdapter.optionList.get(i).isOptionSelected) {
                    temAns.append(mTestAdapter.optionList.get(i).optionId);
                    temAns.append(",");
                }

            }
        }

        String finalString = temAns.toString();
        //有答案时去掉末尾的逗号后保存
        if (!StringUtil.isBlank(finalString.replace(",", ""))) {
            // Drops the trailing separator added after the last item.
            mCommitedAns[mCurrentPosition] = finalString.substring(0, finalString.length() - 1);
        }

        return true;
    }

    /**
     * 提交作业，有未输入答案的题目时弹出提示
     */
    private void submitAns() {
        // Starts from the question count and subtracts one for each non-blank answer. Example: 5
        // questions with 3 answered leaves 2, and the dialog asks "还有2道题没有输入答案，是否提交？".
        int unSubmitCount = hwDetailList.size();
        for (String s : mCommitedAns) {
            if (!StringUtil.isBlank(s)) {
                unSubmitCount--;
            }
        }

        //有题目没有输入答案
        if (unSubmitCount > 0) {
            mMsgDialog.setMsg(StringUtil.getJoinString("还有" + String.valueOf(unSubmitCount) + "道题没有输入答案，是否提交？"));
            mMsgDialog.show();
            return;
        }

        // When every question has an answer, the answers are sent without asking. The homework
        // list screen is then opened again in place of this one.
        submitAnswer();
        Toast.makeText(getActivity(), getResources().getString(R.string.submit_answer), Toast.LENGTH_SHORT).show();
        startActivity(new Intent(getActivity(), LY0049.class));
        finish();
    }

    /**
     * 发送题目答案的Job
     */
    private void submitAnswer() {
        // The whole answer array is sent as one JSON string under "topicAns", in question order,
        // one element per question.
        Gson gson = new Gson();
        //--作业ID
        super.setJSONObjectItem(mSubmitParam, "hwId", hwId);
        super.setJSONObjectItem(mSubmitParam, "hiId", hkSubId);
        // --题目答案
        super.setJSONObjectItem(mSubmitParam, "topicAns", gson.toJson(mCommitedAns));
        // Calls the "submitHomeworkTopicAns" method of the "ly0040" module on the shared
        // background pool; the reply comes back through onResultReceived.
        WebServiceTool webServiceTool = new WebServiceTool(this, mSubmitParam, "ly0040", "submitHomeworkTopicAns");
        webServiceTool.setOnResultReceivedListener(this);
        BaseActivity.asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 设置当前题目
     *
     * @param topicPosition 题目位置
     */
    private void setCurrentHw(int topicPosition) {
        // Assumes topicPosition is within hwDetailList; callers keep it between 0 and size - 1.
        String topicCtg = hwDetailList.get(topicPosition).topicCtg;
        // The sequence numbers and topic ids of every question are copied again on each call, not
        // just those of the one shown.
        for (int i = 0; i < hwDetailList.size(); i++) {
            mExamSeqNo[i] = String.valueOf(hwDetailList.get(i).seqNo);
            mTopicId[i] = hwDetailList.get(i).topicId;
        }

        //题目题序+题目种类
        if (StringUtil.isEquals(topicCtg, "01")) {
            topicNm = "单选题";
        } else if (StringUtil.isEquals(topicCtg, "02")) {
            topicNm = "多选题";
        } else if (StringUtil.isEquals(topicCtg, "03")) {
            topicNm = "填空题";
        } else if (StringUtil.isEquals(topicCtg, "04")) {
            topicNm = "判断题";
        }

        mtvSeqAndTopicType.setText(new StringBuilder(mExamSeqNo[topicPosition]).append(".").append(topicNm).toString());
        //加上问题的分值
        mtvScore.setText("（" + hwDetailList.get(topicPosition).consultScore + SCORE + "）");
        //当前题目(题目总数为作业问题总数)
        mtvExamSeqNo.setText(new StringBuilder(String.valueOf(topicPosition + 1)).append("/").append(mExamSeqNo.length).append("题").toString());

        //题目问题
        mwvQuestion.loadDataWithBaseURL(null, hwDetailList.get(topicPosition).topicIssue, "text/html", "UTF-8", null);

        //选项
        optionList = hwDetailList.get(topicPosition).ansList;
        // A new adapter is built for each question; setArgs then sets the same list and category
        // again and refreshes the rows.
        mTestAdapter = new TestAdapter(optionList, judgeOption, topicCtg, this);
        mTestAdapter.setArgs(optionList, topicCtg);
        mlvCommitedAns.setAdapter(mTestAdapter);

        mtvNext.setText(this.getString(R.string.ly0063_next_question));
        //如果是最后一题，下一题的text为提交答案
        if (topicPosition == hwDetailList.size() - 1) {
            mtvNext.setText(this.getString(R.string.ly0063_submit_answer));
        } else {
            mtvNext.setText(this.getString(R.string.ly0063_next_question));
        }

        // Also set here, so that the initial call from onResultReceived leaves the position at 0.
        mCurrentPosition = topicPosition;
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A system error reply is dropped silently, and the screen keeps whatever it showed
        // before.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }

        // Only the question-list reply is handled; any other method name, including the submit
        // call, is ignored.
        switch (method) {
            case "getHomeWorkDetailTopic":
                Type type = new TypeToken<Ly0040TopicHwDetailDto>() {
                }.getType();
                //作业返回数据
                Ly0040TopicHwDetailDto dataDto = (Ly0040TopicHwDetailDto) WSHelper.getResData(result, type);
                // The list arrives under examList; every later index and array size is taken from
                // it.
                hwDetailList = dataDto.examList;
                //填空题清空选项内容
                //判断题拆成1(对)和0(错)两个选项
                for (int i = 0; i < hwDetailList.size(); i++) {
                    Ly0040HwDetailDto examHwDetail = hwDetailList.get(i);
                    // Server content in fill-in options is cleared so each blank starts empty;
                    // from then on optionContent holds the user's typed text.
                    if (StringUtil.isEquals(examHwDetail.topicCtg, "03")) {
                        //拿到填空题的ansList给其置为null
                        List<MCourseExamOption> fillAnsList = hwDetailList.get(i).ansList;
                        for (MCourseExamOption courPro : fillAnsList) {
                            courPro.optionContent = null;

                        }

                    }

                    // Relies on the true/false question having at least one option. That option is
                    // relabelled "0", and a new unselected "1" option is put before it. The list
                    // then reads [1, 0], and the adapter shows 对 and then 错 in that order.
                    if (StringUtil.isEquals(examHwDetail.topicCtg, "04")) {
                        MCourseExamOption defaultCourPro = hwDetailList.get(i).ansList.get(0);
                        MCourseExamOption customCourPro = new MCourseExamOption();
                        customCourPro.topicId = defaultCourPro.topicId;
                        customCourPro.optionId = "1";
                        customCourPro.optionContent = "1";
                        //没选中
                        customCourPro.isOptionSelected = false;
                        hwDetailList.get(i).ansList.add(0, customCourPro);
                        defaultCourPro.optionId = "0";
                        defaultCourPro.optionContent = "0";
                    }

                }

                // The arrays must be sized before setCurrentHw(0), which writes into mExamSeqNo
                // and mTopicId.
                mExamSeqNo = new String[hwDetailList.size()];
                mTopicId = new String[hwDetailList.size()];
                mCommitedAns = new String[hwDetailList.size()];
                //默认第一题
                setCurrentHw(0);
                break;

            default:
                break;
        }
    }

    /**
     * 获取作业题目详情
     */
    private void getHWDetailInfo() {
        // Asks the "ly0040" module's "getHomeWorkDetailTopic" method for this homework's
        // questions; the reply is handled in onResultReceived.
        super.setJSONObjectItem(param, "hwId", hwId);
        WebServiceTool webServiceTool = new WebServiceTool(this, param, "ly0040", "getHomeWorkDetailTopic");
        webServiceTool.setOnResultReceivedListener(this);
        BaseActivity.asyncThreadPool.execute(webServiceTool);
    }

    /**
     * listview点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only choice-style questions react to row taps; selection state is kept on the option
        // objects and redrawn by the adapter.
        if (parent.getId() == mlvCommitedAns.getId()) {
            //topicCtg(编码区分：01：单选题,02：多选题,03：填空题,04：判断题)
            if (StringUtil.isEquals(mTestAdapter.topicCtg, "01")) {
                // Single choice: the tapped option toggles and all others are cleared, so at most
                // one stays selected, and tapping the selected one again leaves none.
                for (int i = 0; i < mTestAdapter.getCount(); i++) {
                    if (i != position) {
                        mTestAdapter.optionList.get(i).isOptionSelected = false;
                    } else {
                        mTestAdapter.optionList.get(i).isOptionSelected = !mTestAdapter.optionList.get(i).isOptionSelected;
                    }

                    mTestAdapter.notifyDataSetChanged();
                }
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "02")) {
                // Multiple choice: only the tapped option toggles; the others keep their state.
                for (int i = 0; i < mTestAdapter.getCount(); i++) {
                    if (i == position) {
                        mTestAdapter.optionList.get(i).isOptionSelected = !mTestAdapter.optionList.get(i).isOptionSelected;
                    }
                }
                mTestAdapter.notifyDataSetChanged();
            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "03")) {

            } else if (StringUtil.isEquals(mTestAdapter.topicCtg, "04")) {
                // True/false follows the single-choice rule over its two options, "1" and "0".
                for (int i = 0; i < mTestAdapter.getCount(); i++) {
                    if (i != position) {
                        mTestAdapter.optionList.get(i).isOptionSelected = false;
                    } else {
                        mTestAdapter.optionList.get(i).isOptionSelected = !mTestAdapter.optionList.get(i).isOptionSelected;
                    }

                    mTestAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Draws the options of one question. It uses a choice row (marker, option id and HTML text)
     * for categories 01, 02 and 04, and an editable blank for 03.
     */
    private class TestAdapter extends BaseAdapter {

        private String topicCtg;
        private LayoutInflater inflater;
        private List<MCourseExamOption> optionList;
        /**
         * View types returned by getItemViewType; getViewTypeCount returns 2 to match, so recycled
         * rows always have the right layout.
         */
        private static final int TYPE1 = 0;
        private static final int TYPE2 = 1;
        /**
         * Row of the blank last touched, or -1 before any touch, in which case the first blank
         * gets focus.
         */
        private int selectIndex = -1;

        /**
         * judgeOption is not kept; true/false labels are chosen in getView from optionContent.
         */
        public TestAdapter(List<MCourseExamOption> optionList, String[] judgeOption, String topicCtg, BaseActivity activity) {
            inflater = activity.getLayoutInflater();
            this.optionList = optionList;
            this.topicCtg = topicCtg;
        }

        private void setArgs(List<MCourseExamOption> data, String topicCtg) {
            optionList = data;
            this.topicCtg = topicCtg;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return optionList.size();
        }

        @Override
        public Object getItem(int position) {
            return optionList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = getItemViewType(position);
            ViewHolder holder = null;
            OtherHolder holderOther = null;
            View layout = convertView;
            // A recycled convertView already holds the holder for its type in its tag, so only new
            // rows are inflated.
            if (convertView == null) {
                //单选题、多选题、判断题
                if (type == TYPE1) {
                    layout = inflater.inflate(R.layout.item_ly0049_detail, null);
                    holder = new ViewHolder(layout);
                    layout.setTag(holder);
                    //填空题
                } else if (type == TYPE2) {
                    layout = inflater.inflate(R.layout.item_ly0049_detail_other, null);
                    holderOther = new OtherHolder(layout);
                    layout.setTag(holderOther);
                }

            } else {
                if (type == TYPE1) {
                    holder = (ViewHolder) layout.getTag();
                    //填空题
                } else if (type == TYPE2) {
                    holderOther = (OtherHolder) layout.getTag();
                }
            }

            //topicCtg(编码区分：01：单选题,02：多选题,03：填空题,04：判断题)
            if (StringUtil.isEquals(topicCtg, "01")) {
                //用来相应ListView点击事件的输入栏设置不可见
                holder.etAnswer.setVisibility(View.GONE);
                //选项
                holder.tvChoOption.setVisibility(View.VISIBLE);
                holder.tvOptionId.setVisibility(View.VISIBLE);
                holder.tvOptionId.setText(optionList.get(position).optionId);
                // Option text is HTML; URLImageParser supplies the images it refers to.
                holder.tvChoOption.setText(Html.fromHtml(optionList.get(position).optionContent, new URLImageParser(holder.tvChoOption), null));
                if (optionList.get(position).isOptionSelected) {
                    holder.ibSelectedGray.setBackground(getResources().getDrawable(R.drawable.commom_que_selected_red));
                } else {
                    holder.ibSelectedGray.setBackground(getResources().getDrawable(R.drawable.commom_que_selected_gray));
                }
            } else if (StringUtil.isEquals(topicCtg, "02")) {
                holder.etAnswer.setVisibility(View.GONE);
                holder.tvChoOption.setVisibility(View.VISIBLE);
                holder.tvOptionId.setVisibility(View.VISIBLE);
                holder.tvOptionId.setText(optionList.get(position).optionId);
                holder.tvChoOption.setText(Html.fromHtml(optionList.get(position).optionContent, new URLImageParser(holder.tvChoOption), null));
                if (optionList.get(position).isOptionSelected) {
                    holder.ibSelectedGray.setBackground(getResources().getDrawable(R.drawable.commom_que_selected_red));
                } else {
                    holder.ibSelectedGray.setBackground(getResources().getDrawable(R.drawable.commom_que_selected_gray));
                }
            } else if (StringUtil.isEquals(topicCtg, "03")) {
                // Fill-in rows use OtherHolder; the blank's id label is not focusable, so touches
                // go to the edit field.
                holderOther.tvOptionId.setFocusable(false);
                holderOther.tvOptionId.setText(optionList.get(position).optionId);
                final ClearEditText fbAnswer = holderOther.etOption;
                fbAnswer.setVisibility(View.VISIBLE);
                // The tag holds the row position that the view currently shows. The watcher and
                // touch listener read it when they fire, so a recycled view writes to its current
                // row.
                holderOther.etOption.setTag(position);
                //焦点改变的监听事件
                fbAnswer.setOnFocusChangeListener(new OnContentFocusChangedListener(mCurrentPosition, position));
                fbAnswer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit is copied straight into the option object, so saveAnswer sees
                        // the text even while the field still has focus.
                        optionList.get((int) fbAnswer.getTag()).optionContent = s.toString();
                    }
                });

                fbAnswer.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // On finger-up the touched row is remembered and takes focus; returning
                        // false lets the field's normal touch handling (cursor, keyboard) still
                        // run.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            selectIndex = (int) v.getTag();
                            EditText et = (EditText) v;
                            et.setFocusable(true);
                            et.setFocusableInTouchMode(true);
                            et.requestFocus();
                            et.findFocus();
                        }

                        return false;
                    }
                });

                // Focus is cleared and then given back only to the remembered row, or to the first
                // row before any touch. A rebuild of the rows therefore leaves focus on a single
                // blank.
                holderOther.etOption.clearFocus();

                if (selectIndex != -1) {
                    if (position == selectIndex) {
                        holderOther.etOption.setFocusable(true);
                        holderOther.etOption.setFocusableInTouchMode(true);
                        holderOther.etOption.requestFocus();
                        holderOther.etOption.findFocus();
                    }
                } else {
                    if (position == 0) {
                        holderOther.etOption.setFocusable(true);
                        holderOther.etOption.setFocusableInTouchMode(true);
                        holderOther.etOption.requestFocus();
                        holderOther.etOption.findFocus();
                    }
                }

                // Set after the listeners are attached, so afterTextChanged writes the same text
                // back into the option it came from.
                holderOther.etOption.setText(optionList.get(position).optionContent);
            } else if (StringUtil.isEquals(topicCtg, "04")) {
                holder.tvChoOption.setVisibility(View.VISIBLE);
                // True/false rows hide the option id and show 对 for content "1" and 错 for "0", as
                // set up in onResultReceived.
                holder.tvOptionId.setVisibility(View.GONE);
                if (StringUtil.isEquals(optionList.get(position).optionContent, "1")) {
                    holder.tvChoOption.setText(Html.fromHtml("对", new URLImageParser(holder.tvChoOption), null));
                } else if (StringUtil.isEquals(optionList.get(position).optionContent, "0")) {
                    holder.tvChoOption.setText(Html.fromHtml("错", new URLImageParser(holder.tvChoOption), null));
                }
                if (optionList.get(position).isOptionSelected) {
                    holder.ibSelectedGray.setBackground(getResources().getDrawable(R.drawable.commom_que_selected_red));
                } else {
                    holder.ibSelectedGray.setBackground(getResources().getDrawable(R.drawable.commom_que_selected_gray));
                }
            }
            return layout;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (StringUtil.isEquals(topicCtg, "03")) {
                return TYPE2;
            }
            return TYPE1;
        }

        /**
         * Caches the views of a choice row; etAnswer is only ever hidden, in the single- and
         * multiple-choice branches.
         */
        private class ViewHolder {
            private TextView tvOptionId;
            private EditText etAnswer;
            private TextView tvChoOption;
            private ImageButton ibSelectedGray;

            private ViewHolder(View v) {
                this.tvOptionId = (TextView) v.findViewById(R.id.tvOptionId);
                this.etAnswer = (EditText) v.findViewById(R.id.etAnswer);
                this.tvChoOption = (TextView) v.findViewById(R.id.tvChoOption);
                this.ibSelectedGray = (ImageButton) v.findViewById(R.id.ibSelectedGray);
            }
        }

        /**
         * Copies a blank's text into its option when the field loses focus, guarded by the
         * question index captured at bind time.
         */
        private class OnContentFocusChangedListener implements View.OnFocusChangeListener {
            private int position;
            private int topicIndex;

            private OnContentFocusChangedListener(int topicIndex, int position) {
                this.topicIndex = topicIndex;
                this.position = position;
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (topicIndex == mCurrentPosition) {
                        mTestAdapter.optionList.get(position).optionContent = ((EditText) v).getText().toString();
                    }
                }
            }

        }

        /**
         * Caches the views of a fill-in row: the blank's id label and its edit field.
         */
        public class OtherHolder {
            private TextView tvOptionId;
            private ClearEditText etOption;

            private OtherHolder(View v) {
                this.tvOptionId = (TextView) v.findViewById(R.id.tvOptionId);
                this.etOption = (ClearEditText) v.findViewById(R.id.etFbOption);
            }
        }


    }

    /**
     * Gives the field focus in touch mode and sets the window to always show the soft keyboard.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
