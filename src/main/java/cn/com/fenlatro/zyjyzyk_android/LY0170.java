/*
 * Shows a paged list of course groups that can be filtered by group name and course name, added
 * to, edited or deleted. getGrpList builds the request from the two filter labels and the paging
 * counters, then queues "grp/CozGrp.cozGrpList". onResultReceived either replaces dataList or
 * appends to it, depending on mIsListInited. On the first successful reply it also attaches the
 * adapter and the pull-up listener. The group-name filter comes back from LY0171 and the course
 * filter from LY0162, both through onActivityResult keyed on result codes. onRestart reloads from
 * page 1 except when returning from LY0171.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly017x.Ly0170Dto;
import cn.com.fenlatro.dtos.ly017x.Ly0170PageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY017xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * dataList is the only list the adapter shows; mListData only holds the latest page before it is
 * merged in.
 */
public class LY0170 extends BaseActivity implements LY017xConst {

    private ImageButton mibBackOrMenu;//返回按钮
    private TextView mtvTitle;//title
    private TextView mtvFir; //第一个按钮
    private TextView mtvSec; //第二个按钮
    private View mPopupOrder;//弹出框
    private PopupWindow mpwOrder;
    private LinearLayout mllSelGrp, mllSelCoz;//选择小组，选择课程
    private TextView mtvGrpNm, mtvCozNm, mtvNoData;//小组名称，课程名称，无数据
    private LinearLayout mllCozSure;//筛选的确定
    private ImageButton ibTitle;
    private ListView mListView;
    private PullToRefreshListView mPtrlv;
    /**
     * Created in setlisteners but attached to mPtrlv only when the first list reply arrives.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;//上拉加载
    /**
     * Holds just the most recent page of rows from the server, copied into dataList on each reply.
     */
    private List<Ly0170Dto> mListData = new ArrayList<>();
    private List<Ly0170Dto> dataList = new ArrayList<>();
    private CourseListAdapter mCourseListAdapter;//群组数据
    /**
     * mTotalPages comes from each reply; mCurrentPageNo is the page last requested and starts at
     * 1.
     */
    private int mTotalPages = 0;
    private int mCurrentPageNo = 1;
    /**
     * When true, the next list reply replaces dataList instead of appending, and the first such
     * reply also wires up the adapter.
     */
    private boolean mIsListInited;
    /**
     * Set when LY0171 is opened so that onRestart skips its own reload; onActivityResult refreshes
     * instead when LY0171 returns a name.
     */
    private boolean mIsFromSelGrp;//从小组名筛选返回时由onActivityResult刷新

