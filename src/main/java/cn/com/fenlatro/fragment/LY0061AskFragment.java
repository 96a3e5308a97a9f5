/*
 * Shows a course's questions as a paged list that loads more when pulled up, with the user's own
 * avatar and a comment entry above it. onCreateView binds the views, resets paging state and sends
 * the first getAsk request, whose answer arrives in onResultReceived. Later pages are requested by
 * a pull-up listener that is installed once the first non-empty page arrives. Pages are appended
 * to ly0060AskList, which AskAdapter reads directly, so notifyDataSetChanged is enough to show new
 * rows. Tapping a question with replies opens the reply detail screen and tapping a picture opens
 * it full-size; both also finish the host activity. Tapping the reply count passes the question id
 * to the host activity.
 */
package cn.com.fenlatro.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly006x.Ly0060AskDto;
import cn.com.fenlatro.dtos.ly006x.Ly0060AskPageDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.ShowBigPicForStorm;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0061CourAllComments;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 问答区
 */
public class LY0061AskFragment extends Fragment implements WebServiceTool.OnResultReceivedListener, View.OnClickListener, LY006xConst {

    // 我的头像
    private CircleImageView mcivHeadPhoto;

    // 评论区
    private TextView mtviewComment;
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();

    private PullToRefreshListView mPtrelv;

    /**
     * Inner list of the pull-to-refresh view, assigned only when the first non-empty page arrives.
     */
    private ListView mListView;

    // 当前课程id
    private String mCourseId;

    /**
     * Shown with the server's noData text in place of the list when there is nothing to display.
     */
    private TextView mtvNoData;
    /**
     * 列表是否初始化
     */
    private boolean mIsListInited;

    /**
     * Page count from the last response. The pull-up listener stops requesting once mCurrentPageNo
     * equals it, and every request sends it back to the server.
     */
    private int mTotalPages = 0;

    /**
     * Reassigned from getActivity() on every getAsk call and used by the adapters and click
     * handlers to build intents and show messages.
     */
    private BaseActivity mActivity;

    /**
     * Created once, on the first non-empty response.
     */
    private BaseAdapter mAdapter;

    /**
     * Every question loaded so far, page after page. AskAdapter holds this same list object, so
     * clearing or appending here changes what the list shows.
     */
    private List<Ly0060AskDto> ly0060AskList = new ArrayList<Ly0060AskDto>();
    /**
     * 显示第几页
     */
    private int mCurrentPageNo = 1;

