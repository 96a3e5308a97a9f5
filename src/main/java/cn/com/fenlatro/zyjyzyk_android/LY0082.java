/*
 * Shows a paged list of the members enrolled in one activity, loading more pages when the user
 * pulls up from the bottom of the list. initData reads the activity id and creator id from the
 * Intent and calls getMemberList, which posts a WebServiceTool request on asyncThreadPool; the
 * reply comes back through onResultReceived. On the first non-empty reply that callback builds
 * MemberAdapter and the pull-to-refresh listener, and the listener requests later pages through
 * getMemberList again. The paging counters and the row list are shared by these methods. Row data
 * goes from the DTOs into maps in mListData, which MemberAdapter renders.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly008x.Ly0080ActEnrollListDto;
import cn.com.fenlatro.dtos.ly008x.Ly0080MemberPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY008xConst;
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

import org.json.JSONObject;

public class LY0082 extends BaseActivity implements LY008xConst {
    /** Title表示 */
    private TextView        mtvTitle;

    /** ActNo */
    private String          actNo;
    /** 创建者ID */
    private String          creatorId;

    /** 显示回退按钮 */
    private ImageButton     mibBackOrMenu;

    /** 功能按钮 */
    private ImageButton     mibAddOrEdit;

    /** 主体CListView */
    private PullToRefreshListView mPtrlv;
    private TextView        mtvNoData;
    /**
     * Replaced on every reply, so it holds only the members of the page just received.
     */
    private List<Ly0080ActEnrollListDto> mlistInfo = new ArrayList<Ly0080ActEnrollListDto>();
    /**
     * Collects the rows of every page loaded so far; the adapter keeps this same list instance, so
     * it must be appended to and never replaced by a new list.
     */
    private List<Map<String, Object>> mListData = new ArrayList<Map<String, Object>>();
    private SimpleAdapter   mAdapter;
    private ListView        mListView;

    /** 列表是否需初始化 */
    private boolean mIsListInited;
    /**
     * Stays 0 until the first reply arrives; it is sent as "total_pages" with each request.
     */
    private int mTotalPages = 0;
    /**
     * Page to request next; it starts at 1 and is raised by the refresh listener, then lowered
     * again if that request fails.
     */
    private int mCurrentPageNo = 1;
    /**
     * Rebuilt on every request so that each call carries the current paging values.
     */
    private JSONObject param = null;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0082);
    }

    @Override
    public void initView() {
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvPeopleList);

        // 显示回退按钮
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        // The function button takes no part on this screen, so it is hidden but still keeps its
        // space in the layout.
        mibAddOrEdit.setVisibility(View.INVISIBLE);

        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("成员列表");

    }

    @Override
    public void initData() {
        // 保存Activity号
        actNo = getIntent().getStringExtra("actId");
        // The activity's creator, compared with each member's id in the adapter to mark the
        // creator's row.
        creatorId = getIntent().getStringExtra("crUserId");
        // 成员列表初始化
        mIsListInited = true;
        // 请求webService获取成员列表
        this.getMemberList();
    }

    private void getMemberList() {
        // 请求webService获取成员列表
        param = new JSONObject();
        // The paging fields are sent as strings, so the request always reflects the counters at
        // the moment of the call.
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, "actId", actNo);
        super.setJSONObjectItem(param, "memberAddedFlg", "1");
        // Passing this as the listener routes the reply to onResultReceived below.
        final WebServiceTool task = new WebServiceTool(this, param, "ly0080", "getMemberList");
        task.setOnResultReceivedListener(this);
        asyncThreadPool.execute(task);
    }

    public void setListeners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.ibBack:
            // 返回
            onBackPressed();
            break;

        default:
            break;
        }
    }

    // List显示设定
    private List<Map<String, Object>> getListData(List<Ly0080ActEnrollListDto> mlistInfo) {
        Map<String, Object> map;
        // Each DTO becomes one map whose keys match the adapter's from array; "inSchId" holds the
        // member's user id, which is compared with creatorId to mark the creator's row.
        for (Ly0080ActEnrollListDto lInfo : mlistInfo) {
            map = new HashMap<String, Object>();
            map.put("imagePath", lInfo.photoPath);
            map.put("userName", lInfo.enrollUserNm);
            map.put("enrollDt", lInfo.enrollDt);
            map.put("orgNm", lInfo.orgNm);
            map.put("inSchId", lInfo.enrollUserId);
            // Rows are appended to the field rather than to a new list, so earlier pages stay on
            // screen when a later page arrives.
            mListData.add(map);
        }

        return mListData;
    }

    // 获取数据
    @Override
    public void onResultReceived(String result, String errorInfo) {
        // A SYSTEM_ERR result leaves the list as it was; a failed next-page request is undone.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            Ly0080MemberPagingDto resData = (Ly0080MemberPagingDto)
                    WSHelper.getResData(result, new TypeToken<Ly0080MemberPagingDto>() {}.getType());

            // Refreshed on every reply, so the last-page check in the refresh listener uses the
            // newest count.
            mTotalPages = resData.totalPageNo;
            // 成员信息
            mlistInfo = resData.detailDtoList;

            // An empty page on any request, even after earlier pages loaded, hides the list and
            // shows resData.noData.
            if (mlistInfo.size() > 0) {
                this.mtvNoData.setVisibility(View.GONE);
                this.mPtrlv.setVisibility(View.VISIBLE);
                // getListData returns the same instance, so this assignment keeps the list the
                // adapter already holds.
                mListData = getListData(mlistInfo);
                // 列表名等信息绑定
                if (mIsListInited) {
                    // Clearing the flag makes the adapter, the refresh mode and the listener get
                    // set up only once, on the first non-empty reply.
                    mIsListInited = false;
                    mAdapter = new MemberAdapter(LY0082.this, mListData, R.layout.item_ly0082,
                            new String[] { "imagePath", "userName", "enrollDt", "orgNm" }, new int[] {
                                    R.id.ivThumb, R.id.tvName, R.id.tvDate, R.id.tvOrg });

                    mListView = mPtrlv.getRefreshableView();
                    mListView.setAdapter(mAdapter);

                    // 设置刷新模式
                    mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    // 设置刷新事件
                    mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                            // For example, with mTotalPages 3 the first pull asks for page 2 and
                            // the second for page 3; once mCurrentPageNo equals 3, a pull only
                            // shows the no-more-data message.
                            if (mCurrentPageNo != mTotalPages) {
                                // 向webService索要下一组新数据
                                mCurrentPageNo += 1;
                                getMemberList();
                            }
                            else {
                                // 显示最后一条提示信息
                                mListView.postDelayed(new Runnable() {
                                    // Runs one second after the pull; it closes the refresh
                                    // indicator, since no request is made in this branch.
                                    @Override
                                    public void run() {
                                        mPtrlv.onRefreshComplete();
                                        showErrorMsg("没有更多数据了");
                                    }
                                }, 1000);
                            }
                        }
                    });

                }

                mAdapter.notifyDataSetChanged();
                // Closes the pull indicator that getMemberList left open for the next-page
                // request.
                mPtrlv.onRefreshComplete();

            } else {
                this.mtvNoData.setVisibility(View.VISIBLE);
                this.mtvNoData.setText(resData.noData);
                this.mPtrlv.setVisibility(View.GONE);
            }
        } else {
            // Undoes the raise made by the refresh listener so the next pull asks for the same
            // page again; for example, a failed page 2 sets the counter back to 1.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo -= 1;
            }
            mPtrlv.onRefreshComplete();
        }
    }

    /**
     * 成员Adapter
     */
    private class MemberAdapter extends SimpleAdapter {
        /**
         * Holds the same list as mListData, so rows appended later appear after
         * notifyDataSetChanged.
         */
        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;
        /**
         * Maps each position, as a string, to the view last returned for it; it is only written
         * here.
         */
        private Map<String, View> positionMap = new HashMap<String, View>();

        public MemberAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            super(context, data, resource, from, to);
            this.listData = data;
            // 获取布局加载器
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String pos = String.valueOf(position);
            View view = convertView;
            ViewCache vCahche = null;
            // A new row is inflated only when no recycled view is given; its child views are
            // stored in the tag so recycled rows skip findViewById.
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_ly0082, null);
                vCahche = new ViewCache();

                vCahche.tvAc0036Name = (TextView) view.findViewById(R.id.tvName);
                vCahche.tvAc0036Date = (TextView) view.findViewById(R.id.tvDate);
                vCahche.tvAc0036Dept = (TextView) view.findViewById(R.id.tvOrg);
                vCahche.ivAc0036Thumb = (ImageView) view.findViewById(R.id.ivThumb);

                view.setTag(vCahche);
            } else {
                vCahche = (ViewCache) view.getTag();
            }

            // 获取当前成员
            Map<String, ?> mapMember = listData.get(position);

            // 成员名称
            if (StringUtil.isEquals(creatorId, (String) mapMember.get("inSchId"))) {
                // Only the row whose user id equals creatorId gets the creator suffix after the
                // name.
                vCahche.tvAc0036Name.setText(((String) mapMember.get("userName")) + "(创建者)");
            } else {
                vCahche.tvAc0036Name.setText((CharSequence) mapMember.get("userName"));
            }

            // 加入时间
            vCahche.tvAc0036Date
                    .setText(StringUtil.getJoinString((String) mapMember.get("enrollDt"), getResources()
                            .getText(R.string.ly0080_activityJoinIn).toString()));

            // 成员所在机构
            if (!StringUtil.isEmpty((String) mapMember.get("orgNm"))) {
                vCahche.tvAc0036Dept.setText((CharSequence) mapMember.get("orgNm"));
            } else {
                // Clearing the text is needed because a recycled row would otherwise keep the
                // previous member's organization.
                vCahche.tvAc0036Dept.setText(null);
            }

            // 加载成员头像图片
            String path = ((String) mapMember.get("imagePath"));
            if (!StringUtil.isEmpty(path)) {
                // The stored path is relative; it is turned into an absolute URL with the server
                // name, and the default head picture is used for each loading state.
                ImageUtil.loadImg(getApplicationContext(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), path), vCahche.ivAc0036Thumb);
            } else {
                // Resetting the image stops a recycled row from keeping another member's photo.
                vCahche.ivAc0036Thumb.setImageResource(R.drawable.common_default_head_pic);
            }

            positionMap.put(pos, view);

            return view;
        }

        /**
         * 缓存ViewCache
         */
        public final class ViewCache {
            /**
             * These fields are filled once when the row is inflated and reused each time the row
             * is recycled.
             */
            public TextView tvAc0036Name;
            public TextView tvAc0036Date;
            public TextView tvAc0036Dept;
            public ImageView ivAc0036Thumb;
        }
    }
}
