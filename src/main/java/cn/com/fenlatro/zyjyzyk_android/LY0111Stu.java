/*
 * Shows one brainstorm activity to a student: its title, end time, submission count, linked
 * knowledge points, prompt text and prompt pictures, plus the list of submitted answers.
 * onIcCreate binds the views and resets state, then starts two web-service requests on the shared
 * thread pool. Both replies arrive in onResultReceived, told apart by method name, which fills the
 * views and sets the shared fields isSubmit, mendTime and markList. The fold toggle and the answer
 * button read those fields, so what they do depends on which replies have already arrived.
 * onRestart re-runs both requests so the screen reflects work done in the screens opened from
 * here.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly010x.Ly0100PointsGrpDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormAnsDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormDetailDto;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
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
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0111Stu extends BaseActivity implements LY011xConst {

    private TextView mtvFir;
    private TextView mtvSec;
    private TextView mtvStormTitle;
    private TextView mtvNoSubmit;
    private TextView mtvSubmited;
    private ImageView mivFold;
    private TextView mtvKnow;
    private TextView mtvEndTime;
    private TextView mtvNum;
    private LinearLayout mllContent;
    private TextView mtvContent;
    private LinearLayout mllAskpics;
    private GridView mgridView;
    private TextView mtvNoData;
    private PullToRefreshListView mPtrlv;
    private CourseListAdapter mCourseListAdapter;
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;
    /**
     * True means the prompt section is collapsed; the fold handler flips it first and then applies
     * the matching visibility.
     */
    private boolean foldFlg;
    /**
     * Comma-joined knowledge point texts, rebuilt from each detail reply.
     */
    private String knoCont;
    /**
     * End time text from the detail reply; while it is null the answer button skips the deadline
     * check.
     */
    private String mendTime;
    /**
     * Starts empty and is replaced by each answer-list reply; row clicks in the answer list read
     * the answerer's name from it by position.
     */
    private List<Ly0110StormAnsDto> markList = new ArrayList<Ly0110StormAnsDto>();
    private List<Ly0100PointsGrpDto> knoList;
    /**
     * Becomes true when any answer in the list belongs to the current user; it blocks the answer
     * button and decides whether the answer list may be shown.
     */
    private boolean isSubmit;

    /**
     * onCreate Function
     */
    @Override
    public void onIcCreate() {
        // Order matters: views must be bound before initData touches them, and initData starts the
        // requests whose replies write into those views.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    /**
     * setContentView Function
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0111_stu);
    }

    /**
     * main view Function
     */
    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mtvFir = (TextView) this.findViewById(R.id.tvFir);
        mtvSec = (TextView) this.findViewById(R.id.tvSec);
        mtvTitle.setText("详情");

        mtvStormTitle = (TextView) this.findViewById(R.id.tvStormTitle);
        mtvNoSubmit = (TextView) this.findViewById(R.id.tvNoSubmit);
        mtvSubmited = (TextView) this.findViewById(R.id.tvSubmited);
        mivFold = (ImageView) this.findViewById(R.id.ivFold);
        mtvKnow = (TextView) this.findViewById(R.id.tvKnow);
        mtvEndTime = (TextView) this.findViewById(R.id.tvEndTime);
        mtvNum = (TextView) this.findViewById(R.id.tvNum);
        mllContent = (LinearLayout) this.findViewById(R.id.llContent);
        mtvContent = (TextView) this.findViewById(R.id.tvContent);
        mllAskpics = (LinearLayout) this.findViewById(R.id.llAskpics);
        mgridView = (GridView) this.findViewById(R.id.gridView);
        mtvNoData = (TextView) this.findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) this.findViewById(R.id.lvActivity);
    }

    /**
     * Data initialization Function
     */
    @Override
    public void initData() {
        // Starts collapsed and not submitted, so the answer list stays hidden until the
        // answer-list reply shows that the user has answered.
        foldFlg = true;
        knoCont = "";
        isSubmit = false;
        mtvNoSubmit.setVisibility(View.VISIBLE);
        mtvSubmited.setVisibility(View.GONE);
        mPtrlv.setVisibility(View.GONE);
        // The two requests run at the same time; neither needs the other's reply, and their
        // replies may arrive in either order.
        getStormDetail();
        getStormMarkList();
    }

    /**
     * set listener Function
     */
    private void setlisteners() {
        this.setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        // All four clickable views route to this activity's onClick, which tells them apart by
        // view id.
        this.mibBackOrMenu.setOnClickListener(this);
        this.mivFold.setOnClickListener(this);
        this.mtvFir.setOnClickListener(this);
        this.mtvSec.setOnClickListener(this);
    }

    /**
     * The Intent is created up front but only the history and answer branches use it.
     */
    public void onClick(View v) {
        Intent it = new Intent();
        if (v.getId() == R.id.ibBack) {
            this.onBackPressed();
        } else if (v.getId() == R.id.ivFold) {
            // Collapsed hides the prompt content and shows the answer list only if the user has
            // answered; expanded shows the prompt content and hides the answer list.
            foldFlg = !foldFlg;
            if (foldFlg) {
                mivFold.setImageResource(R.drawable.fold_close);
                mllContent.setVisibility(View.GONE);
                mllAskpics.setVisibility(View.GONE);
                mgridView.setVisibility(View.GONE);
                if(isSubmit){
                    mPtrlv.setVisibility(View.VISIBLE);
                }else{
                    mPtrlv.setVisibility(View.GONE);
                }
            } else {
                mivFold.setImageResource(R.drawable.fold_open);
                mllContent.setVisibility(View.VISIBLE);
                mllAskpics.setVisibility(View.VISIBLE);
                mgridView.setVisibility(View.VISIBLE);
                mPtrlv.setVisibility(View.GONE);
            }
        } else if (v.getId() == R.id.tvFir) {
            // The history screen receives the same course id this screen was opened with.
            it.putExtra("courseId", getIntent().getStringExtra("courseId"));
            it.setClass(LY0111Stu.this, LY0110History.class);
            startActivity(it);
        } else if (v.getId() == R.id.tvSec) {
            SimpleDateFormat sdf    = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // 获取当前时间
            java.util.Date date     = new java.util.Date(System.currentTimeMillis());
            ParsePosition position  = new ParsePosition(0);
            // The end time must match the "yyyy-MM-dd HH:mm" pattern; parse with a ParsePosition
            // returns null instead of throwing when it does not, which turns the deadline check
            // off. Checks then run in order: already answered, activity state "2", current time
            // past the end time; the answer screen opens only when all three pass.
            Date dtnow              = mendTime == null ? null : sdf.parse(mendTime, position);
            // 进行提交不可以按钮的有效性判断
            if(isSubmit){
                // 已经评论过
                Toast.makeText(LY0111Stu.this, "您已经回答过了", Toast.LENGTH_SHORT).show();
            }else if(StringUtil.isEquals("2", getIntent().getStringExtra("activityState"))){
                // 该活动已终止
                Toast.makeText(LY0111Stu.this, "该活动已经结束，不可回答", Toast.LENGTH_SHORT).show();
            }else if(dtnow != null && date.getTime()>dtnow.getTime()){
                // 超过结束时间
                Toast.makeText(LY0111Stu.this, "结束时间已过，不可回答", Toast.LENGTH_SHORT).show();
            }else{
                // The answer screen gets this activity's id under the key "brainStormId".
                it.putExtra("brainStormId", getIntent().getStringExtra("actId"));
                it.setClass(LY0111Stu.this, LY0112SetIdea.class);
                // onActivityResult adds nothing for this request; fresh data comes from onRestart
                // when this screen returns to the front.
                startActivityForResult(it, StartActivityForResultConst.SET_IDEA);
            }
        }
    }

    /**
     * LY0110- CozStorm.SelectStormDetail
     */
    private void getStormDetail() {
        JSONObject root = new JSONObject();
        // Sends the course id and the brainstorm id; the reply reaches onResultReceived with the
        // method name "storm/CozStorm.selectStormDetail".
        super.setJSONObjectItem(root, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(root, "brainStormId", getIntent().getStringExtra("actId"));
        WebServiceTool tool = new WebServiceTool(this, root, "ly0110", "storm/CozStorm.selectStormDetail");
        tool.setOnResultReceivedListener(this);
        // Runs off the main thread, so this method returns before any reply exists.
        super.asyncThreadPool.execute(tool);
    }

    /**
     * LY0110- CozStorm.SelectMarkListByTag
     */
    private void getStormMarkList() {
        JSONObject root = new JSONObject();
        // Only the brainstorm id is sent; the reply comes back under
        // "storm/CozStorm.selectMarkListByTag".
        super.setJSONObjectItem(root, "brainStormId", getIntent().getStringExtra("actId"));
        WebServiceTool tool = new WebServiceTool(this, root, "ly0110", "storm/CozStorm.selectMarkListByTag");
        tool.setOnResultReceivedListener(this);
        super.asyncThreadPool.execute(tool);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        // A "SYSTEM_ERR" reply is ignored completely, leaving every view and field as it was.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            Type type;
            // Switches on the method name's hash, and each case re-checks the full name with
            // equals, so another name that happens to share a hash does nothing.
            switch (methodName.hashCode()) {
                case 1261182417:
                    if (methodName.equals("storm/CozStorm.selectStormDetail")) {
                        // LY0110- CozStorm.SelectStormDetail
                        type        = new TypeToken<Ly0110StormDetailDto>() {}.getType();
                        Ly0110StormDetailDto ly0110StormDetailDto = (Ly0110StormDetailDto) WSHelper.getResData(result, type);
                        mtvStormTitle.setText(ly0110StormDetailDto.title);
                        // Storing the end time here turns on the deadline check in onClick.
                        mendTime=ly0110StormDetailDto.endDt;
                        mtvEndTime.setText("结束时间："+ly0110StormDetailDto.endDt);
                        // Shows submitted over total students, for example submitCnt 12 and stuCnt
                        // 40 give "12/40提交".
                        mtvNum.setText(ly0110StormDetailDto.submitCnt+"/"+ly0110StormDetailDto.stuCnt+"提交");
                        mtvContent.setText(ly0110StormDetailDto.content);
                        knoList=ly0110StormDetailDto.knoList;
                        // Texts are joined with commas and no leading comma, e.g. two points "A"
                        // and "B" give "知识点:A,B"; an empty list shows the not-linked label
                        // instead.
                        if(knoList.size()>0){
                            // Cleared before joining so that a repeated reply from onRestart does
                            // not append to the old text.
                            knoCont="";
                            for(int i=0;i<knoList.size();i++){
                                if(i==0){
                                    knoCont+=knoList.get(i).knTechContent;
                                }else{
                                    knoCont+=","+knoList.get(i).knTechContent;
                                }
                            }
                            mtvKnow.setText("知识点:"+knoCont);
                        }else{
                            mtvKnow.setText("知识点:"+"未关联知识点");
                        }

                        List<Map<String, Object>> donedata_list = new ArrayList<Map<String, Object>>();
                        // Empty picture paths are skipped; if none remain, the picture area is
                        // hidden.
                        for(int i = 0; i < ly0110StormDetailDto.picFileList.size(); i++){
                            final String picU = ly0110StormDetailDto.picFileList.get(i);
                            if(!StringUtil.isEmpty(picU)){
                                setImgMap(donedata_list, picU);
                            }
                        }

                        if(donedata_list.size()==0){
                            mllAskpics.setVisibility(View.GONE);
                        }else{
                            mllAskpics.setVisibility(View.VISIBLE);
                            gridAdapter gridAdapter = new gridAdapter(
                                    this, donedata_list, R.layout.item_ly0061_fragment_pic,
                                    new String[]{"itemImage"},new int[]{R.id.imageView});
                            mgridView.setAdapter(gridAdapter);
                            // The grid's height is set from its children, and the container then
                            // takes the grid's layout params so both use that size.
                            ListViewUtil.setGridViewHeightBasedOnChildren(mgridView, 5);
                            ViewGroup.LayoutParams params = mgridView.getLayoutParams();
                            mllAskpics.setLayoutParams(params);
                        }
                    }
                    break;
                case -509015313:
                    if (methodName.equals("storm/CozStorm.selectMarkListByTag")) {
                        // LY0110- CozStorm.SelectMarkListByTag
                        type                = new TypeToken<List<Ly0110StormAnsDto>>() {}.getType();
                        // Replaces the whole list with the reply's answers.
                        markList            = (List<Ly0110StormAnsDto>) WSHelper.getResData(result, type);
                        String user_id      = super.getUserId_2();
                        // One answer whose replyUserId equals the current user id is enough to set
                        // the flag.
                        for(Ly0110StormAnsDto dto:markList){
                            if(StringUtil.isEquals(dto.replyUserId,user_id)){
                                isSubmit=true;
                            }
                        }
                        // Swaps the not-submitted and submitted labels and sets the answer list's
                        // visibility from the flag.
                        if(isSubmit){
                            mtvNoSubmit.setVisibility(View.GONE);
                            mtvSubmited.setVisibility(View.VISIBLE);
                            mPtrlv.setVisibility(View.VISIBLE);
                        }else{
                            mtvNoSubmit.setVisibility(View.VISIBLE);
                            mtvSubmited.setVisibility(View.GONE);
                            mPtrlv.setVisibility(View.GONE);
                        }
                        // A new adapter is built on every reply and bound to the markList just
                        // assigned, so rows and row clicks read the same data.
                        mCourseListAdapter = new CourseListAdapter(this, markList);
                        mPtrlv.setAdapter(mCourseListAdapter);
                        mCourseListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        // Re-requests both sets of data so counts, answers and the submitted flag reflect anything
        // done in screens opened from here.
        getStormDetail();
        getStormMarkList();
        super.onRestart();
    }

    /**
     * Adds an image path entry under the "itemImage" key.
     */
    private void setImgMap(List<Map<String, Object>> data_list, String path) {
        // Each picture becomes a one-key map because both grid adapters read the path back under
        // "itemImage".
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("itemImage", path);
        data_list.add(map);
    }

    /**
     * Adapter for the answer list; it keeps the list it was given, so a new answer list needs a
     * new adapter, which onResultReceived builds.
     */
    public class CourseListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private int id;
        private List<Ly0110StormAnsDto> listData;
        public boolean flage = true;

        public CourseListAdapter(Context c, List<Ly0110StormAnsDto> listData) {
            this.context = c;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int i) {
            return listData.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Each call inflates and fills a new row without reusing the row passed in, so the
            // holder here only groups the views it looked up.
            Ly0110StormAnsDto k = listData.get(position);
            View v = LayoutInflater.from(context).inflate(R.layout.item_ly0110_ans, null);
            ViewHolder holder = new ViewHolder();
            holder.civThumb = (CircleImageView) v.findViewById(R.id.civThumb);
            holder.tvNm = (TextView) v.findViewById(R.id.tvNm);
            holder.tvScore = (TextView) v.findViewById(R.id.tvScore);
            holder.tvContent = (TextView) v.findViewById(R.id.tvContent);
            holder.tvCreateDate = (TextView) v.findViewById(R.id.tvCreateDate);
            holder.ivEdit = (ImageView) v.findViewById(R.id.ivEdit);
            holder.gridView = (GridView) v.findViewById(R.id.gridView);
            holder.llAskpics = (LinearLayout) v.findViewById(R.id.llAskpics);
            holder.llItem = (LinearLayout) v.findViewById(R.id.llItem);

            //加载头像
            if (!StringUtil.isEmpty(k.photoPath)) {
                ImageUtil.loadImg(LY0111Stu.this.getApplicationContext(),
                        new ImageUtil.LoadingStateImg(
                                R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), k.photoPath),
                        holder.civThumb);
            }
            holder.tvNm.setText(k.userNm);
            holder.tvContent.setText(k.replyContent);
            holder.tvCreateDate.setText(k.createDt);

            holder.ivEdit.setVisibility(View.GONE);

            holder.tvScore.setVisibility(View.VISIBLE);
            // A score of 0 is shown as not yet graded, in smaller grey text; any other score gets
            // "分" appended, e.g. 8 gives "8分".
            if (k.score == 0) {
                holder.tvScore.setText("未批阅");
                holder.tvScore.setTextSize(12);
                holder.tvScore.setTextColor(Color.parseColor("#808080"));
            } else {
                holder.tvScore.setText(k.score + "分");
            }
            List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
            // Works like the prompt pictures: empty attachment paths are dropped, and the picture
            // area is hidden when none remain.
            for(int i = 0; i < k.picList.size(); i++){
                final String picU = k.picList.get(i).attachPath;
                if(!StringUtil.isEmpty(picU)){
                    setImgMap(data_list, picU);
                }
            }

            if(data_list.size()==0){
                holder.llAskpics.setVisibility(View.GONE);
            }else{
                holder.llAskpics.setVisibility(View.VISIBLE);
                gridAdapterItem gridAdapterItem = new gridAdapterItem(
                        LY0111Stu.this, data_list, R.layout.item_ly0061_fragment_pic,
                        new String[]{"itemImage"},new int[]{R.id.imageView});
                holder.gridView.setAdapter(gridAdapterItem);
                ListViewUtil.setGridViewHeightBasedOnChildren(holder.gridView, 5);
                ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
                holder.llAskpics.setLayoutParams(params);
            }
            // Tapping a row opens the reply screen with the answerer's name, the row position as a
            // string, the "03" flag and the brainstorm id.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent();
                    // Reads markList rather than listData; both hold the same list because the
                    // adapter is built from markList.
                    it.putExtra("title", markList.get(position).userNm);
                    it.putExtra("index", position + "");
                    it.putExtra("markFlg", "03");
                    it.putExtra("brainStormId", getIntent().getStringExtra("actId"));
                    it.setClass(LY0111Stu.this, LY0112Reply.class);
                    startActivityForResult(it, StartActivityForResultConst.SET_GRADE);
                }
            });
            return v;
        }

        public class ViewHolder {
            public CircleImageView civThumb;
            public TextView tvNm;
            public TextView tvScore;
            public TextView tvContent;
            public TextView tvCreateDate;
            public ImageView ivEdit;
            public GridView gridView;
            public LinearLayout llAskpics;
            public LinearLayout llItem;
        }

        /**
         * Grid adapter for the pictures inside one answer row; unlike the row adapter, it reuses
         * cells through a tagged holder.
         */
        private class gridAdapterItem extends SimpleAdapter {
            private List<? extends Map<String, ?>> listData = null;

            public gridAdapterItem(Context context, List<? extends Map<String, ?>> listData, int resource,
                                   String[] from, int[] to) {
                super(context, listData, resource, from, to);
                this.listData = listData;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                final ViewHolder holder;
                if (convertView == null) {
                    // context here resolves to the enclosing CourseListAdapter's field, since this
                    // class declares none of its own.
                    convertView = LayoutInflater.from(context).inflate(R.layout.griditem_addpic, null);
                    holder = new ViewHolder();
                    holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                final Map map = listData.get(position);
                // The URL is the server name joined directly to the stored path, whereas the
                // avatar path goes through HttpUtil.
                ImageUtil.loadImg(LY0111Stu.this,
                        new ImageUtil.LoadingStateImg(
                                R.drawable.common_cover_default,
                                R.drawable.common_cover_default,
                                0),
                        getActivity().getSeverNm() + map.get("itemImage").toString(),
                        holder.imageView);
                // Tapping a picture opens the large-picture screen with the same URL under the
                // "path" key.
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(LY0111Stu.this, ShowBigPicForStorm.class);
                        intent.putExtra("path", getActivity().getSeverNm() + map.get("itemImage").toString());
                        startActivity(intent);
                    }
                });
                return convertView;
            }

            public final class ViewHolder {
                private ImageView imageView;// 图片
            }
        }
    }

    /**
     * Grid adapter for the prompt's own pictures, with the same cell logic as gridAdapterItem but
     * keeping its own context.
     */
    private class gridAdapter extends SimpleAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<? extends Map<String, ?>> listData = null;

        public gridAdapter(Context context, List<? extends Map<String, ?>> listData, int resource,
                           String[] from, int[] to) {
            super(context, listData, resource, from, to);
            this.context = context;
            this.listData = listData;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A holder is inflated and tagged only for a new cell; a reused cell keeps its holder,
            // and the image and click listener are set again on every call, so the cell shows and
            // opens the current picture.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.griditem_addpic, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Map map = listData.get(position);
            // The full URL is the server name followed by the stored path, and the same string
            // goes to the large-picture screen on tap.
            ImageUtil.loadImg(LY0111Stu.this,
                    new ImageUtil.LoadingStateImg(
                            R.drawable.common_cover_default,
                            R.drawable.common_cover_default,
                            0),
                    getActivity().getSeverNm() + map.get("itemImage").toString(),
                    holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(LY0111Stu.this, ShowBigPicForStorm.class);
                    intent.putExtra("path", getActivity().getSeverNm() + map.get("itemImage").toString());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            private ImageView imageView;// 图片
        }
    }
}
