/*
 * Shows an answer card: a grid with one numbered cell per topic, colored by whether the topic is
 * marked, answered or untouched. initData takes three lists from the intent (answers, mark flags
 * and topics), which line up by index, and binds the topics to TopicListAdapter. Tapping a cell
 * sets result code 1 with the cell's zero-based index under "topicNo" and finishes, so a caller
 * that started this screen for a result can jump to that topic.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062TopicDto;
import cn.com.fenlatro.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LY0062AnswerCard extends BaseActivity {
    public static BaseActivity ly0062AnswerCard;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton mibFunction;
    // 考试相关
    private List<String> ansList = new ArrayList<String>();
    /**
     * ansList, markList and topicList share indexes: position i in each describes topic i. The
     * empty lists are replaced in initData.
     */
    private List<Boolean> markList = new ArrayList<Boolean>();
    private List<Ly0062TopicDto> topicList = new ArrayList<Ly0062TopicDto>();
    private TopicListAdapter mTopicListAdapter;
    private GridView mgvTopic;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_answer_card);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mgvTopic = (GridView) findViewById(R.id.gvTopic);

    }

    @Override
    public void initData() {
        mtvTitle.setText("答题卡");
        mibFunction.setVisibility(View.GONE);

        // These are unchecked casts of the serialized extras. getView indexes ansList and markList
        // up to topicList's size, so either one being shorter throws IndexOutOfBoundsException. A
        // missing topicList makes getCount throw a NullPointerException.
        ansList = (List<String>) this.getIntent().getSerializableExtra("ansList");
        markList = (List<Boolean>) this.getIntent().getSerializableExtra("markList");
        topicList = (List<Ly0062TopicDto>) this.getIntent().getSerializableExtra("topicList");

        mTopicListAdapter = new TopicListAdapter(this, topicList);
        mgvTopic.setAdapter(mTopicListAdapter);
        mTopicListAdapter.notifyDataSetChanged();

        // Set after the adapter is bound. The cell click handler uses it as the Intent context,
        // and onDestroy clears it.
        ly0062AnswerCard = this;

    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ly0062AnswerCard = null;
        super.onDestroy();
    }

    /**
     * This screen sends no web requests, so there is nothing to handle.
     */
    @Override
    public void onResultReceived(String result, String params) {

    }

    /**
     * 试题适配器
     *
     */
    public class TopicListAdapter extends BaseAdapter {
        private Context context;
        private List<Ly0062TopicDto> listData;

        public TopicListAdapter(Context context, List<Ly0062TopicDto> listData) {
            this.context = context;
            this.listData = listData;
        }

        public int getCount() {
            return listData.size();
        }

        public Object getItem(int position) {
            return listData.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Each call inflates a new cell and does not reuse convertView. The holder only groups the
         * two looked-up views and is not kept as a tag.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_ly0062_exam_topic, null);
            TopicListAdapter.ViewHolder holder = new TopicListAdapter.ViewHolder();

            holder.llTopicNo = (LinearLayout) convertView.findViewById(R.id.llTopicNo);
            holder.tvTopicNo = (TextView) convertView.findViewById(R.id.tvTopicNo);

            Ly0062TopicDto dto = (Ly0062TopicDto) listData.get(position);
            // The label is one-based: position 0 shows "1".
            holder.tvTopicNo.setText("" + (position + 1));

            // 已标记
            if (markList.get(position)) {
                holder.llTopicNo.setBackground(ResourcesCompat.getDrawable(convertView.getResources(),
                        R.drawable.common_violet_shape, null));
            // 已作答
            } else if (!StringUtil.isEmpty(ansList.get(position))) {
                holder.llTopicNo.setBackground(ResourcesCompat.getDrawable(convertView.getResources(),
                        R.drawable.common_orange_shape, null));
            // 默认
            } else {
                holder.llTopicNo.setBackground(ResourcesCompat.getDrawable(convertView.getResources(),
                        R.drawable.common_gary_shape, null));
            }

            holder.llTopicNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(ly0062AnswerCard, LY0062TopicDetail.class);
                    // The result carries the zero-based position, so cell "1" returns topicNo 0.
                    intent.putExtra("topicNo", position);
                    setResult(1, intent);
                    finish();
                }
            });

            return convertView;
        }

        public class ViewHolder {
            public LinearLayout llTopicNo;
            public TextView tvTopicNo;
        }

    }

}
