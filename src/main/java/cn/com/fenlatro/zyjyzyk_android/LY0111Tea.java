/*
 * Shows a teacher's detail screen for one brainstorm activity: its title, end time, submission
 * count, linked knowledge points and question pictures, plus the student answers filtered by
 * marked state and by tag. onIcCreate sets the layout and binds the views, then initData fires
 * three web-service requests for the detail, the answer list and the tag list. All three results
 * come back through onResultReceived, which dispatches on the API name. The fields markFlg and
 * tagId hold the current filter, and every tab, tag chip or returning grading screen changes them
 * and then requests the answer list and the tag list again. Each answer row opens LY0112Reply for
 * grading, and its result triggers the same refresh.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly010x.Ly0100PointsGrpDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormAnsDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormDetailDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormTagDto;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.ShowBigPicForStorm;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @類功能说明：头脑风暴详情页
 * */
public class LY0111Tea extends BaseActivity implements LY011xConst {

    /**
     * Knowledge points linked to the activity, taken from the detail response and read only while
     * building the knowledge-point line.
     */
    private List<Ly0100PointsGrpDto> knoList;
    /**
     * Answers for the current filter, replaced on each list response; row click handlers read it
     * by position, so it must stay the list the current adapter was built with.
     */
    private List<Ly0110StormAnsDto> markList = new ArrayList<Ly0110StormAnsDto>();
    /**
     * Tags from the tag-list request; reLayout draws one chip for each entry.
     */
    private List<Ly0110StormTagDto> tagList = new ArrayList<>();
    // 上个页面画面对象
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    private ImageButton ibTitle;

    // 本画面对象
    private TextView mtvStormTitle, mtvKnow, mtvEndTime, mtvNum, mtvContent, mtvNoData;
    private LinearLayout mllContent, mllAskpics, mllTab,mllTag;
    private HorizontalScrollView mhsTag;
	private GridView mgridView;
	/* 引入控件 */
    private CourseListAdapter mCourseListAdapter;
    private Button mbtnFinished, mbtnFinish;
	private PullToRefreshListView mPtrlv;
	private LinearLayout mllALLTag;
	private TextView mtvAllTag;

    /* 画面项目 */
    private ImageView mivFold;// 折叠按钮

    /* 控制参数 */
    private boolean foldFlg;// 折叠标志
    /**
     * knoCont collects the comma-joined knowledge-point text; markFlg is "0" for the unfinished
     * tab and "1" for the finished tab and is sent as the markFlg request item.
     */
    private String knoCont, markFlg;
    /**
     * Selected tag filter: null before any choice, "" after tapping All, or a tag's id after
     * tapping its chip; only a non-empty value is sent with the list request and highlights a
     * chip.
     */
    private String tagId;

    /* 初始化 */
    @Override
    public void onIcCreate() {
        // Order matters: views must be bound before initData, whose responses write to them, and
        // before setlisteners attaches click handlers to them.
        setActivityContentView();// 设定画面表示内容
        initView();// 初始化画面
        initData();// 初始化变量
        setlisteners();// 设置监听事件
    }


    /*
     * (非 Javadoc)
     * 
     * @see
     * cn.com.fenlatro.base.BaseActivity#setActivityContentView()
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0111_tea);

    }

    /*
     * (非 Javadoc)
     * 
     * @see cn.com.fenlatro.base.BaseActivity#initView()
     */
    @Override
    public void initView() {
    	// 上个页面画面对象
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvTitle.setText("详情");
        ibTitle.setVisibility(View.GONE);

        // 本画面对象

        mtvStormTitle = (TextView) findViewById(R.id.tvStormTitle);
        mivFold = (ImageView) findViewById(R.id.ivFold);

        mtvKnow = (TextView) findViewById(R.id.tvKnow);
        mtvEndTime = (TextView) findViewById(R.id.tvEndTime);
        mtvNum = (TextView) findViewById(R.id.tvNum);
        mllContent = (LinearLayout) findViewById(R.id.llContent);
        mtvContent = (TextView) findViewById(R.id.tvContent);

        mllAskpics = (LinearLayout) findViewById(R.id.llAskpics);
		mgridView = (GridView) findViewById(R.id.gridView);
		mllTab = (LinearLayout) findViewById(R.id.llTab);
        mbtnFinished = (Button) findViewById(R.id.btnFinished);
        mbtnFinish = (Button) findViewById(R.id.btnFinish);
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        
        /* 引入控件 */
		mPtrlv = (PullToRefreshListView) findViewById(R.id.lvActivity);
        // The All chip and its text are restyled both by onClick and by the tag-list response to
        // show whether a tag filter is active.
        mllALLTag = (LinearLayout) findViewById(R.id.llAllTag);
        mtvAllTag = (TextView) findViewById(R.id.tvAllTag);
        mllTag=(LinearLayout) findViewById(R.id.llTag);
        mhsTag=(HorizontalScrollView) findViewById(R.id.hsTag);
        
    }

