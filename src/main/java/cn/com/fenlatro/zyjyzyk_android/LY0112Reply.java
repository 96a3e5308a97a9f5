/*
 * Displays one brainstorm reply at a time from a list fetched from the server, and lets the user
 * page through it. Depending on the identity and the "markFlg" extra, the user can grade the reply
 * with a star popup and add or remove its tags. onIcCreate builds the views, and initData then
 * fires getStormMarkList and, in some modes, getAllTag. Every request runs a WebServiceTool on
 * asyncThreadPool, and its reply comes back through onResultReceived, which dispatches on the
 * method name. The shared state is markList plus index: every reply-level request reads
 * markList.get(index), so the list must have arrived before paging, grading or tagging work.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormAnsDto;
import cn.com.fenlatro.dtos.ly011x.Ly0110StormTagDto;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.ShowBigPicForStorm;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Besides the layout views, the class keeps the loaded list, the current position in it, and the
 * current reply's score and tag data, which are filled in asynchronously by onResultReceived.
 */
public class LY0112Reply extends BaseActivity implements LY011xConst {

    private ImageButton mibBackOrMenu;
    private TextView    mtvContent;
    private TextView    mtvTitle;
    private ImageButton ibTitle;
    private TextView    mtvScore;
    private TextView    mtvTime;
    private LinearLayout mllTop;
    private TextView    mtvTopScore;
    private TextView    mtvTopTime;
    private LinearLayout mllBottom;
    private LinearLayout mllAskpics;
    private GridView mgridView;
    private LinearLayout mllTag;
    private LinearLayout mllTagHistSum;
    private LinearLayout mllTagHist;
    /**
     * Position in markList of the reply on screen. It comes from the "index" extra and is moved by
     * the previous and next buttons; getReplyScore, setReplyGrade, setReplyTag and deleteTag all
     * use it to pick the replyId.
     */
    private int index;
    /**
     * Starts as an empty list rather than null, so onClick's isEmpty guard works before the server
     * answers. Case 0 of onResultReceived replaces the whole list.
     */
    private List<Ly0110StormAnsDto> markList = new ArrayList<Ly0110StormAnsDto>();
    private LinearLayout mllAddTag;
    /**
     * Tag history for the whole brainstorm, filled by case 5 and rendered as tappable chips by
     * reLayoutHist.
     */
    private List<Ly0110StormTagDto> tagSumList;
    /**
     * Score and tag list of the current reply from getReplyScore; setTopicCountView reads its
     * tagList, so it must be set before reLayout runs.
     */
    private Ly0110StormAnsDto ansDto;
    private RelativeLayout mrlPro;
    private RelativeLayout mrlNext;
    private LinearLayout mllCancel;
    private ImageView mivScore;
    /**
     * Grading popup, built once in initPopupWindowView and shown again each time the score icon is
     * tapped.
     */
    private PopupWindow     mpwOrder;
    private View            mPopupOrder;//弹出框内部控件
    private LinearLayout mllSure;
    /**
     * Star bar inside the popup; onClick resets it to 1 after both cancel and confirm, so each
     * opening starts from one star.
     */
    private RatingBar mrbScore;
    
