/*
 * Collects free-text feedback and submits it as JSON to the "feedback" method of the "ly0040" web
 * service on the inherited thread pool. The screen closes once a reply other than "SYSTEM_ERR"
 * comes back. setOnClickListener relies on the views that initView looks up, so initView has to
 * run first.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import org.json.JSONObject;

/**
 * FunctionName: 反馈意见画面
 *
 */
public class LY0041 extends BaseActivity implements LY004xConst{

	// 标题栏
	private ImageButton mibBackOrMenu; //返回按钮

	private ImageButton mibAddOrEdit; //暂时隐藏

	private TextView mtvTitle; // 标题

	private EditText metFeedbackWords; // 意见反馈

	private Button mbtnAddOrEdit; //提交按钮

	/**
	 * Reset to true at the start of every submit click and cleared only by the empty-text check,
	 * so it gates sending within that single click.
	 */
	private boolean mCanCommit = true;

	@Override
	public void setActivityContentView(){
		setContentView(R.layout.activity_ly0041);
	}

	@Override
	public void initView(){
		mibBackOrMenu = (ImageButton)findViewById(R.id.ibBack);
		mibAddOrEdit = (ImageButton)findViewById(R.id.ibFunction);
			// INVISIBLE rather than GONE keeps the button's space, so the title bar layout stays
			// the same.
			mibAddOrEdit.setVisibility(View.INVISIBLE);
		mtvTitle = (TextView)findViewById(R.id.tvTitle);
			mtvTitle.setText(getString(R.string.title_activity_ly0041));
		// 输入框
		metFeedbackWords = (EditText)findViewById(R.id.etFeedbackWords);
		mbtnAddOrEdit = (Button)findViewById(R.id.btnAddOrEdit);
	}

	@Override
	public void initData(){
	}

	@Override
	public void setOnClickListener(){
		mibBackOrMenu.setOnClickListener(this);
		mbtnAddOrEdit.setOnClickListener(this);
	}

	@Override
	public void onClick(View view){

		if(view.getId() == R.id.btnAddOrEdit){

			// Resetting here means an earlier failed attempt cannot block this one.
			mCanCommit = true;

			JSONObject json = new JSONObject();

			//判断反馈意见框
			if(StringUtil.isEmpty(metFeedbackWords.getText().toString())){
				mCanCommit = false;
				// The warning is shown through the hint, which is visible only while the field is
				// empty, which is exactly the case here.
				metFeedbackWords.setHint("反馈意见不能为空");
				metFeedbackWords.setHintTextColor(ColorUtil.getColor(this,R.color.red));
			}

			if(mCanCommit){
				super.setJSONObjectItem(json,"feedbackWords",metFeedbackWords.getText().toString());
				// The method name "feedback" comes back in onResultReceived and selects the branch
				// that handles this reply.
				WebServiceTool webTool = new WebServiceTool(this, json,"ly0040", "feedback");
				webTool.setOnResultReceivedListener(this);
				asyncThreadPool.execute(webTool);
			}

		}else if(view.getId() == R.id.ibBack){
			onBackPressed();
		}
	}

	@Override
	public void onResultReceived(String result, String method){

		switch(method){

		case "feedback": // 提交反馈意见

			// On "SYSTEM_ERR" the screen stays open with the typed text kept. Any other result,
			// null included, closes it.
			if(StringUtil.isEquals(result,"SYSTEM_ERR")){
				return;
			}

			finish();
			break;

		default:

			break;

		}

	}




}