    /*
     * (非 Javadoc)
     * 
     * @see cn.com.fenlatro.base.BaseActivity#initData()
     */
    @Override
    public void initData() {

        // true matches the collapsed branch in onClick; the first tap on the fold icon flips it to
        // false and shows the question content.
        foldFlg = true;

        // Must be empty before the detail response appends knowledge points to it, or the joined
        // text would carry old content.
        knoCont = "";
        // The answer list starts on the unfinished tab; tagId is left unset, so the first list
        // request carries no tag filter.
        markFlg = "0";
        // The three requests run asynchronously, and each response is handled in its own case of
        // onResultReceived, which updates only its own views and lists.
        getStormDetail();
        getStormMarkList();
        getAllTag();
    }

    /** 设置监听事件 */
    private void setlisteners() {
        setOnClickListener();// 按钮绑定监听器
    }

    /*
     * (非 Javadoc)
     * 
     * @see cn.com.fenlatro.base.BaseActivity#setOnClickListener()
     */
    @Override
    public void setOnClickListener() {
    	// 上个页面画面对象

        mibBackOrMenu.setOnClickListener(this);

        // 本画面对象
        mivFold.setOnClickListener(this);

        mbtnFinished.setOnClickListener(this);
        mbtnFinish.setOnClickListener(this);
        mllALLTag.setOnClickListener(this);
    }

    /*
     * * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        Intent mIntent = new Intent();

        if (v.getId() == R.id.ibBack) {
            // 后退
            this.onBackPressed();

        } else if (v.getId() == R.id.ivFold) {

            /* 修改折叠按钮标志位 */
            this.foldFlg = !this.foldFlg;