    @Override
    public void onIcCreate() {
        // Order matters: initView must come before setlisteners, because setOnClickListener uses
        // mllCancel and mllSure, which only exist after initPopupWindowView has run inside
        // initView.
        setActivityContentView();
        initView();
        initData();
        setlisteners();
    }

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0111_ans);
    }

    @Override
    public void initView() {
        //title
        this.mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);                         //Toolbar的返回键
        this.mtvTitle = (TextView) this.findViewById(R.id.tvTitle);                                 //Toolbar的标题
        this.ibTitle = (ImageButton) this.findViewById(R.id.ibFunction);
        // The toolbar's function button has no use on this screen.
        this.ibTitle.setVisibility(View.GONE);
        this.mtvContent = (TextView) this.findViewById(R.id.tvContent);
        this.mllAskpics = (LinearLayout) this.findViewById(R.id.llAskpics);
        this.mgridView = (GridView) this.findViewById(R.id.gridView);
        this.mllTop = (LinearLayout) this.findViewById(R.id.llTop);
        this.mtvTopScore = (TextView) this.findViewById(R.id.tvStuScore);
        this.mtvTopTime = (TextView) this.findViewById(R.id.tvStuTime);
        this.mllBottom = (LinearLayout) this.findViewById(R.id.llBottom);
        this.mtvScore = (TextView) this.findViewById(R.id.tvScore);
        this.mtvTime = (TextView) this.findViewById(R.id.tvTime);
        this.mivScore = (ImageView) this.findViewById((R.id.ivScore));
        this.mllAddTag = (LinearLayout) this.findViewById(R.id.llAddTag);
        this.mllTag = (LinearLayout) this.findViewById(R.id.llTag);
        this.mllTagHistSum = (LinearLayout) this.findViewById(R.id.llTagHistSum);
        this.mllTagHist = (LinearLayout) this.findViewById(R.id.llTagHist);
        this.mrlPro = (RelativeLayout) this.findViewById(R.id.rlPro);
        this.mrlNext = (RelativeLayout) this.findViewById(R.id.rlNext);
        // Built here so the popup's cancel and confirm views are non-null when listeners are
        // attached.
        this.initPopupWindowView();//pop框
    }

    @Override
    public void initData() {
        
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
        // The value must also fall inside the list the server returns, or markList.get(index) in
        // case 0 throws.
        index = Integer.parseInt(getIntent().getStringExtra("index"));
        
        mtvTitle.setText(getIntent().getStringExtra("title"));
        
        // Identity "01" shows only the top strip. Every other identity gets the bottom area, where
        // markFlg "1" hides tag adding and tag history, and any other value loads the tag history.
        if(StringUtil.isEquals("01", super.getIdentity())){
            mllTop.setVisibility(View.VISIBLE);
            mllBottom.setVisibility(View.GONE);
        }else{
            if(StringUtil.isEquals("1", getIntent().getStringExtra("markFlg"))){
                mllAddTag.setVisibility(View.GONE);
                mllTagHistSum.setVisibility(View.GONE);
            }else{
                getAllTag();
            }
        }
        
        // Fetched last; the reply-specific score request is only sent from this request's result,
        // once markList exists.
        getStormMarkList();

    }

    private void setlisteners() {

        this.setOnClickListener();

    }

    @Override
    public void setOnClickListener() {
        this.mibBackOrMenu.setOnClickListener(this);
        this.mrlPro.setOnClickListener(this);
        this.mrlNext.setOnClickListener(this);
        this.mivScore.setOnClickListener(this);
        this.mllAddTag.setOnClickListener(this);
        this.mllCancel.setOnClickListener(this);
        this.mllSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        }else if(markList.isEmpty() && (v.getId() == R.id.rlPro || v.getId() == R.id.rlNext)){
            // Paging waits until the mark list has arrived.
        }else if(v.getId() == R.id.rlPro){
            // At the first reply the index stays put, but getReplyScore below still runs and
            // simply refreshes the same reply.
            if(index == 0){
                Toast.makeText(LY0112Reply.this, "已经是第一篇了", Toast.LENGTH_SHORT).show();
            }else{
                index = index -1;
                // While paging, the title becomes the reply author's userNm, replacing the "title"
                // extra shown on entry.
                mtvTitle.setText(markList.get(index).userNm);
                mtvContent.setText(markList.get(index).replyContent);
                mtvTime.setText(markList.get(index).createDt);
                setTopStrip(markList.get(index));
                // Rebuilds the image list from the reply's picList and skips empty paths; for
                // example, three pictures with one empty path yield two grid cells.
                List<Map<String, Object>> simplelist = new ArrayList<Map<String, Object>>();
                for(int i=0;i<markList.get(index).picList.size();i++){
                    String path = markList.get(index).picList.get(i).attachPath;
                    if(!StringUtil.isEmpty(path)){
                        setImgMap(simplelist,path);
                    }
                }
                // simplelist is never null here, so in practice only the empty check decides
                // whether the picture area hides.
                if (simplelist == null || simplelist.size() == 0) {
                    mllAskpics.setVisibility(View.GONE);
                } else {
                    mllAskpics.setVisibility(View.VISIBLE);
                    gridAdapter simpleAdapter = new gridAdapter(LY0112Reply.this, simplelist, R.layout.item_ly0061_fragment_pic, new String[] {
                            "itemImage" }, new int[] { R.id.imageView });

                    mgridView.setAdapter(simpleAdapter);
                    ListViewUtil.setGridViewHeightBasedOnChildren(mgridView, 5);

                    // Gives the picture container the grid's LayoutParams object, whose height the
                    // call just above has set, so the container matches the grid.
                    ViewGroup.LayoutParams layoutParams = mgridView.getLayoutParams();
                    mllAskpics.setLayoutParams(layoutParams);
                }
            }
            
            // Requests the new current reply's score and tags; the answer is handled by case 1,
            // which redraws the score and tag chips.
            getReplyScore();
        }else if(v.getId() == R.id.rlNext){
            // The last valid index is size minus one; with four replies, index 3 shows the toast
            // and nothing moves.
            if(index == markList.size()-1){
                Toast.makeText(LY0112Reply.this, "已经是最后一篇了", Toast.LENGTH_SHORT).show();
            }else{
                index = index +1;
                mtvTitle.setText(markList.get(index).userNm);
                mtvContent.setText(markList.get(index).replyContent);
                mtvTime.setText(markList.get(index).createDt);
                setTopStrip(markList.get(index));
                List<Map<String, Object>> simplelist = new ArrayList<Map<String, Object>>();
                for(int i=0;i<markList.get(index).picList.size();i++){
                    String path = markList.get(index).picList.get(i).attachPath;
                    if(!StringUtil.isEmpty(path)){
                        setImgMap(simplelist,path);
                    }
                }
                if (simplelist == null || simplelist.size() == 0) {
                    mllAskpics.setVisibility(View.GONE);
                } else {
                    mllAskpics.setVisibility(View.VISIBLE);
                    gridAdapter simpleAdapter = new gridAdapter(LY0112Reply.this, simplelist, R.layout.item_ly0061_fragment_pic, new String[] {
                            "itemImage" }, new int[] { R.id.imageView });
                    
                    mgridView.setAdapter(simpleAdapter);
                    ListViewUtil.setGridViewHeightBasedOnChildren(mgridView, 5);
                    
                    ViewGroup.LayoutParams layoutParams = mgridView.getLayoutParams();
                    mllAskpics.setLayoutParams(layoutParams);
                }
            }
            
            getReplyScore();
        }else if(v.getId() == R.id.ivScore){
            // Opens the star-rating popup in the centre of the window; it is only reachable while
            // the score icon is visible.
            mpwOrder.showAtLocation(v, Gravity.CENTER, 0, 0);
        }else if(v.getId() == R.id.llAddTag){
            // The dialog's text is sent unchanged to setReplyTag when confirmed, including an
            // empty string.
            final EditText inputServer = new EditText(this);
            inputServer.setBackground(ContextCompat.getDrawable(this, R.drawable.common_tab_stroke));
            inputServer.setHint("标签");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("输入标签").setView(inputServer)
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
               }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                  String tagName = inputServer.getText().toString();
                  setReplyTag(tagName);
                }
            });
            builder.show();
        }else if(v.getId() == R.id.llCancel){
            // Cancel discards the chosen rating; no request is sent.
            mrbScore.setRating(1f);
            mpwOrder.dismiss();
        }else if(v.getId() == R.id.llSure){
            // The rating is truncated to an int, so a half-star value such as 3.5 is sent as 3.
            // The rating is reset only after it has been read.
            setReplyGrade((int)mrbScore.getRating());
            mrbScore.setRating(1f);
            mpwOrder.dismiss();
        }
    }

    @Override
    public void onResultReceived(String res, String method) {
        // A "SYSTEM_ERR" result is dropped without any UI change.
        if (StringUtil.isEquals(res, "SYSTEM_ERR")){
            return;
        }
        Intent intent = new Intent();
        // Maps the method name to a case number; any name not listed stays at -1 and falls through
        // to the default, which does nothing.
        int xx = -1;
        switch(method){
            case "storm/CozStorm.selectMarkListByTag":
                xx=0;
                break;
            case "storm/CozStorm.selectBrainReplyScore":
                xx=1;
                break;
            case "storm/CozStorm.setGrade":
                xx=2;
                break;
            case "storm/CozStorm.setNewTag":
                xx=3;
                break;
            case "storm/CozStorm.deleteStormTag":
                xx=4;
                break;
            case "storm/CozStorm.selectAllTagList":
                xx=5;
                break;
            default :
                break;
        }
        switch (xx) {
            case 0:
                //课堂讨论=mark==========
                markList = (List<Ly0110StormAnsDto>) WSHelper.getResData(res, new TypeToken<List<Ly0110StormAnsDto>>() {}.getType());
                
                // Throws IndexOutOfBoundsException if the incoming index lies outside the returned
                // list, for example when the tag filter shortens it.
                Ly0110StormAnsDto dto = markList.get(index);
                mtvContent.setText(dto.replyContent);
                
                List<Map<String, Object>> simplelist = new ArrayList<Map<String, Object>>();
                for(int i=0;i<dto.picList.size();i++){
                    String path = dto.picList.get(i).attachPath;
                    if(!StringUtil.isEmpty(path)){
                        setImgMap(simplelist,path);
                    }
                }
                if (simplelist == null || simplelist.size() == 0) {
                    mllAskpics.setVisibility(View.GONE);
                } else {
                    mllAskpics.setVisibility(View.VISIBLE);
                    gridAdapter simpleAdapter = new gridAdapter(LY0112Reply.this, simplelist, R.layout.item_ly0061_fragment_pic, new String[] {
                            "itemImage" }, new int[] { R.id.imageView });
                    
                    mgridView.setAdapter(simpleAdapter);
                    ListViewUtil.setGridViewHeightBasedOnChildren(mgridView, 5);
                    
                    ViewGroup.LayoutParams layoutParams = mgridView.getLayoutParams();
                    mllAskpics.setLayoutParams(layoutParams);
                }
                // Identity "01" only gets the top strip. Other identities get the time, a score
                // request, and a provisional score display that case 1 will settle.
                if(StringUtil.isEquals("01", super.getIdentity())){
                    setTopStrip(dto);
                }else{
                    //分数
                    mtvTime.setText(dto.createDt);
                    getReplyScore();
                    
                    // In grading mode the grade icon is shown first; case 1 then switches to the
                    // score text if the reply already has a score.
                    if(StringUtil.isEquals("0", getIntent().getStringExtra("markFlg"))){//0是评分，1是查看
                        mtvScore.setVisibility(View.GONE);
                        mivScore.setVisibility(View.VISIBLE);
                    }else{//0是评分，1是查看
                        mtvScore.setVisibility(View.VISIBLE);
                        mivScore.setVisibility(View.GONE);
                        mtvScore.setText(dto.score+"分");
                    }
                }
                break;
            case 1:
                // In grading mode a score of 0 means not yet graded, so the tappable icon is
                // shown; a score of 4 instead shows "4分" and hides the icon. View mode always
                // shows the text, even "0分".
                ansDto = (Ly0110StormAnsDto) WSHelper.getResData(res, new TypeToken<Ly0110StormAnsDto>() {}.getType());
                if(StringUtil.isEquals("0", getIntent().getStringExtra("markFlg"))){//0是评分，1是查看
                    if(ansDto.score == 0){
                        mtvScore.setVisibility(View.GONE);
                        mivScore.setVisibility(View.VISIBLE);
                    }else{
                        mtvScore.setVisibility(View.VISIBLE);
                        mivScore.setVisibility(View.GONE);
                        mtvScore.setText(ansDto.score+"分");
                    }
                }else{//0是评分，1是查看
                    mtvScore.setVisibility(View.VISIBLE);
                    mivScore.setVisibility(View.GONE);
                    mtvScore.setText(ansDto.score+"分");
                }
                // Redraws the current reply's tag chips from ansDto.tagList.
                reLayout();
                break;
            case 2:
                // After a grade is saved, the score is fetched again so the icon gives way to the
                // score text. setResult marks the result with SET_GRADE so the calling screen can
                // tell something changed.
                getReplyScore();
                intent = new Intent();
                setResult(StartActivityForResultConst.SET_GRADE,intent);
                break; 
            case 3:
                // Adding a tag also reloads the brainstorm's tag history, since the new name may
                // not have been in it yet.
                getReplyScore();
                getAllTag();
                intent = new Intent();
                setResult(StartActivityForResultConst.SET_GRADE,intent);
                break;
            case 4:
                // Deleting follows the same refresh path as adding: reply tags, tag history, and
                // the SET_GRADE result.
                getReplyScore();
                getAllTag();
                intent = new Intent();
                setResult(StartActivityForResultConst.SET_GRADE,intent);
                break;    
            case 5:
                tagSumList = (List<Ly0110StormTagDto>) WSHelper.getResData(res, new TypeToken<List<Ly0110StormTagDto>>() {}.getType());
                // Redraws the history chips from the freshly loaded tagSumList.
                reLayoutHist();
                break;   
            default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates; no request codes are handled on this screen.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化PopupWindow界面视图
     */
    private void initPopupWindowView() {
        // # 获取popupwindow视图
        mPopupOrder = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.activity_ly0112grade_window, null);
        // The popup's views are looked up in the inflated popup layout, not in the activity, since
        // they are not part of the content view.
        mrbScore = (RatingBar) mPopupOrder.findViewById(R.id.rbScore);
        mllCancel = (LinearLayout) mPopupOrder.findViewById(R.id.llCancel);
        mllSure = (LinearLayout) mPopupOrder.findViewById(R.id.llSure);
        
        // Focusable set to true, together with the outside-touchable flag and the transparent
        // background set next, lets a tap outside the popup dismiss it.
        mpwOrder = new PopupWindow(mPopupOrder, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // # 设置PopupWindow属性
        setPopupWindowProperty(mpwOrder, mPopupOrder);
        
    }

    /**
     * 设置PopupWindow属性
     * @param popupWindow     popupWindow
     * @param popupWindowView popupWindow视图
     */
    private void setPopupWindowProperty(PopupWindow popupWindow, View popupWindowView) {
        // 设置点击外部消失
        popupWindow.setOutsideTouchable(true);
        // 设置背景色
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // 设置视图背景色
        popupWindowView.setBackgroundColor(ColorUtil.getColor(this, R.color.white));
        // 设置动画
        popupWindow.setAnimationStyle(R.style.popwindow_drop_down_style);
    }
    
    /**
     * The student's top strip: the reply's time and score. A score of 0 is shown as not yet
     * graded, in small grey text.
     */
    private void setTopStrip(Ly0110StormAnsDto dto) {
        mtvTopTime.setText(dto.createDt);
        if(dto.score == 0){
            mtvTopScore.setText("未批阅");
            mtvTopScore.setTextSize(12);
            mtvTopScore.setTextColor(Color.parseColor("#808080"));
        }else{
            // A graded reply shows, for example, "5分" in 14 sp orange; the ungraded branch uses 12
            // sp grey text.
            mtvTopScore.setText(dto.score+"分");
            mtvTopScore.setTextSize(14);
            mtvTopScore.setTextColor(ColorUtil.getColor(this, R.color.orange));
        }
    }

    /**
     * tag
     */
    private void reLayout() {
        // Currently only redraws the tag chips.
        setTopicCountView();
    }
    
    private void setTopicCountView() {
        // Clears the old chips first, so repeated score refreshes don't stack duplicates.
        mllTag.removeAllViews();
        // Requires ansDto from case 1; a null tagList would throw here.
        List<Ly0110StormTagDto> tagList = ansDto.tagList;
        for (int i = 0; i < tagList.size(); i++) {
            View circleView = View.inflate(this, R.layout.view_ly0112_tag, null);
            LinearLayout item = (LinearLayout) circleView.findViewById(R.id.llItem);
            LinearLayout llCircle = (LinearLayout) item.findViewById(R.id.llCircle);
            final ImageView delView = (ImageView) item.findViewById(R.id.ivDel);
            TextView tvCount = (TextView) item.findViewById(R.id.tvCount);
            tvCount.setText(tagList.get(i).tagNm);
            // In view mode the delete icon is hidden, so tags can only be deleted in grading mode.
            if(StringUtil.isEquals("1", getIntent().getStringExtra("markFlg"))){
                delView.setVisibility(View.GONE);
            }
            
            // Captured per iteration so each chip's dialog deletes its own tag.
            final String tagId = tagList.get(i).tagId;
            delView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    //删除标签 
                    AlertDialog.Builder builder = new AlertDialog.Builder(LY0112Reply.this);
                    builder.setMessage("确定要删除这个标签吗");
                    // A null listener makes the cancel button just close the dialog.
                    builder.setNegativeButton(getString(R.string.cancel), null);
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            deleteTag(tagId);
                        }
                    });
                    builder.show();
                }
            });
            // Inserting at position i keeps the chips in the server's order.
            mllTag.addView(item, i);
        }
    }
    
    /**
     * tag
     */
    private void reLayoutHist() {
        // Cleared before rebuilding, so each case 5 result fully replaces the history row.
        mllTagHist.removeAllViews();
        
        for (int i = 0; i < tagSumList.size(); i++) {
            View circleView = View.inflate(this, R.layout.view_ly0112_tag_hist, null);
            LinearLayout item = (LinearLayout) circleView.findViewById(R.id.llItem);
            LinearLayout llCircle = (LinearLayout) item.findViewById(R.id.llCircle);
            TextView tvCount = (TextView) item.findViewById(R.id.tvCount);
            tvCount.setText(tagSumList.get(i).tagNm);
            // Tapping a history chip re-applies that tag name to the current reply through the
            // same setReplyTag request as the typed dialog.
            final String tagNm = tagSumList.get(i).tagNm;
            item.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    setReplyTag(tagNm);
                }
                
            });
            
            mllTagHist.addView(item, i);
        }
    }
    
    /**
     * 添加一条图片路径到图片列表 <br/>
     * @param simpleAdapterlist 图片列表 <br/>
     * @param img_path 图片路径 <br/>
     */
    private void setImgMap(List<Map<String, Object>> simpleAdapterlist, String img_path) {
        Map<String, Object> simpleadptermap = new HashMap<String, Object>();
        // The "itemImage" key must match the from array given to gridAdapter and the key its
        // getView reads.
        simpleadptermap.put("itemImage", img_path);
        simpleAdapterlist.add(simpleadptermap);
    }
    
    private void getStormMarkList() {
        
        JSONObject requestJSON = new JSONObject();
        // markFlg is sent with the request, so the list the server returns depends on the mode.
        setJSONObjectItem(requestJSON, "markFlg", getIntent().getStringExtra("markFlg"));//0是评分，1是查看
        setJSONObjectItem(requestJSON, "brainStormId", getIntent().getStringExtra("brainStormId"));
        // The caller's tag filter, if any, so that index points into the same list it showed.
        if(!StringUtil.isEmpty(getIntent().getStringExtra("tagId"))){
            setJSONObjectItem(requestJSON, "tagId", getIntent().getStringExtra("tagId"));
        }
        
        // Results come back to onResultReceived under this method name, which maps to case 0.
        WebServiceTool webServiceTool = new WebServiceTool(this, requestJSON, "ly0110", "storm/CozStorm.selectMarkListByTag");
        //获取WebService返回字符串接口监听事件
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }
    
    private void getReplyScore(){
        
        JSONObject requestJSON = new JSONObject();
        setJSONObjectItem(requestJSON, "brainStormId", getIntent().getStringExtra("brainStormId"));
        // Needs a loaded, non-empty markList; called before the list arrives, get(index) would
        // throw.
        setJSONObjectItem(requestJSON, "replyId", markList.get(index).replyId);
        
        WebServiceTool webServiceTool = new WebServiceTool(this, requestJSON, "ly0110", "storm/CozStorm.selectBrainReplyScore");
        //获取WebService返回字符串接口监听事件
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * Overrides SimpleAdapter's row building: it inflates griditem_addpic and loads each path from
     * the server as an image, and tapping a cell opens the full-size viewer.
     */
    private class gridAdapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> listData = null;
        
        public final class ViewHolder {
            private ImageView imageView;
        }
        
        private Context context;
        private LayoutInflater inflater;
        
        public gridAdapter(Context context, List<? extends Map<String, ?>> datas, int resource, String[] from, int[] to) {
            super(context, datas, resource, from, to);
            this.context = context;
            this.listData = datas;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled cell reuses its holder from the tag, avoiding another findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.griditem_addpic, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final Map<String, ?> map = listData.get(position);
            // The stored path is prefixed with getSeverNm() to form the address the image is
            // loaded from.
            ImageUtil.loadImg(LY0112Reply.this, new ImageUtil.LoadingStateImg(R.drawable.common_cover_default, R.drawable.common_cover_default, 0),getActivity().getSeverNm()
                    + map.get("itemImage").toString(), holder.imageView);
            // Set on every bind, so a recycled cell opens the image it now shows rather than an
            // earlier one.
            holder.imageView.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View arg0) {
                    Intent itemIntent = new Intent(LY0112Reply.this, ShowBigPicForStorm.class);
                    // The viewer receives the same prefixed path that the thumbnail was loaded
                    // from.
                    itemIntent.putExtra("path", getActivity().getSeverNm()
                            + map.get("itemImage").toString());
                    // 启动Intent
                    startActivity(itemIntent);
                }
                
            });
            
            return convertView;
        }
        
    }
    
    /**
     * 给回答评分
     */
    private void setReplyGrade(int stars){
        
        JSONObject requestJSON = new JSONObject();
        setJSONObjectItem(requestJSON, "brainStormId", getIntent().getStringExtra("brainStormId"));
        setJSONObjectItem(requestJSON, "replyId", markList.get(index).replyId);
        // Sends the truncated star count from the popup; its result goes to case 2.
        setJSONObjectItem(requestJSON, "score", stars);
        
        WebServiceTool webServiceTool = new WebServiceTool(this, requestJSON, "ly0110", "storm/CozStorm.setGrade");
        //获取WebService返回字符串接口监听事件
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }
    
    /**
     * 添加标签
     */
    private void setReplyTag(String tagName){
        
        JSONObject requestJSON = new JSONObject();
        setJSONObjectItem(requestJSON, "replyId", markList.get(index).replyId);
        // Only the tag name is sent, not an id, so typed names and history chips go through the
        // same request; its result goes to case 3.
        setJSONObjectItem(requestJSON, "tagNm", tagName);
        
        WebServiceTool webServiceTool = new WebServiceTool(this, requestJSON, "ly0110", "storm/CozStorm.setNewTag");
        //获取WebService返回字符串接口监听事件
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }
    
    /**
     * 删除标签
     */
    private void deleteTag(String tagId){
        
        JSONObject requestJSON = new JSONObject();
        setJSONObjectItem(requestJSON, "replyId", markList.get(index).replyId);
        // Deletes by tag id from the current reply; its result goes to case 4.
        setJSONObjectItem(requestJSON, "tagId", tagId);
        
        WebServiceTool webServiceTool = new WebServiceTool(this, requestJSON, "ly0110", "storm/CozStorm.deleteStormTag");
        //获取WebService返回字符串接口监听事件
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }
    
    /**
     * 获取历史标签
     */
    private void getAllTag(){
        
        JSONObject requestJSON = new JSONObject();
        // Scoped to the brainstorm, not to a reply, so the history is shared by every reply while
        // paging.
        setJSONObjectItem(requestJSON, "brainStormId", getIntent().getStringExtra("brainStormId"));
        
        WebServiceTool webServiceTool = new WebServiceTool(this, requestJSON, "ly0110", "storm/CozStorm.selectAllTagList");
        //获取WebService返回字符串接口监听事件
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }
}
