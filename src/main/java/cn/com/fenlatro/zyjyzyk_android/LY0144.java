/*
 * Runs a vote questionnaire: the topic list arrives in the launching intent, one topic is shown at
 * a time, and its options are listed below the stem. The topic index topicNo and the current topic
 * topicDto move together on prev/next taps, and each move or option tap calls loadTopicInfo, which
 * rebuilds the option adapter. In edit mode, ansList holds one answer slot for each topic, at the
 * same index as topicList. Submitting flattens every chosen option into one JSON array and posts
 * it with the voteId. The server's reply sets the result and closes the screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import cn.com.fenlatro.dtos.ly014x.Ly0140OptionDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140SelDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140TopicDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 投票
 *
 */
public class LY0144 extends BaseActivity implements LY010xConst{
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private ImageButton mibFunction;

    private TextView mtvTopicNo;
    private TextView mtvTopicCtgNm;
    private TextView mtvSetm;
    private ListView mlvOption;
    private LinearLayout mllPrev;
    private LinearLayout mllNext;
    private TextView mtvSubmit;

    /**
     * Replaced in initData by the list passed in the "topicList" extra; the index in this list is
     * the index used for ansList.
     */
    private List<Ly0140TopicDto> topicList = new ArrayList<>();
    /**
     * Always equals topicList.get(topicNo); initData and the prev/next branches update both
     * together before calling loadTopicInfo.
     */
    private Ly0140TopicDto topicDto; // 当前题目信息
    private int topicNo = 0; // 当前题目序号
    private OptionListAdapter mOptionListAdapter;
    /**
     * Read from the "canEdit" extra, defaulting to true. When false the screen only shows the
     * server's recorded selections and ansList stays empty.
     */
    private boolean canEdit; // 是否可编辑
    /**
     * One slot for each topic. For category "02" the slot is a List of Ly0140OptionDto, toggled
     * per option. For any other category it is null until one Ly0140OptionDto is picked.
     */
    private List<Object> ansList = new ArrayList(); // 答案选项

