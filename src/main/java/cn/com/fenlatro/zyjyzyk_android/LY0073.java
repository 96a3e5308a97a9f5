package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly007x.Ly0070CirCommentsDto;
import cn.com.fenlatro.dtos.ly007x.Ly0070CirCommentsPageDto;
import cn.com.fenlatro.dtos.ly007x.Ly0070ResReplyDto;
import cn.com.fenlatro.interfaces.constants.modules.LY007xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows a circle's comments as an expandable list: each top-level comment is a group and its
 * replies are its children. Pages come from the "ly0070" service. One popup handles both new
 * comments and replies; mKbn and mRespId are set when the popup opens and decide what the send
 * button posts. Every service result comes back through onResultReceived, which branches on the
 * method name.
 */
public class LY0073 extends BaseActivity implements LY007xConst {
    private PullToRefreshExpandableListView mPtrelv;
    private PopupWindow mPopupComment;
    private ExpandableListView mExpandableListView;
    private ImageButton mibBack, mibFuntion;
    private TextView mtvTitle;
    private View popupCommentView;
    private EditText metComment;
    private Button mbSendComment;
    /**
     * Holds the screen x and y of llDiscussList. getLocationOnScreen refills it each time the
     * popup opens, and the popup is placed 30 pixels above that point.
     */
    private int[] mLocation = new int[2];

