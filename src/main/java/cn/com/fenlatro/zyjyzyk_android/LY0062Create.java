/*
 * Builds a new exam, or edits one when an examId extra is passed, and sends it to the server. On
 * start it asks the server for a temporary exam id. When editing, it also loads the exam's fields
 * and topics. Topics picked in the chooser screen are appended to topicList and shown in an inline
 * list whose height is fitted to its rows. They are summed into the full score and re-sent to the
 * server under the temporary id after each change. All server calls run on asyncThreadPool and
 * come back through onResultReceived, which branches on the method name.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamBaseInfoDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062TopicDto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发布考试
 *
 */
public class LY0062Create extends BaseActivity implements LY006xConst {

	private TextView mtvTitle;
    private ImageButton mibBackOrMenu;
    private EditText etTitle;
    private EditText etTime;
    private TextView tvTotalScore;
    private EditText etPassScore;
    private LinearLayout llSubject;
    private ListView mlvTopic;
    /**
     * Set to this activity in initData and cleared in onDestroy; used as the Context for toasts
     * and for adapters rebuilt inside the row click listener.
     */
    private BaseActivity ly0062Create;
    private LinearLayout llRelease;
    private ImageButton mibFunction;
    private Toast mToast;
    private TopicListAdapter mTopicListAdapter;
    /**
     * Shared by the adapter, the score totals and setTempExamTopic. Rows are added from the
     * chooser, removed by the minus icon, and replaced by the server list when editing.
     */
    private List<Ly0062TopicDto> topicList = new ArrayList<>();
    /**
     * Non-empty only when editing an existing exam; releaseExam sends editFlg "1" in that case,
     * otherwise "0".
     */
    private String examId;
    /**
     * Server-issued id returned by the initAdd call. Topic changes are pushed under this id before
     * the exam itself is created.
     */
    private String tempExamId;
    
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0062_create);
	}

	@Override
	public void initView() {
		mtvTitle  = (TextView) findViewById(R.id.tvTitle);
		mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etTime = (EditText) findViewById(R.id.etTime);
		tvTotalScore = (TextView) findViewById(R.id.tvTotalScore);
		etPassScore = (EditText) findViewById(R.id.etPassScore);
		llSubject = (LinearLayout) findViewById(R.id.llSubject);
		mibFunction = (ImageButton) findViewById(R.id.ibFunction);
		mlvTopic = (ListView) findViewById(R.id.lvTopic);
		llRelease = (LinearLayout) findViewById(R.id.llRelease);
	}

	@Override
	public void initData() {
		mtvTitle.setText("发布考试");
		mibFunction.setVisibility(View.GONE);
		ly0062Create = this;
		// initAdd and initEditExam both run asynchronously, so either reply may arrive first;
		// onResultReceived re-sends the topics from whichever reply finds the other already done.
		initAdd();
		if(!StringUtil.isEmpty(getIntent().getStringExtra("examId"))){
			examId = getIntent().getStringExtra("examId");
			initEditExam();
		}
	}

	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);
		llSubject.setOnClickListener(this);
		llRelease.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ibBack:
            onBackPressed();
            break;
        case R.id.llSubject:
        	// The courseId received by this screen is forwarded so the chooser offers topics from
        	// the same course; request code 1 is matched in onActivityResult.
        	Intent intent = new Intent(this, LY0062ChoosePoint.class);
        	intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
        	startActivityForResult(intent, 1);
        	
        	break;
        case R.id.llRelease:
        	// Checks run in order and only the first failure shows a centred toast: title, answer
        	// time, pass score, at least one topic, then pass score not above the total shown in
        	// tvTotalScore.
        	if(StringUtil.isEmpty(etTitle.getText().toString())){
                mToast = Toast.makeText(ly0062Create, "请输入标题", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
        	}else if(StringUtil.isEmpty(etTime.getText().toString())){
                mToast = Toast.makeText(ly0062Create, "请输入答题时间", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
        	}else if(StringUtil.isEmpty(etPassScore.getText().toString())){
                mToast = Toast.makeText(ly0062Create, "请输入及格分", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
        	}else if(topicList.size() == 0){
                mToast = Toast.makeText(ly0062Create, "请选择题目", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
        	}else if(Integer.parseInt(etPassScore.getText().toString()) > Integer.parseInt(tvTotalScore.getText().toString())){
                mToast = Toast.makeText(ly0062Create, "及格分不能大于满分", Toast.LENGTH_SHORT);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
        	}else{
        		 // Both sheet items call releaseExam and differ only in publishFlg: "0" saves, "1"
        		 // saves and publishes.
        		 new ActionSheetDialog(this).builder().setCancelable(true)
                 .setCanceledOnTouchOutside(true).setTitle("请选择发布方式")
                 .addSheetItem("保存", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                         @Override
                         public void onClick(int which) {
                     		releaseExam("0");
                         }
                 })
                 .addSheetItem("保存并发布", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
                         @Override
                         public void onClick(int which) {
                     		releaseExam("1");
                         }
                 }).show();
        	}
        	break;
        default:
            break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //选择题目
        if (requestCode == 1 && resultCode ==1) {
        	// The chooser returns resultCode 1 with the picked topics as a Serializable list under
        	// "selTopic".
        	@SuppressWarnings("unchecked")
        	List<Ly0062TopicDto> selTopic = (List<Ly0062TopicDto>)data.getSerializableExtra("selTopic");
        	// Appends to the existing selection, so repeated visits to the chooser grow the list
        	// rather than replace it.
        	topicList.addAll(selTopic);

        	mTopicListAdapter = new TopicListAdapter(LY0062Create.this, 
        			topicList);
            mlvTopic.setAdapter(mTopicListAdapter);
            mTopicListAdapter.notifyDataSetChanged();
            setLvHeightBasedOnChildren(mlvTopic);
            // Sends the whole updated selection, not just the new topics, under the temporary exam
            // id.
            setTempExamTopic();
            
            // The total is recomputed from every topic's score string, e.g. scores "5", "10" and
            // "5" give 20.
            int total = 0;
            for(int i = 0; i < topicList.size(); i++){
            	total = total + Integer.parseInt(topicList.get(i).score);
            }
            tvTotalScore.setText(total + "");
        }
    }
	@Override
    protected void onDestroy() {
        // Drops the self-reference so later callbacks cannot use this activity's Context after it
        // is destroyed.
        ly0062Create = null;
    	super.onDestroy();
    }
    
    /**
     * 题目适配器
     */
    public class TopicListAdapter extends BaseAdapter {

		/**
		 * Rows are built from listData, the same list object as topicList, so removals through
		 * topicList are seen by the adapter.
		 */
		private Context context; // 运行上下文
		private List<Ly0062TopicDto> listData; // 信息集合

		public TopicListAdapter(Context context, List<Ly0062TopicDto> listData) {
			this.context = context;
			this.listData = listData;
		}

		@Override
		public int getCount() {
				return this.listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position; convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ly0062_exam_create_topic, null);
			ViewHolder holder = new ViewHolder();
			holder.ivChoose = (ImageView) convertView
					.findViewById(R.id.ivChoose); 
			holder.tvTopicNo = (TextView) convertView
					.findViewById(R.id.tvTopicNo);  
			holder.tvDifficultyCtgNm = (TextView) convertView
					.findViewById(R.id.tvDifficultyCtgNm);  
			holder.tvTopicCtgNm = (TextView) convertView
					.findViewById(R.id.tvTopicCtgNm);  
			holder.tvTopicIssue = (TextView) convertView
					.findViewById(R.id.tvTopicIssue);
			holder.tvConsultScore = (TextView) convertView
					.findViewById(R.id.tvConsultScore);
			holder.tvTopicId = (TextView) convertView
					.findViewById(R.id.tvTopicId);
			holder.llTopicCell = (LinearLayout) convertView
					.findViewById(R.id.llTopicCell);
			holder.ivReduce = (ImageView) convertView
					.findViewById(R.id.ivReduce);
			Ly0062TopicDto dto = listData.get(position);
			// Numbering is 1-based for display, e.g. position 0 shows "1、".
			holder.tvTopicNo.setText((position+1)+ "、");
			holder.tvDifficultyCtgNm.setText(getDifficultyCtgNmByCtg(dto.difficultyCtg));
			holder.tvTopicCtgNm.setText(getTopicCtgNmByCtg(dto.topicCtg));
			holder.tvTopicIssue.setText(dto.topicIssue);
			holder.tvConsultScore.setText(dto.score);
			holder.tvTopicId.setText(dto.topicId);
			holder.ivReduce.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// position is the row's index in topicList. It stays valid because every
					// removal rebuilds the adapter, which redraws each row with its new index.
					topicList.remove(position);
					
		        	// After a removal the adapter is rebuilt and the total re-summed, the server
		        	// copy is updated, and the list height is refitted to the remaining rows.
		        	mTopicListAdapter = new TopicListAdapter(ly0062Create, 
		        			topicList);
		            mlvTopic.setAdapter(mTopicListAdapter);
		            mTopicListAdapter.notifyDataSetChanged();
		            int total = 0;
		            for(int i = 0; i < topicList.size(); i++){
		            	total = total + Integer.parseInt(topicList.get(i).score);
		            }
		            tvTotalScore.setText(total + "");
		            setTempExamTopic();
		            setLvHeightBasedOnChildren(mlvTopic);
				}});
			return convertView;
		}

		public class ViewHolder {
			/** 圆点*/
        	public ImageView ivChoose;
        	/**题目序号*/
        	public TextView tvTopicNo;
        	/**难度类型*/
        	public TextView tvDifficultyCtgNm;
        	/**题目类型*/
        	public TextView tvTopicCtgNm;
        	/**题目标题*/
        	public TextView tvTopicIssue;
        	/**推荐分值*/
        	public TextView tvConsultScore;
        	/**题目id*/
        	public TextView tvTopicId;
        	/**cell*/
        	public LinearLayout llTopicCell;
        	/**minus*/
        	public ImageView ivReduce;
		}
	}
    
    /**
     * 动态计算listview的高度
     */
    private static void setLvHeightBasedOnChildren(ListView listView) {  
        ListAdapter listAdapter = listView.getAdapter();   
        if (listAdapter == null) {  
            return;  
        }  
  
        // Each row is built through the adapter and measured with unspecified width and height, so
        // the sum is the height every row needs. For example, three rows of 100 px with a 2 px
        // divider give 300 + 2×2 = 304.
        int totalHeight = 0;  
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0); // 计算子项View 的宽高  
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度  
        }  
  
        ViewGroup.LayoutParams params = listView.getLayoutParams();  
        // A list of n rows has n − 1 dividers between them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));  
        // listView.getDividerHeight()获取子项间分隔符占用的高度  
        // params.height最后得到整个ListView完整显示需要的高度  
        listView.setLayoutParams(params);  
    } 
	
    /**
     *获取临时考试ID
     **/
    private void initAdd() {

        // 初始化参数
        JSONObject paramMap = new JSONObject();

        // 调用接口
        WebServiceTool wst = new WebServiceTool(this, paramMap, "ly0110",
                "exam/CozExam.initAdd");
        // 设置接口调用完成后的监听事件
        wst.setOnResultReceivedListener(this);
        // The reply arrives in onResultReceived under "exam/CozExam.initAdd" and becomes
        // tempExamId.
        asyncThreadPool.execute(wst);        
    }
    
    /**
     * 发布考试
     */
    private void releaseExam(String flg) {

    	// Pass rate as a whole percentage, truncated toward zero: pass 60 of total 80 gives 75,
    	// and pass 59 of total 70 gives 84 (84.28…).
    	int score = (int)((float) Integer.parseInt(etPassScore.getText().toString())
    	/Integer.parseInt(tvTotalScore.getText().toString())*100) ;

        // 初始化参数
        JSONObject paramSetter = new JSONObject();
        setJSONObjectItem(paramSetter, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(paramSetter, "lessonId", getIntent().getStringExtra("lessonId"));
        setJSONObjectItem(paramSetter, "examNm", etTitle.getText().toString());
        // The three floor ids and isRandomTopic are always sent as "0".
        setJSONObjectItem(paramSetter, "floor1Id", "0");
        setJSONObjectItem(paramSetter, "floor2Id", "0");
        setJSONObjectItem(paramSetter, "floor3Id", "0");
        setJSONObjectItem(paramSetter, "setTimeMinutes", etTime.getText().toString());
        setJSONObjectItem(paramSetter, "total_score", tvTotalScore.getText().toString());
        setJSONObjectItem(paramSetter, "isRandomTopic", "0");
        setJSONObjectItem(paramSetter, "passRate", score);
        // Both ids are sent. examId is null for a new exam, and tempExamId links the topics
        // already stored by setTempExamTopic.
        setJSONObjectItem(paramSetter, "examId", examId);
        setJSONObjectItem(paramSetter, "tempExamId", tempExamId);
        setJSONObjectItem(paramSetter, "publishFlg", flg);
        if(StringUtil.isEmpty(examId)){
        	setJSONObjectItem(paramSetter, "editFlg", "0");
        }else{
        	setJSONObjectItem(paramSetter, "editFlg", "1");
        }
        setJSONObjectItem(paramSetter, "passScore", etPassScore.getText().toString());

        // 调用接口
        WebServiceTool wst = new WebServiceTool(this, paramSetter, "ly0110",
                "exam/CozExam.createExamPaper");
        // 设置接口调用完成后的监听事件
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);        
    }
    
    /**
     * 保存考试题目
     */
    private void setTempExamTopic() {

    	// Two parallel lists, so the topic id and score at the same index belong to the same
    	// topic.
    	List<String> topicIdsJson = new ArrayList<>(); 
    	List<String> scoreJson = new ArrayList<String>();
        for (int i = 0; i < topicList.size(); i++) {
        	topicIdsJson.add(topicList.get(i).topicId);
        	scoreJson.add(topicList.get(i).score);
        }
        // 初始化参数
        JSONObject paramSetter = new JSONObject();
        // The payload carries the whole current selection, so each call replaces what the server
        // holds for this temporary id.
        setJSONObjectItem(paramSetter, "tempExamId", tempExamId);
        setJSONObjectItem(paramSetter, "topicIdsJson", topicIdsJson);
        setJSONObjectItem(paramSetter, "scoreJson", scoreJson);

        // 调用接口
        WebServiceTool wst = new WebServiceTool(this, paramSetter, "ly0110",
                "exam/CozExam.setTempExamTopic");
        // 设置接口调用完成后的监听事件
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);        
    }
    
    /**
     *获取考试信息
     **/
    public void initEditExam() {
    	
        // 初始化参数
        JSONObject paramMap = new JSONObject();
        // The reply arrives in onResultReceived under "exam/CozExam.getExamInfo" and fills the
        // form.
        setJSONObjectItem(paramMap, "examId", examId);

        // 调用接口
        WebServiceTool wst = new WebServiceTool(this, paramMap, "ly0110",
                "exam/CozExam.getExamInfo");
        // 设置接口调用完成后的监听事件
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);        
    }
    
    @Override
    public void onResultReceived(String result, String method) {
        // 出现异常时返回处理
        if (StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            // On a "SYSTEM_ERR" reply, nothing on screen changes for any method.
            return;
        }
        switch (method) {
        // 获取临时考试ID
        case "exam/CozExam.initAdd":
        	// The reply body itself is the temporary id. Topics chosen before it arrived, or
        	// loaded by getExamInfo first, are sent now.
        	tempExamId = result;
        	if(topicList != null && topicList.size() > 0){
        		setTempExamTopic();
        	}
            break;
        //发布考试
        case "exam/CozExam.createExamPaper":
        	// Returns resultCode 1 to the screen that opened this one and closes, for both save
        	// and save-and-publish.
        	Intent intent = new Intent(LY0062Create.this, LY0062Release.class);
        	LY0062Create.this.setResult(1,intent);
        	finish();
            break;
        //获取考试信息
        case "exam/CozExam.getExamInfo":
            Ly0062ExamBaseInfoDto ly0062ExamDto = (Ly0062ExamBaseInfoDto) WSHelper.getResData(result,
                    new TypeToken<Ly0062ExamBaseInfoDto>() {
                    }.getType());
            etTitle.setText(ly0062ExamDto.courseExam.examNm);
            etTime.setText(ly0062ExamDto.courseExam.setTimeMinutes+"");
            tvTotalScore.setText(ly0062ExamDto.courseExam.totalScore+"");
            etPassScore.setText(ly0062ExamDto.courseExam.passScore+"");
        	// Replaces topicList with the server's list, so the adapter is rebuilt on the new
        	// object.
        	topicList = ly0062ExamDto.examAnsList;
        	

        	mTopicListAdapter = new TopicListAdapter(LY0062Create.this, 
        			topicList);
            mlvTopic.setAdapter(mTopicListAdapter);
            mTopicListAdapter.notifyDataSetChanged();
            // A null tempExamId means initAdd has not replied yet; its own branch will send these
            // topics when it does.
            if(tempExamId != null){
            	setTempExamTopic();
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * 获取难度分类名
     *
     * @param code
     * @return String
     */
    private String getDifficultyCtgNmByCtg(String code) {
        // Codes other than "01" to "03" yield an empty label.
        String word = "";
        switch (code) {
        case "01":
            word = "容易";
            break;
        case "02":
            word = "一般";
            break;
        case "03":
            word = "困难";
            break;
        default:
            break;
        }
        return word;
    }
    
    /**
     * 获取题目分类名
     *
     * @param code
     * @return String
     */
    private String getTopicCtgNmByCtg(String code) {
        // Codes other than "01" to "04" yield an empty label.
        String word = "";
        switch (code) {
        case "01":
            word = "单选";
            break;
        case "02":
            word = "多选";
            break;
        case "03":
            word = "填空";
            break;
        case "04":
            word = "判断";
            break;
        default:
            break;
        }
        return word;
    }
}
