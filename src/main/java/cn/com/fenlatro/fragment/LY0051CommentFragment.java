/*
 * Shows a paged, expandable list of discussion comments for one resource, where each top-level
 * comment is a group and its replies are the children. onCreateView builds the views, resets
 * paging and calls getDiscussList, which posts a web service request to the shared thread pool.
 * onResultReceived parses each page, appends its groups to the adapter, expands them, and on the
 * first page wires the pull-from-end listener that requests the next page. Praise taps send their
 * own request, guarded by mIsPraiseOnClick so only one runs at a time, and update both the tapped
 * view and the row's DTO. mTotalPages and mCurrentPageNo are shared by request building, result
 * handling and the refresh listener.
 */
package cn.com.fenlatro.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly005x.Ly0050DiscussInfoDto;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResDiscussDto;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResReplyDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0010;
import cn.com.fenlatro.zyjyzyk_android.LY0051;
import cn.com.fenlatro.zyjyzyk_android.LY0051ResAllComments;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the result listener for page requests, so getDiscussList can register this object, and
 * as the popup dismiss listener that resets the host's background.
 */
public class LY0051CommentFragment extends Fragment implements View.OnClickListener, WebServiceTool.OnResultReceivedListener,
        LY005xConst, WsConst, LY005xConst.IntentKey, PopupWindow.OnDismissListener {

    private CircleImageView mcivHeadPhoto;
    private TextView mtvNoData;
    private ExpandableListView melvDiscussList;
    /**
     * The pull-to-refresh wrapper; the inner ExpandableListView is fetched from it only when the
     * first page arrives.
     */
    private PullToRefreshExpandableListView mPtrelv;
    private TextView mtvComment;
    /**
     * Host activity, used for request helpers, messages and the thread pool; filled in onCreate
     * when the no-argument constructor was used.
     */
    private BaseActivity mActivity;
    /**
     * Resource whose discussions are listed; sent with every page request.
     */
    private String mResId;
    /**
     * The agree view last tapped; the praise callback reads and updates it, which works because
     * only one praise request can be in flight.
     */
    private TextView mtvPraise;
    /**
     * Created lazily on the first successful page, so a null adapter means no page has been shown
     * yet.
     */
    private DiscussAdapter mAdapter;
    /**
     * Total page count from the latest response; 0 until the first page arrives and sent back with
     * each request.
     */
    private int mTotalPages = 0;
    /**
     * One-based number of the last requested page; raised before a next-page request and lowered
     * again if that request fails.
     */
    private int mCurrentPageNo = 1;
    /**
     * True while a praise request is running; taps on any row's agree button are ignored until its
     * callback resets it.
     */
    private boolean mIsPraiseOnClick;
    // 话题数据集合
    private List<Ly0050ResDiscussDto> discussInfoList = new ArrayList<>();

    private List<String> mPhotoUrlList = new ArrayList<>();

    /**
     * Stores the host and resource id directly; onCreate fills them only when they are still
     * unset.
     */
    public LY0051CommentFragment(BaseActivity activity, String resId) {
        mResId = resId;
        mActivity = activity;
    }

    /**
     * No-argument form needed when the system recreates the fragment; onCreate then takes the
     * activity from getActivity and the id from the saved state.
     */
    public LY0051CommentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host, so the hosting activity must be a BaseActivity.
        if (mActivity == null) {
            mActivity = (BaseActivity) getActivity();
        }
        // Restores the id only if none was set, using the same "resId" key that
        // onSaveInstanceState writes.
        if (savedInstanceState != null && mResId == null) {
            mResId = savedInstanceState.getString("resId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("resId", mResId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, since the page result touches mPtrelv and mtvNoData
        // that initView looks up.
        View v = inflater.inflate(R.layout.fragment_ly0051_comment, null);
        initView(v);
        initData();
        setOnClickListener();
        return v;
    }

    public void initView(View v) {
        mcivHeadPhoto = (CircleImageView) v.findViewById(R.id.civHeadPhoto);
        setHeadPhoto();
        mtvNoData = (TextView) v.findViewById(R.id.tvNoData);

        mPtrelv = (PullToRefreshExpandableListView) v.findViewById(R.id.elvDiscussList);
        // Only pulling at the bottom fires the refresh listener, which loads the next page rather
        // than reloading the first.
        mPtrelv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mtvComment = (TextView) v.findViewById(R.id.tviewComment);
    }

    private void setHeadPhoto() {
        // Prefers a local head photo path, then the remote path made absolute against the server
        // name, and falls back to the default picture when both are blank.
        String photoPath = ((BaseActivity) getActivity()).getHeadPhotoLocalPath();
        if (!StringUtil.isBlank(photoPath)) {
            ImageUtil.setScaledImg(getActivity(), mcivHeadPhoto, photoPath, mcivHeadPhoto.getWidth(), mcivHeadPhoto.getHeight());
        } else {
            photoPath = ((BaseActivity) getActivity()).getHeadPhotoPath();
            if (!StringUtil.isBlank(photoPath)) {
                ImageUtil.loadImg(getActivity(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity) getActivity())
                                .getSeverNm(), photoPath), mcivHeadPhoto);
            } else {
                mcivHeadPhoto.setImageResource(R.drawable.common_default_head_pic);
            }
        }
    }


    /**
     * Resets paging to page 1 of an unknown total and empties the adapter's own list before
     * fetching, so a repeated call reloads from the start instead of appending the same pages
     * again.
     */
    public void initData() {
        if (discussInfoList != null) {
            discussInfoList.clear();
        }
        mTotalPages = 0;
        mCurrentPageNo = 1;

        if (mPhotoUrlList != null) {
            mPhotoUrlList.clear();
        }
        if (mAdapter != null) {
            // The adapter keeps its own copy of the groups, so clearing discussInfoList alone
            // would leave old rows on screen.
            mAdapter.discussDataList.clear();
            mAdapter.notifyDataSetChanged();
        }
        getDiscussList();
    }

    public void setOnClickListener() {
        // Forwards taps on the comment view to the host, so the host's BaseActivity must handle
        // them.
        mtvComment.setOnClickListener((BaseActivity)getActivity());
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only changes the id used by the next request; it does not reload the list.
     */
    public void setResId(String resId) {
        mResId = resId;
    }

    /**
     * The host activity must implement this; the reply button casts getActivity() to it and passes
     * the tapped discussion's id.
     */
    public interface ResReplyListener {
        void resReply(String discussId);
    }

    /**
     * 回复数据Adapter
     */
    private class DiscussAdapter extends BaseExpandableListAdapter {
        /**
         * Groups shown by the list; pages are copied in here, so replacing discussInfoList later
         * does not change what is shown.
         */
        private List<Ly0050ResDiscussDto> discussDataList = new ArrayList<>();

        private DiscussAdapter(List<Ly0050ResDiscussDto> discussDtoList) {
            discussDataList.addAll(discussDtoList);
        }

        /**
         * 增加数据
         */
        private void addDatas(List<Ly0050ResDiscussDto> discussList) {
            discussDataList.addAll(discussList);
        }

        @Override
        public int getGroupCount() {
            return discussDataList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Counts the synthetic "view all" entry too when onResultReceived appended one to a
            // discussion with more than five replies.
            return discussDataList.get(groupPosition).replyDtoList.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return discussDataList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return discussDataList.get(groupPosition).replyDtoList.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds reports false, so ids change whenever
            // groups shift.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_ly005x_comment, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            // Sets padding and all three divider views every time, because a recycled row keeps
            // whatever the previous group left on it.
            convertView.setPaddingRelative(0,0,0,0);
            holder.inlightHead.setVisibility(View.VISIBLE);
            holder.inLight.setVisibility(View.VISIBLE);
            holder.inWhite.setVisibility(View.GONE);
            final Ly0050ResDiscussDto resDiscussDto = (Ly0050ResDiscussDto) getGroup(groupPosition);
            // A praise flag of "1" selects the solid icon; any other value shows the plain praise
            // icon.
            if (StringUtil.isEquals("1", resDiscussDto.praiseFlg)) {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.common_toolbar_upvote_solid_orange);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first or the icon is drawn at zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvAgree.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.common_item_button_praise);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvAgree.setCompoundDrawables(drawable, null, null, null);
            }
            holder.tvAgree.setVisibility(View.VISIBLE);
            holder.tvReply.setVisibility(View.VISIBLE);

            if (!StringUtil.isBlank(resDiscussDto.photoPath)) {
                ImageUtil.loadImg(mActivity,
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity) getActivity())
                                .getSeverNm(), resDiscussDto.photoPath), holder.ivUserThumbnail);
            } else {
                holder.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
            }
            holder.tvRespId.setText(resDiscussDto.discussId);
            // Counts arrive as strings and must parse as integers; anything above 99 is shown as
            // "99+", e.g. "150" displays "99+" while "42" displays as is.
            if (Integer.parseInt(resDiscussDto.agreeCount) > 99) {
                holder.tvAgree.setText("99+");
            } else {
                holder.tvAgree.setText(resDiscussDto.agreeCount);
            }
            if (Integer.parseInt(resDiscussDto.replyCount) > 99) {
                holder.tvReply.setText("99+");
            } else {
                holder.tvReply.setText(resDiscussDto.replyCount);
            }
            holder.tvUserNm.setText(resDiscussDto.name);
            holder.tvCommentContents.setText(resDiscussDto.comment);
            holder.tvReleaseTime.setText(resDiscussDto.createDt);

            holder.tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the host reports isSkiped, the tap opens LY0010 instead of sending a
                    // praise request.
                    if (mActivity.isSkiped()) {
                        Intent intent = new Intent(mActivity, LY0010.class);
                        startActivity(intent);
                        return;
                    }
                    // Ignores the tap while another praise request is still running; the flag is
                    // cleared at the end of that request's callback on both success and error.
                    if (!mIsPraiseOnClick) {
                        mIsPraiseOnClick = true;
                        mtvPraise = (TextView) v;
                        JSONObject item = new JSONObject();
                        // The request carries only this row's discussion id; resDiscussDto is
                        // captured final, so the callback updates the DTO of the tapped row.
                        mActivity.setJSONObjectItem(item, "discussId", resDiscussDto.discussId);

                        WebServiceTool webServiceTool = new WebServiceTool(mActivity, item, "ly0050", "pariseComment");
                        webServiceTool.setOnResultReceivedListener(new WebServiceTool.OnResultReceivedListener() {
                            @Override
                            public void onResultReceived(String result, String apiName) {
                                // On the error marker nothing is changed, and only the in-flight
                                // flag is reset.
                                if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
                                    String praiseCount = mtvPraise.getText().toString();
                                    String resultCode = WSHelper.getResData(result,
                                            new TypeToken<String>() {
                                            }.getType());

                                    // A result code of "1" raises the shown count and uses the
                                    // solid icon; any other code lowers it and restores the plain
                                    // icon.
                                    if (StringUtil.isEquals("1", resultCode)) {
                                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.common_toolbar_upvote_solid_orange);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        mtvPraise.setCompoundDrawables(drawable, null, null, null);
                                        if (StringUtil.isEquals("99+", praiseCount)) {
                                            mtvPraise.setText(praiseCount);
                                        } else {
                                            // Adds one to the displayed count and caps it, e.g.
                                            // "98" becomes "99", while "99" becomes "100" and is
                                            // shown as "99+"; a displayed "99+" is left as is
                                            // because the real number is no longer on screen.
                                            praiseCount = String.valueOf(Integer.parseInt(praiseCount) + 1);
                                            if (StringUtil.isEquals(praiseCount, "100")) {
                                                praiseCount = "99+";
                                            }
                                            mtvPraise.setText(praiseCount);
                                        }
                                        // The DTO keeps the number, one more, and the praise, so a
                                        // recycled row redraws with the new values (capped again on
                                        // display).
                                        resDiscussDto.agreeCount = String.valueOf(Integer.parseInt(resDiscussDto.agreeCount) + 1);
                                        resDiscussDto.praiseFlg = "1";
                                    } else {
                                        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.common_item_button_praise);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        mtvPraise.setCompoundDrawables(drawable, null, null, null);
                                        if (StringUtil.isEquals("99+", praiseCount)) {
                                            mtvPraise.setText(praiseCount);
                                        } else {
                                            // Lowers the displayed count by one, e.g. "5" becomes
                                            // "4"; "99+" stays because the real number is unknown
                                            // here, while the DTO below still gets the exact
                                            // value.
                                            praiseCount = String.valueOf(Integer.parseInt(praiseCount) - 1);
                                            mtvPraise.setText(praiseCount);
                                        }
                                        resDiscussDto.agreeCount = String.valueOf(Integer.parseInt(resDiscussDto.agreeCount) - 1);
                                        resDiscussDto.praiseFlg = "0";
                                    }
                                }
                                //设置点赞按钮的点击监听处理执行结束的标识
                                mIsPraiseOnClick = false;
                            }
                        });

                        // Runs the request on the host's shared pool; the result arrives through
                        // the listener set just above.
                        BaseActivity.asyncThreadPool.execute(webServiceTool);
                    }
                }
            });

            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The host activity must implement ResReplyListener, or this cast fails when
                    // the reply button is tapped.
                    ResReplyListener resReplyListener = (ResReplyListener) getActivity();
                    resReplyListener.resReply(resDiscussDto.discussId);

                }
            });
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_ly005x_comment, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Indents reply rows by margin_between_40 and swaps the divider views, which tells
            // them apart from group rows.
            convertView.setPaddingRelative(getResources().getDimensionPixelSize(R.dimen.margin_between_40), 0, 0, 0);
            holder.inLight.setVisibility(View.GONE);
            holder.inWhite.setVisibility(View.VISIBLE);
            final Ly0050ResReplyDto replyDto = (Ly0050ResReplyDto) getChild(groupPosition, childPosition);

            // An empty replyId marks the synthetic "view all" entry; only its text row is shown,
            // with its label as text.
            if (StringUtil.isEmpty(replyDto.replyId)) {
                holder.llItem.setVisibility(View.GONE);

                holder.llSearchAllReply.setVisibility(View.VISIBLE);
                holder.tvSearchAllReply.setText(replyDto.replyComment);
                holder.tvSearchAllReply.setBackgroundColor(ColorUtil.getColor(convertView, R.color.line_light_gray));
            } else {
                // Real replies have no agree or reply buttons, so both are hidden and the full
                // item row is shown.
                holder.tvAgree.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.GONE);
                holder.llSearchAllReply.setVisibility(View.GONE);
                holder.llItem.setVisibility(View.VISIBLE);
                holder.llItem.setBackgroundColor(ColorUtil.getColor(convertView, R.color.line_light_gray));
                holder.ivUserThumbnail.setBackgroundColor(ColorUtil.getColor(convertView, R.color.line_light_gray));

                if (!StringUtil.isBlank(replyDto.replyPhotoPath)) {
                    ImageUtil.loadImg(mActivity,
                            new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                            HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity) getActivity())
                                    .getSeverNm(), replyDto.replyPhotoPath), holder.ivUserThumbnail);
                } else {
                    holder.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
                }
                holder.tvUserNm.setText(replyDto.replyUserNm);
                holder.tvCommentContents.setText(replyDto.replyComment);
                holder.tvReleaseTime.setText(replyDto.replyCreateDt);
            }
            return convertView;
        }

        /**
         * Holds the views of one inflated row so they are looked up once and reused through the
         * view's tag.
         */
        private class ViewHolder {
            private CircleImageView ivUserThumbnail;
            private TextView tvUserNm;
            private TextView tvCommentContents;
            private TextView tvReleaseTime;
            private TextView tvReply;
            private TextView tvAgree;
            private TextView tvRespId;
            private LinearLayout llItem;
            private LinearLayout llSearchAllReply;
            private TextView tvSearchAllReply;
            private View inLight;
            private View inWhite;
            private View inlightHead;

            private ViewHolder(View view) {
                ivUserThumbnail = (CircleImageView) view.findViewById(R.id.ivUserThumbnail);
                tvUserNm = (TextView) view.findViewById(R.id.tvUserNm);
                tvCommentContents = (TextView) view.findViewById(R.id.tvCommentContents);
                tvReleaseTime = (TextView) view.findViewById(R.id.tvReleaseTime);
                tvReply = (TextView) view.findViewById(R.id.tvReply);
                tvAgree = (TextView) view.findViewById(R.id.tvAgree);
                // Despite its name this field reads the R.id.tvReplyId view; group rows put the
                // discussion id in it.
                tvRespId = (TextView) view.findViewById(R.id.tvReplyId);
                llItem = (LinearLayout) view.findViewById(R.id.llItem);
                llSearchAllReply = (LinearLayout) view.findViewById(R.id.llSearchAllReply);
                tvSearchAllReply = (TextView) view.findViewById(R.id.tvSearchAllReply);
                inLight = view.findViewById(R.id.light);
                inWhite = view.findViewById(R.id.white);
                inlightHead = view.findViewById(R.id.light_head);
            }
        }
    }


    @Override
    public void onResultReceived(String result, String method) {

        // Results are ignored once the host activity is gone or destroyed. This avoids touching
        // views that are gone. On the error marker, a failed page load only closes the spinner
        // and restores the page number.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A failed page load steps the page number back, e.g. a failed page 3 returns it to 2, so
        // the next pull asks for page 3 again.
        if (StringUtil.isEquals("SYSTEM_ERR", result) && StringUtil.isEquals("getDiscussInfo", method)) {
            if (mCurrentPageNo > 1) {
                mCurrentPageNo -= 1;
            }
            mPtrelv.onRefreshComplete();
        }
        if (!StringUtil.isEquals("SYSTEM_ERR", result)) {
            switch (method) {
                case "getDiscussInfo":

                    Ly0050DiscussInfoDto discussInfoDto = WSHelper.getResData(result, Ly0050DiscussInfoDto.class);
                    // Refreshed from every page, so the last-page check in the refresh listener
                    // uses the latest total.
                    mTotalPages = discussInfoDto.totalPageNo;
                    //如果提示为 无记录， 则不显示列表
                    if (!StringUtil.isEmpty(discussInfoDto.noData)) {
                        mPtrelv.setVisibility(View.GONE);
                        mtvNoData.setVisibility(View.VISIBLE);
                        mtvNoData.setText(discussInfoDto.noData);
                    } else {
                        mPtrelv.setVisibility(View.VISIBLE);
                        mtvNoData.setVisibility(View.GONE);

                        // Holds only this page's groups; earlier pages live in the adapter's own
                        // list.
                        discussInfoList = discussInfoDto.detailDtoList;
                        for (Ly0050ResDiscussDto dto : discussInfoList) {
                            // Discussions with more than five replies get one extra reply with an
                            // empty id, whose label has its single space replaced by the count,
                            // e.g. a count of "8" gives a label ending "(8)".
                            if (!StringUtil.isEmpty(dto.replyCount) && Integer.parseInt(dto.replyCount) > 5) {
                                Ly0050ResReplyDto replyDto = new Ly0050ResReplyDto();
                                replyDto.replyComment = "\u67e5\u770b\u5168\u90e8\u56de\u590d( )".replace(" ", dto.replyCount);
                                dto.replyDtoList.add(replyDto);
                            }
                        }
                        // Taken before this page is added, so the loop below expands only new
                        // groups, e.g. 10 shown plus 10 new expands positions 10 to 19.
                        int curDataCount = mAdapter != null ? mAdapter.getGroupCount() : 0;
                        // 初始化adapter及列表
                        if (mAdapter == null) {
                            // The first page creates the adapter and wires the list listeners
                            // once; later pages go to the else branch and are appended.
                            mAdapter = new DiscussAdapter(discussInfoList);
                            melvDiscussList = mPtrelv.getRefreshableView();
                            melvDiscussList.setGroupIndicator(null);
                            melvDiscussList.setSelector(com.android.patternlockview.R.color.white);
                            melvDiscussList.setAdapter(mAdapter);

                            melvDiscussList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                    // Only the sixth child opens the all-replies screen for that
                                    // group's discussion, which matches the synthetic entry when
                                    // five replies come before it; returning true consumes every
                                    // child click.
                                    if (childPosition == 5) {
                                        String discussId = ((Ly0050ResDiscussDto) mAdapter.getGroup(groupPosition)).discussId;
                                        Intent intent2 = new Intent(mActivity, LY0051ResAllComments.class);
                                        intent2.putExtra("discussId", discussId);
                                        startActivityForResult(intent2, 1);
                                    }
                                    return true;
                                }
                            });

                            mPtrelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ExpandableListView>() {
                                @Override
                                public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
                                    // Requests the next page until the current number equals the
                                    // total; e.g. with 3 pages, pulls on pages 1 and 2 load more,
                                    // and on page 3 the spinner closes after one second and
                                    // message "_0061" is shown.
                                    if (mCurrentPageNo != mTotalPages) {
                                        // 下一页数据获取
                                        mCurrentPageNo += 1;
                                        getDiscussList();
                                    } else {
                                        // 最后一页数据显示
                                        melvDiscussList.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 数据显示完成
                                                mPtrelv.onRefreshComplete();
                                                // 最后一页数据提示
                                                mActivity.showErrorMsg(mActivity.getMessage("_0061"));
                                            }
                                        }, 1000);
                                    }
                                }
                            });
                        } else {
                            mAdapter.addDatas(discussInfoList);
                            mAdapter.notifyDataSetChanged();
                        }

                        for (int i = curDataCount; i < mAdapter.getGroupCount(); i++) {
                            melvDiscussList.expandGroup(i);
                        }
                        // The adapter is notified again after the new groups are expanded.
                        mAdapter.notifyDataSetChanged();

                        // 数据显示完成
                        mPtrelv.onRefreshComplete();
                    }

                    break;

                // For a result under this name the comment view's text is cleared.
                case "resOrReplyCommented":
                    mtvComment.setText(null);
                    break;
            }
        }
    }

    /**
     * 话题请求
     */
    private void getDiscussList() {
        // Sends the resource id, the total pages known so far and the wanted page, all as strings;
        // the result comes back to onResultReceived under the method name "getDiscussInfo".
        JSONObject param = new JSONObject();
        mActivity.setJSONObjectItem(param, "resId", mResId);
        mActivity.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        mActivity.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));

        WebServiceTool webServiceTool = new WebServiceTool(mActivity, param, "ly0050", "getDiscussInfo");
        webServiceTool.setOnResultReceivedListener(this);
        // No progress dialog is shown; the pull spinner is closed in onResultReceived on both
        // success and failure.
        webServiceTool.setProgressDialogAvailable(false);

        BaseActivity.asyncThreadPool.execute(webServiceTool);
    }

    /**
     * Casts the host to LY0051 and passes 1f to its setBGGray when the popup closes, so this
     * fragment must be hosted by LY0051.
     */
    @Override
    public void onDismiss() {
        ((LY0051) mActivity).setBGGray(1f);
    }

    /**
     * Call only after the first page has arrived, since melvDiscussList is assigned there.
     */
    public void backgroundAlpha(float alpha) {
        melvDiscussList.setAlpha(alpha);
    }
}
