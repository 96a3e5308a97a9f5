/*
 * Shows a paged course list. initData resets all state and requests page 1 of
 * ly0040/getMyCourseList on the shared thread pool. Each reply reaches onResultReceived, which
 * appends the page to mlistInfo, rebuilds the row maps and parallel lists through getListData, and
 * then creates the adapter or refreshes it. Pulling at the list end asks for the next page until
 * mCurrentPageNo equals mTotalPages. Tapping a row opens LY0101Stu for that course, a row's
 * choose-teacher label opens LY004BChooseTeacher for a result, and any returned result reloads the
 * list from page 1.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040CourseDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040CourseListPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.DateUtil;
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

import org.json.JSONObject;

public class LY004B extends BaseActivity implements LY004xConst {

    private TextView   tvTitle,mtvNoData;
    private ImageButton ibTitle, ibBack;

    private PullToRefreshListView mPtrlv;// 课程列表控件
    private ListView mListView;
    private CourseListAdapter mAdapter;

    private JSONObject mParam;// 请求参数
    /**
     * True until the first non-empty page has been shown. While it is true, the no-data message
     * may replace the list, and the next non-empty reply builds a new adapter and wires
     * pull-to-refresh.
     */
    private boolean mIsListInited;// 表示列表是否需要初始化
    /**
     * Taken from each reply's totalPageNo and compared with mCurrentPageNo to decide whether
     * another page can be requested.
     */
    private int mTotalPages = 0;// 总页数
    private int mCurrentPageNo = 1;// 当前页数
    /**
     * Accumulates every page received since the last initData, in reply order. Its indexes match
     * mListData, coverImgPathList, percentList and choosenFLgList.
     */
    private List<Ly0040CourseDto> mlistInfo;// 用来存放所有课程的信息
    private List<HashMap<String, Object>> mListData;
    /**
     * These lists run parallel to mlistInfo: the cover path (an empty string when blank), the
     * whole-number progress text, and whether chooseTeaFlg was "1".
     */
    private List<String> coverImgPathList;
    private List<String> percentList;
    private List<Boolean> choosenFLgList;
    private PullToRefreshBase.OnRefreshListener<ListView> mOnRefreshListener;// 上拉加载更多监听事件

    /**
     * Static reference to the most recently initialised instance, assigned in initData.
     */
    public static BaseActivity ly0040;
    private boolean mIsStartActivity;

    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result from a launched screen, including the choose-teacher screen, restarts loading
        // from page 1 with fresh lists, whatever the request or result code.
        initData();
    }
    /**
     * 指定Activity的画面。
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly004b);
    }

    /**
     * 初始化画面变量。
     */
    @Override
    public void initView() {
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvMyCourseList);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        ibBack = (ImageButton) findViewById(R.id.ibBack);

        tvTitle.setText(getResources().getString(R.string.title_activity_ly004B));
        ibTitle.setVisibility(View.GONE);

    }

    /**
     * 根据业务处理需求定义变量。
     */
    @Override
    public void initData() {
        // Setting this flag makes the next non-empty reply build a new adapter over the lists
        // created below, instead of notifying the old adapter, which still holds the previous
        // lists.
        mIsListInited = true;
        mCurrentPageNo = 1;
        mParam = new JSONObject();
        coverImgPathList = new ArrayList<>();
        percentList = new ArrayList<>();
        mlistInfo = new ArrayList<>();
        mListData = new ArrayList<>();
        ly0040 = this;
        getCoursesList();
    }

    /**
     * 获取课程列表
     */
    private void getCoursesList() {
        // Both the page number and the last known page count are sent as strings. On the very
        // first call total_pages is 0; after a reload it is the previous count.
        super.setJSONObjectItem(mParam, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(mParam, "current_page_no", String.valueOf(mCurrentPageNo));
        // 调用获取课程列表webservice
        WebServiceTool wst = new WebServiceTool(this, mParam, "ly0040", "getMyCourseList");
        wst.setOnResultReceivedListener(this);
        // The reply arrives later through onResultReceived.
        asyncThreadPool.execute(wst);
    }

    /**
     * 调用webService成功后回调方法
     */
    @Override
    public void onResultReceived(String result, String methodName) {
        if (mIsStartActivity) {
            finish();
        } else if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // 解析获取到的json
            Ly0040CourseListPagingDto listInfo = WSHelper.getResData(result, new TypeToken<Ly0040CourseListPagingDto>() {}.getType());
            mTotalPages = listInfo.totalPageNo;
            // Pages are appended, so after pages 1 and 2 this list holds both pages' courses in
            // order.
            mlistInfo.addAll(listInfo.detailDtoList);
            //判断有无数据
            if (!StringUtil.isEmpty(listInfo.noData) && mIsListInited) {
                mtvNoData.setVisibility(View.VISIBLE);
                mPtrlv.setVisibility(View.GONE);
                mtvNoData.setText(listInfo.noData);
            }else {
                //有数据则显示课程列表
                mtvNoData.setVisibility(View.GONE);
                mPtrlv.setVisibility(View.VISIBLE);
            }
            // With no rows at all, no adapter is created.
            if (mlistInfo != null && mlistInfo.size() > 0) {
                // 将列表信息显示到画面上
                List<HashMap<String, Object>> rows = getListData();
                // Clearing and refilling keeps the list instance the adapter was built with, so
                // notifyDataSetChanged picks up the rebuilt rows.
                mListData.clear();
                mListData.addAll(rows);
                // 第一次调用该Web Service,显示课程列表,以后只需通知数据更新
                if (mIsListInited) {
                    mIsListInited = false;
                    mAdapter = new CourseListAdapter(coverImgPathList, this,mListData );
                    mListView = mPtrlv.getRefreshableView();
                    mListView.setAdapter(mAdapter);
                    // Pulling works only from the end, so the gesture loads more rows rather than
                    // reloading.
                    mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPtrlv.setOnRefreshListener(mOnRefreshListener);

                }
                mAdapter.notifyDataSetChanged();
            }
            // Ends the pull indicator whether or not any rows were added.
            mPtrlv.onRefreshComplete();
        } else {
            // A failed request undoes the increment made by onRefresh, so the next pull asks for
            // the same page again. Page 1 is never decremented.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
            }
            mPtrlv.onRefreshComplete();
        }
    }

    // 将课程信息放入到ListData中并显示
    private List<HashMap<String, Object>> getListData() {
        List<HashMap<String,Object>> listData = new ArrayList<>();
        // These two lists are cleared in place because the adapter reads the same instances.
        // choosenFLgList is replaced instead, which works because the adapter reads it through the
        // outer field.
        coverImgPathList.clear();
        percentList.clear();
        choosenFLgList = new ArrayList<>();
        // Rebuilds rows for every accumulated course, not only the newest page, so all parallel
        // lists stay index-aligned with mlistInfo.
        for (Ly0040CourseDto courseInfo:mlistInfo) {
            if (!StringUtil.isBlank(courseInfo.coverImgPath)){//储存封面地址
                coverImgPathList.add(courseInfo.coverImgPath);
            }else {
                coverImgPathList.add("");
            }
            if (StringUtil.isEquals("1",courseInfo.chooseTeaFlg)){ //储存是否选老师按钮显示与否
                choosenFLgList.add(true);
            }else {
                choosenFLgList.add(false);
            }
            HashMap<String,Object> map = new HashMap<>();
            map.put("couseTitle",courseInfo.courseNm);

            StringBuilder teacherBuilder = new StringBuilder();
            //老师信息取的第一个老师（所属学校）
            if (courseInfo.tlDtoInfo != null && courseInfo.tlDtoInfo.size() > 0){
                teacherBuilder.append(courseInfo.tlDtoInfo.get(0).orgNm);
            }
            String percent = new String();
            String studyProgress = new String();
            // 根据已学习数和资源数算出一个百分比，然后放入到进度条中
            if (courseInfo.studyCount == null || courseInfo.resCount == null || courseInfo.studyCount.intValue() <= 0 || courseInfo.resCount.intValue() <= 0){
                percent = "0";
            }else {
                percent = String.valueOf((courseInfo.studyCount.intValue()*1.0/courseInfo.resCount.intValue())*100.0);
                // Cutting at the first dot truncates rather than rounds, so 66.66 becomes "66".
                if(percent.indexOf(".")>0){
                    percent=percent.substring(0,percent.indexOf("."));
                }
                studyProgress = percent +"%";
            }
            map.put("school",teacherBuilder.toString());
            map.put("study","已学习了");
            map.put("studyProgress",studyProgress);
            // percentList keeps the bare number so the adapter can parse it as an int for the
            // progress bar.
            percentList.add(percent);
            listData.add(map);
        }
        return  listData;
    }


    /**
     * 本界面中界面控件的setOnClickListener的监听器集中在这里。
     */
    @Override
    public void setOnClickListener() {
        ibBack.setOnClickListener(this);
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list adds header views, so the header count is subtracted to
                // turn the clicked position into an mlistInfo index. With one header, position 1
                // is course 0.
                String courseId = mlistInfo.get(position - ((ListView) parent).getHeaderViewsCount()).courseId;

                Intent intent = new Intent(LY004B.this, LY0101Stu.class);
                intent.putExtra("courseId", courseId);
                intent.putExtra("date",DateUtil.getNowYYYYMMDD());// 获取当前日期
                startActivity(intent);
            }
        });
    }

    /**
     * 单击方法
     */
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

    /**
     * 上拉加载更多事件
     */
    private void setlisteners() {
        setOnClickListener();
        // 上拉加载更多监听事件
        mOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with 3 pages in total, pulls at pages 1 and 2 request pages 2 and 3. At
                // page 3 no request is sent.
                if (mCurrentPageNo != mTotalPages) {
                    mCurrentPageNo++;
                    getCoursesList();
                } else {
                    // The 1000 ms delay keeps the indicator visible briefly before it is closed
                    // and the no-more-data message is shown.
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

    /**
     * Renders the rows built by getListData. It keeps references to the activity's
     * coverImgPathList and mListData, and reads percentList, choosenFLgList and mlistInfo from the
     * activity, all by the same index.
     */
    private class CourseListAdapter extends BaseAdapter{
        List<HashMap<String, Object>> data = new ArrayList<>();
        List<String> coverImgPathList;
        public CourseListAdapter(List<String> coverImgPathList ,BaseActivity activity ,List<HashMap<String, Object>> data) {
            this.coverImgPathList = coverImgPathList;
            this.data = data;
        }

        private class ViewHolder {
            private ImageView iv;
            private TextView chooseView;
            private ProgressBar percentBar;
            private TextView tvCourseTitle;
            private TextView tvSchool;
            private TextView tvStudy;
            private TextView tvStudyPro;
            private ViewHolder(View view){
                iv = (ImageView) view.findViewById(R.id.ivCourseImg);
                chooseView = (TextView) view.findViewById(R.id.tvChooseTea);
                percentBar= (ProgressBar) view.findViewById(R.id.progressBar);// ProgressBar
                tvCourseTitle= (TextView) view.findViewById(R.id.tvCourseTitle);// 课程标题
                tvSchool= (TextView) view.findViewById(R.id.tvSchool);// 学校信息
                tvStudy= (TextView) view.findViewById(R.id.tvStudy);// 已学习
                tvStudyPro= (TextView) view.findViewById(R.id.tvStudyPro);// 学习进度
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int index, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Each row is inflated once, and its views are cached in a ViewHolder tag for reuse
            // while scrolling.
            if (null == view) {
                view = View.inflate(getActivity(), R.layout.item_ly004b_course, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }

            //加载封面图

            if (index < coverImgPathList.size()) {
                // When the index has no cover entry, the guard above returns the recycled row
                // unchanged. A blank path shows the default cover. Otherwise the relative path is
                // resolved against the server name and loaded, with the default cover as
                // placeholder and error image.
                if (!StringUtil.isBlank(coverImgPathList.get(index))) {
                    ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default, R.drawable.common_cover_default), HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), coverImgPathList.get(index)), holder.iv);
                }else {
                    holder.iv.setImageResource(R.drawable.common_cover_default);
                }
                //是否显示选老师按钮
                if (!choosenFLgList.get(index)){
                    holder.chooseView.setVisibility(View.VISIBLE);
                    holder.chooseView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Ly0040CourseDto courseDto = mlistInfo.get(index);
                            Intent intent = new Intent(LY004B.this,LY004BChooseTeacher.class);
                            intent.putExtra("courseDto",courseDto);
                            startActivityForResult(intent,1);
                        }
                    });
                } else {
                    holder.chooseView.setVisibility(View.GONE);
                }
                //填入进度条进度
                holder.percentBar.setSecondaryProgress(Integer.parseInt(percentList.get(index)));
                //加载课程标题、学校、学习信息
                HashMap<String,Object> courseInfo = data.get(index);
                // The secondary progress above takes the whole number from percentList, for
                // example 37 for "37". These text keys match the ones put in getListData,
                // including the "couseTitle" spelling.
                holder.tvCourseTitle.setText(courseInfo.get("couseTitle").toString());
                holder.tvSchool.setText(courseInfo.get("school").toString());
                holder.tvStudy.setText(courseInfo.get("study").toString());
                holder.tvStudyPro.setText(courseInfo.get("studyProgress").toString());
            }

            return view;
        }
    }
}
