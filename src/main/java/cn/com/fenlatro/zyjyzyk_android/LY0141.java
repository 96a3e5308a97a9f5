/*
 * Builds a vote made of topics, where each topic has a stem, a single-choice ("01") or
 * multi-choice ("02") category and a list of options, and lets the user edit one topic at a time
 * before sending it to a web service. Every edit changes mtopicList and then calls reLayout, which
 * redraws the topic number strip and the option rows for the topic at indexSel. Text watchers copy
 * the stem and option text back into that topic as the user types. Submit checks every topic,
 * numbers the options and offers save-only ("0") or save-and-publish ("1"); addVote posts
 * asynchronously, and onResultReceived finishes with result 1 once the addVote reply arrives.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly014x.Ly0140OptionDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140TopicDto;
import cn.com.fenlatro.dtos.ly014x.Ly0140VoteDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.ActionSheetDialog;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建投票
 */

public class LY0141 extends BaseActivity implements LY010xConst {

	/**
	 * Working list of topics; initData and the selectVoteDetail reply replace it with the vote's
	 * own list, so edits go straight into that vote's topics.
	 */
	private List<Ly0140TopicDto> mtopicList = new ArrayList<>();
	private ImageButton mibBack;
	private ImageButton mibFunction;
	private TextView mtvTitle;
	private LinearLayout mllAdd;
	private LinearLayout mllTopicCount;
	private LinearLayout mllAddOption;
	private LinearLayout mllDelTopic;
	private LinearLayout mllAddOptionTou;
	private LinearLayout mllSingle;
	private LinearLayout mllMany;
	private EditText metStem;
	private TextView mtvSingle;
	private TextView mtvMany;
	private TextView mtvSubmit;
	private TextView mtvNoData;
	/**
	 * Position in mtopicList of the topic being edited; the watchers and the option and type
	 * handlers all index with it, so it must stay inside the list's range.
	 */
	private int indexSel = 0;
	/**
	 * Mirrors the selected topic's topicCtg, because setTopicCountView resets it on each redraw;
	 * onClick uses it only to ignore a tap on the type already chosen.
	 */
	private int topicType = 1;  //1单选，2多选
	private Ly0140VoteDto mvoteDto = new Ly0140VoteDto();


	@Override
	public void setActivityContentView() {
		setContentView(R.layout.activity_ly0141);
	}

	@Override
	public void initView() {
		mibBack = (ImageButton) this.findViewById(R.id.ibBack);
		mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
		mtvTitle.setText("创建投票");
		mllAdd = (LinearLayout) this.findViewById(R.id.llAdd);
		mllTopicCount = (LinearLayout) this.findViewById(R.id.llTopicCount);
		mllAddOption = (LinearLayout) findViewById(R.id.llAddOption);
		mllAddOptionTou = (LinearLayout) findViewById(R.id.llAddOptionTou);
		mllDelTopic = (LinearLayout) findViewById(R.id.llDelTopic);
		mllSingle = (LinearLayout) findViewById(R.id.llSingle);
		mllMany = (LinearLayout) findViewById(R.id.llMany);
		mtvSingle = (TextView) findViewById(R.id.tvSingle);
		mtvMany = (TextView) findViewById(R.id.tvMany);
		metStem = (EditText) findViewById(R.id.etStem);

		mibFunction = (ImageButton) this.findViewById(R.id.ibFunction);
		mibFunction.setVisibility(View.GONE);
		mtvSubmit = (TextView) this.findViewById(R.id.tvSubmit);
		mtvSubmit.setText("提交");
		mtvSubmit.setVisibility(View.VISIBLE);

	}


	@Override
	public void initData() {
		// The "voteDto" extra is required. All the topics it carries are kept; with none, one
		// blank single-choice ("01") topic is started.
		mvoteDto = (Ly0140VoteDto)getIntent().getSerializableExtra("voteDto");
		if(null != mvoteDto.topicList && mvoteDto.topicList.size() != 0){
			mtopicList = mvoteDto.topicList;
		}else{
			Ly0140TopicDto  topicDto = new Ly0140TopicDto();
			topicDto.topicCtg = "01";
			mtopicList.add(topicDto);
		}
		reLayout();
	}


