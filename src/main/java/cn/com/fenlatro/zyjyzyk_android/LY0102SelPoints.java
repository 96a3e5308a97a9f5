/*
 * Lets the user pick knowledge points from a course's point tree and returns the picks to the
 * calling screen. initData seeds selPoint from the "knList" extra and requests the tree for the
 * "courseId" extra; onResultReceived puts the root's children into an outer list whose rows each
 * hold an inner list of their own children. Tapping an inner row toggles that point in selPoint,
 * keyed by knTechId, and notifies the outer adapter so every inner list is rebuilt with fresh
 * highlights. Submit shows a toast on an empty selection, otherwise it returns selPoint with
 * CHOOSE_POINTS and finishes.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.annotation.SuppressLint;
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
import cn.com.fenlatro.dtos.ly010x.Ly0100PointsGrpDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 选择知识点
 * 
 */
@SuppressLint("InflateParams")
public class LY0102SelPoints extends BaseActivity implements LY010xConst {
    private ImageButton mibBackOrMenu;

    private TextView mtvTitle;

    private ImageButton mibFunction;

    private TextView mtvSubmit;

    private ListView mlvTree;

    private TextView tvNoData;

    // 上下文对象
    private BaseActivity ly0102SelPoints;

    private List<Ly0062PointDto> mlistInfo = new ArrayList<Ly0062PointDto>();

    /**
     * Chosen points, matched by knTechId against tree node ids; replaced in initData by the
     * caller's list so earlier picks show as selected.
     */
    private List<Ly0100PointsGrpDto> selPoint = new ArrayList<>();

    private FloorOneListAdapter mFloorOneListAdapter;