    /**
     * mKbn is "01" after the title-bar function button and "02" after a row's reply tag; only "02"
     * adds respId to the send request. mRespId holds the respId of the last row whose reply or
     * praise tag was clicked, so a praise response updates that row. mCanReply "0" blocks
     * commenting, replying and praising.
     */
    private String mKbn, mCircleId, mRespId, mCanReply, mCrUserId;
    private AskListAdapter mAskListAdapter;
    /**
     * Each page response replaces this list. The adapter copies its entries into its own list, so
     * replacing it here leaves the shown rows alone; the DTO objects themselves are shared.
     */
    private List<Ly0070CirCommentsDto>
        cirCommentsList = new ArrayList<Ly0070CirCommentsDto>();
    /**
     * mTotalPages comes from the latest page response and stays 0 until the first one arrives;
     * both values go into every page request. mCurrentPageNo starts at 1, is raised before a
     * load-more request and lowered again when that request fails.
     */
    private int mTotalPages = 0, mCurrentPageNo = 1;


    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0073);
    }

    @Override
    public void initView() {
        // The popup layout is inflated with no parent, so the PopupWindow constructor gives its
        // size: full width, and the height from bottom_comment_pop_hight.
        popupCommentView = getLayoutInflater().inflate(R.layout.popup_common_comment, null);
        // The last constructor argument makes the popup focusable, which the EditText inside it
        // needs to take typed input.
        mPopupComment =
            new PopupWindow(popupCommentView, ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources()
                .getDimensionPixelSize(R.dimen.bottom_comment_pop_hight), true);
        mPopupComment.setTouchable(true);
        // Outside touch together with a background drawable lets a tap outside close the popup;
        // each dismissal runs commentDismissListener.
        mPopupComment.setOutsideTouchable(true);
        mPopupComment.setBackgroundDrawable(getDrawable(R.drawable.common_tabbar_background));
        // 监听消失事件
        mPopupComment.setOnDismissListener(new commentDismissListener());

        // The edit field and send button are looked up in the popup's view, not the activity
        // layout, because they live in the popup.
        metComment = popupCommentView.findViewById(R.id.etComment);
        mbSendComment = popupCommentView.findViewById(R.id.btnSendComment);

        mibBack = findViewById(R.id.ibBack);
        mtvTitle = findViewById(R.id.tvTitle);
        mibFuntion = findViewById(R.id.ibFunction);

        mibFuntion.setImageResource(R.drawable.sch_head_button_comment);

        // ExpandList
        mPtrelv = findViewById(R.id.elvDiscussList);

    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources().getText(R.string.title_activity_ly0073));

        // These extras come from the starting intent and are read once; the popup, praise and
        // reply handlers all check mCanReply and mCrUserId.
        mCircleId = getIntent().getStringExtra("circleId");
        mCanReply = getIntent().getStringExtra("canReply");
        mCrUserId = getIntent().getStringExtra("crUserId");

        // The first request goes out with page 1 and a total of 0.
        getCommentList(mCircleId);
    }

    @Override
    public void setOnClickListener() {
        // The activity itself is the listener; onClick tells the views apart by id, including the
        // send button that sits in the popup.
        mibBack.setOnClickListener(this);
        mibFuntion.setOnClickListener(this);
        mbSendComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibFunction) {
            // With mCanReply "0" nothing opens. The circle's creator, whose id matches the current
            // user's, gets one message; anyone else is told to join first.
            if (StringUtil.isEquals(mCanReply, "0")) {
                if (StringUtil.isEquals(mCrUserId, super.getUserId_2())) {
                    showErrorMsg("圈子已关闭");
                } else {
                    showErrorMsg("请先加入圈子");
                }
                return;
            }

            // New comments may be up to 500 characters. The reply path sets 250 on the same field,
            // so the filter is set again each time the popup opens.
            InputFilter[] filters = {new InputFilter.LengthFilter(500)};
            metComment.setFilters(filters);

            findViewById(R.id.llDiscussList).getLocationOnScreen(mLocation);
            // 显示窗口
            if (mPopupComment.isShowing()) {
                mPopupComment.dismiss();
            } else {
                mPopupComment.showAtLocation(popupCommentView, Gravity.NO_GRAVITY,
                    mLocation[0], mLocation[1] - 30);
                metComment.setFocusable(true);
                metComment.setFocusableInTouchMode(true);
                metComment.requestFocus();

                // 打开软键盘
                InputMethodManager inputMethodManager =
                    (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0,
                    InputMethodManager.HIDE_IMPLICIT_ONLY);

            }
            mPopupComment.showAsDropDown(v);
            // Dims the list to half opacity; commentDismissListener sets it back to 1 when the
            // popup closes.
            backgroundAlpha(0.5f);
            // "01" means the send button posts a comment without a respId.
            mKbn = "01";
        } else if (v.getId() == R.id.ibBack) {
            onBackPressed();
        } else if (v.getId() == R.id.btnSendComment) {
            // Only an empty field is refused; text of spaces only is still sent.
            if (metComment.getText().toString().length() == 0) {
                showErrorMsg("回复内容不能为空");
                return;
            }
            // The body always carries KEY_KBN, circleId, userName and respContent; respId is added
            // only for mKbn "02".
            JSONObject jsonObject = new JSONObject();
            super.setJSONObjectItem(jsonObject, "KEY_KBN", mKbn);
            super.setJSONObjectItem(jsonObject, "circleId", mCircleId);
            super.setJSONObjectItem(jsonObject, "userName", super.getUserDto().userNm);
            super.setJSONObjectItem(jsonObject, "respContent", metComment.getText().toString());
            if (StringUtil.isEquals(mKbn, "02")) {
                super.setJSONObjectItem(jsonObject, "respId", mRespId);
            }
            doCommentOrReply(jsonObject);
            // Clearing right after queuing does not change the request, because the text was
            // already copied into the JSON.
            metComment.setText(null);
        }
    }

    @Override
    public void onResultReceived(String responseObj, String method) {
        // On a system error no list or count is changed; a failed comment page stops the pull
        // indicator and gives its page number back.
        if (StringUtil.isEquals(responseObj, "SYSTEM_ERR")) {
            if (StringUtil.isEquals(method, "getCirComments")) {
                mPtrelv.onRefreshComplete();
                // Page 1 is never lowered, so a failed first load still leaves the counter at 1.
                if (mCurrentPageNo > 1) {
                    mCurrentPageNo -= 1;
                }
            }
            return;
        }

        int itemNum;

        switch (method) {
            case "getCirComments":
                Ly0070CirCommentsPageDto cirComments =
                    WSHelper.getResData(responseObj, Ly0070CirCommentsPageDto.class);
                mTotalPages = cirComments.totalPageNo;
                cirCommentsList = cirComments.detailDtoList;

                // 将回复多于五条的帖子 增加一条"回复全部"的按钮
                for (Ly0070CirCommentsDto commentsDto : cirCommentsList) {
                    if (Integer.parseInt(commentsDto.replyCount) > 5) {

                        Ly0070ResReplyDto resReplyDto = new Ly0070ResReplyDto();
                        resReplyDto.replyContent =
                            "查看全部回复( )".replace(" ", commentsDto.replyCount);
                        commentsDto.replyDtoList.add(resReplyDto);
                    }
                }

                // itemNum记录添加评论数据是插入的位置
                if (mAskListAdapter != null) {
                    // itemNum is the group count before this page is added, which is the index of
                    // the first new group. With 10 groups shown and 10 arriving, groups 10 to 19
                    // are expanded below.
                    itemNum = mAskListAdapter.getGroupCount();
                } else {
                    itemNum = 0;
                }

                // The adapter is null on the first page and again after a successful send (see the
                // doCommentOrReply case). In both cases a new adapter is built and the listeners
                // are attached again.
                if (mAskListAdapter == null) {
                    mAskListAdapter = new AskListAdapter(cirCommentsList);
                    mExpandableListView = mPtrelv.getRefreshableView();
                    // 设置列表adapter为自定义
                    mExpandableListView.setAdapter(mAskListAdapter);

                    // 回复全部 设置点击监听
                    mExpandableListView
                        .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v,
                                                        int groupPosition,
                                                        int childPosition, long id) {
                                // 点击”回复全部“
                                if (childPosition == 5) {

                                    // The group's respId and the permission extras are passed on,
                                    // so the full-reply screen can apply the same checks.
                                    String respId = ((Ly0070CirCommentsDto) mAskListAdapter.getGroup(groupPosition)).respId;
                                    // 跳转到新页面
                                    Intent intent = new Intent(
                                        LY0073.this,
                                        LY0075.class);
                                    intent.putExtra("respId", respId);
                                    intent.putExtra("canReply", mCanReply);
                                    intent.putExtra("crUserId", mCrUserId);
                                    startActivityForResult(intent,
                                        1);
                                }
                                // Returning true for every child click consumes it, including
                                // clicks on ordinary reply rows.
                                return true;
                            }
                        });

                    // Pulling only from the bottom makes the pull gesture a "load more" action,
                    // never a reload.
                    mPtrelv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                    mPtrelv
                        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                            @Override
                            public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                                // When the current page equals the total, no request goes out. For
                                // example, at page 3 of 3 the indicator stops after one second and
                                // a "no more data" message appears.
                                if (mCurrentPageNo != mTotalPages) {
                                    mCurrentPageNo += 1;
                                    getCommentList(mCircleId);
                                } else {
                                    mExpandableListView.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            mPtrelv.onRefreshComplete();
                                            showErrorMsg("没有更多数据了");
                                        }
                                    }, 1000);
                                }
                            }
                        });
                } else {
                    // Later pages are appended to the adapter's own list and not replaced.
                    mAskListAdapter.addAskDatas(cirCommentsList);
                    mAskListAdapter.notifyDataSetChanged();
                }
                // 展开所有回帖
                for (int i = itemNum; i < mAskListAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
                mPtrelv.onRefreshComplete();
                break;
            case "doCommentOrReply":
                // After a successful send, the popup closes and the list is rebuilt from page 1.
                // Without an adapter, the next comment-list response builds a new one and
                // re-attaches the list listeners instead of appending rows.
                mAskListAdapter = null;
                mCurrentPageNo = 1;
                metComment.setText("");
                mPopupComment.dismiss();
                getCommentList(mCircleId);
                break;
            case "praiseComment":
                // The response body is read as a string; "1" raises the count by one, and any
                // other value lowers it by one.
                String isPraised = (String) WSHelper.getResData(responseObj,
                    new TypeToken<String>() {
                    }.getType());

                if (mAskListAdapter == null) {
                    break;
                }
                // Every group whose respId matches the last praised row is updated; a praiseCount
                // that is not a number throws NumberFormatException.
                for (Ly0070CirCommentsDto commentsDto : mAskListAdapter.askDataList) {
                    // The DTOs here are the adapter's own. Changing praiseCount and then
                    // notifying the adapter redraws the count.
                    if (StringUtil.isEquals(commentsDto.respId, mRespId)) {
                        int praiseNum = Integer.parseInt(commentsDto.praiseCount);

                        if (StringUtil.isEquals(isPraised, "1")) {
                            commentsDto.praiseCount = String.valueOf(++praiseNum);
                        } else {
                            commentsDto.praiseCount = String.valueOf(--praiseNum);
                        }
                    }
                }

                if (mAskListAdapter != null) {
                    itemNum = mAskListAdapter.getGroupCount();
                } else {
                    itemNum = 0;
                }

                mAskListAdapter.notifyDataSetChanged();
                // 展开所有回帖
                for (int i = itemNum; i < mAskListAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
                break;
        }
    }

    /**
     * Sends the current page number and known total. Callers set mCurrentPageNo first, and the
     * result comes back to onResultReceived as "getCirComments".
     */
    private void getCommentList(String circleId) {
        JSONObject json = new JSONObject();
        super.setJSONObjectItem(json, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(json, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(json, "circleId", circleId);
        WebServiceTool asyncThread = new WebServiceTool(LY0073.this,
            json, "ly0070", "getCirComments");
        asyncThread.setOnResultReceivedListener(this);
        // The request runs on asyncThreadPool; this activity is set as its listener, so the result
        // comes to onResultReceived.
        asyncThreadPool.execute(asyncThread);
    }

    /**
     * The result comes back as "doCommentOrReply". The doCommentOrReply case in onResultReceived
     * then resets paging and reloads from page 1.
     */
    private void doCommentOrReply(JSONObject jsonObject) {
        WebServiceTool asyncThread = new WebServiceTool(LY0073.this,
            jsonObject, "ly0070", "doCommentOrReply");
        asyncThread.setOnResultReceivedListener(this);
        asyncThreadPool.execute(asyncThread);
    }

    /**
     * Groups are comment DTOs and children are the entries of each one's replyDtoList, including
     * any placeholder added in onResultReceived.
     */
    private class AskListAdapter extends BaseExpandableListAdapter {

        /**
         * The adapter keeps its own list; the constructor and addAskDatas copy entries into it, so
         * it holds the same DTO objects but not the caller's list.
         */
        private List<Ly0070CirCommentsDto> askDataList = new ArrayList<>();

        private AskListAdapter(List<Ly0070CirCommentsDto> datas) {
            askDataList.addAll(datas);
        }

        private void addAskDatas(List<Ly0070CirCommentsDto> datas) {
            askDataList.addAll(datas);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return askDataList.get(groupPosition).replyDtoList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions; hasStableIds returns false, so the list does not rely on
            // them across data changes.
            return childPosition;
        }

        /**
         * Group and child rows share one layout and ViewHolder. A recycled view keeps the
         * visibility and padding of its earlier binding, so each bind sets again the parts it
         * uses.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(LY0073.this, R.layout.item_ly007x_comment, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Child rows are indented by the margin_between_40 start padding; getGroupView sets
            // the padding back to 0 for groups.
            int paddingRight = (int) getResources().getDimensionPixelSize(R.dimen.margin_between_40);
            convertView.setPaddingRelative(paddingRight, 0, 0, 0);
            viewHolder.inLight.setVisibility(View.GONE);
            viewHolder.inWhite.setVisibility(View.VISIBLE);

            Ly0070ResReplyDto resReplyDto = (Ly0070ResReplyDto) getChild(groupPosition,
                childPosition);
            // 是否“查看全部回复”
            if (StringUtil.isEmpty(resReplyDto.replyId)) {

                viewHolder.llItem.setVisibility(View.GONE);
                viewHolder.llSearchAllReply.setVisibility(View.VISIBLE);
                viewHolder.tvSearchAllReply.setText(resReplyDto.replyContent);
                viewHolder.tvSearchAllReply.setBackgroundColor(ColorUtil.getColor(convertView, R.color.line_light_gray));
            } else {

                viewHolder.llItem.setBackgroundColor(ColorUtil.getColor(convertView, R.color.line_light_gray));
                viewHolder.ivUserThumbnail.setBackgroundColor(ColorUtil.getColor(convertView, R.color.line_light_gray));
                // Replies hide the praise and reply counters, which only groups show and handle.
                viewHolder.tvAgree.setVisibility(View.GONE);
                viewHolder.tvReply.setVisibility(View.GONE);

                viewHolder.llSearchAllReply.setVisibility(View.GONE);
                viewHolder.llItem.setVisibility(View.VISIBLE);

                // A non-blank photo path is made absolute against the server name. The default
                // head picture covers the loading, error and empty states, and is also used when
                // the path is blank.
                if (!StringUtil.isBlank(resReplyDto.photoPathS)) {
                    //缩略图
                    ImageUtil.loadImg(LY0073.this.getApplicationContext(),
                            new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                    R.drawable.common_default_head_pic,
                                    R.drawable.common_default_head_pic),
                            HttpUtil.changeRelativeUrlToAbsolute(LY0073.this.getSeverNm(),resReplyDto.photoPathS)
                            , viewHolder.ivUserThumbnail
                    );
                } else {
                    viewHolder.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
                }
                viewHolder.tvUserNm.setText(resReplyDto.replyUserNm);
                viewHolder.tvCommentContents.setText(resReplyDto.replyContent);
                viewHolder.tvReleaseTime.setText(resReplyDto.createDt);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return askDataList.get(groupPosition).replyDtoList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return askDataList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return askDataList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(LY0073.this, R.layout.item_ly007x_comment, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }

            // Clears any indent left from binding the view as a child row.
            convertView.setPaddingRelative(0, 0, 0, 0);
            viewHolder.inlightHead.setVisibility(View.VISIBLE);
            viewHolder.inLight.setVisibility(View.VISIBLE);
            viewHolder.inWhite.setVisibility(View.GONE);
            viewHolder.tvAgree.setVisibility(View.VISIBLE);
            viewHolder.tvReply.setVisibility(View.VISIBLE);

            // Declared final so the click listeners below capture this row's DTO and not a later
            // one.
            final Ly0070CirCommentsDto askDto = (Ly0070CirCommentsDto) getGroup(groupPosition);

            if (!StringUtil.isBlank(askDto.photoPathS)) {
                ImageUtil.loadImg(LY0073.this.getApplicationContext(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(LY0073.this.getSeverNm(),askDto.photoPathS)
                        , viewHolder.ivUserThumbnail
                );
            } else {
                viewHolder.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
            }

            viewHolder.tvRespId.setText(askDto.respId);
            // Counts over 99 are capped in the label: 120 shows "99+", while 99 shows "99". A
            // praiseCount that is not a number throws here.
            if (Integer.parseInt(askDto.praiseCount) > 99) {
                viewHolder.tvAgree.setText("99+");
            } else {
                viewHolder.tvAgree.setText(askDto.praiseCount);
            }
            viewHolder.tvReply.setText(askDto.replyCount);
            viewHolder.tvUserNm.setText(askDto.respUserNm);
            viewHolder.tvCommentContents.setText(askDto.respContent);
            viewHolder.tvReleaseTime.setText(askDto.createDt);

            // 设置点击监听
            viewHolder.tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtil.isEquals(mCanReply, "0")) {
                        if (StringUtil.isEquals(mCrUserId, getUserId_2())) {
                            showErrorMsg("圈子已关闭");
                        } else {
                            showErrorMsg("请先加入圈子");
                        }
                        return;
                    }

                    JSONObject jsonObject = new JSONObject();
                    // Saved so the praise response can find which row's count to change.
                    mRespId = askDto.respId;
                    // LY0073.this is needed here because this code runs inside an anonymous
                    // listener class.
                    LY0073.this.setJSONObjectItem(jsonObject, "respId", mRespId);
                    LY0073.this.setJSONObjectItem(jsonObject, "userName", getUserDto().userNm);

                    //点赞
                    WebServiceTool asyncThread = new WebServiceTool(LY0073.this,
                        jsonObject, "ly0070", "praiseComment");
                    asyncThread.setOnResultReceivedListener(LY0073.this);
                    asyncThreadPool.execute(asyncThread);
                }
            });

            viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (StringUtil.isEquals(mCanReply, "0")) {
                        if (StringUtil.isEquals(mCrUserId, getUserId_2())) {
                            showErrorMsg("圈子已关闭");
                        } else {
                            showErrorMsg("请先加入圈子");
                        }
                        return;
                    }

                    // 最大输入长度250
                    InputFilter[] filters = {new InputFilter.LengthFilter(250)};
                    metComment.setFilters(filters);

                    findViewById(R.id.llDiscussList).getLocationOnScreen(mLocation);
                    // 显示窗口
                    if (mPopupComment.isShowing()) {
                        mPopupComment.dismiss();
                    } else {
                        mPopupComment.showAtLocation(popupCommentView, Gravity.NO_GRAVITY,
                            mLocation[0], mLocation[1] - 30);
                        metComment.setFocusable(true);
                        metComment.setFocusableInTouchMode(true);
                        metComment.requestFocus();

                        // 打开软键盘
                        InputMethodManager inputMethodManager =
                            (InputMethodManager) getApplicationContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                    mPopupComment.showAsDropDown(v);
                    backgroundAlpha(0.5f);
                    // The reply is tied to this group's respId, and "02" makes the send request
                    // include it.
                    mRespId = askDto.respId;
                    // 只回复层主
                    mKbn = "02";

                }
            });
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Positions shift when a reload replaces the adapter, so ids are not stable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Caches the row's sub-views once per inflated view; it is stored as the view's tag so
         * recycled rows skip the lookups.
         */
        private class ViewHolder {
            private TextView tvAgree, tvReply;
            private CircleImageView ivUserThumbnail;
            private TextView tvUserNm, tvCommentContents, tvReleaseTime, tvRespId;
            private LinearLayout llItem, llSearchAllReply;
            private TextView tvSearchAllReply;
            private View inLight;
            private View inWhite;
            private View inlightHead;

            private ViewHolder(View v) {
                this.ivUserThumbnail =  v.findViewById(R.id.ivUserThumbnail);
                this.tvUserNm = v.findViewById(R.id.tvUserNm);
                this.tvCommentContents = v.findViewById(R.id.tvCommentContents);
                this.tvReleaseTime = v.findViewById(R.id.tvReleaseTime);
                this.tvReply = v.findViewById(R.id.tvReply);
                this.tvAgree = v.findViewById(R.id.tvAgree);
                // The field named tvRespId is bound to the view with id tvReplyId.
                this.tvRespId = v.findViewById(R.id.tvReplyId);
                this.llItem = v.findViewById(R.id.llItem);
                this.llSearchAllReply = v.findViewById(R.id.llSearchAllReply);
                this.tvSearchAllReply = v.findViewById(R.id.tvSearchAllReply);
                this.inLight = v.findViewById(R.id.light);
                this.inWhite = v.findViewById(R.id.white);
                this.inlightHead = v.findViewById(R.id.light_head);
            }
        }
    }

    /**
     * Only the list changes opacity, not the whole window; it goes to 0.5 when the popup opens and
     * back to 1 on dismissal.
     */
    public void backgroundAlpha(float alpha) {
        mPtrelv.setAlpha(alpha);
    }

    // 添加评论的pop的消失监听
    private class commentDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
