/*
 * Shows one student's side of a single raise-hand or responder activity, with the mode taken from
 * the "actType" intent extra. onIcCreate sets the layout, binds the views, picks the title from
 * actType and requests the student's detail. The web service reply comes back through
 * onResultReceived, which switches on the method name. State "0" spins the action image, "1" shows
 * the already-joined layout, and "2" replaces the set-up area with a score card. Tapping the
 * spinning image sends the join request, and its reply only triggers a new detail fetch, so the
 * screen is always redrawn from the server's state.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly013x.Ly0130StuHandUpDto;
import cn.com.fenlatro.interfaces.constants.modules.LY013xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The same instance is the click listener and the result listener for every web service call it
 * starts.
 */
public class LY0130Stu extends BaseActivity implements LY013xConst {
    private ImageButton mibBackOrMenu;
    private TextView    mtvTitle;
    private ImageButton ibTitle;
    private TextView mtvSubmit;

    private LinearLayout mllSetUp;

    private RelativeLayout mrlAction;
    private ImageView      mivAction;
    private TextView       mtvAction;
    private RelativeLayout mrlActIng;
    private ImageView      mivActIng;
    private TextView       mtvActIng;

    private LinearLayout mllActivity;

    private LinearLayout mllGetScore;
    private CircleImageView mcivThumb;
    private TextView        mtvNm;
    private TextView        mtvClass;
    private TextView        mtvScore;
    private RatingBar       mrbScore;

    /**
     * Replaced as a whole by each detail reply. Only the first element is ever read.
     */
    private List<Ly0130StuHandUpDto> handDtos = new ArrayList<Ly0130StuHandUpDto>();

    /**
     * Either "hand" or "responder" after initData. It selects the title, the request id key and
     * the pair of endpoints used.
     */
    private String    actType;
    /**
     * Loaded once in initData. It plays on the action image while the state is "0" and is cleared
     * when the state becomes "1".
     */
    private Animation rotate;