    /**
     * Holds only the inner adapter most recently built; each outer row overwrites it.
     */
    private FloorTwoListAdapter mFloorTwoListAdapter;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_choose_point);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mlvTree = (ListView) findViewById(R.id.lvTree);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
    }

    @Override
    public void initData() {
        mtvTitle.setText("选择知识点");
        mibFunction.setVisibility(View.GONE);
        mtvSubmit.setText("确定");
        mtvSubmit.setVisibility(View.VISIBLE);
        // 存储上下文
        ly0102SelPoints = this;
        // 取得知识点
        selPoint = (List<Ly0100PointsGrpDto>) getIntent().getSerializableExtra("knList");
        JSONObject j = new JSONObject();
        setJSONObjectItem(j, "courseId", getIntent().getStringExtra("courseId"));
        // 创建异步线程
        WebServiceTool ws = new WebServiceTool(this, j, "ly0110", "exam/CozExam.getKnTree");
        ws.setOnResultReceivedListener(this);
        // 执行异步线程
        asyncThreadPool.execute(ws);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.tvSubmit) {
            // An empty selection is rejected with a centred toast and the screen stays open.
            if (selPoint.size() == 0) {
                Toast toast = Toast.makeText(ly0102SelPoints, "请选择知识点", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                // The Intent only carries the result data; setResult and finish hand it back to
                // whichever screen started this one.
                Intent i = new Intent(ly0102SelPoints, LY0102.class);
                i.putExtra("knList", (Serializable) selPoint);
                setResult(StartActivityForResultConst.CHOOSE_POINTS, i);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ly0102SelPoints = null;
        super.onDestroy();
    }

    @Override
    public void onResultReceived(String result, String jsonPath) {
        // The error marker is matched ignoring case; on a match the list is left as it was.
        if (StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            return;
        }
        Ly0062PointDto pointDto = (Ly0062PointDto) WSHelper.getResData(result, new TypeToken<Ly0062PointDto>() {}.getType());
        // 绑定知识点列表
        if (pointDto.children == null) {
            mlistInfo = new ArrayList<Ly0062PointDto>();
        } else {
            mlistInfo = pointDto.children;
        }
        if (mlistInfo != null && mlistInfo.size() > 0) {
            tvNoData.setVisibility(View.GONE);
            mlvTree.setVisibility(View.VISIBLE);
            mFloorOneListAdapter = new FloorOneListAdapter(LY0102SelPoints.this, mlistInfo);
            mlvTree.setAdapter(mFloorOneListAdapter);
            mFloorOneListAdapter.notifyDataSetChanged();
        } else {
            tvNoData.setVisibility(View.VISIBLE);
            mlvTree.setVisibility(View.GONE);
        }
    }

    public class FloorOneListAdapter extends BaseAdapter {

        // 上下文对象
        private Context context;

        // 知识点列表
        private List<Ly0062PointDto> listData;

        public class ViewHolder {

            public LinearLayout llLine;

            public TextView tvNo;

            public TextView tvId;

            public TextView tvDesc;

            public ListView lvPoint;
        }

        /**
         * 构造函数
         * 
         * @param context UI对象
         * @param listData 初期显示列表，
         */
        public FloorOneListAdapter(Context context, List<Ly0062PointDto> listData) {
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
        public View getView(int position, View convertView, ViewGroup arg2) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0062_exam_choose_point, null);
            ViewHolder holder = new ViewHolder();
            holder.lvPoint = (ListView) convertView.findViewById(R.id.lvPoint);
            holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            holder.llLine = (LinearLayout) convertView.findViewById(R.id.llLine);
            holder.tvId = (TextView) convertView.findViewById(R.id.tvId);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);

            final Ly0062PointDto pointDto = listData.get(position);
            // Row numbers are 1-based: position 0 shows "1".
            holder.tvNo.setText(position + 1 + "");
            holder.tvId.setText(pointDto.id);
            holder.tvDesc.setText(pointDto.text);
            // An inner adapter is attached only when the node has children; otherwise the inner
            // list has no adapter and the height helper returns without resizing it.
            if (pointDto.children != null && pointDto.children.size() != 0) {
                mFloorTwoListAdapter = new FloorTwoListAdapter(context, pointDto.children);
                holder.lvPoint.setAdapter(mFloorTwoListAdapter);
                mFloorTwoListAdapter.notifyDataSetChanged();
            }
            // A ListView inside a ListView row would otherwise size itself too small, so its
            // height is set to the sum of its rows to show every child without inner scrolling.
            setLvHeightBasedOnChildren(holder.lvPoint);
            holder.lvPoint.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    // Linear search for the tapped child's id among the chosen points; index stays
                    // -1 when it is not chosen.
                    int index = -1;
                    for (int i = 0; i < selPoint.size(); i++) {
                        if (StringUtil.isEquals(selPoint.get(i).knTechId, pointDto.children.get(position1).id)) {
                            index = i;
                            break;
                        }
                    }
                    if (index >= 0) {
                        selPoint.remove(index);
                    } else {
                        // A new pick stores the node's id and text as knTechId and knTechContent,
                        // the fields the caller receives.
                        Ly0062PointDto point = pointDto.children.get(position1);
                        Ly0100PointsGrpDto p = new Ly0100PointsGrpDto();
                        p.knTechId = point.id;
                        p.knTechContent = point.text;
                        selPoint.add(p);

                    }
                    // Notifying the outer adapter re-runs its getView, which builds new inner
                    // adapters, so the tapped row's highlight updates.
                    mFloorOneListAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * Draws the children of one outer node, highlighting those whose id appears in selPoint.
     */
    public class FloorTwoListAdapter extends BaseAdapter {

        // 上下文对象
        private Context context;

        // 知识点列表
        private List<Ly0062PointDto> listData;

        public class ViewHolder {

            public LinearLayout llCell;

            public TextView tvFloorId;

            public TextView tvFloorDesc;

            public ImageView ivChoose;

            public ListView lvFloorPoint;
        }

        /**
         * 构造函数
         * 
         * @param context UI对象
         * @param listData 初期显示列表，
         */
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

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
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
            // The cell's own nested list is always hidden, so only two levels of the tree are
            // shown.
            holder.lvFloorPoint.setVisibility(View.GONE);
            // Set to 1 when any chosen point's knTechId equals this node's id.
            int isSel = 0;
            for (int i = 0; i < selPoint.size(); i++) {
                if (selPoint.get(i).knTechId.equals(pointDto.id)) {
                    isSel = 1;
                }
            }
            if (isSel != 0) {
                // Context.getDrawable(int) needs API level 21, which is why this method suppresses
                // the NewApi lint check.
                holder.llCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                holder.ivChoose.setVisibility(View.VISIBLE);
            } else {
                holder.llCell.setBackground(getDrawable(R.color.white));
                holder.ivChoose.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * 重新设置ListView的高度
     * 
     * @param lv 要调整高度的ListView
     */
    private static void setLvHeightBasedOnChildren(ListView lv) {

        // Resizes a ListView to its full content height; a list without an adapter is left
        // unchanged.
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {

            // Each row is built from scratch with a null convertView so it can be measured on its
            // own.
            View listItem = listAdapter.getView(i, null, lv);

            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural height.
            listItem.measure(0, 0);

            totalHeight += listItem.getMeasuredHeight();

        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Dividers sit only between rows, hence count minus one, e.g. 3 rows of 40 px with a 1 px
        // divider give 120 + 2 = 122; callers attach an adapter only for a non-empty list, so the
        // count is at least 1.
        params.height = totalHeight + (lv.getDividerHeight() * (listAdapter.getCount() - 1));

        lv.setLayoutParams(params);
    }
}
