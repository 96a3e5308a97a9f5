/*
 * Shows a paged list of a course's earlier exams, lets the user mark one, and copies it into a new
 * exam paper. initData first asks the server for a temporary exam id (initAdd) and then for page 1
 * of the list (findExamList). Every reply comes back through onResultReceived, keyed by the
 * service name. Tapping a row stores selExam and redraws the rows. Submit fetches that exam's
 * details, sends its topics to the temporary exam, then offers save or save-and-publish through
 * createExamPaper; on success the screen returns result code 1 and finishes.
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
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamBaseInfoDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamListPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LY0062ChooseExam extends BaseActivity implements LY006xConst {

    private TextView mtvTitle;

    private TextView mtvNoData;

    private ImageButton mibBackOrMenu;

    private PullToRefreshListView mlvExam;

    private ListView mListView;

    private TextView mtvSubmit;

    private ImageButton mibFunction;

    // 总页数及当前页码
    private int mTotalPages = 0;
    /**
     * Paging state: mCurrentPageNo starts at 1, goes up by one on each pull-up, and is stepped
     * back when a list request fails; mTotalPages is replaced by every page reply.
     */
    private int mCurrentPageNo = 1;

    /**
     * Stays true until the first page with rows builds the adapter; later pages only refresh that
     * adapter.
     */
    private boolean mIsListInited;

    private ExamListAdapter mAdapter;

    /**
     * One request object reused by every list request; findExamList sets the same keys again each
     * time, so the page number sent is always the current one.
     */
    private JSONObject param;

    /**
     * 信息列表数据
     */
    private List<Ly0062ExamDto> mlistInfo = new ArrayList<Ly0062ExamDto>();
    /**
     * The row the user tapped, or null before any tap; the adapter compares its examId to
     * highlight one row, and submit refuses to go on while it is null.
     */
    private Ly0062ExamDto selExam;
    /**
     * Id returned by the initAdd reply; it stays null until that reply arrives and is sent with
     * both the topic copy and the final createExamPaper request.
     */
    private String tempExamId;

    private String mCourseId;
    private String mTeaId;

    /**
     * Details of the chosen exam, filled by the getExamInfo reply; setTempExamTopic and
     * releaseExam read it, so they only run after that reply.
     */
    private Ly0062ExamBaseInfoDto examBaseInfo;

    /**
     * Static handle to the live screen, set in initData and cleared in onDestroy; the toast and
     * the row's name-click intent use it as their Context.
     */
    public static BaseActivity ly0062ChooseExam;

    public LY0062ChooseExam() {
        // 初始化请求参数
        param = new JSONObject();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_choose_exam);
    }

    @Override
    public void initView() {
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mtvNoData = (TextView) this.findViewById(R.id.tvNoData);
        mlvExam = (PullToRefreshListView) this.findViewById(R.id.lvExam);
        mtvSubmit = (TextView) this.findViewById(R.id.tvSubmit);
        mibFunction = (ImageButton) this.findViewById(R.id.ibFunction);
    }

    @Override
    public void initData() {
        mtvTitle.setText("选取试卷");
        mtvSubmit.setText("确定");
        mtvSubmit.setVisibility(View.VISIBLE);
        mibFunction.setVisibility(View.GONE);
        ly0062ChooseExam = LY0062ChooseExam.this;

        mIsListInited = true;

        // Both requests run on the thread pool, so their replies may reach onResultReceived in
        // either order.
        initAdd();
        findExamList();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mlvExam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the choice is stored here; notifyDataSetChanged makes getView repaint every
                // visible row against the new selExam.
                selExam = (Ly0062ExamDto) parent.getItemAtPosition(position);
                mAdapter.notifyDataSetChanged();
            }
        });
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {

            onBackPressed();

        } else if (v.getId() == R.id.tvSubmit) {

            // Without a selection there is no examId to fetch, so a centred toast asks for one
            // instead.
            if (selExam == null) {
                Toast toast = Toast.makeText(ly0062ChooseExam, "请选择试卷", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {

                getExamInfo();
            }
        }
    }


    @Override
    protected void onDestroy() {
        ly0062ChooseExam = null;
        super.onDestroy();
    }

    @Override
    public void onResultReceived(String resCd, String resKey) {
        // On a system error the response is dropped and no dialog opens. A failed page load rolls
        // back its page number and ends the pull.
        if (StringUtil.isEqualsIgnoreCase(resCd, "SYSTEM_ERR")) {
            // Only a failed list request is undone. For example, if page 3 fails, mCurrentPageNo
            // drops back to 2, so the next pull asks for page 3 again, and the pull spinner is
            // stopped. Page 1 is never stepped below 1.
            if ("exam/CozExam.examHisList".equals(resKey)) {
                if (mCurrentPageNo > 1) {
                    mCurrentPageNo--;
                }
                mlvExam.onRefreshComplete();
            }
            return;
        }
        // resKey names the service that answered; resCd carries its payload, which is the raw
        // temporary id for initAdd and JSON to be parsed for the others.
        switch (resKey) {
            case "exam/CozExam.initAdd":
                // 临时组卷id
                tempExamId = resCd;
                break;
            case "exam/CozExam.examHisList":
                // 加载列表数据
                Ly0062ExamListPageDto examDto = (Ly0062ExamListPageDto) WSHelper.getResData(resCd, new TypeToken<Ly0062ExamListPageDto>() {
                }.getType());
                setListViewData(examDto);
                break;
            case "exam/CozExam.getExamInfo":
                // 获取试卷详细数据
                examBaseInfo = (Ly0062ExamBaseInfoDto) WSHelper.getResData(resCd, new TypeToken<Ly0062ExamBaseInfoDto>() {
                }.getType());
                // The topic copy is sent before the sheet opens, and the sheet does not wait for
                // its reply, which falls to the default case below.
                setTempExamTopic();

                // 弹框
                new ActionSheetDialog(this).builder()
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true).setTitle("请选择发布方式")
                        .addSheetItem("保存", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        // The string becomes publishFlg: "0" saves only and "1"
                                        // saves and publishes.
                                        releaseExam("0");
                                    }
                                })
                        .addSheetItem("保存并发布", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {

                                    @Override
                                    public void onClick(int which) {
                                        releaseExam("1");
                                    }
                                })
                        .show();
                break;
            case "exam/CozExam.createExamPaper":

                // Result code 1 with an otherwise empty intent is the caller's signal that a paper
                // was created.
                Intent intent = new Intent(this,LY0062Release.class);
                setResult(1,intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 加载考试历史列表
     */
    private void findExamList() {

        // 设置请求参数
        super.setJSONObjectItem(param, "total_pages", mTotalPages + "");
        // Both counters go out with every page request; the course comes from the launching
        // intent's "courseId" extra each time.
        super.setJSONObjectItem(param, "current_page_no", mCurrentPageNo + "");
        super.setJSONObjectItem(param, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(param, "startStats", "0");


        WebServiceTool webServiceTool = new WebServiceTool(this
                , param, "ly0110", "exam/CozExam.examHisList");

        // 设置返回回调方法
        webServiceTool.setOnResultReceivedListener(this);
        // webService线程执行
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 获取所给考试的详细信息
     */
    private void getExamInfo() {

        JSONObject param = new JSONObject();
        // onClick only calls this method after checking that selExam is not null.
        super.setJSONObjectItem(param, "examId", selExam.examId);
        WebServiceTool webServiceTool = new WebServiceTool(this
                , param, "ly0110", "exam/CozExam.getExamInfo");

        // 设置返回回调方法
        webServiceTool.setOnResultReceivedListener(this);
        // webService线程执行
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 初始化添加考试
     */
    private void initAdd() {

        // Takes no parameters; the server's answer becomes tempExamId.
        JSONObject param_initAdd = new JSONObject();
        WebServiceTool webServiceTool_initAdd = new WebServiceTool(this
                , param_initAdd, "ly0110", "exam/CozExam.initAdd");

        // 设置返回回调方法
        webServiceTool_initAdd.setOnResultReceivedListener(this);
        // webService线程执行
        asyncThreadPool.execute(webServiceTool_initAdd);
    }

    /**
     * 设置临时组卷题目
     */
    private void setTempExamTopic() {

        List topicIdsJson = new ArrayList();
        List sorceJson = new ArrayList();

        // Builds two parallel lists in which index i of both belongs to the same topic. For
        // example, topics A and B worth 5 and 10 give [A, B] and [5, 10].
        for (int i = 0; i < examBaseInfo.examAnsList.size(); i++) {
            topicIdsJson.add(examBaseInfo.examAnsList.get(i).topicId);
            sorceJson.add(examBaseInfo.examAnsList.get(i).score);
        }

        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "tempExamId", tempExamId);
        super.setJSONObjectItem(param, "topicIdsJson", topicIdsJson);
        super.setJSONObjectItem(param, "scoreJson", sorceJson);

        WebServiceTool webServiceTool = new WebServiceTool(this
                , param, "ly0110", "exam/CozExam.setTempExamTopic");

        // 设置返回回调方法
        webServiceTool.setOnResultReceivedListener(this);
        // webService线程执行
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 发布考试
     */
    private void releaseExam(String type) {

        // A fresh local object, separate from the field used for paging, so list requests keep
        // their own keys.
        JSONObject param = new JSONObject();
        // The new paper takes the course and lesson from the launching intent, and its name, time
        // limit, scores and pass rules from the fetched exam.
        super.setJSONObjectItem(param, "courseId", this.getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(param, "lessonId", this.getIntent().getStringExtra("lessonId"));
        super.setJSONObjectItem(param, "examNm", examBaseInfo.courseExam.examNm);
        // The three floor ids and isRandomTopic are always sent as "0".
        super.setJSONObjectItem(param, "floor1Id", "0");
        super.setJSONObjectItem(param, "floor2Id", "0");
        super.setJSONObjectItem(param, "floor3Id", "0");
        super.setJSONObjectItem(param, "setTimeMinutes", examBaseInfo.courseExam.setTimeMinutes);
        super.setJSONObjectItem(param, "total_score", examBaseInfo.courseExam.totalScore);
        super.setJSONObjectItem(param, "isRandomTopic", "0");
        super.setJSONObjectItem(param, "passRate", examBaseInfo.courseExam.passRate);
        super.setJSONObjectItem(param, "examId", examBaseInfo.courseExam.examId);
        super.setJSONObjectItem(param, "editFlg", "1");
        // Ties the paper to the temporary exam that setTempExamTopic filled with the chosen exam's
        // topics.
        super.setJSONObjectItem(param, "tempExamId", tempExamId);
        super.setJSONObjectItem(param, "passScore", examBaseInfo.courseExam.passScore);
        super.setJSONObjectItem(param, "publishFlg", type);

        WebServiceTool webServiceTool = new WebServiceTool(this
                , param, "ly0110", "exam/CozExam.createExamPaper");

        // 设置返回回调方法
        webServiceTool.setOnResultReceivedListener(this);
        // webService线程执行
        asyncThreadPool.execute(webServiceTool);

    }

    /**
     * 设定列表数据
     *
     * @param ExamDto 试卷列表分页数据
     */
    private void setListViewData(Ly0062ExamListPageDto ExamDto) {

        // 设置总页数
        mTotalPages = ExamDto.totalPageNo;
        // Each page's rows are appended, so the list grows page by page; a page whose detail list
        // is null adds nothing but still updates the page total.
        if (ExamDto.detailDtoList != null) {
            // 把新的数据加入列表
            mlistInfo.addAll(ExamDto.detailDtoList);
        }

        // 判断是否存在试卷列表
        if (mlistInfo == null) {

            mtvNoData.setVisibility(View.VISIBLE);
            mtvNoData.setText(ExamDto.noData);
            mlvExam.setVisibility(View.GONE);

        } else if (mlistInfo.size() > 0) {

            // At least one row exists, so the list is shown and the no-data text is hidden.
            mtvNoData.setVisibility(View.GONE);
            mlvExam.setVisibility(View.VISIBLE);

            if (mIsListInited) {

                // The adapter, pull mode and refresh listener are set up once; it wraps mlistInfo
                // itself, so later pages appended to that list only need a notify.
                mIsListInited = false;

                mAdapter = new ExamListAdapter(this, mlistInfo);
                mListView = mlvExam.getRefreshableView();
                mListView.setAdapter(mAdapter);

                // Only pulling up from the end is enabled, so a pull always means loading the next
                // page.
                mlvExam.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                // 上拉加载事件
                mlvExam.setOnRefreshListener(
                        new PullToRefreshBase.OnRefreshListener<ListView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                                // For example, with 3 pages and page 3 shown, no request is made;
                                // after a one-second delay the spinner stops and "no more data" is
                                // shown. Otherwise the page number goes up and the next page is
                                // fetched.
                                if (mCurrentPageNo != mTotalPages) {
                                    // 当前页码
                                    mCurrentPageNo++;
                                    // 加载更多试卷列表
                                    findExamList();
                                } else {
                                    mListView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {

                                            mlvExam.onRefreshComplete();

                                            showErrorMsg("没有更多数据了");
                                        }
                                    }, 1000);
                                }

                            }
                        }
                );
                // The adapter is also set on the pull-to-refresh wrapper, after it was set on the
                // inner ListView above.
                mlvExam.setAdapter(mAdapter);
            } else {

                mAdapter.notifyDataSetChanged();
            }

            // Stops the spinner of the pull that asked for this page.
            mlvExam.onRefreshComplete();

        } else {

            // No rows at all: the no-data view shows the server's noData text in place of the
            // list.
            mtvNoData.setVisibility(View.VISIBLE);
            mtvNoData.setText(ExamDto.noData);
            mlvExam.setVisibility(View.GONE);
        }
    }

    /**
     * listView 自定义适配器
     */
    public class ExamListAdapter extends BaseAdapter {

        private List<Ly0062ExamDto> listData;
        private Context context;

        public ExamListAdapter(Context context, List<Ly0062ExamDto> list) {
            listData = list;
            this.context = context;
        }

        /**
         * 获取列表数据的条数
         */
        @Override
        public int getCount() {
            // Counts the shared mlistInfo, so appended pages show up after notifyDataSetChanged.
            return listData.size();
        }

        /**
         * 获取指定位置的列表数据
         */
        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        /**
         * 获取指定行号
         */
        @Override
        public long getItemId(int position) {
            // The row index serves as the id, so ids follow list order.
            return position;
        }

        /**
         * 获取定制的view方法
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 自定义View
            View v = null;
            // A new row is inflated on every call and convertView is not reused, so ViewCache only
            // groups the lookups made within this call.
            v = LayoutInflater.from(context).inflate(
                    R.layout.item_ly0062_choose_exam, null);
            ViewCache cache = new ViewCache();

            cache.tvExamId = (TextView) v.findViewById(R.id.tvExamId);
            cache.tvExamNm = (TextView) v.findViewById(R.id.tvExamNm);
            cache.tvCreateDt = (TextView) v.findViewById(R.id.tvCreateDt);
            cache.llExamCell = (LinearLayout) v.findViewById(R.id.llExamCell);
            cache.ivChoose = (ImageView) v.findViewById(R.id.ivChoose);

            final Ly0062ExamDto dto = listData.get(position);

            cache.tvExamNm.setText(dto.examNm);
            cache.tvCreateDt.setText(dto.createDt);
            cache.tvExamId.setText(dto.examId);
            // 选择后背景色及图标

            if (selExam != null) {

                if (StringUtil.isEquals(dto.examId, selExam.examId)) {
                    cache.llExamCell.setBackground(getDrawable(R.color.back_rgb_moccasin));
                    cache.ivChoose.setVisibility(View.VISIBLE);
                } else {
                    cache.llExamCell.setBackground(getDrawable(R.color.white));
                    cache.ivChoose.setVisibility(View.INVISIBLE);
                }
            }

            // A tap on the exam name opens LY0062StuScore for that exam instead of selecting the
            // row; the name view handles that tap itself.
            cache.tvExamNm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ly0062ChooseExam, LY0062StuScore.class);
                    intent.putExtra("examId", dto.examId);
                    startActivity(intent);
                }
            });
            return v;
        }

        /**
         * 列表项控件缓存
         */
        public class ViewCache {

            public TextView tvExamId;
            public TextView tvExamNm;
            public TextView tvCreateDt;
            public LinearLayout llExamCell;
            public ImageView ivChoose;
        }
    }
}
