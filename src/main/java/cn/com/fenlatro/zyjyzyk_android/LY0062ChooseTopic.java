/*
 * Loads the topics for a course and its chosen knowledge points, lets the user toggle topics, and
 * hands the chosen ones back as the activity result. initData sends the intent extras to the
 * topic-list web service. onResultReceived either shows the no-data text or fills the list through
 * TopicListAdapter. A tap toggles the topic in selTopic by topicId and then redraws only that
 * visible row through updateView, without rebuilding the list. Submit returns selTopic with result
 * code 1, which LY0062ChoosePoint passes on to its own caller.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062TopicDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.HtmlUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择题目
 */
public class LY0062ChooseTopic extends BaseActivity implements LY006xConst {
    //选择题目
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private TextView mtvSubmit;
    private ListView mlvTopic;
    /**
     * Static self-reference, set in initData and cleared in onDestroy; onClick uses it as the
     * toast context.
     */
    public static BaseActivity ly0062ChooseSubject;
    /**
     * Filled only by the web service reply and null until then; the item listener and the adapter
     * index it by list position.
     */
    private List<Ly0062TopicDto> topicList;
    /**
     * The user's chosen topics in tap order, matched by topicId; submit returns this list.
     */
    private List<Ly0062TopicDto> selTopic = new ArrayList<>();
    public TopicListAdapter mTopicListAdapter;
    //暂无数据
    private TextView mtvNoData;
    //功能菜单
    private ImageButton mibFunction;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_choose_topic);
    }

    @Override
    public void initView() {
        mtvTitle = findViewById(R.id.tvTitle);
        mibBackOrMenu = findViewById(R.id.ibBack);
        mtvSubmit = findViewById(R.id.tvSubmit);
        mlvTopic = findViewById(R.id.lvTopic);
        mibFunction = findViewById(R.id.ibFunction);
        mtvNoData = findViewById(R.id.tvNoData);
    }

    @Override
    public void initData() {
        mtvTitle.setText("请选择题目");
        mtvSubmit.setText("确定");
        mibFunction.setVisibility(View.GONE);
        mtvSubmit.setVisibility(View.VISIBLE);
        // Assigned through the instance, but the field is static, so it refers to whichever
        // instance ran initData last.
        this.ly0062ChooseSubject = this;

        //提交WebService，获取题目列表
        JSONObject jsonObject = new JSONObject();
        setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
        // When started from LY0062ChoosePoint, no knTechGrpId extra is set, so null is passed
        // here.
        setJSONObjectItem(jsonObject, "knTechGrpId", getIntent().getStringExtra("knTechGrpId"));
        // The knowledge point ids arrive as a Serializable list extra and are passed on as they
        // are.
        setJSONObjectItem(jsonObject, "knTechId", getIntent().getSerializableExtra("knTechId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, jsonObject, "ly0110", "exam/CozExam.getTopicList");
        //设置异步任务监听
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mlvTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //已选则取消选中，未选则选中
                int index = -1;
                for (int i = 0; i < selTopic.size(); i++) {
                    // Topics are matched by topicId. A second tap on the same topic removes it,
                    // and a first tap appends the list's own object.
                    if (StringUtil.isEquals(selTopic.get(i).topicId, topicList.get(position).topicId)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    selTopic.remove(index);
                } else {
                    selTopic.add(topicList.get(position));
                }
                // Only the tapped row is redrawn; the adapter's data set is not notified.
                updateView(position);
            }
        });
    }

    /**
     * Maps a list position to its on-screen child, because ListView children start at the first
     * visible position: first visible 5 and tapped 7 give child 2. A negative offset means the row
     * is scrolled above the screen, so nothing is redrawn. Past the last child, getChildAt returns
     * null, which the adapter's updateView ignores.
     */
    private void updateView(int selectPosition) {
        int visiblePosition = mlvTopic.getFirstVisiblePosition();
        int offset = selectPosition - visiblePosition;
        if (offset < 0) {
            return;
        }
        View view = mlvTopic.getChildAt(offset);
        mTopicListAdapter.updateView(view, selectPosition);
    }


    @Override
    public void onClick(View v) {
        if (R.id.ibBack == v.getId()) {
            this.onBackPressed();
        } else if (R.id.tvSubmit == v.getId()) {
            if (0 == selTopic.size()) {
                // An empty selection shows a centered toast and keeps the screen open.
                Toast toast = Toast.makeText(ly0062ChooseSubject, "请选择题目", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The intent only carries result data; its target class is not started from here.
                Intent intent = new Intent(this, LY0062Create.class);
                intent.putExtra("selTopic", (Serializable) selTopic);
                // Result code 1 is the value LY0062ChoosePoint checks before forwarding the data
                // to its own caller.
                setResult(1, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ly0062ChooseSubject = null;
        super.onDestroy();
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A reply is parsed only when it is neither empty nor exactly SYSTEM_ERR (case counts
        // here); otherwise the screen keeps its current state.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR") && !StringUtil.isEmpty(result)) {
            Type type = new TypeToken<List<Ly0062TopicDto>>() {
            }.getType();
            // The reply is read as a JSON array of topics.
            topicList = (List<Ly0062TopicDto>) WSHelper.getResData(result, type);
            // A null or empty list shows the no-data text and hides the list, so item taps cannot
            // reach a missing topicList.
            if (topicList == null || topicList.size() == 0) {
                mtvNoData.setVisibility(View.VISIBLE);
                mlvTopic.setVisibility(View.GONE);
            } else {
                mlvTopic.setVisibility(View.VISIBLE);
                // The adapter gets the same list object as topicList, so writes through
                // topicList.set in getView are seen by both.
                mTopicListAdapter = new TopicListAdapter(this, topicList);
                mlvTopic.setAdapter(mTopicListAdapter);
                mTopicListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds topic rows and can refresh one existing row in place. Whether a row is chosen is read
     * from selTopic each time, never from the row itself.
     */
    public class TopicListAdapter extends BaseAdapter {
        private List<Ly0062TopicDto> listData;
        private Context context;

        public TopicListAdapter(Context context, List<Ly0062TopicDto> data) {
            this.context = context;
            this.listData = data;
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
            // A new row is inflated on each call. The holder is stored as the view's tag so
            // updateView can reach its views later.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0062_choose_topic, null);
            ViewHolder holder = new ViewHolder();
            holder.ivChoose = convertView.findViewById(R.id.ivChoose);
            holder.tvTopicNo = convertView.findViewById(R.id.tvTopicNo);
            holder.tvDifficultyCtgNm = convertView.findViewById(R.id.tvDifficultyCtgNm);
            holder.tvTopicCtgNm = convertView.findViewById(R.id.tvTopicCtgNm);
            holder.tvTopicIssue = convertView.findViewById(R.id.tvTopicIssue);
            holder.tvConsultScore = convertView.findViewById(R.id.tvConsultScore);
            holder.tvTopicId = convertView.findViewById(R.id.tvTopicId);
            holder.llTopicCell = convertView.findViewById(R.id.llTopicCell);
            convertView.setTag(holder);
            Ly0062TopicDto pointDto = listData.get(position);
            holder.tvTopicNo.setText((position + 1) + "、");
            holder.tvDifficultyCtgNm.setText(pointDto.difficultyCtgNm);
            holder.tvTopicCtgNm.setText(pointDto.topicCtgNm);
            // Here selected marks that topicIssue has already been turned from HTML into plain
            // text, not that the user chose the topic; choice is tracked only in selTopic.
            if (pointDto.selected) {
                holder.tvTopicIssue.setText(pointDto.topicIssue);
            } else {
                // The first draw converts the text and writes it back into the shared object, so
                // later draws of this position reuse the plain text without converting again.
                pointDto.topicIssue = HtmlUtil.getTextFromHtml(pointDto.topicIssue);
                pointDto.selected = true;
                topicList.set(position, pointDto);
                holder.tvTopicIssue.setText(pointDto.topicIssue);
            }
            holder.tvConsultScore.setText(pointDto.score);
            holder.tvTopicId.setText(pointDto.topicId);
            // A row is chosen when any selTopic entry has its topicId.
            boolean isSelect = false;
            for (int i = 0; i < selTopic.size(); i++) {
                if (StringUtil.isEquals(selTopic.get(i).topicId, pointDto.topicId)) {
                    isSelect = true;
                }
            }
            if (isSelect) {
                holder.llTopicCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                holder.tvTopicIssue.setBackground(getDrawable(R.color.back_rgb_moccasin));
                holder.ivChoose.setVisibility(View.VISIBLE);
            } else {
                holder.llTopicCell.setBackground(getDrawable(R.color.white));
                holder.tvTopicIssue.setBackground(getDrawable(R.color.white));
                // INVISIBLE keeps the check mark's space, so rows stay aligned whether chosen or
                // not.
                holder.ivChoose.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Redraws a row already on screen without inflating. It takes the holder from the view's
         * tag, looks up the views again, and applies the same texts and selection colours as
         * getView. A null view, as for a row past the last laid-out child, is ignored.
         */
        public void updateView(View convertView, int position) {
            if (convertView == null) {
                return;
            }
            // The tag is set in getView, so the view passed in must have been built by this
            // adapter.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.ivChoose = convertView.findViewById(R.id.ivChoose);
            holder.tvTopicNo = convertView.findViewById(R.id.tvTopicNo);
            holder.tvDifficultyCtgNm = convertView.findViewById(R.id.tvDifficultyCtgNm);
            holder.tvTopicCtgNm = convertView.findViewById(R.id.tvTopicCtgNm);
            holder.tvTopicIssue = convertView.findViewById(R.id.tvTopicIssue);
            holder.tvConsultScore = convertView.findViewById(R.id.tvConsultScore);
            holder.tvTopicId = convertView.findViewById(R.id.tvTopicId);
            holder.llTopicCell = convertView.findViewById(R.id.llTopicCell);
            Ly0062TopicDto pointDto = listData.get(position);
            holder.tvTopicNo.setText((position + 1) + "、");
            holder.tvDifficultyCtgNm.setText(pointDto.difficultyCtgNm);
            holder.tvTopicCtgNm.setText(pointDto.topicCtgNm);
            holder.tvTopicIssue.setText(pointDto.topicIssue);
            holder.tvTopicIssue.setText(HtmlUtil.getTextFromHtml(pointDto.topicIssue));
            holder.tvConsultScore.setText(pointDto.score);
            holder.tvTopicId.setText(pointDto.topicId);
            boolean isSelect = false;
            for (int i = 0; i < selTopic.size(); i++) {
                if (StringUtil.isEquals(selTopic.get(i).topicId, pointDto.topicId)) {
                    isSelect = true;
                }
            }
            if (isSelect) {
                holder.llTopicCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                holder.tvTopicIssue.setBackground(getDrawable(R.color.back_rgb_moccasin));
                holder.ivChoose.setVisibility(View.VISIBLE);
            } else {
                holder.llTopicCell.setBackground(getDrawable(R.color.white));
                holder.tvTopicIssue.setBackground(getDrawable(R.color.white));
                holder.ivChoose.setVisibility(View.INVISIBLE);
            }
        }

        public class ViewHolder {
            public LinearLayout llTopicCell;/*cell点击效果*/
            public ImageView ivChoose;/*选中标示*/
            public TextView tvTopicNo;/*题号*/
            public TextView tvDifficultyCtgNm;/*难度*/
            public TextView tvTopicCtgNm;/*题型*/
            public TextView tvTopicIssue;/*题干*/
            public TextView tvConsultScore;/*分值信息*/
            public TextView tvTopicId;/*题目主键*/
        }
    }
}