	public void setOnClickListener() {
		mibBack.setOnClickListener(this);
		mllAdd.setOnClickListener(this);
		mllAddOptionTou.setOnClickListener(this);
		mllDelTopic.setOnClickListener(this);
		mllSingle.setOnClickListener(this);
		mllMany.setOnClickListener(this);
		mtvSubmit.setOnClickListener(this);
		// setText in setTopicCountView also fires this watcher, so an empty or null stem is
		// written back as "" when a topic is shown.
		metStem.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				mtopicList.get(indexSel).stem = editable.toString();
			}
		});
	}

	public void onClick(View v) {
		int index = v.getId();
		switch (index) {
		case R.id.ibBack:
			onBackPressed();
			break;
		case R.id.llAdd:
			Ly0140TopicDto topicDto = new Ly0140TopicDto();
			topicDto.topicCtg = "01";
			mtopicList.add(topicDto);
			reLayout();
			break;
		case R.id.llAddOptionTou:  //添加选项
			Ly0140OptionDto newOptionDto = new Ly0140OptionDto();
			mtopicList.get(indexSel).optionList.add(newOptionDto);
			reLayout();
			break;
		// Example: with 3 topics and indexSel 2, removing it selects index 1; removing index 0
		// keeps indexSel 0, which now points at the former second topic.
		case R.id.llDelTopic:  //删除题目，至少保留一题
			if(mtopicList.size() != 1){
				mtopicList.remove(indexSel);
				if(indexSel != 0){
					indexSel = indexSel - 1;
				}
				reLayout();
			}
			break;
		case R.id.llMany:  //多选
			if(topicType != 2){
				topicType = 2;
				mtopicList.get(indexSel).topicCtg = "02";
				reLayout();
			}
			break;
		case R.id.llSingle: //单选
			if(topicType != 1){
				topicType = 1;
				mtopicList.get(indexSel).topicCtg = "01";
				reLayout();
			}
			break;

		case R.id.tvSubmit:
			// Topics are checked in order (stem, then at least one option, then each option's
			// text), and the first failure shows a toast and stops; optionId is set 1-based per
			// topic during the same pass, so topics before a failure are already numbered.
			for (int i=0; i<mtopicList.size(); i++){
				if(StringUtil.isEmpty(mtopicList.get(i).stem)){
					Toast.makeText(this,"题干不能为空",Toast.LENGTH_SHORT).show();
					return;
				}
				if(mtopicList.get(i).optionList.size() == 0){
					Toast.makeText(this,"请添加选项",Toast.LENGTH_SHORT).show();
					return;
				}

				for (int j=0; j<mtopicList.get(i).optionList.size(); j++){
					Ly0140OptionDto optionDto = mtopicList.get(i).optionList.get(j);
					if(StringUtil.isEmpty(optionDto.content)){
						Toast.makeText(this,"选项不能为空",Toast.LENGTH_SHORT).show();
						return;
					}
					optionDto.optionId = String.valueOf(j+1);
				}
			}


			// The dialog only picks the publish flag; both items send the same topic and vote data
			// through addVote.
			new ActionSheetDialog(this).builder()
					.setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.setTitle("请选择发布方式")
					.addSheetItem("保存", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							addVote("0");  //未发布保存
						}
					})
					.addSheetItem("保存并发布", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							addVote("1");  //发布
						}
					})
					.show();
			break;
		}
	}

	private void reLayout(){
		setTopicCountView();
	}

	/**
	 * Sends the whole topic list and the vote as JSON strings plus the flag; the request runs on
	 * asyncThreadPool, and its reply comes back through onResultReceived with path
	 * "vote/Vote.addVote".
	 */
	private void addVote(String flag){
		JSONObject jsonObject = new JSONObject();
		setJSONObjectItem(jsonObject, "topicJson", changeToJsonStr(mtopicList));
		setJSONObjectItem(jsonObject, "voteJson", changeToJsonStr(mvoteDto));
		setJSONObjectItem(jsonObject, "publishFlg", flag);
		WebServiceTool wHelper = new WebServiceTool(this, jsonObject, "ly0110", "vote/Vote.addVote");
		wHelper.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wHelper);
	}


	/**
	 * Asks for the detail of the vote named by the "voteId" extra; the reply is handled in the
	 * selectVoteDetail case of onResultReceived.
	 */
	private void getTopciData(){
		JSONObject jsonObject = new JSONObject();
		setJSONObjectItem(jsonObject, "voteId", getIntent().getStringExtra("voteId"));
		WebServiceTool wHelper = new WebServiceTool(this, jsonObject, "ly0110", "vote/Vote.selectVoteDetail");
		wHelper.setOnResultReceivedListener(this);
		asyncThreadPool.execute(wHelper);
	}

	/**
	 * Rebuilds both containers from scratch, so view positions always match list positions after
	 * any add, delete or selection change.
	 */
	private void setTopicCountView(){
		mllTopicCount.removeAllViews();
		mllAddOption.removeAllViews();
		int size = mtopicList.size();
		for (int i = 0; i < size; i++) {
			View v = View.inflate(this, R.layout.view_ly0141_count, null);
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.llItem);
			LinearLayout llCircle = (LinearLayout) ll.findViewById(R.id.llCircle);
			TextView tvCount = (TextView) ll.findViewById(R.id.tvCount);
			// Only the selected topic's circle gets the red stroke; a tap on any circle changes
			// indexSel and redraws.
			if(i == indexSel){
				llCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.common_tab_stroke_140_red));
			}else{
				llCircle.setBackground(ContextCompat.getDrawable(this, R.drawable.common_tab_stroke_140));
			}

			tvCount.setText(String.valueOf(i+1));
			final int indexStatic = i;
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					indexSel = indexStatic;
					reLayout();
				}
			});

			mllTopicCount.addView(ll, i);
		}
		// Only the selected topic's options are drawn; other topics keep their options in the list
		// untouched.
		final Ly0140TopicDto topicDto = mtopicList.get(indexSel);
		for (int j = 0; j < topicDto.optionList.size(); j++) {
			final Ly0140OptionDto optionDto = topicDto.optionList.get(j);
			View v = View.inflate(this, R.layout.view_ly0141_option, null);
			LinearLayout ll = (LinearLayout) v.findViewById(R.id.llItem);
			final EditText et = (EditText) ll.findViewById(R.id.etOption);
			// The text is set before the watcher is attached, so filling in a saved option does
			// not trigger a write-back.
			if(!StringUtil.isEmpty(optionDto.content)){
				et.setText(optionDto.content);
			}

			final int indexStatic = j;
			et.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Uses indexSel at the time of typing; this is the topic drawn here because
					// the rows are rebuilt whenever the selection changes.
					mtopicList.get(indexSel).optionList.get(indexStatic).content = editable.toString();
				}
			});
			LinearLayout llDel = (LinearLayout) ll.findViewById(R.id.llDel);

			llDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Removes by the row's captured index and redraws so the rest renumber;
					// deleting option 2 of 3 makes the old option 3 become option 2.
					topicDto.optionList.remove(indexStatic);

					reLayout();
				}
			});
			TextView tvOpTi = (TextView) ll.findViewById(R.id.tvOpTi);
			tvOpTi.setText(String.valueOf(j+1));

			mllAddOption.addView(ll, j);
		}


		// Setting the stem here fires the stem watcher, which writes the same text back into this
		// topic.
		if(!StringUtil.isEmpty(topicDto.stem)){
			metStem.setText(topicDto.stem);
		}else{
			metStem.setText("");
		}
		// A topicCtg other than "01" or "02" leaves both the highlight and topicType as they were
		// from the last redraw.
		if(StringUtil.isEquals(topicDto.topicCtg,"01")){
			topicType = 1;
			mllSingle.setBackground(ContextCompat.getDrawable(this, R.drawable.ly0010_login_btn_radius));
			mtvSingle.setTextColor(ContextCompat.getColor(this, R.color.white));

			mllMany.setBackground(ContextCompat.getDrawable(this, R.drawable.common_orange_label_shape));
			mtvMany.setTextColor(ContextCompat.getColor(this, R.color.orange));
		}else if(StringUtil.isEquals(topicDto.topicCtg,"02")){
			topicType = 2;
			mllSingle.setBackground(ContextCompat.getDrawable(this, R.drawable.common_orange_label_shape));
			mtvSingle.setTextColor(ContextCompat.getColor(this, R.color.orange));

			mllMany.setBackground(ContextCompat.getDrawable(this, R.drawable.ly0010_login_btn_radius));
			mtvMany.setTextColor(ContextCompat.getColor(this, R.color.white));
		}


	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * A "SYSTEM_ERR" reply is ignored for every request path, so the screen just stays as it is.
	 */
	@Override
	public void onResultReceived(String json, String requestPath) {
		if(!StringUtil.isEquals(json, "SYSTEM_ERR")) {
			switch (requestPath) {
				//获取题目参数
				case "vote/Vote.selectVoteDetail":
					// Replaces both the vote and the working list with the server's copy; courseId
					// is taken from the intent, not from the reply.
					mvoteDto = WSHelper.getResData(json,Ly0140VoteDto.class);
					mvoteDto.courseId = getIntent().getStringExtra("courseId");
					mtopicList = mvoteDto.topicList;
					reLayout();
					break;
				case "vote/Vote.addVote":
					// Result code 1 tells the calling screen that the vote was saved before this
					// one closes.
					setResult(1, new Intent(this, LY0042.class));
					finish();
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Converts a 1-based number to spreadsheet-style column letters and returns null for zero or
	 * below; 27 becomes 26, which gives 'A' and leaves 1, then the extra decrement gives 0, which
	 * gives 'A', so the result is "AA", while 28 gives "AB".
	 */
	private String numberToLetter(int num) {
		if (num <= 0) {
			return null;
		}
		String letter = "";
		num--;
		do {
			if (letter.length() > 0) {
				// Each digit after the first is shifted down by one, because this numbering has no
				// zero digit, so "Z" (26) is followed by "AA" and not by "BA".
				num--;
			}
			letter = ((char) ((num % 26) + 'A')) + letter;
			num = (num - (num % 26)) / 26;
		} while (num > 0);

		return letter;
	}
}
