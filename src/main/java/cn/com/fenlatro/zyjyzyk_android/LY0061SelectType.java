/*
 * Shows the resources chosen for one course floor, grouped by app type. The screen has a header
 * grid of type tabs from the "ly0060" service, with the first four types visible and the rest in
 * an expandable grid, and below it a paged pull-to-refresh list of the selected type's resources.
 * initData sends the type-list request, and its response fills both grids, selects the first type
 * and requests page 1, whose response builds the list adapter. Tab clicks reset paging and
 * refetch, pulling up at the list end requests the next page, and a row click opens LY0051. Both
 * responses arrive in onResultReceived and are told apart by method name.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0060AppTypeDto;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseResDto;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseResPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已选资源展开
 */
public class LY0061SelectType extends BaseActivity implements LY006xConst {
    private ImageButton      mibAddOrEdit;       // 添加或编辑
    private ImageButton      mibBackOrMenu;      // 后退或菜单
    private TextView         mtvTitle;           // 标题
    private TextView         mtvNoData;          // 无数据是否显示
    private GridView         mgvType;            // 资源分类
    private GridView         mgvTypeOpen;        // 资源分类(展开)
    private ListView         mListView;
    private LinearLayout     llTypeOpen;
    private LinearLayout     line;
    private LinearLayout     lineShowMore;
    private PullToRefreshListView mPtrlv;

    /**
     * bodyAdapter is built over the mListData list object itself, so rows appended to that list
     * appear after notifyDataSetChanged; assigning a different list to mListData would leave the
     * adapter showing the old one.
     */
    private SimpleAdapter    bodyAdapter;
    private SimpleAdapter    mAdapter;
    private SimpleAdapter    mAdapterOpen;
    private ImageButton      ibShowMore;
    /**
     * data holds the first four app types, shown in mgvType; dataOpen holds the fifth and later
     * types for mgvTypeOpen. getData only appends to them.
     */
    private List<Map<String, String>> data = new ArrayList<Map<String,String>>();
    private List<Map<String, String>> dataOpen = new ArrayList<Map<String,String>>();
    /**
     * Accumulates the display rows of every page loaded for the current type; tab clicks clear it
     * in place, and the row click handler maps list positions into it.
     */
    private List<Map<String, String>> mListData = new ArrayList<Map<String,String>>();
    /**
     * True while the overflow panel llTypeOpen is showing; the show-more row toggles it and any
     * tab click sets it back to closed.
     */
    private boolean mIsOpen = false;

    // 课程ID
    private String  courseId;
    // 楼层ID
    private String  floor1Id;
    // 二级楼层ID
    private String  floor2Id;
    // 三级楼层ID
    private String  floor3Id;
    // APP分类
    private String  mAppTypeId;

    /**
     * Paging state sent with each resource request. mTotalPages comes from the last response's
     * totalPageNo; mCurrentPageNo starts at 1, grows by one per pull-up, drops back by one when a
     * next-page request fails, and tab clicks reset the pair to 0 and 1.
     */
    private int mTotalPages = 0;
    private int mCurrentPageNo = 1;
    /**
     * Set in initData and cleared by the first type-list response, so only that response picks a
     * default type and fires the first resource request.
     */
    private boolean mIsFirst;

    /**
     * Holds only the detail list of the most recent resource response, not the rows accumulated
     * across pages.
     */
    List<Ly0060CourseResDto> mlistInfo = new ArrayList<Ly0060CourseResDto>();

    // 创建参数对象
    private JSONObject mParam = new JSONObject();

    /**
     * Taken from the first item of the latest page; BodyAdapter loads thumbnails as given when it
     * equals "1" and otherwise resolves them against getSeverNm().
     */
    private String mfastDfsServerFlg; // 上传文件服务器标志

    // 判断初次加载是否完成
    private boolean mIsListInited;

    /**
     * Locate the currently highlighted tab: indexX 0 means mgvType and 1 means mgvTypeOpen, and
     * indexY is the position inside that grid. The starting pair 0,0 matches the first tab, which
     * HeadAdapter draws as selected.
     */
    private int indexX = 0;
    private int indexY = 0;

