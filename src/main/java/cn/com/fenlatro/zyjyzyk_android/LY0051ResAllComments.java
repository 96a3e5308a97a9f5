/*
 * Lists the replies to one discussion, loading them page by page from the ly0050 service and
 * adding a page each time the user pulls up. initData reads "discussId" and requests page 1. Each
 * getMoreReply result updates totalPageNo, turns that page's DTOs into maps and appends them to
 * listData, the list the adapter holds. isListInited decides whether a result builds the adapter
 * and pull listener or only notifies the existing adapter. A "doCommentOrReply" result resets
 * paging and reloads from page 1.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResReplyDto;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResReplyPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;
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

public class LY0051ResAllComments extends BaseActivity implements
         LY005xConst {
    /**
     * Created when the first page arrives, and again after a comment reload. Later pages only call
     * notifyDataSetChanged on it.
     */
    private SimpleAdapter adapter;
    private PullToRefreshListView mPtrlv;
    private ListView mListView;
    /**
     * Replaced by each page's DTO list, so it holds only the latest page, not everything shown.
     */
    private List<Ly0050ResReplyDto> mlistInfo = new ArrayList<Ly0050ResReplyDto>();
    private ImageButton mibBack;
    private ImageButton mibFuntion;
    /**
     * The adapter keeps this same object. It is only appended to or cleared in place, never
     * reassigned, so the adapter always sees current rows.
     */
    private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    private String discussId;
    // 当前页数
    private int currentPageNo = 1;
    // 总页数
    private int totalPageNo = 0;
    /**
     * When true, the next getMoreReply result builds a new adapter and pull listener instead of
     * notifying. initData and a comment reload set it, and the first page clears it.
     */
    private boolean isListInited;
    private TextView mtvTitle;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0051_res_all_comments);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mibFuntion = (ImageButton) findViewById(R.id.ibFunction);
        // GONE removes the unused function button from the layout, taking its space with it.
        mibFuntion.setVisibility(View.GONE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvCommunityReply);
    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources().getText(R.string.title_activity_ly0051_res_all_comments));
        // Set before the first request, so the first page's reply builds the list.
        isListInited = true;
        discussId = getIntent().getStringExtra("discussId");
        getMoreReply(discussId);
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }

    /**
     * 获取更多评论。
     */
    private void getMoreReply(String discussId) {
        JSONObject reqJson = new JSONObject();
        // The counters are sent as strings. The first call sends total_pages "0" and
        // current_page_no "1".
        setJSONObjectItem(reqJson, "total_pages", totalPageNo + "");
        setJSONObjectItem(reqJson, "current_page_no", currentPageNo + "");
        setJSONObjectItem(reqJson, "discussId", discussId);
        WebServiceTool task = new WebServiceTool(this, reqJson, "ly0050",
                "getMoreReply");
        task.setOnResultReceivedListener(this);
        // Runs on the shared pool. The reply comes back through onResultReceived with fn
        // "getMoreReply".
        asyncThreadPool.execute(task);
    }

    public void onResultReceived(String result, String fn) {
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (fn) {
                case "doCommentOrReply":
                    // 为了能刷新评论
                    isListInited = true;
                    // Clearing the rows and resetting both counters before the reload makes page 1
                    // replace the old rows instead of being appended to them.
                    listData.clear();
                    mlistInfo.clear();
                    totalPageNo = 0;
                    currentPageNo = 1;
                    getMoreReply(discussId);
                    break;
                case "getMoreReply":
                    // 解析评论数据
                    Ly0050ResReplyPagingDto replyPagingDto = (Ly0050ResReplyPagingDto) WSHelper
                            .getResData(result, new TypeToken<Ly0050ResReplyPagingDto>() {
                            }.getType());
                    // Overwritten by every page, so the pull handler always compares against the
                    // latest total from the service.
                    totalPageNo = replyPagingDto.totalPageNo;
                    mlistInfo = replyPagingDto.detailDtoList;
                    // 追加到适配器持有的列表中
                    listData.addAll(getListData(mlistInfo));
                    if (isListInited) {
                        isListInited = false;
                        adapter = new ResplyListAdapter(LY0051ResAllComments.this, listData,
                                R.layout.item_ly007x_comment, new String[]{
                                "userName", "respContent", "crTime",
                                "photoPathS"},
                                new int[]{R.id.tvUserNm, R.id.tvCommentContents,
                                        R.id.tvReleaseTime, R.id.ivUserThumbnail});
                        // This setup runs once per build. It uses the inner ListView of the
                        // pull-to-refresh wrapper and attaches the adapter over listData.
                        mListView = mPtrlv.getRefreshableView();
                        mListView.setSelector(R.color.white);
                        mListView.setDividerHeight(getResources().getDimensionPixelSize(
                                R.dimen.divide_line_width));
                        mListView.setAdapter(adapter);
                        // Only pulling up from the end of the list loads more. There is no
                        // pull-down refresh.
                        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                                // Example: with totalPageNo 3, two pulls request pages 2 and 3. A
                                // third pull sends no request and just shows the message.
                                if (currentPageNo != totalPageNo) {
                                    currentPageNo++;
                                    getMoreReply(discussId);
                                } else {
                                    // Posted through the list view with a 1000 ms delay. It then
                                    // stops the pull indicator and shows the no-more-data message,
                                    // without any request.
                                    mListView.postDelayed(new Runnable() {
                                        public void run() {
                                            // 停止刷新
                                            mPtrlv.onRefreshComplete();
                                            showErrorMsg("没有更多数据了");
                                        }
                                    }, 1000);
                                }

                            }
                        });
                    } else {
                        // The appended rows are already in listData, so a notify is enough to
                        // redraw. The pull indicator is then stopped.
                        adapter.notifyDataSetChanged();
                        mPtrlv.onRefreshComplete();
                    }
                    break;

            }
        } else if (StringUtil.isEquals(fn, "getMoreReply") && !isListInited) {
            // The pulled page was not loaded, so it can be asked for again.
            currentPageNo--;
            // Stops the pull indicator that stayed active while the failed page was awaited.
            mPtrlv.onRefreshComplete();
        }
    }

    /**
     * Maps each reply DTO to a row whose keys match the adapter's from array, keeping order. The
     * photo path may be null, and getView checks for that.
     */
    private List<Map<String, Object>> getListData(
            List<Ly0050ResReplyDto> replyDTO) {
        List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (Ly0050ResReplyDto temp : replyDTO) {
            map = new HashMap<String, Object>();
            map.put("userName", temp.replyUserNm);
            map.put("respContent", temp.replyComment);
            map.put("crTime", temp.replyCreateDt);
            map.put("photoPathS", temp.replyPhotoPath);
            listData.add(map);
        }

        return listData;
    }

    /**
     * Binds rows itself through a view holder rather than through SimpleAdapter's from/to mapping.
     * It inflates item_ly007x_comment only when no view is recycled, caches the four views in a
     * ViewCache tag, and fills them from listData by position.
     */
    private class ResplyListAdapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> listData = null;
        private Map<String, View> positionMap = new HashMap<String, View>();
        private LayoutInflater mInflater;

        public ResplyListAdapter(Context context,
                                 List<? extends Map<String, ?>> data, int resource, String[] from,
                                 int[] to) {
            super(context, data, resource, from, to);
            // Holds the same list object the activity appends to, so new pages show up after
            // notifyDataSetChanged.
            listData = data;
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewCache cache = null;
            String pos = String.valueOf(position);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_ly007x_comment,
                        null);
                cache = new ViewCache();
                cache.tvUserNm = (TextView) convertView.findViewById(R.id.tvUserNm);
                cache.tvCommentContents = (TextView) convertView
                        .findViewById(R.id.tvCommentContents);
                cache.tvReleaseTime = (TextView) convertView
                        .findViewById(R.id.tvReleaseTime);
                cache.ivUserThumbnail = (CircleImageView) convertView
                        .findViewById(R.id.ivUserThumbnail);
                convertView.setTag(cache);
            } else {
                // A recycled view already carries its ViewCache tag, so no findViewById calls are
                // repeated.
                cache = (ViewCache) convertView.getTag();
            }
            Map<String, ?> map = listData.get(position);
            // toString() requires userName, respContent and crTime to be non-null in every row. A
            // null value would throw here.
            cache.tvUserNm.setText(map.get("userName").toString());
            cache.tvCommentContents.setText(map.get("respContent")
                    .toString());
            cache.tvReleaseTime.setText(map.get("crTime").toString());
            String newPath;
            // A null photo path falls back to the default head picture. Setting it explicitly also
            // replaces a recycled view's earlier image.
            if (null != map.get("photoPathS")) {
                newPath = (String) map.get("photoPathS");
                // All three LoadingStateImg slots use the default head picture.
                ImageUtil.LoadingStateImg loadingStateImg = new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic, R.drawable.common_default_head_pic);
                // The stored path is relative, so it is made absolute against the server name
                // before loading into the round thumbnail.
                ImageUtil.loadImg(
                        getApplicationContext(),
                        loadingStateImg,
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), newPath),
                        cache.ivUserThumbnail);
            } else {
                cache.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
            }
            positionMap.put(pos, convertView);

            return convertView;
        }

        /**
         * Holds the four views of one row, stored as the row view's tag for reuse.
         */
        public final class ViewCache {
            public TextView tvUserNm;
            public TextView tvCommentContents;
            public TextView tvReleaseTime;
            public CircleImageView ivUserThumbnail;

        }
    }

    //阴影背景处理
    public void backgroundAlpha(float bgAlpha) {
        // Changes only the reply list's opacity: 1.0 is fully opaque and 0 is invisible.
        mPtrlv.setAlpha(bgAlpha);
    }
}
