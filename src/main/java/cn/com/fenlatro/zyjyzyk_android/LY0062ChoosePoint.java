/*
 * Lets the user pick knowledge points of a course from a two-level tree, then passes their ids on
 * to topic selection. initData sends the courseId extra to the knowledge-tree web service on the
 * shared thread pool. onResultReceived then shows the root's children in the outer list. Each
 * outer row embeds a fully expanded inner list of that node's children. Tapping an inner row
 * toggles it in selPoint, and the outer adapter is refreshed so every cell redraws its highlight
 * from selPoint. Submit starts LY0062ChooseTopic with the chosen ids, and a result code 1 from it
 * is forwarded to this screen's caller.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062PointDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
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
 * 选择知识点
 */
public class LY0062ChoosePoint extends BaseActivity implements LY006xConst {
    /**
     * Holds this activity once initData has run. It is the context for the empty-selection toast
     * and is cleared in onDestroy.
     */
    private BaseActivity ly0062ChoosePoint;
    private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    //功能菜单
    private ImageButton mibFunction;
    //树结构Listview
    private ListView mlvTree;
    //一级Listview适配器 class FloorOneListAdapter
    private FloorOneListAdapter mFloorOneListAdapter;
    //二级Listview适配器 class FloorTwoListAdapter
    private FloorTwoListAdapter mFloorTwoListAdapter;
    //listview数据源
    private List<Ly0062PointDto> mlistInfo = new ArrayList<>();
    //已选知识点
    private List<Ly0062PointDto> selPoint = new ArrayList<>();
    private TextView mtvSubmit;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_choose_point);
    }

    @Override
    public void initView() {
        mtvTitle = findViewById(R.id.tvTitle);
        mibBackOrMenu = findViewById(R.id.ibBack);
        mibFunction = findViewById(R.id.ibFunction);
        mtvSubmit = findViewById(R.id.tvSubmit);
        mlvTree = findViewById(R.id.lvTree);
    }

    @Override
    public void initData() {
        mtvTitle.setText("知识点");
        mibFunction.setVisibility(View.GONE);
        mtvSubmit.setText("确定");
        mtvSubmit.setVisibility(View.VISIBLE);
        // Set here, before any click can happen, because onClick uses this field as the toast
        // context.
        this.ly0062ChoosePoint = this;

        //提交WebService，获取知识点树
        JSONObject jsonObject = new JSONObject();
        // The course id comes from the launching intent and is sent again to LY0062ChooseTopic on
        // submit; if the extra is absent, getStringExtra yields null.
        setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, jsonObject, "ly0110", "exam/CozExam.getKnTree");
        //设置异步任务监听
        webServiceTool.setOnResultReceivedListener(this);
        // The listener is registered before execution so the reply can reach onResultReceived; the
        // request itself runs off the UI thread.
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (R.id.ibBack == v.getId()) {
            this.onBackPressed();
        } else if (R.id.tvSubmit == v.getId()) {
            //点击确认按钮
            if (0 == selPoint.size()) {
                // With nothing selected, the user only sees a centered toast and stays on this
                // screen.
                Toast toast = Toast.makeText(ly0062ChoosePoint, "请选择知识点", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                Intent intent = new Intent(this, LY0062ChooseTopic.class);
                // Only the ids of the chosen nodes are sent, in tap order, because selPoint
                // appends at the end: tapping B then A sends [B, A].
                List<String> knTechId = new ArrayList<>();
                for (int i = 0; i < selPoint.size(); i++) {
                    knTechId.add(selPoint.get(i).id);
                }
                // The list is cast to Serializable so it travels as one extra; LY0062ChooseTopic
                // reads it with getSerializableExtra and sends it on to its web service.
                intent.putExtra("knTechId", (Serializable) knTechId);
                intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
                // Request code 1 is the value onActivityResult matches on.
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LY0062ChooseTopic finishes with result code 1 and the chosen topics, and only that pair
        // is forwarded. Backing out of the topic screen leaves this screen open with its selection
        // kept.
        if (requestCode == 1 && resultCode == 1) {
            setResult(1, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        ly0062ChoosePoint = null;
        super.onDestroy();
    }

    @Override
    public void onResultReceived(String result, String method) {
        // Any reply other than SYSTEM_ERR (case ignored) is parsed; on SYSTEM_ERR the list is left
        // as it was.
        if (!StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            //类型转换 Ly0062PointDto
            Type type = new TypeToken<Ly0062PointDto>() {
            }.getType();
            // The reply is read as a single root node whose children form the first shown level;
            // the root itself is not displayed.
            Ly0062PointDto pointInfoReturn = (Ly0062PointDto) WSHelper.getResData(result, type);
            // A missing root or missing children becomes an empty list, so the adapter never gets
            // null and the list just shows no rows.
            mlistInfo = (pointInfoReturn != null && pointInfoReturn.children != null)
                    ? pointInfoReturn.children : new ArrayList<Ly0062PointDto>();
            mFloorOneListAdapter = new FloorOneListAdapter(this, mlistInfo);
            mlvTree.setAdapter(mFloorOneListAdapter);
            mFloorOneListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets a ListView's height to the sum of its rows, so a list nested in another list's row
     * shows every item without scrolling. Each row is built through the adapter and measured with
     * unspecified size, and dividers add (count - 1) times the divider height. For example, three
     * 60 px rows with a 2 px divider give 180 + 4 = 184 px. With no adapter, the height is left
     * alone.
     */
    private static void setLvHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    //一级ListView适配器
    public class FloorOneListAdapter extends BaseAdapter {
        private List<Ly0062PointDto> listData;
        private Context context;

        public FloorOneListAdapter(Context context, List<Ly0062PointDto> data) {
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
            // A new row is inflated on every call and convertView is ignored. Each
            // notifyDataSetChanged therefore rebuilds every row and its inner list from current
            // data.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0062_exam_choose_point, null);
            ViewHolder holder = new ViewHolder();
            holder.lvPoint = (ListView) convertView.findViewById(R.id.lvPoint);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            holder.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);
            holder.tvId = (TextView) convertView.findViewById(R.id.tvId);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            final Ly0062PointDto pointDto = listData.get(position);
            // Shows a 1-based number: position 0 prints "1".
            holder.tvNo.setText(position + 1 + "");
            holder.tvId.setText(pointDto.id);
            holder.tvDesc.setText(pointDto.text);
            // A leaf node gets no inner adapter, so setLvHeightBasedOnChildren returns early for
            // its freshly inflated list.
            if (pointDto.children != null && pointDto.children.size() != 0) {
                // The field is replaced for each row, so it holds the adapter of whichever row was
                // built last.
                mFloorTwoListAdapter = new FloorTwoListAdapter(context, pointDto.children);
                holder.lvPoint.setAdapter(mFloorTwoListAdapter);
                mFloorTwoListAdapter.notifyDataSetChanged();
            }
            // Sized after the adapter is set, so the measured height covers every child row.
            setLvHeightBasedOnChildren(holder.lvPoint);
            holder.lvPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The position here is the inner list's position, which indexes this row's
                // children in the same order the inner adapter shows them.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //已选则取消选中，未选则选中
                    int index = -1;
                    // Looks up the tapped child by id in selPoint: a match is removed, otherwise
                    // the child object is appended.
                    for (int i = 0; i < selPoint.size(); i++) {
                        if (StringUtil.isEquals(selPoint.get(i).id, pointDto.children.get(position).id)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        selPoint.remove(index);
                    } else {
                        selPoint.add(pointDto.children.get(position));
                    }
                    // Refreshing the outer adapter rebuilds every row and inner adapter. This is
                    // how the tapped cell and all other cells redraw their highlight from
                    // selPoint.
                    mFloorOneListAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }

        public class ViewHolder {
            public LinearLayout llLine;// cell点击效果
            public TextView tvNo;/*序号*/
            public TextView tvId;/*ID*/
            public TextView tvDesc;/*描述*/
            public ListView lvPoint;/*二级展示区域*/
        }
    }

    //二级列表适配器
    public class FloorTwoListAdapter extends BaseAdapter {
        private Context context;
        private List<Ly0062PointDto> listData;

        public FloorTwoListAdapter(Context context, List<Ly0062PointDto> listData) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0062_exam_choose_point_cell, null);
            ViewHolder holder = new ViewHolder();
            holder.tvFloorId = (TextView) convertView.findViewById(R.id.tvFloorId);
            holder.tvFloorDesc = (TextView) convertView.findViewById(R.id.tvFloorDesc);
            holder.lvFloorPoint = (ListView) convertView.findViewById(R.id.lvFloorPoint);
            holder.llCell = (LinearLayout) convertView.findViewById(R.id.llCell);
            holder.ivChoose = (ImageView) convertView.findViewById(R.id.ivChoose);
            Ly0062PointDto pointDto = listData.get(position);
            holder.tvFloorId.setText(pointDto.id);
            holder.tvFloorId.setText(pointDto.id);
            holder.tvFloorDesc.setText(pointDto.text);
            // The third-level area of the cell layout is always hidden, so only two levels are
            // ever shown.
            holder.lvFloorPoint.setVisibility(View.GONE);
            boolean isSelect = false;
            // A cell counts as chosen when any selPoint entry has the same id, so the highlight is
            // rebuilt from selPoint on every draw rather than kept in the view.
            for (int i = 0; i < selPoint.size(); i++) {
                if (selPoint.get(i).id.equals(pointDto.id)) {
                    isSelect = true;
                }
            }
            if (isSelect) {
                holder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                holder.ivChoose.setVisibility(View.VISIBLE);
            } else {
                holder.llCell.setBackground(getDrawable(R.color.white));
                // INVISIBLE rather than GONE keeps the check mark's space, so text stays aligned
                // between chosen and unchosen cells.
                holder.ivChoose.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView tvFloorId;/*ID*/
            public TextView tvFloorDesc;/*描述*/
            public ListView lvFloorPoint;/*三级展示区域*/
            public LinearLayout llCell;/*cell点击效果*/
            public ImageView ivChoose;/*选中标识*/
        }
    }
}