            // Collapsed shows the tabs, the tag bar and the answer list and hides the question
            // content and pictures; expanded does the reverse, so each tap swaps the two halves of
            // the screen.
            if (foldFlg) {
                mivFold.setImageResource(R.drawable.fold_close);
                mllContent.setVisibility(View.GONE);
                mllAskpics.setVisibility(View.GONE);
                mgridView.setVisibility(View.GONE);
                mllTab.setVisibility(View.VISIBLE);
				mPtrlv.setVisibility(View.VISIBLE);
				mhsTag.setVisibility(View.VISIBLE);
            } else {
                mivFold.setImageResource(R.drawable.fold_open);
                mllContent.setVisibility(View.VISIBLE);
                mllAskpics.setVisibility(View.VISIBLE);
                mgridView.setVisibility(View.VISIBLE);
                mllTab.setVisibility(View.GONE);
				mPtrlv.setVisibility(View.GONE);
				mhsTag.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.btnFinished) {
            // 已完成
        	markFlg="1";
			// Styles the finished tab as selected (orange, white text) and the other as gray
			// before reloading with markFlg "1"; the tag filter in tagId is kept.
			mbtnFinished.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_orage_solid_shape));
			mbtnFinished.setTextColor(ColorUtil.getColor(this, R.color.white));
			mbtnFinish.setTextColor(ColorUtil.getColor(this, R.color.black));
			mbtnFinish.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
			getStormMarkList();

        } else if (v.getId() == R.id.btnFinish) {
            // 未完成
        	markFlg="0";
			// Mirror of the finished case: selects the unfinished tab and reloads with markFlg
			// "0", keeping tagId.
			mbtnFinished.setTextColor(ColorUtil.getColor(this, R.color.black));
			mbtnFinished.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_gray_button_shape));
			mbtnFinish.setBackground(ContextCompat.getDrawable(this,R.drawable.tab_btn_orage_solid_shape));
			mbtnFinish.setTextColor(ColorUtil.getColor(this, R.color.white));
			getStormMarkList();
        } else if (v.getId() == R.id.llAllTag) {
            // 点击了全部
			tagId = "";
            // With tagId empty, the list request drops its tag item; the All chip turns green
            // here, the tag-list response leaves it that way because tagId is empty, and reLayout
            // draws no chip highlighted.
            mllALLTag.setBackground(ContextCompat.getDrawable(this,R.drawable.tag_green));
            mtvAllTag.setTextColor(ContextCompat.getColor(this, R.color.white));
			getStormMarkList();
			getAllTag();
        }
    }

    /** ====================获取头脑风暴详情信息开始========================= */
    private void getStormDetail() {
        // The detail request sends the courseId extra as courseId and the actId extra as
        // brainStormId.
        JSONObject jsonObject = new JSONObject();
        super.setJSONObjectItem(jsonObject, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(jsonObject, "brainStormId", getIntent().getStringExtra("actId"));
        // The API path passed to WebServiceTool comes back as apiName in onResultReceived, so it
        // must match the switch labels there exactly.
        WebServiceTool wst = new WebServiceTool(this, jsonObject, "ly0110", "storm/CozStorm.selectStormDetail");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /** ====================获取头脑风暴列表信息开始========================= */
    private void getStormMarkList() {
        // markFlg is always sent; tagId only when non-empty, so both null and "" ask for answers
        // under every tag.
        JSONObject jsonObject = new JSONObject();
        super.setJSONObjectItem(jsonObject, "markFlg", markFlg);
        super.setJSONObjectItem(jsonObject, "brainStormId", getIntent().getStringExtra("actId"));
        if(!StringUtil.isEmpty(tagId)){
			super.setJSONObjectItem(jsonObject, "tagId", tagId);
		}
        WebServiceTool wst = new WebServiceTool(this, jsonObject, "ly0110", "storm/CozStorm.selectMarkListByTag");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /** ====================获取所有标签开始========================= */
    private void getAllTag() {
        // Requested again after each filter change, so reLayout redraws the chips with the new
        // selection.
        JSONObject jsonObject = new JSONObject();
        super.setJSONObjectItem(jsonObject, "brainStormId", getIntent().getStringExtra("actId"));
        WebServiceTool wst = new WebServiceTool(this, jsonObject, "ly0110", "storm/CozStorm.selectAllTagList");
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    @Override
    public void onResultReceived(String result, String apiName) {
        // A result equal to "SYSTEM_ERR" is ignored for every API, and all views keep their
        // current content.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {

            Type type;
            switch (apiName) {
                case "storm/CozStorm.selectStormDetail":
                    // ==============获取头脑风暴详情开始===================
                	 Ly0110StormDetailDto detailDto;
                    
                    type = new TypeToken<Ly0110StormDetailDto>() {
                    }.getType();
                    detailDto = WSHelper.getResData(result,type);
                    mtvStormTitle.setText(detailDto.title);
                    mtvEndTime.setText("结束时间：" + detailDto.endDt);
                    // For example, submitCnt 12 and stuCnt 30 show "12/30提交".
                    mtvNum.setText(detailDto.submitCnt + "/" + detailDto.stuCnt + "提交");
                    mtvContent.setText(detailDto.content);
                    knoList = detailDto.knoList;
                    // Joins the knowledge-point texts with commas: entries "A", "B", "C" give
                    // knoCont "A,B,C" and the line "知识点:A,B,C"; an empty list shows the
                    // no-linked-point text instead.
                    if (knoList.size() > 0) {
                        for (int i = 0; i < knoList.size(); i++) {

                            if (i == 0) {
                                knoCont += knoList.get(i).knTechContent;
                            } else {
                                knoCont += ("," + knoList.get(i).knTechContent);
                            }
                        }

                        mtvKnow.setText("知识点:" + knoCont);
                    } else {
                        mtvKnow.setText("知识点:未关联知识点");
                    }
                    // 构建头脑风暴题目中的图片
                    List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

                    // Empty paths are skipped, so a picture list holding only empty strings hides
                    // the picture area, as if it had no pictures.
                    for (int i = 0; i < detailDto.picFileList.size(); i++) {
                        String filePath = detailDto.picFileList.get(i);
                        if (!StringUtil.isEmpty(filePath)) {
                            setImgMap(data_list, filePath);
                        }
                    }
                    if (data_list.size() == 0) {
                        mllAskpics.setVisibility(View.GONE);
                    } else {
                        mllAskpics.setVisibility(View.VISIBLE);
                        gridAdapter mgridAdapter = new gridAdapter(this, data_list, R.layout.item_ly0061_fragment_pic, new String[]{"itemImage"},
                                new int[]{R.id.imageView});
                        mgridView.setAdapter(mgridAdapter);
                        // After the grid's height is set from its children, the picture container
                        // is given that same LayoutParams object, so it takes the grid's size.
                        ListViewUtil.setGridViewHeightBasedOnChildren(mgridView, 5);
                        ViewGroup.LayoutParams layoutParams = mgridView.getLayoutParams();
                        mllAskpics.setLayoutParams(layoutParams);
                    }
                    break;

                case "storm/CozStorm.selectMarkListByTag":
                    // ==============获取头脑风暴学生答案列表开始===================
                    markList = WSHelper.getResData(result,new TypeToken<List<Ly0110StormAnsDto>>(){}.getType());
					// A new adapter is built over the freshly parsed markList on each response, so
					// the rows shown and the list read by row clicks are the same data.
					mCourseListAdapter=new CourseListAdapter(this,markList);
					mPtrlv.setAdapter(mCourseListAdapter);
					mCourseListAdapter.notifyDataSetChanged();
                    break;

                case "storm/CozStorm.selectAllTagList":
                    // ==============获取所有标签开始===================
                    tagList = WSHelper.getResData(result, new TypeToken<List<Ly0110StormTagDto>>() {}.getType());
					// A specific tag is active, so the All chip is drawn unselected; when tagId is
					// empty, the All chip keeps the style onClick gave it.
					if(!StringUtil.isEmpty(tagId)){
						mllALLTag.setBackground(ContextCompat.getDrawable(this,R.drawable.tag_white));
						mtvAllTag.setTextColor(ContextCompat.getColor(this, R.color.black));
					}
					reLayout();
                    break;

                default:
                    break;
            }
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes only when the returned Intent is non-null and resultCode equals SET_GRADE; it
		// switches on resultCode, not requestCode.
		if (data != null) {
			switch (resultCode) {
				case StartActivityForResultConst.SET_GRADE:
					/* 刷新头脑风暴列表 */
					getStormMarkList();
					getAllTag();
					break;

				default:
					break;
			}
		}
	}
    /**
     * Rebuilds the tag bar from scratch: old chips are removed, then one chip per tagList entry is
     * inflated, labelled with tagNm and added at index i; the chip whose tagId equals the current
     * filter is drawn green with white text.
     */
    private void reLayout() {
		mllTag.removeAllViews();
		for (int i = 0; i < tagList.size(); i++) {
			View viewTag = View.inflate(this, R.layout.view_ly0111_tag_filter,null);
			LinearLayout llItem = (LinearLayout) viewTag.findViewById(R.id.llItem);
			LinearLayout llCircle = (LinearLayout) llItem.findViewById(R.id.llCircle);
			TextView tvCount = (TextView) llItem.findViewById(R.id.tvCount);
			tvCount.setText(tagList.get(i).tagNm);
			if(!StringUtil.isEmpty(tagId)){
				if (StringUtil.isEquals(tagList.get(i).tagId, tagId)) {
					llCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.tag_green));
					tvCount.setTextColor(ContextCompat.getColor(this, R.color.white));
				}
			}
			// Copied into a final local so each click handler captures its own chip's id rather
			// than reading the loop variable.
			final String CurrentTagId = tagList.get(i).tagId;
			llItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Choosing a chip keeps markFlg and reloads both lists; the tag-list response
					// then turns the All chip white and redraws the chips with this one
					// highlighted.
					tagId=CurrentTagId;
					getStormMarkList();
					getAllTag();
				}
			});
			mllTag.addView(llItem, i);
		}
	}
    /**
     * Wraps a relative picture path in a one-entry map under "itemImage", the key the grid
     * adapters read back in getView and name in their from array.
     */
    private void setImgMap(List<Map<String, Object>> data_list, String url) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", url);// 加入图片
        data_list.add(map);
    }

    // 重写grid适配器

    private class gridAdapter extends SimpleAdapter {
        /**
         * Grid adapter for the question pictures; getView inflates griditem_addpic itself, so the
         * layout and from/to arguments given to the constructor reach only SimpleAdapter.
         */
        private List<? extends Map<String, ?>> listData = null;// 数据源
        private Context context;
        private LayoutInflater inflater;

        public gridAdapter(Context context, List<? extends Map<String, ?>> lstData, int resource, String[] from, int[] to) {
            super(context, lstData, resource, from, to);
            this.context = context;
            this.listData = lstData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled cell reuses the holder stored in its tag; only a new cell is inflated and
            // has its ImageView looked up.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.griditem_addpic, null);
                holder = new ViewHolder();

                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
			final Map map = listData.get(position);
			// The stored path is relative: getSeverNm() is prefixed to it to build the load
			// address, with common_cover_default shown while loading and on failure, and the same
			// full path is passed to ShowBigPicForStorm on tap.
			ImageUtil.loadImg(LY0111Tea.this, new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default, 0), LY0111Tea.this.getActivity().getSeverNm() + map.get("itemImage").toString(), holder.imageView);
			holder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(LY0111Tea.this, ShowBigPicForStorm.class);
					intent.putExtra("path", LY0111Tea.this.getActivity().getSeverNm()+ map.get("itemImage").toString());
					startActivity(intent);
				}
			});
			return convertView;

        }

        public final class ViewHolder {

            private ImageView imageView;
        }
    }
    /**
     * Adapter for the student answer rows over the list given at construction; getView inflates a
     * fresh row on every call and does not reuse convertView.
     */
    public class CourseListAdapter extends BaseAdapter {

		private int id;

		private List<Ly0110StormAnsDto> listData;

		public boolean flage = true;

		private Context context;

		public CourseListAdapter(Context c, List<Ly0110StormAnsDto> arr) {
			context= c;
			listData = arr;
		}

		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, so ids follow list order and change whenever
			// the list is replaced.
			return position;

		}

		// 重写适配器的viewItem
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Ly0110StormAnsDto dto = listData.get(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ly0110_ans, null);
			ViewHolder holder = new ViewHolder();
			holder.civThumb = (CircleImageView) convertView.findViewById(R.id.civThumb);
			holder.tvNm = (TextView) convertView.findViewById(R.id.tvNm);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			holder.tvCreateDate = (TextView) convertView.findViewById(R.id.tvCreateDate);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
			holder.gridView=(GridView) convertView.findViewById(R.id.gridView);
			holder.llAskpics=(LinearLayout) convertView.findViewById(R.id.llAskpics);
            holder.llItem=(LinearLayout) convertView.findViewById(R.id.llItem);
            holder.hsTag=(HorizontalScrollView) convertView.findViewById(R.id.hsTag);
            holder.llTag=(LinearLayout) convertView.findViewById(R.id.llTag);

			// The avatar is loaded only when a photo path exists, after HttpUtil turns the
			// relative path into an absolute one against the server name; otherwise the layout's
			// own image stays.
			if (!StringUtil.isEmpty(dto.photoPath)) {
				ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable.common_default_head_pic, R.drawable.common_default_head_pic), HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), dto.photoPath), holder.civThumb);
			}
            holder.tvNm.setText(dto.userNm);
            holder.tvContent.setText(dto.replyContent);
            holder.tvCreateDate.setText(dto.createDt);
			// markFlg "1" (finished tab) shows the score and the answer's tags and hides the edit
			// icon; any other value shows the edit icon and hides the score and the tags.
			if(markFlg=="1"){
				holder.ivEdit.setVisibility(View.GONE);
				holder.tvScore.setVisibility(View.VISIBLE);
                // For example, a score of 8 shows "8分".
                holder.tvScore.setText(dto.score+"分");
				holder.hsTag.setVisibility(View.VISIBLE);
                // Old chips are removed first; the local tagList declared here holds this answer's
                // own tags and shadows the activity-wide field.
                holder.llTag.removeAllViews();
                List<Ly0110StormTagDto> tagList = dto.tagList;
                for (int i = 0; i < tagList.size(); i++) {
                    View viewTag = View.inflate(LY0111Tea.this, R.layout.view_ly0112_tag,null);
                    LinearLayout llItem = (LinearLayout) viewTag.findViewById(R.id.llItem);
                    LinearLayout llCircle = (LinearLayout) llItem.findViewById(R.id.llCircle);
                    ImageView ivDel = (ImageView) llItem.findViewById(R.id.ivDel);
                    ivDel.setVisibility(View.GONE);//只是展示标签，不能删除标签，故隐藏删除按钮
                    TextView tvCount = (TextView) llItem.findViewById(R.id.tvCount);
                    tvCount.setText(tagList.get(i).tagNm);
                    holder.llTag.addView(llItem, i);
                }
			}else{
				holder.ivEdit.setVisibility(View.VISIBLE);
				holder.tvScore.setVisibility(View.GONE);
                holder.hsTag.setVisibility(View.GONE);
			}
            // 构建头脑风暴学生答案中的图片
            List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();

            // Answer pictures come from each attachment's attachPath, with the same empty-path
            // skipping and grid sizing that the question pictures use, applied per row.
            for (int i = 0; i < dto.picList.size(); i++) {
                String filePath = dto.picList.get(i).attachPath;
                if (!StringUtil.isEmpty(filePath)) {
                    setImgMap(data_list, filePath);
                }
            }
            if (data_list.size() == 0) {
                holder.llAskpics.setVisibility(View.GONE);
            } else {
                holder.llAskpics.setVisibility(View.VISIBLE);
                gridAdapterItem mgridAdapter = new gridAdapterItem(LY0111Tea.this, data_list, R.layout.item_ly0061_fragment_pic, new String[]{"itemImage"},
                        new int[]{R.id.imageView});
                holder.gridView.setAdapter(mgridAdapter);
                ListViewUtil.setGridViewHeightBasedOnChildren(holder.gridView, 5);
                ViewGroup.LayoutParams layoutParams = holder.gridView.getLayoutParams();
                holder.llAskpics.setLayoutParams(layoutParams);
            }

            // Tapping a row opens LY0112Reply with the current filter and this row's index; it
            // returns through onActivityResult with SET_GRADE to refresh the list and the tags.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    // position indexes markList, which is the list this adapter was built with,
                    // so the tag filter goes along for LY0112Reply to ask for the same list.
                    // The index is sent as a string, for example 3 becomes "3".
                    intent.putExtra("title", markList.get(position).userNm);
                    intent.putExtra("index", position+"");
                    intent.putExtra("markFlg", markFlg);
                    intent.putExtra("tagId", tagId);
                    intent.putExtra("brainStormId",getIntent().getStringExtra("actId"));
                    intent.setClass(LY0111Tea.this, LY0112Reply.class);
                    LY0111Tea.this.startActivityForResult(intent,StartActivityForResultConst.SET_GRADE);
                }
            });

			return convertView;

		}

		/**
		 * Holds one row's views for a single getView call only; it is never stored in the row's
		 * tag, because rows are not reused.
		 */
		public class ViewHolder {

			public CircleImageView civThumb;

			public TextView tvNm, tvScore, tvContent, tvCreateDate;

			public ImageView ivEdit;

            public GridView gridView;

            public LinearLayout llAskpics;

            public LinearLayout llItem;

            public HorizontalScrollView hsTag;

            public LinearLayout llTag;
		}

        // 重写grid适配器

        private class gridAdapterItem extends SimpleAdapter {
            /**
             * Works the same way as gridAdapter but is nested in CourseListAdapter; the context
             * used in getView is the enclosing adapter's field, since this class declares none.
             */
            private List<? extends Map<String, ?>> listData = null;// 数据源

            public gridAdapterItem(Context context, List<? extends Map<String, ?>> lstData, int resource, String[] from, int[] to) {
                super(context, lstData, resource, from, to);
                this.listData = lstData;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder = null;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.griditem_addpic, null);
                    holder = new ViewHolder();

                    holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
				final Map map = listData.get(position);
				ImageUtil.loadImg(LY0111Tea.this, new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default, 0), LY0111Tea.this.getActivity().getSeverNm() + map.get("itemImage").toString(), holder.imageView);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(LY0111Tea.this, ShowBigPicForStorm.class);
						intent.putExtra("path", LY0111Tea.this.getActivity().getSeverNm() + map.get("itemImage").toString());
						startActivity(intent);
					}
				});
				return convertView;

            }

            /**
             * Inside gridAdapterItem this one-field holder hides CourseListAdapter.ViewHolder, so
             * the casts in getView refer to it.
             */
            public final class ViewHolder {

                private ImageView imageView;
            }
        }
    }

}
