/*
 * Shows a single-choice list of courses and returns the picked course to the caller. If the intent
 * has no "course" list, it requests getResCourses on the shared thread pool. It then shows the
 * reply's maps after a leading "不限" row with a null id. If a list is passed in, it is shown at
 * once, and the row matching "courseId" is checked. Tapping a row returns its id and name together
 * with the full list.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0050FilterResCourse extends BaseActivity implements
        AdapterView.OnItemClickListener, LY005xConst, LY005xConst.IntentKey {
    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibAddOrEdit;
    private ListView mlvCourse;
    /**
     * Reply maps are bound exactly as they arrive. The service's keys must therefore be courseId
     * and courseNm, or the rows show no text.
     */
    private String[] mFrom = {"courseId", "courseNm"};
    private int[] mTo = {R.id.tvId, R.id.tvItem};
    /**
     * Id of the selected course. When it is null or empty, the "不限" row is checked.
     */
    private String mCourseId;
    private List<Map<String, String>> mCourseMapList;


    @Override
    public void onIcCreate() {
        setContentView(R.layout.activity_ly0050_filter_res_course);
        initView();
        initData();
        setListeners();
    }

    @Override
    public void setActivityContentView() {

    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mibAddOrEdit = (ImageButton) findViewById(R.id.ibFunction);
        // This title is fixed, unlike the category screen, which picks its title from the request
        // code.
        mtvTitle.setText(R.string.title_activity_ly0050_filter_res_course);
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        mlvCourse = (ListView) findViewById(R.id.lvCourse);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mCourseMapList = (List<Map<String, String>>) intent.getSerializableExtra("course");
        if (null == mCourseMapList) {
            JSONObject requestJson = new JSONObject();
            // The empty JSON body means the function name alone selects the course list.
            WebServiceTool task = new WebServiceTool(this, requestJson, "ly0050", "getResCourses");
            task.setOnResultReceivedListener(this);
            asyncThreadPool.execute(task);
        } else {
            // Set only when a cached list is shown. After a fresh fetch it stays null, so "不限"
            // comes up checked.
            mCourseId = intent.getStringExtra("courseId");
            setCourses(new CourseAdapter(this, mCourseMapList, R.layout.item_one_line_text,
                    mFrom, mTo));
        }
    }

    private void setListeners() {
        setOnClickListener();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onResultReceived(String result, String fn) {
        if (!StringUtil.isEquals("SYSTEM_ERR", result)) {
            // Parsed straight into string maps, with no DTO step, before getListData adds the
            // leading row.
            mCourseMapList = (List<Map<String, String>>) WSHelper.getResData((result),
                    new TypeToken<List<Map<String, String>>>() {
                    }.getType());
            mCourseMapList = getListData(mCourseMapList);
            setCourses(new CourseAdapter(this, mCourseMapList, R.layout.item_one_line_text,
                    mFrom, mTo));
        }
    }

    /**
     * Builds a new list: the "不限" row first, then the reply maps themselves (not copies) in order.
     * An empty reply gives just the one "不限" row.
     */
    private List<Map<String, String>> getListData(List<Map<String, String>> results) {
        List<Map<String, String>> maps = new ArrayList<>();
        Map<String, String> courseMap = new HashMap<>();
        courseMap.put("courseId", null);
        courseMap.put("courseNm", "不限");
        maps.add(courseMap);
        for (Map<String, String> result : results) {
            maps.add(result);
        }

        return maps;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The id comes from the tvId text. The "不限" row's null id was bound as "", so it returns
        // as an empty string.
        mCourseId = ((TextView) view.findViewById(R.id.tvId)).getText().toString();
        String courseNm = ((TextView) view.findViewById(R.id.tvItem)).getText().toString();
        intent.putExtra("courseId", mCourseId);
        intent.putExtra("courseNm", courseNm);
        // The list returned here already includes the "不限" row. If it is passed back under
        // "course", initData shows it unchanged without adding the row again.
        intent.putExtra("course", (Serializable) mCourseMapList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called from initData and after each successful reply. It also registers this activity for
     * row clicks.
     */
    private void setCourses(SimpleAdapter courseAdapter) {
        mlvCourse.setAdapter(courseAdapter);
        mlvCourse.setOnItemClickListener(this);
    }

    private class CourseAdapter extends SimpleAdapter {

        public CourseAdapter(Context context, List<? extends Map<String, ?>> data,
                             int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView tvId = (TextView) v.findViewById(R.id.tvId);
            TextView tvItem = (TextView) v.findViewById(R.id.tvItem);
            String courseId = tvId.getText().toString();
            // Checks the row whose id text equals mCourseId. If both are empty, the "不限" row is
            // checked. Example: mCourseId "" matches the first row's "".
            if (StringUtil.isEquals(courseId, mCourseId)) {
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_icon_orange_checkmark, 0);
            } else if (StringUtil.isEmpty(mCourseId) && StringUtil.isEmpty(courseId)) {
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_icon_orange_checkmark, 0);
            } else {
                // Clearing the drawable on every non-matching row keeps recycled views from
                // showing an old checkmark.
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            return v;
        }
    }
}