    /**
     * Inflates the layout whose views initView looks up, so it has to run before initView.
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0061_select_type);

    }

    /**
     * Caches the header, both grids, the list and the show-more views, and hides the add/edit
     * button. initData writes to mtvTitle and setOnClickListener registers on these fields, so
     * both depend on this having run first.
     */
    @Override
    public void initView() {
        // 添加
        mibAddOrEdit = (ImageButton)findViewById(R.id.ibFunction);
        mibAddOrEdit.setVisibility(View.GONE);
        // 后退
        mibBackOrMenu = (ImageButton)findViewById(R.id.ibBack);
        // 标题
        mtvTitle = (TextView)findViewById(R.id.tvTitle);
        // 无数据提醒
        mtvNoData = (TextView)findViewById(R.id.tvNoData);

        mgvType = (GridView)findViewById(R.id.gvType);
        mgvTypeOpen = (GridView)findViewById(R.id.gvTypeOpen);

        // 取得数据画面
        mPtrlv = (PullToRefreshListView)findViewById(R.id.lvRes);

        llTypeOpen = (LinearLayout)findViewById(R.id.llTypeOpen);
        line = (LinearLayout)findViewById(R.id.line);
        lineShowMore = (LinearLayout)findViewById(R.id.lineShowMore);
        ibShowMore = (ImageButton)findViewById(R.id.ibShowMore);


    }

    /**
     * Reads the course and floor ids and the title from the launching Intent; getStringExtra
     * yields null for any extra that was not supplied. Setting mIsFirst lets the coming type-list
     * response choose a default type.
     */
    @Override
    public void initData() {
        mIsFirst = true;
        // 课程ID
        courseId = getIntent().getStringExtra("courseId");
        // 楼层ID
        floor1Id = getIntent().getStringExtra("floor1Id");
        // 二级楼层ID
        floor2Id = getIntent().getStringExtra("floor2Id");
        // 三级楼层ID
        floor3Id = getIntent().getStringExtra("floor3Id");

        // 取得父资源名称
        String resNm = getIntent().getStringExtra("title");

        mtvTitle.setText(resNm);

        // The resource list is not requested here because it needs an app type id; the type-list
        // response requests it.
        getHeadType();
    }

    /**
     * 获得头的分类
     */
    private void getHeadType(){
        // 课程ID
        super.setJSONObjectItem(mParam, "courseId", courseId);
        // 楼层ID
        super.setJSONObjectItem(mParam, "floor1Id", floor1Id);
        // 二级楼栋
        super.setJSONObjectItem(mParam, "floor2Id", floor2Id);
        // 三级楼栋
        super.setJSONObjectItem(mParam, "floor3Id", floor3Id);

        // 获取app分类列表
        WebServiceTool mLy0060Tool = new WebServiceTool(this, mParam, "ly0060", "getCourseAppTypeList");
        // Runs on asyncThreadPool; the result comes back to onResultReceived with methodName
        // "getCourseAppTypeList".
        mLy0060Tool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(mLy0060Tool);
    }

    /**
     * 查询已选的资源信息
     */
    private void getBodyType(){
        // 课程ID
        super.setJSONObjectItem(mParam, "courseId", courseId);
        // 楼层ID
        super.setJSONObjectItem(mParam, "floor1Id", floor1Id);
        // 二级楼栋
        super.setJSONObjectItem(mParam, "floor2Id", floor2Id);
        // 三级楼栋
        super.setJSONObjectItem(mParam, "floor3Id", floor3Id);

        // APP分类
        super.setJSONObjectItem(mParam, "appTypeId", mAppTypeId);

        // 总页数
        super.setJSONObjectItem(mParam, "total_pages", String.valueOf(mTotalPages));
        // 当前页码
        super.setJSONObjectItem(mParam, "current_page_no", String.valueOf(mCurrentPageNo));

        // 获取APP中资源列表（分页）
        WebServiceTool mLy0060Tool = new WebServiceTool(this, mParam, "ly0060", "getCourseAppRerList");
        // The result returns to onResultReceived as "getCourseAppRerList". Page numbers travel as
        // strings, so the first request after a reset sends total_pages "0" and current_page_no
        // "1".
        mLy0060Tool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(mLy0060Tool);
    }