    /**
     * Set to the live instance in initData and cleared in onDestroy, so it is null whenever this
     * screen is not alive.
     */
    public static BaseActivity ly0144 = null;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0144);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mtvTopicNo = (TextView) findViewById(R.id.tvTopicNo);
        mtvTopicCtgNm = (TextView) findViewById(R.id.tvTopicCtgNm);
        mtvSetm = (TextView) findViewById(R.id.tvStem);
        mlvOption = (ListView) findViewById(R.id.lvOption);
        mllPrev = (LinearLayout) findViewById(R.id.llPrev);
        mllNext = (LinearLayout) findViewById(R.id.llNext);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
    }

    @Override
    public void initData() {
        //获取题型列表
        topicList = (List<Ly0140TopicDto>) this.getIntent().getSerializableExtra("topicList");
        canEdit = this.getIntent().getBooleanExtra("canEdit",true);
        if (canEdit == true){
            mtvSubmit.setText("提交");
            mtvSubmit.setVisibility(View.VISIBLE);
            // Pre-sizes ansList to topicList, so later ansList.set(topicNo, ...) calls never go
            // out of range. Category "02" gets an empty mutable list that the multi-select handler
            // adds to in place.
            for (int i =0;i<topicList.size();i++){
                if(!StringUtil.isEquals(topicList.get(i).topicCtg,"02")){
                    ansList.add(null);
                }else {
                    List<Ly0140OptionDto> newList = new ArrayList<>();
                    ansList.add(newList);
                }
            }
        }
        // Requires at least one topic; with an empty list get(0) throws.
        topicDto = topicList.get(0);
        loadTopicInfo();
        mibFunction.setVisibility(View.GONE);
        ly0144 = this;
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mllPrev.setOnClickListener(this);
        mllNext.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llNext:
                // The last index is size - 1. With three topics, topicNo 2 is the last one, so the
                // tap only shows a toast.
                if (topicNo != topicList.size() - 1){
                    topicNo++;
                    topicDto = topicList.get(topicNo);
                    //加载试题
                    loadTopicInfo();
                }else{
                    Toast toast = Toast.makeText(this, "没有下一题了", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.llPrev:
                if (topicNo != 0){
                    topicNo--;
                    topicDto = topicList.get(topicNo);
                    //加载试题
                    loadTopicInfo();
                }else{
                    Toast toast = Toast.makeText(this, "当前为第一道题", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                break;
            case R.id.tvSubmit:
                toSubmitAns();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy() {
        ly0144 = null;
        super.onDestroy();
    }
    @Override
    public void onResultReceived(String resultCode, String apiName) {
        // Case-insensitive; on a system error nothing happens and the screen stays open so the
        // user can submit again.
        if (StringUtil.isEqualsIgnoreCase(resultCode, "SYSTEM_ERR")) {
            return;
        }
        // A successful submit returns TO_WRITE to the caller and closes this screen.
        if (StringUtil.isEquals(apiName, "vote/Vote.stuVoteSubmit")) {
            Intent intent = new Intent(LY0144.this, LY0142.class);
            setResult(StartActivityForResultConst.TO_WRITE,intent);
            finish();
        }
    }
    /**
     * Only "01" and "02" get a label; any other code yields "". A null code throws, because Java's
     * switch on a String dereferences it.
     */
    private String getTopicCtgNmByCtg(String topicCtg) {
        switch (topicCtg) {
            case "01":
                return "单选题";
            case "02":
                return "多选题";
            default:
                break;
        }
        return "";
    }
    /**
     * 加载题目内容
     */
    private void loadTopicInfo() {
        // 题目类型
        mtvTitle.setText(getTopicCtgNmByCtg(topicDto.topicCtg));
        // The same label fills both the title bar and the category field.
        mtvTopicCtgNm.setText(getTopicCtgNmByCtg(topicDto.topicCtg));
        // 题目编号
        mtvTopicNo.setText((topicNo + 1) + ".");
        // 题干
        mtvSetm.setText(topicDto.stem);
        // 答案
        mOptionListAdapter = new OptionListAdapter(this, topicDto.optionList);
        mlvOption.setAdapter(mOptionListAdapter);
        mOptionListAdapter.notifyDataSetChanged();
        // Rebuilding the adapter on every call is what repaints the selection marks after a tap.
        // Because the ListView is sized to fit every item, it can sit inside a scrolling page.
        setLvHeightBasedOnChildren(mlvOption);//设置listview高度自适应
    }
    //设置listview高度自适应
    private static void setLvHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter

        ListAdapter listAdapter = listView.getAdapter();
        // No adapter means nothing to measure, so the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows. For example, four rows of 100 px with 2 px
        // dividers give 400 + 2 × 3 = 406 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * 提交答案
     */
    private void toSubmitAns(){
        // Walks ansList in topic order, so the submitted options follow topic order.
        Gson mGson = new Gson();
        List<Object> selList = new ArrayList();
        //选择的题目
        for (int i = 0;i<ansList.size();i++){
            // 未作答的单选题
            if (ansList.get(i) == null) {
                continue;
            }
            // The exact class test tells a single picked option apart from a multi-select list.
            if (ansList.get(i).getClass() == Ly0140OptionDto.class){
                selList.add((Ly0140OptionDto) ansList.get(i));
            }else {
                // A multi-select list adds each of its options; an empty list adds none.
                List<Object> optionlist = (List<Object>) ansList.get(i);
                for (int j = 0 ;j<optionlist.size();j++){
                    selList.add(optionlist.get(j));
                }
            }
        }

        JSONObject jso = new JSONObject();
        String voteId = this.getIntent().getStringExtra("voteId");
        setJSONObjectItem(jso, "voteId", voteId);
        // topicJson is the Gson array of every selected option. For example, one single-choice
        // pick plus two multi-choice picks give an array of three.
        setJSONObjectItem(jso, "topicJson",mGson.toJson(selList));
        WebServiceTool wst = new WebServiceTool(this, jso, "ly0110", "vote/Vote.stuVoteSubmit");
        wst.setOnResultReceivedListener(this);
        // Runs off the UI thread; the reply comes back through onResultReceived with this API
        // name.
        asyncThreadPool.execute(wst);
    }

    /**
     * 选项列表
     */
    public class OptionListAdapter extends BaseAdapter {
        private Context context;
        private List<Ly0140OptionDto> listData;

        /**
         * Keeps the given list itself, so the adapter shows the current topic's optionList.
         */
        public OptionListAdapter(Context context, List<Ly0140OptionDto> optionList) {
            this.context = context;
            listData = optionList;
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
            // A new row is inflated on every call and convertView is ignored, so no state carries
            // over from a recycled row.
            final View view = LayoutInflater.from(context).inflate(R.layout.item_ly0062_topic_option, null);
            final OptionListAdapter.ViewHolder holder = new OptionListAdapter.ViewHolder();
            holder.tvId = (TextView) view.findViewById(R.id.tvId);  //编号
            holder.tvContent = (WebView) view.findViewById(R.id.wvContent); //选项内容
            holder.ivChoose = (ImageView) view.findViewById(R.id.ivChoose);
            holder.llCell = (LinearLayout) view.findViewById(R.id.llCell);
            holder.etAns = (EditText) view.findViewById(R.id.etAns);

            final Ly0140OptionDto optionDto = listData.get(position);
            holder.tvId.setText(optionDto.optionId + "、");
            // Option content is rendered as HTML in a WebView rather than as plain text.
            holder.tvContent.loadData(optionDto.content, "text/html; charset=UTF-8", null);
            // 是否可编辑
            if(canEdit){
                // 可编辑状态
                if (StringUtil.isEquals(topicDto.topicCtg, "02")) {
                    // In multi-select, a tap toggles this option in the topic's list by optionId.
                    // Tapping option B when the list holds A and B leaves only A; tapping C adds
                    // it.
                    holder.llCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //保存选择的项目
                            List<Ly0140OptionDto> selList = (List<Ly0140OptionDto>) ansList.get(topicNo);
                            if (selList.size()>0){
                                Boolean remove = false;
                                for (int i = 0; i < selList.size(); i++) {
                                    if (StringUtil.isEquals(selList.get(i).optionId, optionDto.optionId)) {
                                        selList.remove(i);
                                        remove = true;
                                        break;
                                    }
                                }
                                if (remove == false) {
                                    selList.add(optionDto);
                                }
                            }else {
                                selList.add(optionDto);
                            }

                            // The list was changed in place, and set stores the same object back.
                            // loadTopicInfo then redraws so the marks match.
                            ansList.set(topicNo, selList);
                            loadTopicInfo();
                        }
                    });
                    // 标注选中的选项
                    if (ansList.get(topicNo) != null){
                        List<Ly0140OptionDto> selList = (List<Ly0140OptionDto>) ansList.get(topicNo);
                        for (int j = 0; j < selList.size(); j++) {
                            if (StringUtil.isEquals(optionDto.optionId, selList.get(j).optionId)) {
                                holder.ivChoose.setVisibility(View.VISIBLE);
                                holder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                            }
                        }
                    }
                } else {
                    // In single choice, a tap replaces the slot with this option, so at most one
                    // option per topic is kept.
                    holder.llCell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //保存选择的项目
                            ansList.set(topicNo, optionDto);
                            loadTopicInfo();
                        }
                    });
                    // For a non-"02" topic the slot is null or a Ly0140OptionDto, so the cast
                    // holds.
                    Ly0140OptionDto selOption= (Ly0140OptionDto) ansList.get(topicNo);
                    if(selOption != null){
                        if (StringUtil.isEquals(optionDto.optionId, selOption.optionId)) {
                            holder.ivChoose.setVisibility(View.VISIBLE);
                            holder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                        }
                    }
                }
            }else {
                // 浏览状态
                holder.tvContent.setVisibility(View.VISIBLE);
                holder.etAns.setVisibility(View.GONE);
                // Browse mode marks options from the topic's server-side selectList instead of
                // ansList.
                List<Ly0140SelDto> selList = topicDto.selectList;
                for (int j = 0; j < selList.size(); j++) {
                    if (StringUtil.isEquals(optionDto.optionId, selList.get(j).optionId)) {
                        holder.ivChoose.setVisibility(View.VISIBLE);
                        holder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                    }
                }
            }
            return view;
        }

        /**
         * Only gathers this row's views while getView binds them; it is not attached to the row
         * for reuse.
         */
        public class ViewHolder {
            public TextView tvId;
            public WebView tvContent;
            public ImageView ivChoose;
            public LinearLayout llCell;
            public EditText etAns;
        }
    }
}
