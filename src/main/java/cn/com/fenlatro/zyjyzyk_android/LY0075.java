/*
 * Shows the replies to one response, identified by the "respId" intent extra, as a
 * pull-up-to-load-more list, and lets the user post a reply from a bottom popup. Every request
 * goes through WebServiceTool on asyncThreadPool, and each result comes back to onResultReceived,
 * which branches on the method name. The paging fields and mIsListInited are shared state across
 * these calls. A page result either builds the adapter, on the first load, or appends rows to
 * mListData, which the adapter binds. A successful post resets all paging state and reloads from
 * page 1.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly007x.Ly0070ResReplyDto;
import cn.com.fenlatro.dtos.ly007x.Ly0070ResReplyPagingDto;
import cn.com.fenlatro.interfaces.constants.modules.LY007xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0075 extends BaseActivity implements LY007xConst {

    /**
     * True means the next successful getMoreReply result must create the adapter and the refresh
     * listener. It is set in initData and again after a successful post, and cleared once the
     * adapter is built.
     */
    private boolean mIsListInited;
    /**
     * mCurrentPageNo is the 1-based page being requested and mTotalPages is the count from the
     * last response. Both are sent with every page request.
     */
    private int mCurrentPageNo = 1, mTotalPages = 0;
    private String mRespId;
    private String mCanReply;
    private String mCrUserId;
    /**
     * Holds only the most recent page's DTOs, because each page result replaces it.
     */
    private List<Ly0070ResReplyDto> mlistInfo = new ArrayList<>();
    private PupopcommentDismissListener mDismissListener = new PupopcommentDismissListener();
    /**
     * Accumulates rows from every loaded page and is the list the adapter reads. Any change to it
     * must be followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> mListData = new ArrayList<>();

    private PopupWindow mPopupComment;
    private ImageButton mibBack, mibFuntion;
    private TextView mtvTitle;
    private PullToRefreshListView mPtrlv;
    private ListView mListView;
    private SimpleAdapter mAdapter;
    private View popupCommentView;
    private EditText metComment;
    private Button mbSendComment;
    /**
     * Filled by getLocationOnScreen as {x, y} and used to place the comment popup.
     */
    private int[] mLocation = new int[2];

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0075);
    }

    @Override
    public void initView() {
        popupCommentView = getLayoutInflater().inflate(R.layout.popup_common_comment, null);
        // Full width, with the height taken from a dimension resource. The focusable flag (true)
        // lets the EditText inside receive keyboard input.
        mPopupComment = new PopupWindow(popupCommentView, ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.bottom_comment_pop_hight), true);
        mPopupComment.setTouchable(true);// can touch the pop window
        mPopupComment.setOutsideTouchable(true);// can touch out of the pop window's area
        mPopupComment.setBackgroundDrawable(getDrawable(R.drawable.common_tabbar_background));
        // Pairs with backgroundAlpha(0.5f) in onClick, so every dismissal restores the list to
        // full opacity.
        mPopupComment.setOnDismissListener(mDismissListener);

        metComment = popupCommentView.findViewById(R.id.etComment);
        mbSendComment = popupCommentView.findViewById(R.id.btnSendComment);
        // 头部
        mibBack = findViewById(R.id.ibBack);
        mtvTitle = findViewById(R.id.tvTitle);
        mibFuntion = findViewById(R.id.ibFunction);
        mibFuntion.setImageResource(R.drawable.sch_head_button_comment);
        // 中间内容
        mPtrlv = findViewById(R.id.lvCommunityReply);
    }

    @Override
    public void initData() {
        // Depends on initView having already bound mtvTitle.
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0075));
        mIsListInited = true;
        // A canReply of "0" blocks posting. crUserId is compared with the current user to choose
        // the error message.
        mRespId = getIntent().getStringExtra("respId");
        mCanReply = getIntent().getStringExtra("canReply");
        mCrUserId = getIntent().getStringExtra("crUserId");
        // The first request goes out with page 1 and total 0, and its result builds the adapter
        // because mIsListInited was just set.
        getMoreReply(mRespId);
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mibFuntion.setOnClickListener(this);
        mbSendComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibFunction) {
            // When replies are closed, the user sees one message if they are crUserId and another
            // otherwise, and the method returns before any popup is shown.
            if (StringUtil.isEquals(mCanReply, "0")) {
                if (StringUtil.isEquals(mCrUserId, getUserId_2())) {
                    showErrorMsg("圈子已关闭");
                } else {
                    showErrorMsg("请先加入圈子");
                }
                return;
            }
            // Caps the reply at 250 characters. The filter is reapplied on every click.
            metComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    250)});
            findViewById(R.id.llDiscussList).getLocationOnScreen(mLocation);
            if (mPopupComment.isShowing()) {
                mPopupComment.dismiss();
            } else {
                // Anchors the popup at the llDiscussList screen position, raised by 30 px. For
                // example, y = 400 places it at 370.
                mPopupComment.showAtLocation(popupCommentView, Gravity.NO_GRAVITY, mLocation[0], mLocation[1] - 30);
                metComment.setFocusable(true);
                metComment.setFocusableInTouchMode(true);
                metComment.requestFocus();

                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Toggling brings up the soft keyboard for the freshly focused EditText.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            mPopupComment.showAsDropDown(v);
            // Dims the list to half opacity. PupopcommentDismissListener restores it.
            backgroundAlpha(0.5f);
        } else if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSendComment) {
            // Only an empty field is rejected, so text made of spaces is still sent.
            if (metComment.getText().toString().length() == 0) {
                showErrorMsg("回复内容不能为空");
                return;
            }
            JSONObject obj = new JSONObject();
            // The post body carries KEY_KBN "02", the user's name, the typed text and the response
            // id. The result returns as "doCommentOrReply".
            super.setJSONObjectItem(obj, "KEY_KBN", "02");
            super.setJSONObjectItem(obj, "userName", super.getUserDto().userNm);
            super.setJSONObjectItem(obj, "respContent", metComment.getText().toString());
            super.setJSONObjectItem(obj, "respId", mRespId);
            doCommentOrReply(obj);
        }
    }

    /**
     * Sends the current paging fields and mRespId, so callers must set mCurrentPageNo before
     * calling. The result returns as "getMoreReply".
     */
    private void getMoreReply(String respId) {
        JSONObject obj = new JSONObject();
        super.setJSONObjectItem(obj, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(obj, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(obj, "respId", mRespId);

        WebServiceTool webServiceTool = new WebServiceTool(this, obj, "ly0070", "getMoreReply");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    private void doCommentOrReply(JSONObject obj) {
        WebServiceTool webServiceTool = new WebServiceTool(this, obj, "ly0070", "doCommentOrReply");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        // A "SYSTEM_ERR" result of getMoreReply stops the refresh indicator and keeps the page
        // counter on the last loaded page. A failed post keeps the popup and its text;
        // WebServiceTool toasts the failure's message.
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (StringUtil.isEquals(methodName, "getMoreReply")) {
                if (!mIsListInited && mCurrentPageNo > 1) {
                    mCurrentPageNo -= 1;
                }
                mPtrlv.onRefreshComplete();
            }
            return;
        }
        switch (methodName) {
            case "getMoreReply":
                Type type = new TypeToken<Ly0070ResReplyPagingDto>() {
                }.getType();
                Ly0070ResReplyPagingDto obj = (Ly0070ResReplyPagingDto) WSHelper.getResData(result, type);
                // Appends the page's rows to the accumulated list rather than replacing it, so
                // page 2 shows below page 1.
                mTotalPages = obj.totalPageNo;
                mlistInfo = obj.detailDtoList;
                mListData.addAll(getListData(mlistInfo));
                // Only the first result after init or a reset builds the adapter, binds it and
                // enables pull-from-end loading. Later pages only notify the existing adapter.
                if (mIsListInited) {
                    mIsListInited = false;
                    mAdapter = new ResplyListAdapter(
                            this,
                            mListData,
                            R.layout.item_ly007x_comment,
                            new String[]{
                                    "userName",
                                    "respContent",
                                    "crTime",
                                    "photoPathS"
                            },
                            new int[]{R.id.tvUserNm,
                                    R.id.tvCommentContents,
                                    R.id.tvReleaseTime,
                                    R.id.ivUserThumbnail
                            });
                    mListView = mPtrlv.getRefreshableView();
                    mListView.setAdapter(mAdapter);
                    mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                            // Worked example: with 3 total pages at page 1, a pull moves to page 2
                            // and fetches it. At page 3, which equals the total, nothing is
                            // fetched.
                            if (mCurrentPageNo != mTotalPages) {
                                mCurrentPageNo += 1;
                                getMoreReply(mRespId);
                            } else {
                                // After 1000 ms this ends the refresh indicator and shows the
                                // no-more-data message.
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
                } else {
                    mAdapter.notifyDataSetChanged();
                }
                // Ends the refresh indicator for both the first load and paged loads.
                mPtrlv.onRefreshComplete();
                break;
            case "doCommentOrReply":
                // A successful post restarts paging. Setting the flag makes the reload build a
                // fresh adapter and listener.
                mIsListInited = true;
                mListData.clear();
                // The adapter is still null if no page has ever loaded successfully. The notify
                // keeps the list from drawing the rows just cleared.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mlistInfo.clear();
                mTotalPages = 0;
                mCurrentPageNo = 1;
                metComment.setText(null);
                // Dismissing also fires the dismiss listener, which restores the list alpha.
                mPopupComment.dismiss();
                getMoreReply(mRespId);
                break;
        }
    }

    /**
     * Copies each DTO into a map whose keys match the adapter's "from" array. For example,
     * replyUserNm is stored under "userName".
     */
    private List<Map<String, Object>> getListData(List<Ly0070ResReplyDto> list) {
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (Ly0070ResReplyDto ly0070ResReplyDto : list) {
            map = new HashMap<String, Object>();
            map.put("userName", ly0070ResReplyDto.replyUserNm);
            map.put("respContent", ly0070ResReplyDto.replyContent);
            map.put("crTime", ly0070ResReplyDto.createDt);
            map.put("photoPathS", ly0070ResReplyDto.photoPathS);
            dataList.add(map);
        }
        return dataList;
    }

    /**
     * Binds rows itself in getView instead of relying on SimpleAdapter's mapping. listData is the
     * same list object as mListData, so rows added there show up after a notify.
     */
    private class ResplyListAdapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater = null;
        private Map<String, View> positionMap = new HashMap<>();

        public ResplyListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.listData = data;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String index = String.valueOf(position);
            LY0075.ResplyListAdapter.ViewCache viewCache;
            // The first use of a row inflates it and caches its child views in the tag. Recycled
            // rows reuse the cache instead of calling findViewById again.
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.item_ly007x_comment, null);
                viewCache = new LY0075.ResplyListAdapter.ViewCache();
                viewCache.tvUserNm = convertView.findViewById(R.id.tvUserNm);
                viewCache.tvCommentContents = convertView.findViewById(R.id.tvCommentContents);
                viewCache.tvReleaseTime = convertView.findViewById(R.id.tvReleaseTime);
                viewCache.ivUserThumbnail = convertView.findViewById(R.id.ivUserThumbnail);
                convertView.setTag(viewCache);
            } else {
                viewCache = (LY0075.ResplyListAdapter.ViewCache) convertView.getTag();
            }
            Map<String, ?> resplyItem = listData.get(position);
            // The userName, respContent and crTime values must be non-null, because toString is
            // called on each of them directly.
            viewCache.tvUserNm.setText(resplyItem.get("userName").toString());
            viewCache.tvCommentContents.setText(resplyItem.get("respContent").toString());
            viewCache.tvReleaseTime.setText(resplyItem.get("crTime").toString());
            // A null photo path shows the default head picture. Otherwise the relative path is
            // made absolute against getSeverNm() and loaded, with the same default picture passed
            // for all three states.
            if (resplyItem.get("photoPathS") != null) {
                String photoPath = resplyItem.get("photoPathS").toString();
                ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), photoPath), viewCache.ivUserThumbnail);
            } else {
                viewCache.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
            }
            positionMap.put(index, convertView);
            return convertView;
        }

        public final class ViewCache {
            public TextView tvUserNm;
            public TextView tvReleaseTime;
            public TextView tvCommentContents;
            public CircleImageView ivUserThumbnail;
        }
    }

    private class PupopcommentDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }

    /**
     * Changes only the list's alpha, not the window's, so the popup itself stays opaque.
     */
    public void backgroundAlpha(float bgAlpha) {
        mPtrlv.setAlpha(bgAlpha);
    }
}