    /**
     * Order matters: initView binds the views that initData's request will answer into, and
     * setOnClickListener needs mPtrelv already bound. The fragment's arguments must be set and
     * carry a "courseId" string.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ly0061_comment, null);
        // 设置控件
        initView(rootView);
        // 数据获取
        initData();

        // 控件监听处理
        setOnClickListener();
        return rootView;
    }

    /**
     * 控件点击事件
     */
    private void setOnClickListener() {
        // 评论
        mtviewComment.setOnClickListener((BaseActivity) getActivity());
        mPtrelv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Positions from the pull-to-refresh list include its header rows, so the header
                // count is subtracted to index ly0060AskList; with one header, position 1 is the
                // first question.
                Ly0060AskDto ask = ly0060AskList.get(position - mListView.getHeaderViewsCount());
                // 有回复时，进入详情页面
                if(ask.askReplList.size() > 0) {
                    // Taps on a question with no replies do nothing. The detail screen receives
                    // askId and askUserId, and finishing the host activity means Back does not
                    // return here.
                    Intent intent = new Intent(mActivity, LY0061CourAllComments.class);
                    intent.putExtra("askId", ask.askId);
                    intent.putExtra("askUserId", ask.askUserId);
                    startActivity(intent);
                    ((BaseActivity) getActivity()).finish();
                }
            }
        });
    }

    /**
     * 数据获取
     */
    private void initData() {
        // Resets paging so a fresh load starts at page 1 with an empty list. Setting mIsListInited
        // makes the next non-empty response build the adapter and the pull-up listener.
        mCourseId = this.getArguments().getString("courseId");
        if (mData != null) {
            mData.clear();
        }
        ly0060AskList.clear();
        mTotalPages = 0;
        mCurrentPageNo = 1;
        // 是否第一次显示标志
        mIsListInited = true;

        getAsk();
    }

    /**
     * getAsk请求
     */
    private void getAsk() {
        JSONObject jsObj = new JSONObject();
        mActivity = (BaseActivity) getActivity();
        mActivity.getSeverNm();

        // Besides the course id, each request carries the paging bookkeeping: total_pages is 0 on
        // the first request and afterwards echoes the server's last totalPageNo.
        mActivity.setJSONObjectItem(jsObj, "courseId", mCourseId);
        mActivity.setJSONObjectItem(jsObj, "total_pages", String.valueOf(mTotalPages));
        mActivity.setJSONObjectItem(jsObj, "current_page_no", String.valueOf(mCurrentPageNo));

        // The call runs on the shared thread pool and reports back through onResultReceived with
        // method "getAsk".
        WebServiceTool webServiceTool = new WebServiceTool(mActivity, jsObj, "ly0060", "getAsk");
        webServiceTool.setOnResultReceivedListener(this);
        BaseActivity.asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 控件设置
     *
     * @param rootView
     */
    private void initView(View rootView) {
        mcivHeadPhoto = (CircleImageView) rootView.findViewById(R.id.civHeadPhoto);
        setHeadPhoto();
        mtviewComment = (TextView) rootView.findViewById(R.id.tviewComment);
        mPtrelv = (PullToRefreshListView) rootView.findViewById(R.id.elvDiscussList);
        // 设置上拉加载
        mPtrelv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mtvNoData = (TextView) rootView.findViewById(R.id.tvNoData);
    }

    /**
     * 设置头像
     */
    private void setHeadPhoto() {
        // 头像取得
        String localPath = ((BaseActivity) getActivity()).getHeadPhotoLocalPath();
        // Prefers a locally stored avatar scaled to the view's size. Otherwise it loads the server
        // path, made absolute against the server name, and falls back to the bundled default image
        // when both are blank.
        if (!StringUtil.isBlank(localPath)) {
            // 存在本地，取得定义大小并显示
            ImageUtil.setScaledImg(getActivity(), mcivHeadPhoto, localPath, mcivHeadPhoto.getWidth(), mcivHeadPhoto.getHeight());
        } else {
            // 从服务器取得个人头像
            String headPath = ((BaseActivity) getActivity()).getHeadPhotoPath();
            if (!StringUtil.isBlank(headPath)) {
                ImageUtil.loadImg(getActivity(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity) getActivity()).getSeverNm(), headPath), mcivHeadPhoto);
            } else {
                // 缺省头像设置
                mcivHeadPhoto.setImageResource(R.drawable.common_default_head_pic);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A SYSTEM_ERR result is dropped without changing the views; a failed pull-up page steps
        // the page number back and ends the pull.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (method) {
                case "getAsk":
                    // Parsed into a page DTO holding the page count, this page's questions and an
                    // optional noData message.
                    Ly0060AskPageDto ly0060AskPageDto = WSHelper.getResData(result, Ly0060AskPageDto.class);
                    // A non-blank noData hides the list and shows that text. The size check below
                    // can show the list again when earlier pages have already filled
                    // ly0060AskList.
                    if (!StringUtil.isBlank(ly0060AskPageDto.noData)) {
                        mtvNoData.setVisibility(View.VISIBLE);
                        mtvNoData.setText(ly0060AskPageDto.noData);
                        mPtrelv.setVisibility(View.GONE);
                    } else {
                        mtvNoData.setVisibility(View.GONE);
                        mPtrelv.setVisibility(View.VISIBLE);
                    }
                    mTotalPages = ly0060AskPageDto.totalPageNo;
                    // Each page is appended to the list the adapter and the click handlers index.
                    ly0060AskList.addAll(ly0060AskPageDto.detailDtoList);
                    if (ly0060AskList.size() > 0) {
                        mtvNoData.setVisibility(View.GONE);
                        mPtrelv.setVisibility(View.VISIBLE);
                        // Only the first non-empty response builds the adapter and the pull-up
                        // listener; later pages just notify the existing adapter.
                        if (mIsListInited) {
                            mIsListInited = false;
                            mAdapter = new AskAdapter(mActivity, ly0060AskList);

                            mListView = mPtrelv.getRefreshableView();
                            mListView.setAdapter(mAdapter);
                            // 设置上拉加载
                            mPtrelv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                            // 添加新的事件来监听上拉加载事件
                            mPtrelv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                                @Override
                                public void onRefresh(PullToRefreshBase<ListView> noboolRefreshView) {
                                    // Worked case: with totalPageNo 3 and page 1 shown, pulls
                                    // request pages 2 and 3. At page 3 the values match, so
                                    // nothing is sent, and after a one-second delay the pull
                                    // indicator is reset and the no-more-data message appears.
                                    if (mCurrentPageNo != mTotalPages) {
                                        mCurrentPageNo += 1;
                                        getAsk();
                                    } else {
                                        mListView.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mPtrelv.onRefreshComplete();
                                                // 没有更多数据
                                                mActivity.showErrorMsg(mActivity.getMessage("_0061"));
                                            }
                                        }, 1000);
                                    }
                                }
                            });
                            mPtrelv.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        // Ends the pull animation after the first page and after each appended
                        // page.
                        mPtrelv.onRefreshComplete();
                    } else {
                        // 无数据
                        mtvNoData.setVisibility(View.VISIBLE);
                        // Reached only when no question has been loaded on any page, so the list
                        // is replaced by the noData text.
                        mtvNoData.setText(ly0060AskPageDto.noData);
                        mPtrelv.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if ("getAsk".equals(method) && !mIsListInited) {
            mCurrentPageNo--;
            mPtrelv.onRefreshComplete();
        }
    }

    /**
     * 图片一行显示界面表示图片列表加载
     * @param lstImageItem
     */
    private void setImgMap(List<Map<String, Object>> lstImageItem, String path) {
        // Adds one row keyed "itemImage" holding the picture path made absolute against the server
        // name; gridAdapter reads that key back.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", HttpUtil.changeRelativeUrlToAbsolute(((BaseActivity)getActivity()).getSeverNm(), path));
        lstImageItem.add(map);
    }

    /**
     * 回复
     */
    public interface CourReplyListener {
        /**
         * Receives the askId of the row whose reply count was tapped.
         */
        void courseReply(String askId);
    }

    /**
     * 赞
     */
    public interface AgreeListener {
        void agree(String askId, String askUserId);
    }

    /**
     * Renders one row per question from the list passed in, which is the fragment's own
     * ly0060AskList object, so appended pages show after notifyDataSetChanged.
     */
    private class AskAdapter extends BaseAdapter {
        private List<Ly0060AskDto> ly0060AskList = new ArrayList<>();
        private LayoutInflater inflater;

        public AskAdapter(BaseActivity context, List<Ly0060AskDto> list) {
            inflater = context.getLayoutInflater();
            ly0060AskList = list;
        }

        @Override
        public int getCount() {
            return ly0060AskList.size();
        }

        @Override
        public Object getItem(int position) {
            return ly0060AskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Rows are recycled through the ViewHolder stored in the view's tag; only a new row is
            // inflated and has its views looked up.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0061_fragment_comment, null);
                viewHolder = new ViewHolder();
                viewHolder.ivUserThumbnail = (CircleImageView) convertView.findViewById(R.id.ivUserThumbnail);
                viewHolder.tvUserNm = (TextView) convertView.findViewById(R.id.tvUserNm);
                viewHolder.tvCommentContents = (TextView) convertView.findViewById(R.id.tvCommentContents);
                viewHolder.tvReleaseTime = (TextView) convertView.findViewById(R.id.tvReleaseTime);
                viewHolder.tvReply = (TextView) convertView.findViewById(R.id.tvReply);
                viewHolder.tvAgree = (TextView) convertView.findViewById(R.id.tvAgree);
                viewHolder.tvHaveAgree = (TextView) convertView.findViewById(R.id.tvHaveAgree);
                viewHolder.inLight = convertView.findViewById(R.id.light);
                viewHolder.inWhite = convertView.findViewById(R.id.white);
                viewHolder.inlightHead = convertView.findViewById(R.id.light_head);
                viewHolder.gridView = (GridView) convertView.findViewById(R.id.gridView);
                viewHolder.llAskpics = (LinearLayout) convertView.findViewById(R.id.llAskpics);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Everything below is set again on each call, because a recycled row may still carry
            // the padding, visibility and listeners of another question.
            convertView.setPaddingRelative(0, 0, 0, 0);

            // Fixed look for every row: both separators shown, the white view and both agree
            // labels hidden, and the reply count shown.
            viewHolder.inlightHead.setVisibility(View.VISIBLE);
            viewHolder.inLight.setVisibility(View.VISIBLE);
            viewHolder.inWhite.setVisibility(View.GONE);
            viewHolder.tvAgree.setVisibility(View.GONE);
            viewHolder.tvHaveAgree.setVisibility(View.GONE);
            viewHolder.tvReply.setVisibility(View.VISIBLE);

            final Ly0060AskDto askDto = (Ly0060AskDto) getItem(pos);

            // A blank thumbnail path shows the default avatar; otherwise the image is loaded from
            // the absolute URL, with the default avatar as its placeholder images.
            if (!StringUtil.isBlank(askDto.photoPathS)) {
                ImageUtil.loadImg(LY0061AskFragment.this.getActivity(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(
                                ((BaseActivity) LY0061AskFragment.this.getActivity()).getSeverNm(),
                                askDto.photoPathS),
                        viewHolder.ivUserThumbnail);
            } else {
                // 没有缩略图的时候，设置缺省头像。
                viewHolder.ivUserThumbnail.setImageResource(R.drawable.common_default_head_pic);
            }
            viewHolder.tvUserNm.setText(StringUtil.getJoinString(askDto.userNm, ":", askDto.askTitle));
            viewHolder.tvCommentContents.setText(askDto.askContent);
            // Same rule as the list's item click, but pos is already the adapter position, so no
            // header offset is subtracted.
            viewHolder.tvCommentContents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Ly0060AskDto ask = ly0060AskList.get(pos);
                    // 有回复时，进入详情页面
                    if(ask.askReplList.size() > 0) {
                        Intent intent = new Intent(mActivity, LY0061CourAllComments.class);
                        intent.putExtra("askId", ask.askId);
                        intent.putExtra("askUserId", ask.askUserId);
                        startActivity(intent);
                        ((BaseActivity) getActivity()).finish();
                    }
                }
            });

            // Collects up to three pictures, picPath1 to picPath3 in that order. Empty paths are
            // skipped, so the grid holds zero to three cells.
            List<Map<String, Object>> lstImageItem = new ArrayList<Map<String, Object>>();
            if (!StringUtil.isEmpty(askDto.picPath1)) {
                setImgMap(lstImageItem, askDto.picPath1);
            }

            if (!StringUtil.isEmpty(askDto.picPath2)) {
                setImgMap(lstImageItem, askDto.picPath2);
            }

            if (!StringUtil.isEmpty(askDto.picPath3)) {
                setImgMap(lstImageItem, askDto.picPath3);
            }

            // Without pictures the picture area is hidden. Otherwise a new grid adapter is built
            // for this row on every call, and the grid's height is set from its children with 5
            // passed in. The container then takes the grid's layout params.
            if (lstImageItem.size() == 0) {
                viewHolder.llAskpics.setVisibility(View.GONE);
            } else {
                viewHolder.llAskpics.setVisibility(View.VISIBLE);
                gridAdapter adapter = new gridAdapter(
                        mActivity, lstImageItem, R.layout.item_ly0061_fragment_pic, // ImageItem的XML文件
                        new String[] { "itemImage" }, new int[] { com.tencent.liteav.demo.play.R.id.imageView });
                viewHolder.gridView.setAdapter(adapter);
                ListViewUtil.setGridViewHeightBasedOnChildren(viewHolder.gridView, 5);

                android.view.ViewGroup.LayoutParams params = viewHolder.gridView.getLayoutParams();
                viewHolder.llAskpics.setLayoutParams(params);
            }
            viewHolder.tvReleaseTime.setText(askDto.updateDt);
            viewHolder.tvReply.setText(String.valueOf(askDto.replyCnt));
            // The host activity must implement CourReplyListener; otherwise the cast throws
            // ClassCastException when the count is tapped.
            viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CourReplyListener)getActivity()).courseReply(askDto.askId);
                }
            });

            return convertView;
        }

        /**
         * Holds a row's looked-up views so that recycled rows skip findViewById.
         */
        public final class ViewHolder {
            // Grid显示图片
            private GridView gridView;
            // 提问图片
            private LinearLayout llAskpics;

            // 发布评论人头像
            private CircleImageView ivUserThumbnail;
            // 发布评论人名字
            private TextView tvUserNm;
            // 评论内容
            private TextView tvCommentContents;
            // 评论发布时间
            private TextView tvReleaseTime;
            // 评论条数
            private TextView tvReply;
            // 点赞
            private TextView tvAgree;
            // 已点赞
            private TextView tvHaveAgree;
            // 灰色分割线
            private View inlightHead;
            private View inLight;
            // 白色
            private View inWhite;

        }

        /**
         * 图片加载
         */
        private class gridAdapter extends SimpleAdapter {
            /**
             * Keeps its own reference to the rows because getView below reads them directly
             * instead of relying on SimpleAdapter's binding.
             */
            private List<? extends Map<String, ?>> listData = null;

            public gridAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
                super(context, data, resource, from, to);
                listData = data;
            }

            /**
             * Replaces SimpleAdapter's binding: it inflates griditem_addpic with the outer
             * adapter's inflater and loads the row's "itemImage" URL into that layout's image
             * view.
             */
            @Override
            public View getView(int pos, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.griditem_addpic, null);
                    holder = new ViewHolder();
                    holder.imageView = (ImageView) convertView.findViewById(com.tencent.liteav.demo.play.R.id.imageView);
                    convertView.setTag(holder);
                } else {
                    holder = (gridAdapter.ViewHolder) convertView.getTag();
                }
                final Map<String, Object> map = (Map<String, Object>) listData.get(pos);
                final String pathUrl = map.get("itemImage").toString();

                ImageUtil.loadImg(LY0061AskFragment.this.mActivity.getApplicationContext(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default, 0), map.get("itemImage").toString(),
                        holder.imageView);
                // Tapping a picture opens ShowBigPicForStorm with its absolute URL under "path"
                // and finishes the host activity.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(mActivity,ShowBigPicForStorm.class);
                        //把图片路径传过去
                        intent.putExtra("path",pathUrl);
                        startActivity(intent);
                        ((BaseActivity) getActivity()).finish();
                    }
                });
                return convertView;
            }
            /**
             * Caches the single image view of a grid cell for recycled cells.
             */
            public final class ViewHolder {
                private ImageView imageView;
            }
        }
    }
}
