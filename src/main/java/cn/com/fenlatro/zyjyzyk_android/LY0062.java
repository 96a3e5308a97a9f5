/*
 * Shows the chapter catalog of one course, given by the "courseId" intent extra, as a flat list of
 * rows with three levels of indentation. initData reads the course id and calls getItemList, which
 * sends the request on asyncThreadPool with this activity as the result listener. onResultReceived
 * parses the floor1List, floor2List and floor3List JSON tree into DTOs and hands it to adapteView.
 * adapteView inflates one row per node into mllCatalog, depth first. Rows that carry a skill test
 * or unit test id can get click listeners that open LY0063SkillTest or LY0064 for a result,
 * passing the same course id along.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0060ItemFloor1Dto;
import cn.com.fenlatro.dtos.ly006x.Ly0060ItemFloor2Dto;
import cn.com.fenlatro.dtos.ly006x.Ly0060ItemFloor3Dto;
import cn.com.fenlatro.interfaces.constants.modules.LY006xConst;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LY0062 extends BaseActivity implements LY006xConst {
    private LinearLayout mllCatalog;
    private TextView mtvTitle;
    /**
     * Holds the running instance: it is set in initData and cleared in onDestroy, so it is null
     * while no instance is between those two calls.
     */
    public static BaseActivity ly0062;
    private ImageButton mibBackOrMenu;
    private ImageButton mibAddOrEdit;
    private ScrollView mscrollView;
    private TextView mtvNoData;
    /**
     * Filled from the intent in initData. It is sent in the catalog request and read again at
     * click time by both listener classes.
     */
    private String mCourseId;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0062);
    }

    @Override
    public void initView() {
        mllCatalog = (LinearLayout) findViewById(R.id.llCatalog);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        // The function button is hidden; only the back button gets a click listener.
        mibAddOrEdit.setVisibility(View.GONE);
        mscrollView =(ScrollView) findViewById(R.id.scrollView);
        mtvNoData =(TextView) findViewById(R.id.tvNoData);
    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources().getText(R.string.title_activity_ly0062));
        ly0062 = this;
        // Must be read before getItemList runs, because the request body is built from this field.
        mCourseId = getIntent().getStringExtra("courseId");
        getItemList();
    }

    /**
     * Builds a body of the form {"courseId": mCourseId} and submits a WebServiceTool for
     * "ly0060"/"getItemList" to the pool. The reply arrives later through onResultReceived,
     * because this activity is registered as the listener.
     */
    public void getItemList(){
        JSONObject object = new JSONObject();
        super.setJSONObjectItem(object, "courseId", mCourseId);
        WebServiceTool webServiceTool = new WebServiceTool(this, object,"ly0060","getItemList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        ly0062 = null;
        super.onDestroy();
    }

    @Override
    public void onResultReceived(String result,String params){
        // The comparison ignores case. A "SYSTEM_ERR" reply skips all parsing and leaves the
        // scroll view and the no-data text as they were.
        if(!StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
            ArrayList<Ly0060ItemFloor1Dto> ly0060Emp1List = new ArrayList<Ly0060ItemFloor1Dto>();
            JSONObject jsonObject;
            // A JSONException, such as a missing key or a wrong type, ends parsing at that point.
            // Floor1 items already added to the list stay and are shown. The item being built is
            // dropped, because it is only added after all its children are parsed.
            try {
                jsonObject = new JSONObject(result);
                JSONArray emp1JSONArray = jsonObject.getJSONArray("floor1List");
                for (int i = 0; i < emp1JSONArray.length(); i++) {
                    Ly0060ItemFloor1Dto ly0060ItemFloor1Dto = new Ly0060ItemFloor1Dto();
                    JSONObject emp1JSONObject = emp1JSONArray.getJSONObject(i);
                    ly0060ItemFloor1Dto.floor1Name = emp1JSONObject.getString("floor1Name");
                    ly0060ItemFloor1Dto.floor1Id = emp1JSONObject.getString("floor1Id");
                    //获取课程下二级目录
                    JSONArray emp2JSONArray = emp1JSONObject.getJSONArray("floor2List");
                    for (int j = 0; j < emp2JSONArray.length(); j++) {
                        Ly0060ItemFloor2Dto ly0060DutyFloor2Dto = new Ly0060ItemFloor2Dto();
                        JSONObject emp2JSONObject = emp2JSONArray.getJSONObject(j);
                        ly0060DutyFloor2Dto.floor2Name = emp2JSONObject.getString("floor2Name");
                        ly0060DutyFloor2Dto.floor2Id = emp2JSONObject.getString("floor2Id");
                        ly0060DutyFloor2Dto.floor1Id = emp2JSONObject.getString("floor1Id");
                        ly0060DutyFloor2Dto.testType = emp2JSONObject.getString("testType");
                        ly0060DutyFloor2Dto.examId = emp2JSONObject.getString("examId");
                        ly0060DutyFloor2Dto.skilltestId = emp2JSONObject.getString("skilltestId");
                        ly0060DutyFloor2Dto.passedFlg = emp2JSONObject.getString("passedFlg");
                        // floor3List is first read as a string so that a missing list can be
                        // detected. JSON null reads as "null" and goes through the leaf branch,
                        // and an absent key throws. An empty array reads as "[]", passes this
                        // check, and then fails the length test below.
                        String temp = emp2JSONObject.getString("floor3List");
                        // In the leaf case the floor2 item is added with an empty floor3List, and
                        // the inner parse is skipped.
                        if(temp == null || "".equals(temp) || "null".equals(temp)){
                            ly0060ItemFloor1Dto.floor2List.add(ly0060DutyFloor2Dto);
                            continue;
                        }
                        JSONArray emp3JSONArray = emp2JSONObject.getJSONArray("floor3List");
                        if (null != emp3JSONArray && emp3JSONArray.length() > 0) {
                            ly0060DutyFloor2Dto.testType = emp2JSONObject.getString("testType");
                            ly0060DutyFloor2Dto.examId = emp2JSONObject.getString("examId");
                            ly0060DutyFloor2Dto.skilltestId = emp2JSONObject.getString("skilltestId");
                            ly0060DutyFloor2Dto.passedFlg = emp2JSONObject.getString("passedFlg");
                            for (int k = 0; k < emp3JSONArray.length(); k++) {
                                Ly0060ItemFloor3Dto ly0060ResourceFloor3Dto = new Ly0060ItemFloor3Dto();
                                JSONObject emp3JSONObject = emp3JSONArray.getJSONObject(k);
                                ly0060ResourceFloor3Dto.floor2Id = emp3JSONObject.getString("floor2Id");
                                ly0060ResourceFloor3Dto.floor1Id = emp3JSONObject.getString("floor1Id");
                                ly0060ResourceFloor3Dto.floor3Id = emp3JSONObject.getString("floor3Id");
                                ly0060ResourceFloor3Dto.floor3Name = emp3JSONObject.getString("floor3Name");
                                ly0060ResourceFloor3Dto.testType = emp3JSONObject.getString("testType");
                                ly0060ResourceFloor3Dto.examId = emp3JSONObject.getString("examId");
                                ly0060ResourceFloor3Dto.skilltestId = emp3JSONObject.getString("skilltestId");
                                ly0060ResourceFloor3Dto.passedFlg = emp3JSONObject.getString("passedFlg");
                                ly0060DutyFloor2Dto.floor3List.add(ly0060ResourceFloor3Dto);
                            }
                        }
                        // Each floor2 item is added only after its floor3 children, so an
                        // exception in a child loses the whole floor2 item.
                        ly0060ItemFloor1Dto.floor2List.add(ly0060DutyFloor2Dto);
                    }
                    ly0060Emp1List.add(ly0060ItemFloor1Dto);
                }

            } catch (JSONException e) {
            }
            // Zero floor1 entries, whether from an empty floor1List or from an error before the
            // first entry was complete, swap the scroll view for the no-data text.
            if(ly0060Emp1List.size()>0) {
                mscrollView.setVisibility(View.VISIBLE);
                mtvNoData.setVisibility(View.GONE);
                adapteView(ly0060Emp1List);
            }else{
                mscrollView.setVisibility(View.GONE);
                mtvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Emits rows in depth-first order as siblings in one flat LinearLayout, so nesting is shown
     * only by left padding. For example, one floor1 item with two floor2 items, the first of which
     * has two floor3 items, gives five rows in this order: F1, F2a, F3a1, F3a2, F2b.
     */
    private void adapteView(List<Ly0060ItemFloor1Dto> ly0060Emp1List) {
        for (Ly0060ItemFloor1Dto ly0060ItemFloor1Dto : ly0060Emp1List) {
            setItemView(ly0060ItemFloor1Dto);
            for (Ly0060ItemFloor2Dto ly0060DutyFloor2Dto : ly0060ItemFloor1Dto.floor2List) {
                setDutyView(ly0060DutyFloor2Dto);
                for (Ly0060ItemFloor3Dto ly0060ResourceFloor3Dto : ly0060DutyFloor2Dto.floor3List) {
                    setResView(ly0060ResourceFloor3Dto);
                }
            }
        }
    }
    /**
     * All three levels inflate the same item_ly0062 layout. The level is set by which of the three
     * name views is visible and by the padding.
     */
    private void setResView(Ly0060ItemFloor3Dto ly0060ResourceFloor3Dto) {
        ly0060ResourceFloor3Dto.resView = View.inflate(getActivity(), R.layout.item_ly0062, null);
        mllCatalog.addView(ly0060ResourceFloor3Dto.resView);
        ViewHolder holder = new ViewHolder(ly0060ResourceFloor3Dto.resView);
        // The holder is stored as the row's tag, and the DTO keeps the row view in resView.
        ly0060ResourceFloor3Dto.resView.setTag(holder);
        // The skill test is shown whenever skilltestId is non-empty, but it only gets a listener
        // when passedFlg equals "0"; otherwise it is grey and does nothing on tap.
        if(!StringUtil.isEmpty(ly0060ResourceFloor3Dto.skilltestId)){
            holder.tvSkillTest.setVisibility(View.VISIBLE);
            if (StringUtil.isEquals(ly0060ResourceFloor3Dto.passedFlg,"0")){
                holder.tvSkillTest.setOnClickListener(new OnSkillClickListener(ly0060ResourceFloor3Dto.skilltestId));
            }else {
                holder.tvSkillTest.setTextColor(ColorUtil.getColor(getActivity(), R.color.gray));
            }
        }else {
            holder.tvSkillTest.setVisibility(View.GONE);
        }

        // The unit test is grey only when passedFlg equals "1" and clickable otherwise. Traced
        // together with the skill test check above: "0" makes both clickable, "1" makes both grey,
        // and any other value makes the skill test grey and the unit test clickable.
        if(!StringUtil.isEmpty(ly0060ResourceFloor3Dto.examId)){
            holder.tvUnitTest.setVisibility(View.VISIBLE);
            String yyyy = ly0060ResourceFloor3Dto.passedFlg;
            if (StringUtil.isEquals(ly0060ResourceFloor3Dto.passedFlg,"1")){
                holder.tvUnitTest.setTextColor(ColorUtil.getColor(getActivity(), R.color.gray));
            }else {
                // The same examId is passed as both arguments, so LY0064 receives one value under
                // both "examId" and "testId".
                holder.tvUnitTest.setOnClickListener(new OnUnitClickListener(ly0060ResourceFloor3Dto.examId,ly0060ResourceFloor3Dto.examId));

            }
        }else {
            holder.tvUnitTest.setVisibility(View.GONE);
        }

        holder.tvFloor1Nm.setVisibility(View.GONE);
        holder.tvFloor2Nm.setVisibility(View.GONE);
        holder.tvFloor3Nm.setVisibility(View.VISIBLE);
        holder.tvFloor3Nm.setText(ly0060ResourceFloor3Dto.floor3Name);
        // The deepest level gets the ly0062_third_item_margin left padding, while floor2 rows use
        // margin_between_40.
        holder.llItem.setPadding((int) getResources().getDimension(R.dimen.ly0062_third_item_margin), 0, 0, 0);
    }

    private void setDutyView(Ly0060ItemFloor2Dto ly0060DutyFloor2Dto) {
        ly0060DutyFloor2Dto.dutyView = View.inflate(getActivity(), R.layout.item_ly0062, null);
        mllCatalog.addView(ly0060DutyFloor2Dto.dutyView);
        ViewHolder holder = new ViewHolder(ly0060DutyFloor2Dto.dutyView);
        ly0060DutyFloor2Dto.dutyView.setTag(holder);
        holder.tvFloor1Nm.setVisibility(View.GONE);
        holder.tvFloor2Nm.setVisibility(View.VISIBLE);
        holder.tvFloor3Nm.setVisibility(View.GONE);
        // With no testType, both test views are INVISIBLE. Unlike GONE, this keeps their space in
        // the row.
        if(StringUtil.isEmpty(ly0060DutyFloor2Dto.testType)) {
            holder.tvSkillTest.setVisibility(View.INVISIBLE);
            holder.tvUnitTest.setVisibility(View.INVISIBLE);
        }else{
            if(!StringUtil.isEmpty(ly0060DutyFloor2Dto.skilltestId)){
                holder.tvSkillTest.setVisibility(View.VISIBLE);
                // At floor2 the skill test listener is attached whatever passedFlg holds, unlike
                // at floor3.
                holder.tvSkillTest.setOnClickListener(new OnSkillClickListener(ly0060DutyFloor2Dto.skilltestId));
            }else {
                holder.tvSkillTest.setVisibility(View.GONE);
            }

            if(!StringUtil.isEmpty(ly0060DutyFloor2Dto.examId)){
                holder.tvUnitTest.setVisibility(View.VISIBLE);
                // The same rule as at floor3: passedFlg "1" greys the unit test, and any other
                // value makes it open LY0064.
                if (StringUtil.isEquals(ly0060DutyFloor2Dto.passedFlg,"1")){
                    holder.tvUnitTest.setTextColor(ColorUtil.getColor(getActivity(), R.color.gray));
                }else {
                    holder.tvUnitTest.setOnClickListener(new OnUnitClickListener(ly0060DutyFloor2Dto.examId,ly0060DutyFloor2Dto.examId));
                }
            }else {
                holder.tvUnitTest.setVisibility(View.GONE);
            }


        }
        holder.tvFloor2Nm.setText(ly0060DutyFloor2Dto.floor2Name);
        holder.llItem.setPadding((int)getResources().getDimension(R.dimen.margin_between_40), 0, 0, 0);

    }

    /**
     * A top-level row shows only floor1Name, with both test views GONE and no padding set here.
     */
    private void setItemView(Ly0060ItemFloor1Dto ly0060ItemFloor1Dto) {
        ly0060ItemFloor1Dto.itemView = View.inflate(getActivity(), R.layout.item_ly0062, null);
        mllCatalog.addView(ly0060ItemFloor1Dto.itemView);
        ViewHolder holder = new ViewHolder(ly0060ItemFloor1Dto.itemView);
        ly0060ItemFloor1Dto.itemView.setTag(holder);
        holder.tvFloor1Nm.setVisibility(View.VISIBLE);
        holder.tvFloor2Nm.setVisibility(View.GONE);
        holder.tvFloor3Nm.setVisibility(View.GONE);
        holder.tvSkillTest.setVisibility(View.GONE);
        holder.tvUnitTest.setVisibility(View.GONE);
        holder.tvFloor1Nm.setText(ly0060ItemFloor1Dto.floor1Name);

    }

    /**
     * Holds the six child views looked up once per inflated row. Its constructor expects the
     * item_ly0062 ids to be present.
     */
    private class ViewHolder {
        private TextView tvFloor1Nm;
        private TextView tvFloor2Nm;
        private TextView tvFloor3Nm;
        private TextView tvUnitTest;
        private TextView tvSkillTest;
        private LinearLayout llItem;

        private ViewHolder(View view) {
            tvFloor1Nm = (TextView) view.findViewById(R.id.tvFloor1Nm);
            tvFloor2Nm = (TextView) view.findViewById(R.id.tvFloor2Nm);
            tvFloor3Nm = (TextView) view.findViewById(R.id.tvFloor3Nm);
            tvUnitTest = (TextView) view.findViewById(R.id.tvUnitTest);
            tvSkillTest = (TextView) view.findViewById(R.id.tvSkillTest);
            llItem = (LinearLayout) view.findViewById(R.id.llItem);
        }
    }


    /**
     * Opens LY0064 with examType "02" and request code 1. mCourseId is read from the activity when
     * the tap happens, not when the listener is built.
     */
    public class OnUnitClickListener implements View.OnClickListener{
        private String examId;
        private String testId;

        public OnUnitClickListener(String examId,String testId){
            this.examId=examId;
            this.testId=testId;
        }
        @Override
        public void onClick(View v){
            Intent intent =new Intent();
            intent.setClass(LY0062.this,LY0064.class);
            intent.putExtra("courseId", mCourseId);
            intent.putExtra("examId", examId);
            intent.putExtra("testId", testId);
            intent.putExtra("examType", "02");
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Opens LY0063SkillTest with examType "01" and request code 1, forwarding the course id and
     * skilltestId.
     */
    public class OnSkillClickListener implements View.OnClickListener{
        private String skilltestId;

        public OnSkillClickListener(String skilltestId){
            this.skilltestId=skilltestId;
        }
        @Override
        public void onClick(View v){
            Intent intent =new Intent();
            intent.setClass(LY0062.this,LY0063SkillTest.class);
            intent.putExtra("courseId", mCourseId);
            intent.putExtra("skilltestId",skilltestId);
            intent.putExtra("examType", "01");
            startActivityForResult(intent, 1);
        }
    }
}