    /**
     * Central callback for both service calls, dispatched on methodName; the type-list branch
     * drives the first resource request, and the resource branch builds or refreshes the list.
     */
    @Override
    public void onResultReceived(String result, String methodName) {
        // A "SYSTEM_ERR" response leaves the screen as it was, except that a failed next-page
        // request restores the page number and closes the pull indicator.
        if(!StringUtil.isEquals(result, "SYSTEM_ERR")){
            switch (methodName) {
            case "getCourseAppRerList":
                // WSHelper unwraps the paging response into totalPageNo, detailDtoList and the
                // server's noData text.
                Ly0060CourseResPagingDto mLy0060CourseResPagingDto = (Ly0060CourseResPagingDto) WSHelper.getResData(result, new TypeToken<Ly0060CourseResPagingDto>(){}.getType());
                mTotalPages = mLy0060CourseResPagingDto.totalPageNo;
                mlistInfo = mLy0060CourseResPagingDto.detailDtoList;
                if (mlistInfo != null && mlistInfo.size() > 0) {
                    mtvNoData.setVisibility(View.GONE);
                    mPtrlv.setVisibility(View.VISIBLE);
                    // 取得listView数据格式化
                    mListData = getListData(mlistInfo);
                    // 上传文件服务器标志
                    mfastDfsServerFlg = mlistInfo.get(0).fastDfsServerFlg;

                    // mIsListInited is true only for the first page after the default selection or
                    // a tab click. That response builds a fresh BodyAdapter over mListData and
                    // registers the pull-up handler; later pages only notify the existing adapter,
                    // since getListData has already appended their rows to the same list.
                    if (mIsListInited) {
                        mIsListInited = false;
                        //设置适配器
                        bodyAdapter = new BodyAdapter(
                                this,
                                mListData,//数据源
                                R.layout.item_ly0061_selected_type,//显示布局
                                //一个一个映射
                                new String[] {"photoPathS", "title", "name", "resSize", "viewTimes", "disTimes", "praiseTimes" },
                                new int[] {R.id.ivLy0061Image, R.id.tvResTitle, R.id.tvTeaName, R.id.tvResSize, R.id.tvViewTimes, R.id.tvDiscussTimes, R.id.tvPraiseTimes, });
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setAdapter(bodyAdapter);
                        // 上拉加载下一页
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                                // Example with mTotalPages 3: pulls at pages 1 and 2 request pages
                                // 2 and 3, while a pull at page 3 sends nothing and, after 1000
                                // ms, closes the indicator and shows the no-more message.
                                if (mCurrentPageNo != mTotalPages) {
                                    mCurrentPageNo ++;
                                    getBodyType();
                                } else {
                                    mListView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            mPtrlv.onRefreshComplete();
                                            showErrorMsg("没有更多数据了");
                                        }
                                    }, 1000);
                                }
                            }
                        });
                        mPtrlv.setAdapter(bodyAdapter);
                    } else {
                        bodyAdapter.notifyDataSetChanged();
                    }
                    // Closes the pull indicator after every non-empty page, the first page
                    // included.
                    mPtrlv.onRefreshComplete();
                } else {
                    // 没数据的情况
                    mtvNoData.setVisibility(View.VISIBLE);
                    // An empty page shows the server-supplied noData text in place of the list.
                    mtvNoData.setText(mLy0060CourseResPagingDto.noData);
                    mPtrlv.setVisibility(View.GONE);
                }

                break;
            case "getCourseAppTypeList":
                // Parses the raw result as a JSON array of objects with appTypeId and appTypeNm; a
                // missing key throws JSONException, which skips the grid setup and default
                // selection that follow.
                List<Ly0060AppTypeDto> AppTypeList = new ArrayList<Ly0060AppTypeDto>();
                try {
                    JSONArray jsonObj = new JSONArray(result);
                    for (int i = 0; i < jsonObj.length(); i++) {
                        Ly0060AppTypeDto mAppTypeDto = new Ly0060AppTypeDto();
                        JSONObject jsonItem = jsonObj.getJSONObject(i);
                        mAppTypeDto.appTypeId = jsonItem.getString("appTypeId");
                        mAppTypeDto.appTypeNm = jsonItem.getString("appTypeNm");
                        AppTypeList.add(mAppTypeDto);
                    }
                    // Splits the types by index: with six types, the first four go to data and the
                    // last two to dataOpen.
                    getData(AppTypeList);

                    mAdapter = new HeadAdapter(
                            this,
                            data,//数据源
                            R.layout.item_ly0061_select_type,//显示布局
                            //一个一个映射
                            new String[] {"appTypeId", "appTypeNm"},
                            new int[] {R.id.tvResTypeId, R.id.tvResTypeNm});
                    mgvType.setAdapter(mAdapter);

                    // With four or fewer types, the overflow grid, the show-more row and the
                    // divider keep their layout visibility.
                    if (dataOpen.size() > 0) {
                        mAdapterOpen = new HeadOpenAdapter(
                                this,
                                dataOpen,//数据源
                                R.layout.item_ly0061_select_type,//显示布局
                                //一个一个映射
                                new String[] {"appTypeId", "appTypeNm"},
                                new int[] {R.id.tvResTypeId, R.id.tvResTypeNm});
                        mgvTypeOpen.setAdapter(mAdapterOpen);
                        lineShowMore.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }
                    // Only the first response picks a default: the first visible tab's type, which
                    // HeadAdapter already draws as selected. Setting mIsListInited makes the
                    // coming first page build the list adapter.
                    if (mIsFirst) {
                        mIsListInited = true;
                        mIsFirst = false;
                        // APP分类  默认取第一个分类的数据
                        if (data != null && data.size() > 0) {
                            mAppTypeId = data.get(0).get("appTypeId");
                            // 获取对应的资源
                            getBodyType();
                        } else {
                            // With no types at all, the placeholder text is shown, the list is
                            // hidden and no resource request is sent.
                            mtvNoData.setVisibility(View.VISIBLE);
                            mtvNoData.setText("暂无数据");
                            mPtrlv.setVisibility(View.GONE);
                        }

                    }
                    break;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
            }
        } else if ("getCourseAppRerList".equals(methodName) && mCurrentPageNo > 1) {
            // Example: a pull for page 2 fails, so mCurrentPageNo returns to 1 and the next pull
            // asks for page 2 again. A failed first page never reaches this branch because the
            // page number is 1.
            mCurrentPageNo--;
            mPtrlv.onRefreshComplete();
        }
    }

    /**
     * 获得展示listView的格式
     * @param mlistInfo
     * @return
     */
    private List<Map<String, String>> getListData(List<Ly0060CourseResDto> mlistInfo) {
        // Appends one map per DTO to mListData and returns that same list, so the caller's
        // assignment keeps the adapter's list identity and rows from successive pages pile up. The
        // keys must match the from array given to BodyAdapter and the keys its getView reads;
        // "name" joins the uploader's name and organisation with a space.
        for (Ly0060CourseResDto mLy0060CourseResDto : mlistInfo) {
            Map<String, String> map1 = new HashMap<String, String>();
            map1.put("resId", mLy0060CourseResDto.resId); // ID
            map1.put("photoPathS", mLy0060CourseResDto.thumbPath); // 缩略图路径
            map1.put("title", mLy0060CourseResDto.resTitle); //标题
            map1.put("name",StringUtil.getJoinString(mLy0060CourseResDto.resUlUserNm, " ", mLy0060CourseResDto.resUlUserOrgNm)); //上传者姓名
            map1.put("resSize", mLy0060CourseResDto.showResSize); // 资源大小
            map1.put("viewTimes", mLy0060CourseResDto.viewTimes); // 浏览
            map1.put("disTimes", mLy0060CourseResDto.discussTimes); // 评论
            map1.put("praiseTimes", mLy0060CourseResDto.praiseTimes); // 点赞
            mListData.add(map1);
        }

        return mListData;
    }

    /**
     * 获得展示gridView头数据格式
     * @param AppTypeList
     */
    private void getData(List<Ly0060AppTypeDto> AppTypeList) {
        // Index 4 is the cut-off: indices 0 to 3 go to the visible grid and every later type goes
        // to the overflow grid.
        for (int i = 0; i < AppTypeList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("appTypeId", AppTypeList.get(i).appTypeId);
            map.put("appTypeNm", AppTypeList.get(i).appTypeNm);
            if (i < 4) {
                data.add(map);
            } else {
                dataOpen.add(map);
            }
        }
    }

    @Override
    public void setOnClickListener() {
        // Back and show-more clicks are handled in onClick.
        mibBackOrMenu.setOnClickListener(this);
        lineShowMore.setOnClickListener(this);
        // Selecting a visible tab closes the overflow panel, moves the highlight, drops the loaded
        // rows and requests page 1 of the chosen type.
        mgvType.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 单击头分类
                mIsOpen = false;
                llTypeOpen.setVisibility(View.GONE);
                ibShowMore.setBackground(getDrawable(R.drawable.down_arrow));

                // The previous highlight is found through indexX and indexY, so those two must
                // always describe the view that was last highlighted.
                View mLastLinearLayout;
                if (indexX == 0) {
                    mLastLinearLayout = mgvType.getChildAt(indexY);
                } else {
                    mLastLinearLayout = mgvTypeOpen.getChildAt(indexY);
                }
                TextView mtvTypeName = (TextView)mLastLinearLayout.findViewById(R.id.tvResTypeNm);
                View mViewLastLine = (View)mLastLinearLayout.findViewById(R.id.vLine);

                mtvTypeName.setTextColor(ColorUtil.getColor(mLastLinearLayout, R.color.black));
                mViewLastLine.setVisibility(View.GONE);

                // The clicked tab gets orange text and its underline; indexX 0 then records that
                // the highlight lives in mgvType.
                View mCurrentLinearLayout = mgvType.getChildAt(position);
                TextView mCurrentTypeName = (TextView)mCurrentLinearLayout.findViewById(R.id.tvResTypeNm);
                View mViewCurrentLine = (View)mCurrentLinearLayout.findViewById(R.id.vLine);

                mCurrentTypeName.setTextColor(ColorUtil.getColor(mCurrentLinearLayout, R.color.orange));
                mViewCurrentLine.setVisibility(View.VISIBLE);

                indexX = 0;
                indexY = position;

                // Clearing mListData in place rather than replacing it keeps bodyAdapter bound to
                // it, and the notify empties the visible list before the new page arrives.
                mListData.clear();
                if (mlistInfo != null && mlistInfo.size() != 0) {
                    mlistInfo.clear();
                }
                if (bodyAdapter != null) {
                    bodyAdapter.notifyDataSetChanged();
                }

                // Resetting paging makes the request ask for page 1 with total 0, and
                // mIsListInited makes its response rebuild the adapter and pull-up handler.
                mTotalPages = 0;
                mCurrentPageNo = 1;

                mIsListInited = true;
                // APP分类
                mAppTypeId = data.get(position).get("appTypeId").toString();
                // 取得该分类中的资源列表
                getBodyType();
            }

        });
        // Same flow as the visible grid, but for overflow tabs: the highlight is drawn in
        // mgvTypeOpen, indexX becomes 1 and the type id comes from dataOpen.
        mgvTypeOpen.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // 单击头分类
                mIsOpen = false;
                llTypeOpen.setVisibility(View.GONE);
                ibShowMore.setBackground(getDrawable(R.drawable.down_arrow));

                View mLastLinearLayout;
                if (indexX == 0) {
                    mLastLinearLayout = mgvType.getChildAt(indexY);
                } else {
                    mLastLinearLayout = mgvTypeOpen.getChildAt(indexY);
                }
                TextView mtvTypeName = (TextView)mLastLinearLayout.findViewById(R.id.tvResTypeNm);
                View mViewLastLine = (View)mLastLinearLayout.findViewById(R.id.vLine);

                mtvTypeName.setTextColor(ColorUtil.getColor(mLastLinearLayout, R.color.black));
                mViewLastLine.setVisibility(View.GONE);

                // The clicked overflow tab is highlighted directly on its child view, since
                // HeadOpenAdapter never draws a selection itself.
                View mCurrentLinearLayout = mgvTypeOpen.getChildAt(position);
                TextView mCurrentTypeName = (TextView)mCurrentLinearLayout.findViewById(R.id.tvResTypeNm);
                View mViewCurrentLine = (View)mCurrentLinearLayout.findViewById(R.id.vLine);

                mCurrentTypeName.setTextColor(ColorUtil.getColor(mCurrentLinearLayout, R.color.orange));
                mViewCurrentLine.setVisibility(View.VISIBLE);

                indexX = 1;
                indexY = position;

                mListData.clear();
                if (mlistInfo != null && mlistInfo.size() != 0) {
                    mlistInfo.clear();
                }
                if (bodyAdapter != null) {
                    bodyAdapter.notifyDataSetChanged();
                }
                mTotalPages = 0;
                mCurrentPageNo = 1;

                mIsListInited = true;
                // APP分类
                mAppTypeId = dataOpen.get(position).get("appTypeId").toString();
                // 取得该分类中的资源列表
                getBodyType();
            }

        });

        // 点击每一条跳转到资源的展开页面
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions from the pull-to-refresh list count the wrapped ListView's header views,
            // so getHeaderViewsCount() is subtracted before indexing mListData. Only courseId,
            // resId, floor1Id and floor2Id are passed to LY0051.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // 所点击的资源id
                String resId = mListData.get(position - mListView.getHeaderViewsCount()).get("resId");
                Intent mIntent = new Intent(getActivity(), LY0051.class);
                // 课程ID
                mIntent.putExtra("courseId", courseId);
                // 资源ID
                mIntent.putExtra("resId", resId);
                // 楼层ID
                mIntent.putExtra("floor1Id", floor1Id);
                // 二级楼层ID
                mIntent.putExtra("floor2Id", floor2Id);
                startActivity(mIntent);
            }
        });

    }

    /**
     * The back button calls onBackPressed; the show-more row flips mIsOpen and shows or hides the
     * overflow panel together with a matching up or down arrow.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBack:
            // 后退
            onBackPressed();
            break;
        case R.id.lineShowMore:
            // 展开
            if (!mIsOpen) {
                mIsOpen = true;
                llTypeOpen.setVisibility(View.VISIBLE);
                ibShowMore.setBackground(getDrawable(R.drawable.up_arrow));
            } else {
                mIsOpen = false;
                llTypeOpen.setVisibility(View.GONE);
                ibShowMore.setBackground(getDrawable(R.drawable.down_arrow));
            }
            break;
        }
    }

    /**
     * Binds overflow tabs: each bind sets only the type name and hides the underline, so any
     * selected look comes from the click handler acting on the child view.
     */
    private class HeadOpenAdapter extends SimpleAdapter {

        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;
        private Map<String, View> positionMap = new HashMap<String, View>();

        public HeadOpenAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.listData = data;
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String key = String.valueOf(position);
            final ViewCache viewCache;
            // A view is inflated only when no recycled one is given; its looked-up children are
            // kept in a ViewCache tag so recycled views skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0061_select_type, null);
                viewCache = new ViewCache();
                viewCache.tvResTypeNm = (TextView)convertView.findViewById(R.id.tvResTypeNm);
                viewCache.vLine = (View)convertView.findViewById(R.id.vLine);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache)convertView.getTag();
            }
            // 数据来源
            Map<String, ?> data = listData.get(position);
            viewCache.tvResTypeNm.setText(data.get("appTypeNm").toString());

            viewCache.vLine.setVisibility(View.GONE);
            // Each bound view is stored under its position as a string, replacing any earlier
            // entry for that position.
            positionMap.put(key, convertView);
            return convertView;
        }

        public final class ViewCache {
            public TextView tvResTypeNm;
            public View vLine;
        }
    }

    /**
     * Binds the visible tabs, drawing position 0 as selected to match the default type chosen by
     * the first type-list response.
     */
    private class HeadAdapter extends SimpleAdapter {

        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;
        private Map<String, View> positionMap = new HashMap<String, View>();

        public HeadAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.listData = data;
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String key = String.valueOf(position);
            final ViewCache viewCache;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0061_select_type, null);
                viewCache = new ViewCache();
                viewCache.tvResTypeNm = (TextView)convertView.findViewById(R.id.tvResTypeNm);
                viewCache.vLine = (View)convertView.findViewById(R.id.vLine);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache)convertView.getTag();
            }
            // 数据来源
            Map<String, ?> data = listData.get(position);
            viewCache.tvResTypeNm.setText(data.get("appTypeNm").toString());

            // Every rebind sets colour and underline explicitly for each position, so a recycled
            // view never keeps another tab's look: position 0 gets orange_text and its underline,
            // and the rest get black and no underline.
            if (position == 0) {
                viewCache.tvResTypeNm.setTextColor(ColorUtil.getColor(convertView, R.color.orange_text));
                viewCache.vLine.setVisibility(View.VISIBLE);
            } else {
                viewCache.tvResTypeNm.setTextColor(ColorUtil.getColor(convertView, R.color.black));
                viewCache.vLine.setVisibility(View.GONE);
            }
            positionMap.put(key, convertView);
            return convertView;
        }

        public final class ViewCache {
            public TextView tvResTypeNm;
            public View vLine;
        }
    }

    /**
     * Binds one resource row per map in listData, which is the mListData list passed in from
     * onResultReceived.
     */
    private class BodyAdapter extends SimpleAdapter {

        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;
        private Map<String, View> positionMap = new HashMap<String, View>();

        public BodyAdapter(Context context, List<? extends Map<String, ?>> data,
                int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.listData = data;
            inflater = (LayoutInflater)context.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Holds the row's child views as the convertView tag so recycled rows skip the lookups.
         */
        private class ViewCache {
            private ImageView ivLy0061Image;
            private TextView tvResTitle;
            private TextView tvTeaName;
            private TextView tvResSize;
            private TextView tvViewTimes;
            private TextView tvDiscussTimes;
            private TextView tvPraiseTimes;
        }


        /**
         * Fills a row from its map: thumbnail first, then title, uploader, size and the view,
         * comment and praise counts, all read as strings under the keys getListData wrote.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final String key = String.valueOf(position);
            final ViewCache viewCache;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0061_selected_type, null);
                viewCache = new ViewCache();

                viewCache.ivLy0061Image = (ImageView) convertView.findViewById(R.id.ivLy0061Image);
                viewCache.tvResTitle = (TextView)convertView.findViewById(R.id.tvResTitle);
                viewCache.tvTeaName = (TextView)convertView.findViewById(R.id.tvTeaName);
                viewCache.tvResSize = (TextView)convertView.findViewById(R.id.tvResSize);
                viewCache.tvViewTimes = (TextView)convertView.findViewById(R.id.tvViewTimes);
                viewCache.tvDiscussTimes = (TextView)convertView.findViewById(R.id.tvDiscussTimes);
                viewCache.tvPraiseTimes = (TextView)convertView.findViewById(R.id.tvPraiseTimes);

                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache)convertView.getTag();
            }
            // 数据来源
            Map<String, ?> data = listData.get(position);



            // Thumbnail source depends on mfastDfsServerFlg from the latest page. With "1", the
            // stored path is passed to ImageUtil as is; otherwise
            // HttpUtil.changeRelativeUrlToAbsolute combines getSeverNm() with it. The same default
            // cover is given for all three LoadingStateImg arguments.
            if (data.get("photoPathS")!=null){
                if(StringUtil.isEquals("1",mfastDfsServerFlg)){
                    ImageUtil.loadImg(
                            getApplicationContext(),
                            new ImageUtil.LoadingStateImg(
                                    R.drawable.common_cover_default,
                                    R.drawable.common_cover_default,
                                    R.drawable.common_cover_default
                                    ),
                            data.get("photoPathS").toString(),
                            viewCache.ivLy0061Image);
                }else{
                    ImageUtil.loadImg(
                            getApplicationContext(),
                            new ImageUtil.LoadingStateImg(
                                    R.drawable.common_cover_default,
                                    R.drawable.common_cover_default,
                                    R.drawable.common_cover_default
                                    ),
                            HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), data.get("photoPathS").toString()),
                            viewCache.ivLy0061Image);
                }
            }else{
                // A row without a thumbnail path gets the default cover set explicitly, so a
                // recycled row does not keep the previous row's image.
                viewCache.ivLy0061Image.setImageResource(R.drawable.common_cover_default);
            }
            // 更新资源标题
            viewCache.tvResTitle.setText(data.get("title").toString());
            // 更新资源作者
            viewCache.tvTeaName.setText(data.get("name").toString());
            // 更新资源大小
            viewCache.tvResSize.setText(data.get("resSize").toString());
            // 更新浏览次数
            viewCache.tvViewTimes.setText(data.get("viewTimes").toString());
            // 更新评论次数
            viewCache.tvDiscussTimes.setText(data.get("disTimes").toString());
            // 更新点赞次数
            viewCache.tvPraiseTimes.setText(data.get("praiseTimes").toString());

            // Each bound row view is stored under its position as a string, replacing any earlier
            // entry for that position.
            positionMap.put(key, convertView);
            return convertView;

        }

    }
}
