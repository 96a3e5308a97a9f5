/*
 * Shows one exam's result detail. initData sends the examId extra to the
 * exam/CozExam.examHisDetail service on asyncThreadPool. onResultReceived fills the header, sorts
 * each student into a full-score, pass or fail list, and works out the pass rate. Three TabButtons
 * pick which list is shown: onClick stores the choice in tabNo, and setListViewData binds a new
 * StuListAdapter to that list. Tapping a student row opens LY0062StuScore for that student. The
 * three lists and tabNo are shared between the result callback and the tab clicks, so any tab
 * tapped before the result arrives shows the no-data text.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.custom_widget.TabButton;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamHisDetailDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamStuDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * LY0062ExamHisDetail 评测历史-考试历史详情
 */
public class LY0062ExamHisDetail extends BaseActivity implements LY006xConst {
    private TextView                        mtvTitle;                     //标题
    private ImageButton                     mibBackOrMenu;                //标题栏->返回按钮
    private ImageButton                     mibFunction;                  //标题栏->菜单按钮
    private TextView                        mtvExamNm;                    //考试标题
    private TextView                        mtvFullScore;                 //总分
    private TextView                        mtvPassScore;                 //及格分
    private TextView                        mtvPassRate;                  //通过率
    private ListView                        mlvStu;                       //学生信息
    private TabButton                       mtbFull;                      //满分人数button
    private TabButton                       mtbPass;                      //及格人数button
    private TabButton                       mtbFail;                      //没及格人数button
    private TextView                        mtvNoData;                    //暂无数据
    /**
     * 1 means the full-score list, 2 the pass list and 3 the fail list. setListViewData maps the
     * value to a list, and any other value shows the no-data text. It starts at 1, so the first
     * list drawn after the result is the full-score one.
     */
    private int                             tabNo = 1;                    //button的顺序
    private BaseAdapter                     mStuListAdapter ;             //学员列表Adapter
    /**
     * Filled only by onResultReceived. The adapter holds a reference to whichever of the three
     * lists is on show, not a copy of it.
     */
    private List<Ly0062ExamStuDto>          mListFullData   =  new ArrayList<>();    //满分学员
    private List<Ly0062ExamStuDto>          mListPassData   =  new ArrayList<>();    //及格学员
    private List<Ly0062ExamStuDto>          mListFailData   =  new ArrayList<>();    //不及格学员
    /**
     * Set to this activity in initData and cleared in onDestroy. Row click listeners use it as the
     * context for the Intent they build.
     */
    private BaseActivity                    ly0062ExamHisDetail;                     //考试历史详情
    /**
     * Replaced by the parsed response in onResultReceived. The default instance only holds the
     * field until then.
     */
    private Ly0062ExamHisDetailDto          pageData=new Ly0062ExamHisDetailDto();   //考试详情dto
    private int mtvFullCnt ;
    private int mtvPassCnt ;
    private int mtvFailCnt ;
    /**
     * 设置画面
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062_exam_his_detail);  //考试历史详情
    }

    /**
     * 初始化View
     */
    @Override
    public void initView() {
        mtvTitle            = (TextView)findViewById(R.id.tvTitle);               //标题
        mibBackOrMenu       = (ImageButton)findViewById(R.id.ibBack);             //标题栏-返回按钮
        mibFunction         = (ImageButton)findViewById(R.id.ibFunction);         //标题栏-菜单按钮
        mtvExamNm           = (TextView)findViewById(R.id.tvExamNm);              //考试标题
        mtvFullScore        = (TextView)findViewById(R.id.tvFullScore);           //总分
        mtvPassScore        = (TextView)findViewById(R.id.tvPassScore);           //及格分
        mtvPassRate         = (TextView)findViewById(R.id.tvPassRate);            //通过率
        mlvStu              = (ListView)findViewById(R.id.lvStu);                 //学生信息
        mtbFail             = (TabButton)findViewById(R.id.tbFail);               //不及格人数button
        mtbFull             = (TabButton)findViewById(R.id.tbFull);               //满分人数button
        mtbPass             = (TabButton)findViewById(R.id.tbPass);               //及格人数button
        mtvNoData           = (TextView)findViewById(R.id.tvNoData);              //暂无数据

    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        mtvTitle           .setText("详情");                               //标题
        mibFunction        .setVisibility(View.GONE);                      //标题栏-图片-隐藏
        /*默认选中满分人数*/
        mtbFull           .setTextColor(ColorUtil.getColor(this,R.color.white));   //满分人数button
        // Matches the starting tabNo of 1: the full-score tab is white and the other two are
        // orange, the same colours onClick sets for tab 1.
        mtbPass           .setTextColor(ColorUtil.getColor(this, R.color.orange)); //及格人数button
        mtbFail           .setTextColor(ColorUtil.getColor(this, R.color.orange)); //不及格人数button
        mtbFail           .setBackground(this.getDrawable(R.color.transparent));   //不及格人数背景

        ly0062ExamHisDetail = LY0062ExamHisDetail.this;                    //考试历史详情

        JSONObject param = new JSONObject() ;                              //入参
        // LY0062ExamHistory puts this extra on its Intent from the tapped row. The service call
        // below reads it from param.
        setJSONObjectItem(param,"examId",getIntent().getStringExtra("examId")); //考试ID
        // The tool runs on asyncThreadPool and hands its reply to onResultReceived through the
        // listener set on the next line. All page content is filled in there.
        WebServiceTool webServiceTool = new WebServiceTool(this,param,
                "ly0110", "exam/CozExam.examHisDetail");                   //调接口
        webServiceTool.setOnResultReceivedListener(this);                  //接收结果
        asyncThreadPool.execute(webServiceTool);                           //异步执行

    }