    /**
     * The views must be bound before initData, because initData sets the title and its fetch reply
     * writes into the views.
     */
    @Override
    public void onIcCreate() {
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0130_stu);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);

        ibTitle = (ImageButton) findViewById(R.id.ibFunction);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        // The function icon is hidden and a text button takes its place as the entry to the
        // history screen.
        ibTitle.setVisibility(View.GONE);
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("历史");

        mllSetUp = (LinearLayout) findViewById(R.id.llSetUp);
        mrlAction = (RelativeLayout) findViewById(R.id.rlAction);
        mivAction = (ImageView) findViewById(R.id.ivAction);
        mtvAction = (TextView) findViewById(R.id.tvAction);
        mrlActIng = (RelativeLayout) findViewById(R.id.rlActIng);
        mivActIng = (ImageView) findViewById(R.id.ivActIng);
        mtvActIng = (TextView) findViewById(R.id.tvActIng);

        mllActivity = (LinearLayout) findViewById(R.id.llActivity);
        mllGetScore = (LinearLayout) findViewById(R.id.llGetScore);
        mcivThumb = (CircleImageView) findViewById(R.id.civThumb);
        mtvNm = (TextView) findViewById(R.id.tvNm);
        mtvClass = (TextView) findViewById(R.id.tvClass);
        mtvScore = (TextView) findViewById(R.id.tvScore);
        mrbScore = (RatingBar) findViewById(R.id.rbScore);

    }

    @Override
    public void initData() {
        // Loaded before fetchData so the animation exists by the time the reply asks for it.
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate_anim);
        actType = getIntent().getStringExtra("actType");
        if (StringUtil.isEquals("hand", actType)) {
            mtvTitle.setText("举手");
        } else if (StringUtil.isEquals("responder", actType)) {
            mtvTitle.setText("抢答");
        }
        fetchData();
    }

    private void setlisteners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        mivActIng.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the history branch uses an intent, and it replaces this one.
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBack) {
            this.onBackPressed();
        } else if (v.getId() == R.id.tvSubmit) {
            intent = new Intent(LY0130Stu.this, LY0134.class);
            // The course and lesson ids are passed through from this screen's own intent
            // unchanged, along with the resolved actType.
            intent.putExtra("courseId", getIntent().getStringExtra("courseId"));
            intent.putExtra("lessonId", getIntent().getStringExtra("lessonId"));
            intent.putExtra("actType", actType);
            startActivity(intent);
        } else if (v.getId() == R.id.ivActIng) {
            // Tapping the spinning image joins the activity.
            setHandup();
        }
    }

    /**
     * Puts the "actId" extra under "raiseHandId" for hand or "responderId" for responder, then
     * queues the matching detail endpoint on asyncThreadPool. The result arrives later in
     * onResultReceived under that endpoint name.
     */
    private void fetchData() {

        JSONObject param = new JSONObject();
        WebServiceTool task = null;
        if (StringUtil.isEquals("hand", actType)) {
            super.setJSONObjectItem(param, "raiseHandId", getIntent().getStringExtra("actId"));
            task = new WebServiceTool(this, param, "ly0110", "teaching/TeaHome.stuRaiseHandDetail");
        } else if (StringUtil.isEquals("responder", actType)) {
            super.setJSONObjectItem(param, "responderId", getIntent().getStringExtra("actId"));
            task = new WebServiceTool(this, param, "ly0110", "teaching/TeaHome.stuResponderDetail");
        }
        task.setOnResultReceivedListener(this);
        super.asyncThreadPool.execute(task);
    }

    /**
     * Uses the same id key as fetchData but calls the add endpoints. The reply body is not parsed,
     * because onResultReceived answers it with a new fetchData.
     */
    private void setHandup() {
        JSONObject param = new JSONObject();
        WebServiceTool task = null;
        if (StringUtil.isEquals("hand", actType)) {
            super.setJSONObjectItem(param, "raiseHandId", getIntent().getStringExtra("actId"));
            task = new WebServiceTool(this, param, "ly0110", "teaching/TeaHome.addStuRaiseHand");
        } else if (StringUtil.isEquals("responder", actType)) {
            super.setJSONObjectItem(param, "responderId", getIntent().getStringExtra("actId"));
            task = new WebServiceTool(this, param, "ly0110", "teaching/TeaHome.addStuResponder");
        }
        task.setOnResultReceivedListener(this);
        super.asyncThreadPool.execute(task);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResultReceived(String result, String methodName) {
        // A "SYSTEM_ERR" result leaves the screen exactly as it was.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (methodName) {
                case "teaching/TeaHome.stuRaiseHandDetail":
                    // The anonymous TypeToken subclass keeps the generic List element type that
                    // Gson needs for parsing.
                    Type stuDetailListType = new TypeToken<List<Ly0130StuHandUpDto>>() {
                    }.getType();
                    handDtos = (List<Ly0130StuHandUpDto>) WSHelper.getResData(result, stuDetailListType);
                    // States are compared as strings. A value other than "0", "1" or "2" leaves
                    // the views untouched.
                    if (StringUtil.isEquals("0", handDtos.get(0).raiseHandState)) {
                        mtvActIng.setText("举手");
                        if (rotate != null) {
                            mivActIng.startAnimation(rotate);
                        } else {
                            mivActIng.setAnimation(rotate);
                            mivActIng.startAnimation(rotate);
                        }
                    } else if (StringUtil.isEquals("1", handDtos.get(0).raiseHandState)) {
                        // The spinning layout is swapped for the static joined layout, and the
                        // animation is stopped so it does not keep running on the hidden view.
                        mrlAction.setVisibility(View.VISIBLE);
                        mrlActIng.setVisibility(View.GONE);
                        mivActIng.clearAnimation();
                        mtvAction.setText("已举手");
                    } else if (StringUtil.isEquals("2", handDtos.get(0).raiseHandState)) {
                        // The score card takes the place of the whole set-up area.
                        mllSetUp.setVisibility(View.GONE);
                        mllGetScore.setVisibility(View.VISIBLE);
                        // The photo is loaded only when a path is present. The relative path is
                        // made absolute against the server name, and the default head picture is
                        // used for every loading state.
                        if (!StringUtil.isEmpty(handDtos.get(0).photoPath)) {
                            ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                    R.drawable.common_default_head_pic,
                                    R.drawable.common_default_head_pic),
                                    HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(),handDtos.get(0).photoPath), mcivThumb);
                        }

                        // The name comes from the logged-in user, not from the reply. The group
                        // name and score come from the reply.
                        mtvNm.setText(super.getUserDto().getUserNm());
                        mtvClass.setText(handDtos.get(0).grpNm);
                        mtvScore.setText(handDtos.get(0).score + "分");
                        // The star count is set equal to the score and then filled to it, so a
                        // score of 3 shows "3分" and three full stars.
                        mrbScore.setNumStars(handDtos.get(0).score);
                        mrbScore.setRating(handDtos.get(0).score);
                    }
                    break;
                // Mirrors the raise-hand branch, reading responderState and showing the responder
                // labels.
                case "teaching/TeaHome.stuResponderDetail":
                    Type respDetailListType = new TypeToken<List<Ly0130StuHandUpDto>>() {
                    }.getType();
                    handDtos = (List<Ly0130StuHandUpDto>) WSHelper.getResData(result, respDetailListType);
                    if (StringUtil.isEquals("0", handDtos.get(0).responderState)) {
                        mtvActIng.setText("抢答");
                        if (rotate != null) {
                            mivActIng.startAnimation(rotate);
                        } else {
                            mivActIng.setAnimation(rotate);
                            mivActIng.startAnimation(rotate);
                        }
                    } else if (StringUtil.isEquals("1", handDtos.get(0).responderState)) {
                        mrlAction.setVisibility(View.VISIBLE);
                        mrlActIng.setVisibility(View.GONE);
                        mivActIng.clearAnimation();
                        mtvAction.setText("已抢答");
                    } else if (StringUtil.isEquals("2", handDtos.get(0).responderState)) {
                        mllSetUp.setVisibility(View.GONE);
                        mllGetScore.setVisibility(View.VISIBLE);
                        if (!StringUtil.isEmpty(handDtos.get(0).photoPath)) {
                            ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                                    R.drawable.common_default_head_pic,
                                    R.drawable.common_default_head_pic),
                                    HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(),handDtos.get(0).photoPath), mcivThumb);
                        }

                        mtvNm.setText(super.getUserDto().getUserNm());
                        mtvClass.setText(handDtos.get(0).grpNm);
                        mtvScore.setText(handDtos.get(0).score + "分");
                        mrbScore.setNumStars(handDtos.get(0).score);
                        mrbScore.setRating(handDtos.get(0).score);
                    }
                    break;
                // After a join succeeds, the detail is fetched again so the new state drives the
                // views.
                case "teaching/TeaHome.addStuRaiseHand":
                    fetchData();
                    break;
                case "teaching/TeaHome.addStuResponder":
                    fetchData();
                    break;
            }
        }

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
