/*
 * Entry page for publishing an exam. It offers three routes: choosing an existing exam in
 * LY0062ChooseExam, creating one in LY0062Create, or viewing past exams in LY0062ExamHistory. The
 * courseId and lessonId extras it received are passed on to the choose and create pages, while the
 * history page gets only courseId. When a choose or create page returns result code 1, this page
 * sets result code 1 itself and finishes, passing the outcome up to its own caller. It starts no
 * web service call, so its result callback is empty.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;

/**
 * LY0062Release 发布考试页面
 */
public class LY0062Release extends BaseActivity implements LY006xConst {

	private TextView                        mtvTitle;                     //标题
	private ImageButton                     mibBackOrMenu;                //标题栏->返回按钮
	private ImageButton                     mibFunction;                  //标题栏->菜单按钮
	private LinearLayout                    llChooseExam;                 //选择考试
	private LinearLayout                    llCreateExam;                 //新建考试
	private TextView                        mtvSubmit;                    //历史记录
	/**
	 * Static reference to this page, set in initData and cleared in onDestroy. It is null outside
	 * that span.
	 */
	public   static BaseActivity            ly0062Release;              //发布考试的主页面

	/**
	 * 设置画面
	 */
	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0062_release);  //发布考试的主页面
	}

	/**
	 * 初始化View
	 */
	@Override
	public void initView() {
		mtvTitle            = (TextView)findViewById(R.id.tvTitle);               //标题
		mibBackOrMenu       = (ImageButton)findViewById(R.id.ibBack);             //标题栏-返回按钮
		mtvSubmit           =(TextView)findViewById(R.id.tvSubmit);               //历史考试
		mibFunction         = (ImageButton)findViewById(R.id.ibFunction);         //标题栏-菜单按钮
		llChooseExam        = (LinearLayout)findViewById(R.id.llChooseExam);      //选择考试
		llCreateExam        = (LinearLayout)findViewById(R.id.llCreateExam);      //新建考试
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		mtvTitle           .setText("发布考试");                          //标题
		mtvSubmit          .setText("历史记录");                          //历史考试
		mibFunction        .setVisibility(View.GONE);                  //标题栏-图片-隐藏
		mtvSubmit          .setVisibility(View.VISIBLE);               //历史考试可见

		ly0062Release = LY0062Release.this;                      //发布考试的主页面
	}

	/**
	 * 设置点击事件
	 */
	@Override
	public void setOnClickListener() {
		mibBackOrMenu.setOnClickListener(this);       //后退按钮
		llChooseExam .setOnClickListener(this);       //选择考试
		llCreateExam .setOnClickListener(this);       //新建考试
		mtvSubmit    .setOnClickListener(this);       //历史考试
	}

	/**
	 * 执行点击事件
	 */
	@Override
	public void onClick(View v) {
        switch (v.getId()){
			case R.id.ibBack:                             //后退按钮
				onBackPressed();
				break;
			case R.id.llChooseExam:                       //选择考试按钮
				Intent intentChoose = new Intent(LY0062Release.this,LY0062ChooseExam.class);
				intentChoose.putExtra("courseId",getIntent().getStringExtra("courseId"));   //课程id
				intentChoose.putExtra("lessonId",getIntent().getStringExtra("lessonId"));   //课次id
				// Request code 1 is the code that onActivityResult checks.
				startActivityForResult(intentChoose, 1);    //选择考试
				break;
			case R.id.llCreateExam:                       //新建考试按钮
				Intent intentCreate = new Intent(LY0062Release.this,LY0062Create.class);
				intentCreate.putExtra("courseId",getIntent().getStringExtra("courseId"));   //课程id
				intentCreate.putExtra("lessonId",getIntent().getStringExtra("lessonId"));   //课次id
				// Uses the same request code as the choose page, so both children report through
				// the one check in onActivityResult.
				startActivityForResult(intentCreate, 1);    //新建考试
				break;
			case R.id.tvSubmit:                           //历史考试
				// 跳画面
				Intent intent_his = new Intent(LY0062Release.this,LY0062ExamHistory.class);
				intent_his.putExtra("courseId",getIntent().getStringExtra("courseId"));  //课程id
				startActivity(intent_his);
				break;
			default:
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The check cannot tell the two child pages apart. A result of 1 from either one is passed
		// up as result 1, with an Intent aimed at LY0101, and this page then finishes.
		if(requestCode == 1 && resultCode == 1){
			setResult(1,new Intent(LY0062Release.this,LY0101.class));
			finish();
		}
	}
	/**
	 * 销毁后
	 */
	@Override
	protected void onDestroy() {
		// Clears the static reference so it does not keep a finished page.
		ly0062Release =null ;
		super.onDestroy();
	}

	/**
	 * 获取返回值
	 */
	@Override
	public void onResultReceived(String result, String managerZyjyzyk) {

	}

}