    /**
     * 设置点击事件
     */
    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);          //后退按钮
        mtbFull      .setOnClickListener(this);          //满分人数button
        mtbPass      .setOnClickListener(this);          //及格人数button
        mtbFail      .setOnClickListener(this);          //不及格人数button

    }

    /**
     * 执行点击事件
     */
    @Override
    public void onClick(View v) {
        // Each tab case does four things in turn. It sets tabNo, marks only its own button as
        // selected, turns its own text white and the other two orange, and then redraws the list
        // through setListViewData.
        switch (v.getId()){
            case R.id.ibBack:                             //返回
                onBackPressed();
                break;
            case R.id.tbFull:                             //满分人数button，默认选中状态
                tabNo = 1;
                mtbFull .setSelected(true);
                mtbPass .setSelected(false);
                mtbFail .setSelected(false);
                mtbFull.setTextColor(ColorUtil.getColor(this,R.color.white));     //满分人数button-字体颜色
                mtbPass.setTextColor(ColorUtil.getColor(this,R.color.orange));    //及格人数button-字体颜色
                mtbFail.setTextColor(ColorUtil.getColor(this,R.color.orange));    //不及格人数button-字体颜色
                setListViewData();
                break;
            case R.id.tbPass:                             //及格人数button
                tabNo = 2;
                mtbFull .setSelected(false);
                mtbPass .setSelected(true);
                mtbFail .setSelected(false);
                mtbPass .setTextColor(ColorUtil.getColor(this,R.color.white));    //及格人数button-字体颜色
                mtbFail .setTextColor(ColorUtil.getColor(this,R.color.orange));   //不及格人数button-字体颜色
                mtbFull .setTextColor(ColorUtil.getColor(this,R.color.orange));   //满分人数button-字体颜色
                setListViewData();
                break;
            case R.id.tbFail:                             //不及格人数button
                tabNo = 3;
                mtbFull .setSelected(false);
                mtbPass .setSelected(false);
                mtbFail .setSelected(true);
                mtbFail .setTextColor(ColorUtil.getColor(this,R.color.white));    //不及格人数button-字体颜色:白色
                mtbPass .setTextColor(ColorUtil.getColor(this,R.color.orange));   //及格人数button-字体颜色:橘黄
                mtbFull .setTextColor(ColorUtil.getColor(this,R.color.orange));   //满分人数button-字体颜色:橘黄
                setListViewData();
                break;
            default:
                break;
        }
    }

    /**
     * 销毁后
     */
    @Override
    protected void onDestroy() {
        // Drops the self-reference that row click listeners use as their Intent context.
        this.ly0062ExamHisDetail =null ;
        super.onDestroy();
    }

    /**
     * 获取返回值
     */
    @Override
    public void onResultReceived(String result, String managerZyjyzyk) {

        // A reply equal to SYSTEM_ERR, in any letter case, skips parsing, so the header stays
        // empty and the three lists stay empty.
        if (!StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            pageData = (Ly0062ExamHisDetailDto) WSHelper.getResData(result, new TypeToken<Ly0062ExamHisDetailDto>() {
            }.getType());
            	mtvExamNm           .setText(pageData.examNm);                 //考试标题
            	mtvFullScore        .setText(pageData.totalScore);             //总分
            	mtvPassScore        .setText(pageData.passScore);              //及格分
                // Counts the students placed in the full or pass list. It is the numerator of the
                // pass rate below.
                int passScore = 0;                                         //满分及及格人数
            // Each student goes into exactly one list. An empty score goes to fail, a score equal
            // to totalScore goes to full, a score below passScore goes to fail, and any other
            // score goes to pass. Only full and pass entries reach passScore++. Example with
            // totalScore 100 and passScore 60: scores 100, 75, 40 and empty give full 1, pass 1,
            // fail 2, and a count of 2.
            for(int i = 0 ; i < pageData.stuList.size() ; i++){
                    if(StringUtil.isEmpty(pageData.stuList.get(i).score)){
                        mListFailData.add(pageData.stuList.get(i));
                    }else{
                        // Scores and the totals are compared as ints, so a value such as "85.5"
                        // makes Integer.parseInt throw NumberFormatException. The full-score test
                        // runs first, so a full score is never also counted as a pass.
                        if (Integer.parseInt(pageData.stuList.get(i).score) == Integer.parseInt(pageData.totalScore)) {
                            mListFullData.add(pageData.stuList.get(i));
                        }else if(Integer.parseInt(pageData.stuList.get(i).score) < Integer.parseInt(pageData.passScore)){
                            if (Integer.parseInt(pageData.stuList.get(i).score) < Integer.parseInt(pageData.passScore)) {
                                mListFailData.add(pageData.stuList.get(i));
                            }
                            // Skips the passScore++ below, so failing students don't count toward
                            // the pass rate.
                            continue;
                        }else{
                            mListPassData.add(pageData.stuList.get(i));
                        }
                        passScore++;
                    }
            }
                // Every student lands in exactly one list, so the three counts on the tab captions
                // add up to stuList.size().
                mtbFull           .setText("满分 " + mListFullData.size() + " 人");     //满分人数button
                mtbPass           .setText("及格 " + mListPassData.size() + " 人");    //及格人数button
                mtbFail           .setText("不及格 " + mListFailData.size() + " 人");  //不及格人数button
                // Locale.US symbols keep the decimal separator a dot. Float.parseFloat below needs
                // that, and could not parse text formatted with a comma.
                DecimalFormat df   = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
                // Rounds to two decimals before scaling. Example: 7 of 10 gives "0.70", then 70.0,
                // shown as "70%". Example: 2 of 3 gives "0.67", then 67%. An empty stuList gives
                // 0%.
                float passRate = pageData.stuList.isEmpty() ? 0 : (Float.parseFloat(df.format((float) passScore / pageData.stuList.size()))) * 100;
                // Math.round absorbs float error from scaling the rounded fraction. For example,
                // 0.67f times 100 may not be exactly 67, yet it still prints as 67%.
                mtvPassRate       .setText(Math.round(passRate)+"%");     //通过率
                // Draws the list for the current tabNo. That is 1 unless a tab was tapped before
                // the result arrived.
                setListViewData();
        }
    }
    /**
     * 列表值显示
     */
    private void setListViewData(){
        // Picks the list for tabNo, then either shows the no-data text or binds a new
        // StuListAdapter to that list. Because a fresh adapter is built on every call, no adapter
        // state carries over between tabs.
        List<Ly0062ExamStuDto> listStu=null;
        if(tabNo==1){
            listStu=mListFullData;                        //满分人数集合
        }else if(tabNo==2){
            listStu=mListPassData;                        //及格人数集合
        }else if(tabNo==3) {
            listStu = mListFailData;                      //不及格人数人数集合
        }
        // An empty list hides the ListView instead of showing zero rows. It also returns before
        // any adapter is built, so the previous adapter stays attached but hidden.
        if(listStu == null || listStu.size() == 0){       //数据为空
            mtvNoData.setVisibility(View.VISIBLE);        //暂无数据
            mlvStu   .setVisibility(View.GONE);           //学员列表
            return;
        }else{
            mtvNoData.setVisibility(View.GONE);           //暂无数据
            mlvStu   .setVisibility(View.VISIBLE);        //学员列表
        }
        // 设置ListView的Adapter
        mStuListAdapter = new StuListAdapter(LY0062ExamHisDetail.this,listStu);
        mlvStu.setAdapter(mStuListAdapter);
        mStuListAdapter.notifyDataSetChanged();          //刷新
    }

    /**
     * 列表显示
     */
    public class StuListAdapter extends BaseAdapter {

        /**
         * Holds the activity's own list by reference, so the rows reflect what that list contains.
         */
        private List<Ly0062ExamStuDto>  listData;   		 // List显示的数据
        private Context 				context;    		 // 上下文

        /**
         * 构造函数
         * @param context  上下文
         * @param listData List显示的数据
         */
        public StuListAdapter(Context context, List<Ly0062ExamStuDto> listData) {
            this.context  = context;
            this.listData = listData;
        }

        /**
         * 返回要显示的数据的长度
         * @return 数据长度
         */
        @Override
        public int getCount() {
            return listData.size();
        }

        /**
         * 返回要显示的数据
         * @param position 序列号
         * @return 要显示的数据
         */
        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        /**
         * 返回指定行的itemId
         * @param position 行编号
         * @return  itemId
         */
        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids follow the list order rather than any
            // field of the DTO.
            return position;
        }



        /**
         * 返回指定行的View
         * @param position    列表行
         * @param convertView 以前绘好的View
         * @param parent      父亲view
         * @return  View
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Each call inflates a new row and fills a new ViewHolder, so the holder only bundles
            // this row's views.
            View view = LayoutInflater.from(context).inflate(R.layout.item_ly0062_exam_stu, null);
            ViewHolder viewHolder = new ViewHolder();

            // 关联
            viewHolder.civPhotoPath = (CircleImageView)view.findViewById(R.id.civPhotoPath);     //头像

            viewHolder.tvStuNm   = (TextView)view.findViewById(R.id.tvStuNm);         //学生姓名
            viewHolder.tvGrpNm   = (TextView)view.findViewById(R.id.tvGrpNm);         //小组名称
            viewHolder.tvScore   = (TextView)view.findViewById(R.id.tvScore);         //分数
            viewHolder.llCell    = (LinearLayout)view.findViewById(R.id.llCell);      //学生列表

            // Declared final so the click listener below can capture this row's DTO.
            final Ly0062ExamStuDto stuDto = listData.get(position);

            // 设置头像
            if(!StringUtil.isBlank(stuDto.photoPath)){
                // A non-blank photoPath is turned into a full address by
                // HttpUtil.changeRelativeUrlToAbsolute against getSeverNm(), then loaded into the
                // round image. The default head picture is passed as all three LoadingStateImg
                // images.
                ImageUtil.loadImg(LY0062ExamHisDetail.this.getApplicationContext(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), stuDto.photoPath),
                        viewHolder.civPhotoPath);
            }else if(!StringUtil.isBlank(stuDto.photoPath)){
                ImageUtil.loadImg(LY0062ExamHisDetail.this.getApplicationContext(),
                        new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                                HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), stuDto.photoPath),
                        viewHolder.civPhotoPath);
            }else {
                // A blank path shows the default head picture directly, with no load request.
                viewHolder.civPhotoPath.setImageResource(R.drawable.common_default_head_pic);
            }

            viewHolder.tvStuNm.setText(stuDto.stuNm);          //用户姓名
            viewHolder.tvGrpNm.setText(stuDto.grpNm);          //小组名称


            // 点击事件
            viewHolder.llCell.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Opens this student's score page with examId, testId and stuId taken from the
                    // row's DTO. The context is the activity field set in initData.
                    Intent intent = new Intent(ly0062ExamHisDetail, LY0062StuScore.class);
                    intent.putExtra("examId",stuDto.examId);
                    intent.putExtra("testId",stuDto.testId);
                    intent.putExtra("stuId", stuDto.stuId);
                    startActivity(intent);
                }
            });

            //分数显示
            if(StringUtil.isEmpty(stuDto.score)){
                // Students with no score were sorted into the fail list, and their cell shows 0
                // instead of an empty string.
                viewHolder.tvScore.setText("0");
            }else{
                viewHolder.tvScore.setText(stuDto.score+"");    //评测分数
            }
            return view;
        }

        /**
         * 列表辅助类
         */
        public class ViewHolder {
            public CircleImageView civPhotoPath;     //头像
            public TextView        tvStuNm ;         //学生姓名
            public TextView        tvGrpNm ;         //小组名称
            public TextView        tvScore ;         //分数
            public LinearLayout    llCell  ;         //学生列表
        }
    }
}
