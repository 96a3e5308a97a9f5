/*
 * Runs a questionnaire one question per page: it takes the questionnaire id from the launching
 * intent, loads the question list through the "getQueDetail" web service call and shows each
 * question by its category ("01" single choice, "02" multiple choice, "03" free text). pageId
 * picks the current question, and mItem records whether it has been answered so that mandatory
 * questions can block the next button. Each page's answer is appended to two parallel lists
 * (answer text and page number). On the last page both lists are sent through "submitQue"; a
 * successful reply closes this screen and the LY0091 screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly009x.Ly0090QueDDto;
import cn.com.fenlatro.dtos.ly009x.TQueItem;
import cn.com.fenlatro.interfaces.constants.modules.LY009xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0092 extends BaseActivity implements LY009xConst {

    private ImageButton  mibBackOrMenu;                                                            // ボタンの変数宣言
    private TextView     mibTitle;                                                                 // タイトルの変数宣言
    private ImageButton  mibAddOrEdit;                                                             // ボタンの変数宣言
    private ListView     mlistView;                                                                // ListViewの変数宣言
    private EditText     metQuestion;                                                              // 回答欄の変数宣言
    private Button       mbtnNextQuestion;                                                         // 次回答の変数宣言
    /**
     * Read from the "queId" intent extra in initData and sent with both the detail request and the
     * submission.
     */
    private String       queId          = null;                                                    // アンケートID
    private TextView     mtvQueryName;
    private TextView     mtvQuestionAddr;
    /**
     * One-based number of the page on screen; every lookup into mlistInfo uses pageId - 1.
     */
    private Integer      pageId         = 1;                                                       // 現在の問題番号
    /**
     * Stays null until a "getQueDetail" reply other than SYSTEM_ERR arrives, so onClick ignores
     * the next button before the questions are loaded.
     */
    private List<Ly0090QueDDto>   mlistInfo;
    /**
     * Item sequence number of the radio button checked on the current single-choice page, stored
     * as a string.
     */
    private String       sContentResult;
    private TextView     mtvQueryType;
    private TextView     mtvQueType;
    /**
     * Answers by page: entry i holds page i+1's answer and the same index in mSeqNoResult holds
     * that page's number, so the two lists must always grow and shrink together.
     */
    private List<String> mContentResult = new ArrayList<String>();
    private List<String> mSeqNoResult   = new ArrayList<String>();
    /**
     * Rows for the current adapter: one map per item on a multiple-choice page, or a single map
     * whose values are whole lists on a single-choice page.
     */
    private List<Map<String, Object>> mListData;
    /**
     * Item texts and sequence numbers of the current single-choice question; filled by getListData
     * and reassigned from the row map in SingleAdapter.getView.
     */
    private List<String> mListItemContent = null;
    private List<Integer> mListItemSeqNo = null;
    /**
     * Sequence numbers of the boxes checked on the current multiple-choice page, in the order they
     * were checked.
     */
    private List<String> mListDoubleSeq;
    /**
     * Zero means the current page is unanswered. Text and radio pages set it to 1, while a
     * checkbox page counts the boxes that are checked.
     */
    private Integer      mItem           = 0;

    /**
     * レイアウト名によってActivityContentViewを表示する 
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0092);
    }

    /**
     * レイアウトを初期化 
     */
    @Override
    public void initView() {

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibTitle = (TextView) findViewById(R.id.tvTitle);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        // The function button is hidden because this screen has no add or edit action.
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        // アンケート内容を表示
        mlistView = (ListView) findViewById(R.id.lvQuestion);

        // 回答内容を表示
        metQuestion = (EditText) findViewById(R.id.etQuestion);

        mtvQueryName = (TextView) findViewById(R.id.tvQueryName);
        mtvQuestionAddr = (TextView) findViewById(R.id.tvQuestionAddr);
        mtvQueryType = (TextView) findViewById(R.id.tvQueryType);
        mtvQueType = (TextView) findViewById(R.id.tvQueType);

        // 「次の問題」ボタン
        mbtnNextQuestion = (Button) findViewById(R.id.btnNextQuestion);
    }

    /**
     * データを初期化 
     */
    @Override
    public void initData() {
        mibTitle.setText(getResources().getText(R.string.title_activity_ly0092));

        Intent intent = getIntent();
        queId = intent.getStringExtra("queId");
        // A "quePage" extra of 1 shows the commit label from the start; when the extra is missing
        // the default 0 keeps the next label.
        Integer submitFlag = intent.getIntExtra("quePage", 0);
        if (submitFlag == 1) {
            mbtnNextQuestion.setText(getResources().getString(R.string.ly0090_commit));
        }

        // 画面のアンケートリスト
        JSONObject arg1 = new JSONObject();
        // The request runs on the thread pool, and its reply comes back to onResultReceived with
        // resultType "getQueDetail".
        setJSONObjectItem(arg1, "queId", queId);
        WebServiceTool task = new WebServiceTool(this, arg1,
                "ly0090", "getQueDetail");

        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);
    }

    /**
     * クリックされたリソースとイベントを設定する 
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mbtnNextQuestion.setOnClickListener(this);
        metQuestion.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Deleting all the text puts the page back to unanswered, so a mandatory text
                // question cannot be passed with an empty field.
                if (s.length() > 0) {
                    mItem = 1;
                } else {
                    mItem = 0;
                }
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

    /**
     * クリックされたリソースとイベントを設定する Overide onClick
     * 
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            this.onBackPressed();
        } else if (v.getId() == R.id.btnNextQuestion && mlistInfo != null) {
            // A mandatory question (mustAnswerFlg "1") with mItem 0 shows the error message and
            // stays on the same page.
            if (StringUtil.isEquals(
                    mlistInfo.get(pageId - 1).mustAnswerFlg, "1")
                    && mItem == 0) {
                super.showErrorMsg("\u5fc5\u7b54\u9898");
            } else {
                // Drops any saved entries at index pageId - 1 or later before the current answer
                // is added. For example, if submitting the last of 5 pages fails, 5 entries
                // remain; clicking again removes the fifth and adds it back, so nothing is
                // duplicated.
                while (mContentResult.size() >= pageId) {
                    mContentResult.remove(mContentResult.size() - 1);
                    mSeqNoResult.remove(mSeqNoResult.size() - 1);
                }
                // The answer is saved before the code decides between submitting and moving on, so
                // a submission includes the last page.
                insQueReplyD(mlistInfo.get(pageId - 1).queCtg);

                if (pageId == mlistInfo.size()) {
                    commitQue();
                } else {
                    
                    // The label changes while leaving the second-to-last page. With 4 questions,
                    // clicking on page 3 switches to commit and opens page 4.
                    if(pageId == mlistInfo.size() - 1){
                        mbtnNextQuestion.setText(getResources().getText(
                            R.string.ly0090_commit));
                    }
                    pageId = pageId + 1;
                    changePage();
                }
            }
        }
    }

    /**
     * 画面の内容を切り替える
     */
    private void changePage() {
        // Redraws the screen for the new pageId. getListData updates the header and visibility,
        // then an adapter is chosen that matches the category.
        String queCtg = mlistInfo.get(pageId - 1).queCtg;
        mListData = getListData(mlistInfo, pageId, queCtg);

        if (StringUtil.isEquals(queCtg, "01")) {

            mlistView.setAdapter(new SingleAdapter(this, mListData,
                    R.layout.item_ly0092_single,
                    new String[] { "question" }, new int[] {
                            R.id.rgQueRadioGroup }));

            ListViewUtil
                    .setListViewInsideScrollViewHeightBasedOnChildren(mlistView);
        } else if (StringUtil.isEquals(queCtg, "02")) {
            // A new selection list for each multiple-choice page keeps checks from an earlier page
            // out of this page's answer.
            mListDoubleSeq = new ArrayList<String>();

            mlistView.setAdapter(new DoubleAdapter(this, mListData,
                    R.layout.item_ly0092_double,
                    new String[] { "question" },
                    new int[] { R.id.chkQueCheckBox }));

            ListViewUtil.setListViewHeightBasedOnChildren(mlistView);
        } else if (StringUtil.isEquals(queCtg, "03")) {
            // Text pages need no adapter; the field is only cleared of the previous text answer.
            metQuestion.setText(null);
        }
    }

    /***
     * 現在の問題の回答を保存する 
     */
    private void insQueReplyD(String queCtg) {
        if (StringUtil.isEquals(queCtg, "02")) {
            // Joins the checked sequence numbers in the order they were checked. For example,
            // checking 3 then 5 gives "3,5,", which becomes "3,5" once the trailing comma is cut;
            // with nothing checked the answer is an empty string.
            String doubleSeqStr = "";
            Iterator<String> it = mListDoubleSeq.iterator();
            while (it.hasNext()) {
                doubleSeqStr = StringUtil.getJoinString(doubleSeqStr,
                        it.next(), ",");
            }
            // 末尾の区切り文字を除く
            if (doubleSeqStr.length() > 0) {
                doubleSeqStr = doubleSeqStr.substring(0, doubleSeqStr.length() - 1);
            }
            mContentResult.add(doubleSeqStr);
            // The seq number stored is the page number, not an item number.
            mSeqNoResult.add(String.valueOf(pageId));
        } else if (StringUtil.isEquals(queCtg, "03")) {
            // Saves the raw text, which can be empty on an optional question.
            mContentResult.add(metQuestion.getText().toString());
            mSeqNoResult.add(String.valueOf(pageId));
        } else if (StringUtil.isEquals(queCtg, "01")) {
            // sContentResult holds the item number of the radio button checked on this page, as set
            // by the SingleAdapter listener, or null when none was.
            mContentResult.add(sContentResult);
            mSeqNoResult.add(String.valueOf(pageId));
        }

        // Reset so the next page starts as unanswered until its own input sets mItem again.
        // The last page keeps its state so its answer can be saved and sent again.
        if (pageId < mlistInfo.size()) {
            mItem = 0;
            sContentResult = null;
        }
    }

    /**
     * 答を提出
     */
    private void commitQue() {

        // パラメータを設定
        JSONObject arg1 = new JSONObject();
        // Both lists are converted in the same order, so the i-th seqNo pairs with the i-th answer
        // on the server.
        String seqNoResult = super.changeToJsonStr(mSeqNoResult);
        String contentResult = super.changeToJsonStr(mContentResult);
        setJSONObjectItem(arg1, "seqNo", seqNoResult);
        setJSONObjectItem(arg1, "answer", contentResult);
        setJSONObjectItem(arg1, "queId", queId);

        // 画面の論理仕事を登録します
        WebServiceTool task = new WebServiceTool(this, arg1,
                "ly0090", "submitQue");
        // Disabled to stop duplicate submissions while the request runs; only a SYSTEM_ERR reply
        // turns it back on.
        mbtnNextQuestion.setEnabled(false);

        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);

    }

    /**
     * Besides building the rows, this sets the header for the page: question text, mandatory
     * marker, "current/total" counter, type label, and which of the text field and list is
     * visible.
     */
    private List<Map<String, Object>> getListData(
            List<Ly0090QueDDto> mlistInfo, int pageId,
            String queCtg) {
        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
        Ly0090QueDDto tmpQueA = new Ly0090QueDDto();

        tmpQueA = mlistInfo.get(pageId - 1);
        mtvQueryName.setText(tmpQueA.question);

        // The mandatory marker is INVISIBLE rather than GONE, so the layout keeps its space.
        if (StringUtil.isEquals(tmpQueA.mustAnswerFlg, "1")) {
            mtvQueryType.setVisibility(View.VISIBLE);
        } else {
            mtvQueryType.setVisibility(View.INVISIBLE);
        }

        // Page 2 of 5 gives "2/5", and the ly0090_question string is appended.
        String tempStr = StringUtil.getJoinString(String.valueOf(pageId), "/",
                String.valueOf(mlistInfo.size()));
        mtvQuestionAddr.setText(tempStr
                + getResources().getText(R.string.ly0090_question));
        if (StringUtil.isEquals(queCtg, "03")) {
            metQuestion.setVisibility(View.VISIBLE);
            mlistView.setVisibility(View.GONE);
            mtvQueType.setText("[\u7b80\u7b54\u9898]");
        } else if (StringUtil.isEquals(queCtg, "02")) {
            metQuestion.setVisibility(View.GONE);
            mlistView.setVisibility(View.VISIBLE);
            Map<String, Object> map1;
            // One map per item keyed "itemSeqNo" and "question"; DoubleAdapter makes one checkbox
            // row from each map.
            for (TQueItem item : tmpQueA.itemList) {
                map1 = new HashMap<String, Object>();
                map1.put("itemSeqNo", item.itemSeqNo);
                map1.put("question", item.itemContent);
                listData.add(map1);
            }
            mtvQueType.setText("[\u591a\u9009\u9898]");
        } else if (StringUtil.isEquals(queCtg, "01")) {
            // A single map holds the item lists, so the list shows one row that contains the whole
            // radio group.
            Map<String, Object> map1 = new HashMap<String, Object>();
            mListItemContent = new ArrayList<String>();
            mListItemSeqNo = new ArrayList<Integer>();
            metQuestion.setVisibility(View.GONE);
            mlistView.setVisibility(View.VISIBLE);
            for (TQueItem item : tmpQueA.itemList) {
                mListItemSeqNo.add(item.itemSeqNo);
                mListItemContent.add(item.itemContent);
            }
            map1.put("itemSeqNo", mListItemSeqNo);
            map1.put("question", mListItemContent);
            listData.add(map1);
            mtvQueType.setText("[\u5355\u9009\u9898]");
        }

        return listData;
    }

    @Override
    public void onResultReceived(String result, String resultType) {
        String queCtg = null;
        // Both service replies arrive here, told apart by resultType; the result "SYSTEM_ERR"
        // marks a failed call.
        switch (resultType) {
        case "getQueDetail":
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                // The reply is parsed into the question list with a Gson TypeToken.
                mlistInfo = (List<Ly0090QueDDto>) WSHelper.getResData(
                        result, new TypeToken<List<Ly0090QueDDto>>() {
                        }.getType());
                // With a single question the first page is also the last, so the commit label is
                // shown at once.
                if(mlistInfo.size() == 1){
                    mbtnNextQuestion.setText(getResources().getText(
                            R.string.ly0090_commit));
                }
                queCtg = mlistInfo.get(pageId - 1).queCtg;
                mListData = getListData(mlistInfo, pageId, queCtg);
            }

            // After a failed load queCtg is still null, so no adapter is set; a "03" first page
            // needs none because getListData already showed the text field.
            if (StringUtil.isEquals(queCtg, "01")) {

                mlistView.setAdapter(new SingleAdapter(this, mListData,
                        R.layout.item_ly0092_single,
                        new String[] { "question" }, new int[] {
                                R.id.rgQueRadioGroup }));

                ListViewUtil
                        .setListViewInsideScrollViewHeightBasedOnChildren(mlistView);
            } else if (StringUtil.isEquals(queCtg, "02")) {
                mListDoubleSeq = new ArrayList<String>();

                mlistView.setAdapter(new DoubleAdapter(this, mListData,
                        R.layout.item_ly0092_double,
                        new String[] { "question" },
                        new int[] { R.id.chkQueCheckBox }));

                ListViewUtil.setListViewHeightBasedOnChildren(mlistView);
            }
            break;

        case "submitQue":
            if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                // On success the LY0091 instance held in its static field, if set, is finished
                // along with this screen.
                if(LY0091.ly0091 != null){
                    LY0091.ly0091.finish();
                }
                this.finish();
            } else {
                // Re-enabled so the user can retry; the saved answers stay, and onClick trims the
                // last one before saving it again.
                mbtnNextQuestion.setEnabled(true);
            }
            break;
        }
    }

    /**
     * Draws the single row of a single-choice page as a RadioGroup with one RadioButton per item.
     */
    private class SingleAdapter extends SimpleAdapter {
        private LayoutInflater      inflater;
        private List<? extends Map<String, ?>> listData = null;

        /**
         * The Constructor.
         * 
         * @param context the context
         * @param listData the list data
         * @param listResource the list resource
         * @param from the from
         * @param to the to
         */
        public SingleAdapter(Context context,
                List<? extends Map<String, ?>> listData, int listResource,
                String[] from, int[] to) {
            super(context, listData, listResource, from, to);
            this.listData = listData;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * {@inheritDoc}
         * 
         * @see android.widget.SimpleAdapter#getView(int, View, ViewGroup)
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewCache cache;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0092_single,
                        null);
                cache = new ViewCache();
                cache.rgQueRadioGroup = (RadioGroup) convertView
                        .findViewById(R.id.rgQueRadioGroup);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }

            // データをセット
            Map<String, ?> map = listData.get(position);

            // Takes the item lists from the row map so the listener below can map a checked button
            // to its sequence number.
            mListItemContent = new ArrayList<String>();
            mListItemSeqNo = new ArrayList<Integer>();
            mListItemContent = (List<String>) map.get("question");
            mListItemSeqNo = (List<Integer>) map.get("itemSeqNo");

            // A recycled row can still hold the previous question's buttons, so they are removed
            // before new ones are added.
            cache.rgQueRadioGroup.removeAllViews();
            for (int i = 0; i < mListItemContent.size(); i++) {
                RadioButton radioButton = new RadioButton(LY0092.this);
                radioButton.setText(mListItemContent.get(i));
                // The button id is its index, so checkedId in the listener indexes mListItemSeqNo
                // directly: the third button has id 2 and records mListItemSeqNo.get(2).
                radioButton.setId(i);
                radioButton.setTextColor(ColorUtil
                        .getColor(convertView, R.color.gray));
                radioButton.setPaddingRelative(0, getResources()
                        .getDimensionPixelSize(R.dimen.margin), 0,
                        getResources().getDimensionPixelSize(R.dimen.margin));

                cache.rgQueRadioGroup.addView(radioButton);

            }

            cache.rgQueRadioGroup
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId) {
                            // The user cannot clear a checked radio button in a group, so once any
                            // button is checked the page stays answered.
                            mItem = 1;
                            sContentResult = String.valueOf(mListItemSeqNo
                                    .get(checkedId));
                        }
                    });

            return convertView;
        }

        /**
         * The Class ViewCache. Renew all views of cache elements.
         */
        public final class ViewCache {
            public RadioGroup rgQueRadioGroup;
        }
    }

    /**
     * Draws one CheckBox row for each item of a multiple-choice page.
     */
    private class DoubleAdapter extends SimpleAdapter {
        private LayoutInflater      inflater;

        private List<? extends Map<String, ?>> listData = null;
        /**
         * Records the last view returned for each position, keyed by the position as a string.
         */
        private Map<String, View>   positionMap         = new HashMap<String, View>();

        /**
         * 
         * @param context
         * @param listData
         * @param listResource
         * @param from
         * @param to
         */
        public DoubleAdapter(Context context,
                List<? extends Map<String, ?>> listData, int listResource,
                String[] from, int[] to) {
            super(context, listData, listResource, from, to);
            this.listData = listData;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * {@inheritDoc}
         * 
         * @see android.widget.SimpleAdapter#getView(int, View, ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {

            final String positionKey = String.valueOf(position);
            ViewCache cache;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0092_double,
                        null);
                cache = new ViewCache();
                cache.chkQueCheckBox = (CheckBox) convertView
                        .findViewById(R.id.chkQueCheckBox);
                convertView.setTag(cache);
            } else {
                cache = (ViewCache) convertView.getTag();
            }

            final Map<String, ?> map = listData.get(position);
            // The checkbox label is the item text put under "question" by getListData.
            cache.chkQueCheckBox.setText(map.get("question").toString());

            final ViewCache checkCache = cache;
            cache.chkQueCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Runs after the click has toggled the box, so isChecked is the new state.
                    // Checking adds the item and raises mItem; unchecking lowers mItem and removes
                    // the item's sequence number. For example, checking two boxes and then
                    // unchecking one leaves mItem at 1, so a mandatory page still passes.
                    if (checkCache.chkQueCheckBox.isChecked()) {
                        mItem = mItem + 1;
                        mListDoubleSeq.add(map.get("itemSeqNo").toString());
                    } else {
                        mItem = mItem - 1;
                        for (int i = 0; i < mListDoubleSeq.size(); i++) {
                            if (StringUtil.isEquals(mListDoubleSeq.get(i), map
                                    .get("itemSeqNo").toString())) {
                                mListDoubleSeq.remove(i);
                            }
                        }
                    }
                }
            });

            positionMap.put(positionKey, convertView);

            return convertView;
        }

        /**
         * The Class ViewCache. Renew all views of cache elements.
         */
        public final class ViewCache {
            public CheckBox chkQueCheckBox;
        }
    }
}
