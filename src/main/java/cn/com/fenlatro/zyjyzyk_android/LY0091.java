/*
 * Shows the details of one questionnaire that LY0090 passes in the "ly0090" extra. When the start
 * button is pressed, it starts LY0092 with that questionnaire's queId. initData reads the DTO and
 * fills the text views through setListData, so initView must have run first.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly009x.Ly0090QueListDto;
import cn.com.fenlatro.interfaces.constants.modules.LY009xConst;

public class LY0091 extends BaseActivity implements LY009xConst {

    private TextView        mtvQueryName;
    private TextView        mtvQuestionCount;
    private TextView        mtvQueryContent;
    private TextView        mtvBegin;
    private TextView        mtvEnd;
    private TextView        mibTitle;
    private ImageButton     mibBackOrMenu;
    private Button          mibStartAnswer;
    private ImageButton     mibAddOrEdit;
    private Ly0090QueListDto queDto;

    /**
     * Set to this activity just before LY0092 starts, giving other classes a static reference to
     * it; nothing in this class clears it.
     */
    public static LY0091       ly0091;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0091);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mibTitle = (TextView) this.findViewById(R.id.tvTitle);
        mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibFunction);
        // INVISIBLE hides the button but keeps its space in the title bar.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mibStartAnswer = (Button) this.findViewById(R.id.ibStartAnswer);
        mtvQueryName = (TextView) this.findViewById(R.id.tvQueryName);
        mtvQuestionCount = (TextView) this.findViewById(R.id.tvQuestionCount);
        mtvQueryContent = (TextView) this.findViewById(R.id.tvQueryContent);
        mtvBegin = (TextView) this.findViewById(R.id.tvBegin);
        mtvEnd = (TextView) this.findViewById(R.id.tvEnd);
    }

    @Override
    public void initData() {
        mibTitle.setText(this.getResources().getString(R.string.title_activity_ly0091));
        // The extra must be present, because setListData reads its fields directly.
        queDto = (Ly0090QueListDto) this.getIntent().getSerializableExtra("ly0090");
        setListData(queDto);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mibStartAnswer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // 返回键
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
            // 开始问卷
        } else if (v.getId() == R.id.ibStartAnswer) {
            ly0091 = this;
            Intent intent = new Intent(this, LY0092.class);
            // Only the id is passed; LY0092 gets nothing else from this screen.
            intent.putExtra("queId", queDto.queId);
            startActivity(intent);
        }
    }

    /**
     * 设置列表内容
     */
    private void setListData(Ly0090QueListDto dto) {
        // 问卷标题
        mtvQueryName.setText(dto.queTitle);
        // 问卷题数
        mtvQuestionCount.setText(dto.queCount + "题");
        // 问卷说明
        mtvQueryContent.setText(dto.queExplain);
        // 开始时间
        mtvBegin.setText(dto.startDt);
        // 结束时间
        mtvEnd.setText(dto.endDt);
    }

}
