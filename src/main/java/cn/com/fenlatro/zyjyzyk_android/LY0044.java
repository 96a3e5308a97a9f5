/*
 * Shows the user's collected resources or collected courses in two tabs, with pull-up paging and
 * swipe-to-delete. getCollectInfo sends the current page number and total pages to the ly0040 web
 * service on asyncThreadPool, using the method that mCourseFlg picks. onResultReceived parses the
 * page and appends its rows to mListData, which the adapter displays. It builds the adapter and
 * swipe menu the first time, and sends delete requests. A completed delete, or a tab switch,
 * clears the rows and paging state and reloads from page 1, so mCourseFlg, mCurrentPageNo,
 * mTotalPages and mIsListInited must be reset together before getCollectInfo runs.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040CollectCourseDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040CollectResDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040PageCourseDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040PageResDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0044 extends BaseActivity implements LY004xConst {

    /**
     * Pull-to-refresh wrapper around the swipe list; it owns the refresh mode, the refresh and
     * item-click listeners, and the "refresh complete" state.
     */
    private PullToRefreshSwipeMenuListView mPtrsmlv;
    /**
     * Inner list taken from mPtrsmlv; it is assigned only after the first non-empty page arrives,
     * and it carries the swipe menu and delete listener.
     */
    private SwipeMenuListView mMenuListView;
    /**
     * Built on first load and rebuilt after each reset; it wraps mListData by reference, so later
     * changes to that list need only notifyDataSetChanged.
     */
    private SimpleAdapter mAdapter;
    private Button mtbResource;
    private Button mtbCourse;
    private ImageButton mibBackOrMenu;
    private ImageButton mibDeleteAll;

    /**
     * Holds only the latest received page, because each response replaces this list rather than
     * appending to it.
     */
    private List<Ly0040CollectResDto> mResListInfo = new ArrayList<>();
    private List<Ly0040CollectCourseDto> mCourseListInfo = new ArrayList<>();
    /**
     * When true, the next non-empty list result builds a fresh adapter; it is set before the first
     * load, on a tab switch and after a delete, and cleared once the adapter exists.
     */
    private boolean mIsListInited;
    /**
     * Rows accumulated across pages for the visible tab, each map keyed "title", "date" and "id";
     * for example, two pages of 10 give 20 rows.
     */
    private List<Map<String, Object>> mListData = new ArrayList<>();

    // 标记是否课程
    private boolean mCourseFlg = false;

    // 页面总页数
    private int mTotalPages = 0;

    // 页面当前页
    private int mCurrentPageNo = 1;

    // 查看无数据的Text
    private TextView mtvNoData;

    /**
     * Request code passed with the storage permission request.
     */
    private final int CODE_ASK_PERMISSIONS = 124;

    @Override
    public void setActivityContentView() {

        setContentView(R.layout.activity_ly0044);
    }

    @Override
    public void initView() {

        // The back button and the function button come from the shared title bar, and its two tab
        // buttons are relabelled as resource and course.
        mPtrsmlv = (PullToRefreshSwipeMenuListView) findViewById(R.id.smlvListMyCollect);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibDeleteAll = (ImageButton) findViewById(R.id.ibFunction);
        // The delete-all function button is not used on this screen, so it stays hidden but keeps
        // its space.
        mibDeleteAll.setVisibility(View.INVISIBLE);
        mtbResource = (Button) findViewById(R.id.tbLeftButton);
        // Resource tab starts selected, matching the initial mCourseFlg of false.
        mtbResource.setSelected(true);
        mtbResource.setText(getResources().getText(R.string.ly0044_resource));
        mtbCourse = (Button) findViewById(R.id.tbRightButton);
        mtbCourse.setSelected(false);
        mtbCourse.setText(getResources().getText(R.string.ly0044_course));
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
    }

    @Override
    public void initData() {

        // Makes the first successful list result create the adapter.
        mIsListInited = true;
        // 获得收藏资源(课程)信息
        getCollectInfo();

        // checkSelfPermission and requestPermissions exist only from API 23, hence the version
        // guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pressionWriteAndRead();
        }
    }

    /**
     * 申请权限
     */
    private void pressionWriteAndRead() {

        try {
            // 检查是否有读写Sdcard的权限
            int R = checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
            int W = checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            // 如果没有该权限，动态获取
            if (R != PackageManager.PERMISSION_GRANTED) {
                if (W != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            CODE_ASK_PERMISSIONS);
                }
            }
        } catch (Exception e) {
            // Any failure while checking or requesting is logged and reported with a short toast;
            // the list load already started is not affected.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    public void setListeners() {
        // Delegates so that both hook names register the same listeners.
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {

        mibBackOrMenu.setOnClickListener(this);
        mtbResource.setOnClickListener(this);
        mtbCourse.setOnClickListener(this);
        // The listener reloads through getCollectInfo, which picks the method from
        // mCourseFlg, so it pages whichever tab shows.
        mPtrsmlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPtrsmlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<SwipeMenuListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
                // Loads the next page while the current page differs from the total; for example,
                // with 3 total pages, pulls move from page 1 to 2 to 3, and a further pull takes
                // the else branch.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    // 获得收藏资源(课程)信息
                    getCollectInfo();
                } else {
                    // On the last page nothing is requested; the indicator is closed after a 1 s
                    // delay, through a post on the list view, and the user is told there is no
                    // more data.
                    mMenuListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrsmlv.onRefreshComplete(); // 这里要在ui线程中，否则无效
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);
                }
            }
        });

        mPtrsmlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position is the row index in mListData. Each row map needs a non-null "id".
                String tmpId = mListData.get(position).get("id").toString();

                // The tab flag decides which detail screen opens and which extra key carries the
                // id.
                if (mCourseFlg) {

                    Intent intent = new Intent(LY0044.this, LY0061.class);
                    intent.putExtra("courseId", tmpId);
                    startActivity(intent);
                } else if (!mCourseFlg) {

                    Intent intent = new Intent(LY0044.this, LY0051.class);
                    intent.putExtra("resId", tmpId);
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {

        // 返回按钮
        if (v.getId() == R.id.ibBack) {

            onBackPressed();
        }

        // 资源按钮
        else if (v.getId() == R.id.tbLeftButton) {

            // Acts only when switching away from the course tab, so tapping the already selected
            // tab does not reload.
            if (mCourseFlg) {

                mtbResource.setSelected(true);
                mtbCourse.setSelected(false);
                mCourseFlg = false;
                // Rows are cleared and the adapter notified first, so the old tab's rows vanish
                // before the new request returns.
                mListData.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mResListInfo.clear();
                // Paging restarts at page 1 with an unknown total, so the first request sends
                // total_pages 0 and current_page_no 1.
                mTotalPages = 0; // 页面总页数
                mCurrentPageNo = 1; // 页面当前页
                // Forces a new adapter for the new tab's first page.
                mIsListInited = true;
                // 获得收藏资源(课程)信息
                getCollectInfo();
            }
        }

        else if (v.getId() == R.id.tbRightButton) {

            if (!mCourseFlg) {

                mtbCourse.setSelected(true);
                mtbResource.setSelected(false);
                mCourseFlg = true;
                mListData.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mCourseListInfo.clear();
                mTotalPages = 0; // 页面总页数
                mCurrentPageNo = 1; // 页面当前页
                mIsListInited = true;
                // 获得收藏资源(课程)信息
                getCollectInfo();
            }
        }
    }

    /**
     * 获取收藏信息
     * 
     */
    public void getCollectInfo() {

        JSONObject jsonItem = new JSONObject();

        // Both paging values go to the service as strings; for example, the second pull sends
        // total_pages "3" and current_page_no "2".
        super.setJSONObjectItem(jsonItem, "total_pages", String.valueOf(mTotalPages));

        super.setJSONObjectItem(jsonItem, "current_page_no", String.valueOf(mCurrentPageNo));

        // The method name also comes back in onResultReceived, where it selects the branch that
        // handles the reply.
        String method = mCourseFlg ? "getCollectCourseList" : "getCollectResList";

        // 获取收藏列表
        WebServiceTool httpTool = new WebServiceTool(this, jsonItem, "ly0040", method);

        httpTool.setOnResultReceivedListener(this);

        // The request runs off the calling thread; the answer arrives through onResultReceived
        // because this activity is the listener.
        asyncThreadPool.execute(httpTool);

    }

    /**
     * 创建ListView item数据
     * 
     * @return
     */
    private List<Map<String, Object>> getListData() {

        // Appends rows built from the latest page to the shared mListData instead of replacing it;
        // this is how pages accumulate under one adapter.
        Map<String, Object> map;

        if (mCourseFlg) {

            // For each course on the latest page, one row is added, with its name as title, its
            // collect date and its course id.
            for (Ly0040CollectCourseDto ly0040CollectCourseDto : mCourseListInfo) {

                map = new HashMap<>();
                map.put("title", ly0040CollectCourseDto.courseNm);
                map.put("date", ly0040CollectCourseDto.collectDt);
                map.put("id", ly0040CollectCourseDto.courseId);
                mListData.add(map);
            }
        } else {

            for (Ly0040CollectResDto ly0040CollectResDto : mResListInfo) {

                map = new HashMap<>();
                map.put("title", ly0040CollectResDto.resTitle);
                map.put("date", ly0040CollectResDto.collectDt);
                map.put("id", ly0040CollectResDto.resId);
                mListData.add(map);
            }
        }

        // Returns the same list object the adapter holds; callers here ignore the return value.
        return mListData;
    }

    @Override
    public void onResultReceived(String result, String methodName) {

        // 非系统异常时
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {

            switch (methodName) {
            case "getCollectResList":
                // The reply is converted into a page object holding the total page count, the
                // page's rows and a no-data message.
                Ly0040PageResDto resData = (Ly0040PageResDto) WSHelper.getResData(result, new TypeToken<Ly0040PageResDto>() {
                }.getType());
                mTotalPages = resData.totalPageNo;
                mResListInfo = resData.detailDtoList;
                // A page with no rows hides the list and shows the server's noData text instead of
                // appending.
                if (mResListInfo.size() > 0) {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrsmlv.setVisibility(View.VISIBLE);
                    // 创建ListView item数据
                    getListData();
                    // The adapter is created once per load cycle and set on the inner list view,
                    // which is fetched here for the first time.
                    if (mIsListInited) {
                        mIsListInited = false;
                        mAdapter = new CollectionAdapter(this, mListData, R.layout.item_ly0043, new String[] { "title", "date" }, new int[] {
                                R.id.tvDlCollTitle, R.id.tvDlCollDate });
                        mMenuListView = mPtrsmlv.getRefreshableView();
                        mMenuListView.setAdapter(mAdapter);
                    }
                    // The swipe menu creator and delete listener are installed again on every
                    // non-empty page, each time replacing the previous ones.
                    SwipeMenuCreator creator = new SwipeMenuCreator() {

                        @Override
                        public void create(SwipeMenu menu) {
                            SwipeMenuItem openItem = new SwipeMenuItem(
                                    getApplicationContext());
                            openItem.setBackground(new ColorDrawable(Color.rgb(0xFE,
                                    0x3A, 0x2F)));
                            // The 90 dp width becomes pixels for the current screen; for example,
                            // 90 dp at density 2.0 gives 180 px.
                            openItem.setWidth(dp2px(90));
                            openItem.setTitle(getResources().getString(R.string.v10123));
                            openItem.setTitleSize(17);
                            openItem.setTitleColor(Color.WHITE);
                            menu.addMenuItem(openItem);


                        }
                    };
                    // set creator
                    mMenuListView.setMenuCreator(creator);

                    // listener item click event
                    mMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position,
                                SwipeMenu menu, int index) {
                            // The row is captured when the menu item is tapped, but mCourseFlg is
                            // read only when the user confirms, so the delete method follows the
                            // tab that is active at that moment.
                            final Map<String, Object> tempMap = mListData.get(position);
                            new AlertDialog.Builder(LY0044.this).setMessage("确认删除吗？")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            // The row's "id" must be non-null; it becomes courseId
                                            // or resId in the delete request.
                                            String id = tempMap.get("id").toString();

                                            JSONObject jsonItem = new JSONObject();

                                            String method = "";

                                            if (mCourseFlg) {

                                                setJSONObjectItem(jsonItem, "courseId", id);
                                                method = "delCourseCollect";
                                            } else {

                                                setJSONObjectItem(jsonItem, "resId", id);
                                                method = "delResCollect";
                                            }

                                            // 收藏资源(课程)删除处理
                                            WebServiceTool httpTool = new WebServiceTool(LY0044.this, jsonItem, "ly0040", method);

                                            httpTool.setOnResultReceivedListener(LY0044.this);

                                            // The delete result returns to onResultReceived as
                                            // delCourseCollect or delResCollect, which reloads the
                                            // list.
                                            asyncThreadPool.execute(httpTool);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }
                    });
                    // Redraws with the appended rows and closes the pull-up indicator that started
                    // this page load.
                    mAdapter.notifyDataSetChanged();
                    mPtrsmlv.onRefreshComplete();
                } else {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mtvNoData.setText(resData.noData);
                    mPtrsmlv.setVisibility(View.GONE);
                }
                break;

            case "getCollectCourseList":
                Ly0040PageCourseDto courseData = (Ly0040PageCourseDto) WSHelper.getResData(result, new TypeToken<Ly0040PageCourseDto>() {
                }.getType());
                mTotalPages = courseData.totalPageNo;
                mCourseListInfo = courseData.detailDtoList;
                if (mCourseListInfo.size() > 0) {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrsmlv.setVisibility(View.VISIBLE);
                    // 创建ListView item数据
                    getListData();
                    // Unlike the resource branch, the adapter is set through the wrapper and the
                    // inner view is fetched afterwards, because a session that starts on courses
                    // has no mMenuListView yet.
                    if (mIsListInited) {
                        mIsListInited = false;
                        mAdapter = new CollectionAdapter(this, mListData, R.layout.item_ly0043, new String[] { "title", "date" }, new int[] {
                                R.id.tvDlCollTitle, R.id.tvDlCollDate });
                        mPtrsmlv.setAdapter(mAdapter);
                        // 资源列表未加载过时，列表视图尚未取得
                        mMenuListView = mPtrsmlv.getRefreshableView();
                    }
                    SwipeMenuCreator courseCreator = new SwipeMenuCreator() {

                        @Override
                        public void create(SwipeMenu menu) {
                            SwipeMenuItem openItem = new SwipeMenuItem(
                                    getApplicationContext());
                            openItem.setBackground(new ColorDrawable(Color.rgb(0xFE,
                                    0x3A, 0x2F)));
                            openItem.setWidth(dp2px(90));
                            openItem.setTitle(getString(R.string.v10123));
                            openItem.setTitleSize(17);
                            openItem.setTitleColor(Color.WHITE);
                            menu.addMenuItem(openItem);
                        }
                    };
                    // set creator
                    mMenuListView.setMenuCreator(courseCreator);

                    // listener item click event
                    mMenuListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(int position,
                                SwipeMenu menu, int index) {
                            final Map<String, Object> tempMap = mListData.get(position);
                            new AlertDialog.Builder(LY0044.this).setMessage("确认删除吗？")
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                            String id = tempMap.get("id").toString();

                                            JSONObject jsonItem = new JSONObject();

                                            String method = "";

                                            if (mCourseFlg) {

                                                setJSONObjectItem(jsonItem, "courseId", id);
                                                method = "delCourseCollect";
                                            } else {

                                                setJSONObjectItem(jsonItem, "resId", id);
                                                method = "delResCollect";
                                            }

                                            // 收藏资源(课程)删除处理
                                            WebServiceTool httpTool = new WebServiceTool(LY0044.this, jsonItem, "ly0040", method);

                                            httpTool.setOnResultReceivedListener(LY0044.this);

                                            asyncThreadPool.execute(httpTool);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                        }
                    });
                    mAdapter.notifyDataSetChanged();
                    mPtrsmlv.onRefreshComplete();
                } else {
                    mtvNoData.setVisibility(View.VISIBLE);
                    mtvNoData.setText(courseData.noData);
                    mPtrsmlv.setVisibility(View.GONE);
                }
                break;
            case "delResCollect":
                // 收藏资源删除处理
                mIsListInited = true;
                mListData.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mResListInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                // Reload uses mCourseFlg, which is still the resource tab unless the user switched
                // tabs while the delete was running.
                getCollectInfo();
                break;
            case "delCourseCollect":
                // 收藏课程删除处理
                mIsListInited = true;
                mListData.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mCourseListInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                getCollectInfo();
                break;
            }
        } else {
            // 系统异常时
            if (("getCollectResList".equals(methodName) || "getCollectCourseList".equals(methodName)) && mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            // Closes the pull indicator in every error case, including failed deletes.
            mPtrsmlv.onRefreshComplete();
        }
    }

    /**
     * Adapter that ignores the layout passed in and inflates item_ly0044 for every row, filling
     * only the title and date.
     */
    private class CollectionAdapter extends SimpleAdapter {

        /**
         * The same list as the one given to the super constructor, kept here so getView can read
         * rows by position.
         */
        private List<? extends Map<String, ?>> listData = null;

        private LayoutInflater inflater;

        public CollectionAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {

            super(context, data, resource, from, to);
            this.listData = data;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A holder is created on each call; for a recycled view it is replaced by the one
            // stored in the tag.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {

                // Inflating without a parent means the row's root layout parameters from the
                // layout file are not applied.
                convertView = inflater.inflate(R.layout.item_ly0044, null);

                holder.ibDel = (ImageView) convertView.findViewById(R.id.ibDel);
                // The per-row delete icon stays hidden, because deletion goes through the swipe
                // menu instead.
                holder.ibDel.setVisibility(View.GONE);
                holder.tvDlCollDate = (TextView) convertView.findViewById(R.id.tvDlCollDate);
                holder.tvDlCollTitle = (TextView) convertView.findViewById(R.id.tvDlCollTitle);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            // Position indexes the adapter's list directly; both "title" and "date" must be
            // non-null, or toString throws.
            final Map<String, ?> tempMap = listData.get(position);

            holder.tvDlCollTitle.setText(tempMap.get("title").toString());
            holder.tvDlCollDate.setText(tempMap.get("date").toString());

            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            private ImageView ibDel;
            private TextView tvDlCollDate;
            private TextView tvDlCollTitle;
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates toward zero; for example, 90 dp
     * at density 1.5 is 135.0, which becomes 135.
     */
    private int dp2px(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                        getResources().getDisplayMetrics());
    }

}