    @Override
    public void onIcCreate() {
        // The order matters: initView must create the popup views before setlisteners registers
        // clicks on mllSelCoz and mllCozSure.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0170);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvFir = (TextView) findViewById(R.id.tvFir);
        mtvSec = (TextView) findViewById(R.id.tvSec);
        mtvTitle.setText("群组管理");
        mtvFir.setText("新增");
        mtvSec.setText("筛选");
        // The popup has to be built here, because mtvCozNm is read by getGrpList and
        // setOnClickListener needs the popup's rows.
        initPopupWindowView();
        mllSelGrp = (LinearLayout) findViewById(R.id.llSelGrp);
        mtvGrpNm = (TextView) findViewById(R.id.tvGrpNm);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);

    }

    @Override
    public void initData() {
        mIsListInited = true;
        // 取得群组列表
        getGrpList();

    }

    private void setlisteners() {
        setOnClickListener();
        //上拉加载
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // 判断是否是最后一页，不是最后一页时继续加载下一页，是最后一页时提示没有更多数据
                if (mCurrentPageNo != mTotalPages) {
                    // Example: with 3 total pages, pulls from page 1 load pages 2 and then 3; a
                    // pull at page 3 only shows the message.
                    mCurrentPageNo++;
                    getGrpList();
                } else {
                    // mListView is not null here, because this listener is attached only after
                    // mListView has been taken from mPtrlv. The delay lets the pull animation
                    // finish before it is closed.
                    mListView.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mPtrlv.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);

                }
            }
        };
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvFir.setOnClickListener(this);
        mtvSec.setOnClickListener(this);
        mllSelGrp.setOnClickListener(this);
        mllSelCoz.setOnClickListener(this);
        mllCozSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBack) {
            // 点击返回按钮
            onBackPressed();
        } else if (v.getId() == R.id.tvFir) {
            // 点击新增按钮
            intent = new Intent(LY0170.this, LY0172.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tvSec) {
            // 点击筛选按钮
            mpwOrder.showAtLocation(v, Gravity.TOP, 0, 220);
        } else if (v.getId() == R.id.llSelGrp) {
            // 点击选择小组
            intent = new Intent(LY0170.this, LY0171.class);
            // Passes the current label so LY0171 can prefill it; the placeholder "小组名" is not
            // prefilled there.
            intent.putExtra("grpNm", mtvGrpNm.getText().toString());
            mIsFromSelGrp = true;
            startActivityForResult(intent, StartActivityForResultConst.SEL_GRP);
        } else if (v.getId() == R.id.llSelCoz) {
            // 点击选择课程
            intent = new Intent(LY0170.this, LY0162.class);
            // Request code 123 is not checked on return; the result is recognised by the
            // CHOOSE_COZ result code.
            startActivityForResult(intent, 123);
        } else if (v.getId() == R.id.llCozSure) {
            // 点击课程筛选确定按钮
            dataList.clear();
            // Clears rows and redraws at once so old rows vanish while page 1 of the filtered list
            // loads. Because dataList is already empty, the reply's append yields just the new
            // page.
            if (mCourseListAdapter != null) mCourseListAdapter.notifyDataSetChanged();
            mCurrentPageNo = 1;
            getGrpList();
            mpwOrder.dismiss();
        }
    }

    // 初始化筛选弹出框
    private void initPopupWindowView() {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mPopupOrder = layoutInflater.inflate(R.layout.activity_ly0160_window, null);
        // 课程选择
        mllSelCoz = (LinearLayout) mPopupOrder.findViewById(R.id.llSelCoz);
        mtvCozNm = (TextView) mPopupOrder.findViewById(R.id.tvCozNm);
        mllCozSure = (LinearLayout) mPopupOrder.findViewById(R.id.llCozSure);

        // The last argument makes the popup focusable, so it takes touches and the back key while
        // open.
        mpwOrder = new PopupWindow(mPopupOrder, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        setPopupWindowProperty(mpwOrder, mPopupOrder);

    }

    /**
     * 设置弹出框的属性
     */
    private void setPopupWindowProperty(PopupWindow popup, View view) {

        popup.setOutsideTouchable(true);
        // 弹窗的背景颜色
        popup.setBackgroundDrawable(new ColorDrawable(0));
        view.setBackgroundColor(ColorUtil.getColor(this, R.color.white));
        popup.setAnimationStyle(R.style.popwindow_drop_down_style);

    }
    /**
     * 取得群组列表
     */
    private void getGrpList() {
        JSONObject jo = new JSONObject();
        // 群组
        if (!StringUtil.isEmpty(mtvGrpNm.getText().toString()) && !StringUtil.isEquals("小组名", mtvGrpNm.getText().toString())) {
            setJSONObjectItem(jo, "grpNm", mtvGrpNm.getText().toString());
        }
        // 课程
        if (!StringUtil.isEmpty(mtvCozNm.getText().toString()) && !StringUtil.isEquals("全部", mtvCozNm.getText().toString())) {
            setJSONObjectItem(jo, "courseNm", mtvCozNm.getText().toString());
        }

        setJSONObjectItem(jo, "current_page_no", String.valueOf(mCurrentPageNo));
        // Paging values are sent as strings; total_pages is whatever the last reply reported, 0
        // before any reply.
        setJSONObjectItem(jo, "total_pages", String.valueOf(mTotalPages));

        WebServiceTool mWebService = new WebServiceTool(this, jo, "ly0110", "grp/CozGrp.cozGrpList");
        mWebService.setOnResultReceivedListener(this);

        // 调用异步线程
        asyncThreadPool.execute(mWebService);

    }

    /**
     * 群组删除提交
     */
    private void deleteGrp(String grpId) {
        JSONObject jo = new JSONObject();
        // 群组ID
        setJSONObjectItem(jo, "grpId", grpId);

        WebServiceTool mWebService = new WebServiceTool(this, jo, "ly0110", "grp/CozGrp.deleteCozGrp");
        mWebService.setOnResultReceivedListener(this);

        // 调用异步线程
        asyncThreadPool.execute(mWebService);

    }

    @Override
    public void onResultReceived(String result, String methodName) {

        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (StringUtil.isEquals(methodName, "grp/CozGrp.cozGrpList")) {
                // Undoes the page step made by a pull, e.g. a failed load of page 3 resets the
                // counter to 2 so the next pull asks for page 3 again.
                if (mCurrentPageNo > 1) {
                    mCurrentPageNo--;
                }
                // Stops the pull spinner; a failed delete is ignored without a message.
                mPtrlv.onRefreshComplete();
            }
            return;
        }

        switch (methodName) {
            //群组列表
            case "grp/CozGrp.cozGrpList":
                Type type = new TypeToken<Ly0170PageDto>() {
                }.getType();
                Ly0170PageDto dto = (Ly0170PageDto) WSHelper.getResData(result, type);
                // totalPageNo drives the last-page check in the pull listener.
                mTotalPages = dto.totalPageNo;
                mListData = dto.detailDtoList;

                // A reload (first load, onRestart or after a delete) replaces rows; a pull appends
                // the new page to the rows already shown.
                if (mIsListInited) {
                    dataList.clear();
                }

                if (mListData != null && mListData.size() > 0) {
                    // 加入群组一览
                    for (Ly0170Dto dto1 : mListData) {
                        dataList.add(dto1);
                    }
                }
                // 如果没有数据
                if (dataList == null || dataList.size() == 0) {
                    // 显示没有数据
                    mtvNoData.setVisibility(View.VISIBLE);
                    mPtrlv.setVisibility(View.GONE);
                    mtvNoData.setText("暂时没有群组数据");
                } else {
                    // 隐藏没有数据
                    mtvNoData.setVisibility(View.GONE);
                    // 显示群组列表
                    mPtrlv.setVisibility(View.VISIBLE);
                }

                if (dataList != null) {
                    // Only the first successful reply creates the adapter over dataList. Later
                    // replies change that same list object, so notifyDataSetChanged is enough.
                    if (mIsListInited) {
                        mIsListInited = false;
                        mCourseListAdapter = new CourseListAdapter(this, dataList);
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(mCourseListAdapter);
                        // 设置可上拉
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        // 上拉监听器
                        mPtrlv.setOnRefreshListener(mOnRefreshListener);
                    }
                    mCourseListAdapter.notifyDataSetChanged();
                    mPtrlv.onRefreshComplete();
                }
                break;
            case "grp/CozGrp.deleteCozGrp":
                // After a delete the list is reloaded from page 1 and replaced, so the removed
                // group disappears.
                mIsListInited = true;
                mCurrentPageNo = 1;
                getGrpList();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {

            // Dispatches on the result code set by LY0162 and LY0171, not on the request code; a
            // null data (back pressed there) changes nothing.
            switch (resultCode) {
                // 选择课程
                case StartActivityForResultConst.CHOOSE_COZ:
                    if (StringUtil.isEmpty(data.getStringExtra("courseNm"))) {
                        // An empty course name, from LY0162's all-courses row, shows "全部", which
                        // getGrpList treats as no filter. The course choice only updates the
                        // label; the list reloads when the popup's confirm row is tapped.
                        mtvCozNm.setText("全部");
                    } else {
                        mtvCozNm.setText(data.getStringExtra("courseNm"));
                    }
                    break;
                // 选择小组
                case StartActivityForResultConst.SEL_GRP:
                    if (StringUtil.isEmpty(data.getStringExtra("grpNm"))) {
                        // An empty name restores the placeholder "小组名", which clears the group
                        // filter in getGrpList.
                        mtvGrpNm.setText("小组名");
                    } else {
                        mtvGrpNm.setText(data.getStringExtra("grpNm"));
                    }
                    // 清除数据
                    dataList.clear();
                    // Unlike the course filter, a group name applies at once: rows are cleared and
                    // page 1 is requested.
                    if (mCourseListAdapter != null) mCourseListAdapter.notifyDataSetChanged();
                    mCurrentPageNo = 1;
                    //刷新
                    getGrpList();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        // Returning from LY0171 skips this reload, since onActivityResult already refreshes when a
        // name comes back. Returning from any other screen, such as LY0172, LY0174 or LY0162,
        // reloads page 1 and replaces the list.
        if (mIsFromSelGrp) {
            mIsFromSelGrp = false;
        } else {
            mIsListInited = true;
            mCurrentPageNo = 1;
            getGrpList();
        }
        super.onRestart();
    }

    public class CourseListAdapter extends BaseAdapter {

        private Context context;
        private List<Ly0170Dto> listData;
        private int id;
        public boolean flage = true;

        public CourseListAdapter(Context c, List<Ly0170Dto> list) {
            this.context = c;
            // Keeps the caller's list itself; LY0170 passes dataList, so this list and dataList
            // are the same object.
            this.listData = list;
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

            final Ly0170Dto dto = listData.get(position);
            ViewHolder holder;
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0170, null);
            holder = new ViewHolder();
            holder.llItem = (LinearLayout) convertView.findViewById(R.id.llItem);
            holder.tvGrpNm = (TextView) convertView.findViewById(R.id.tvGrpNm);
            holder.tvCozNm = (TextView) convertView.findViewById(R.id.tvCozNm);
            holder.tvStuNum = (TextView) convertView.findViewById(R.id.tvStuNum);
            holder.ibMore = (ImageView) convertView.findViewById(R.id.ibMore);

            holder.tvGrpNm.setText(dto.grpNm);
            holder.tvCozNm.setText(dto.courseNm);
            // Joins the label and the student count, e.g. "人数:" and 12 show as "人数:12".
            holder.tvStuNum.setText(StringUtil.getJoinString("人数:", dto.stuCnt));

            //item点击事件
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LY0170.this, LY0174.class);
                    // Reads dataList by the captured position, which is the same row as dto
                    // because listData is dataList.
                    intent.putExtra("grpId", dataList.get(position).grpId);
                    startActivity(intent);
                }
            });
            //编辑按钮监听
            holder.ibMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The action sheet offers edit, which opens LY0172 with the group id, and
                    // delete, which sends deleteGrp for that group without a confirmation step.
                    new ActionSheetDialog(LY0170.this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                            .addSheetItem("编辑", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    Intent intent = new Intent(LY0170.this, LY0172.class);
                                    intent.putExtra("grpId", dataList.get(position).grpId);
                                    startActivity(intent);

                                }
                            }).addSheetItem("删除", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    deleteGrp(dataList.get(position).grpId);
                                }
                            }).show();
                }
            });
            return convertView;
        }




        public class ViewHolder {
            /**
             * 整个Item
             */
            public LinearLayout llItem;
            /**
             * 群组名
             */
            public TextView tvGrpNm;
            /**
             * 课程名
             */
            public TextView tvCozNm;
            /**
             * 人数
             */
            public TextView tvStuNum;
            public ImageView ibMore;
        }
    }


}
