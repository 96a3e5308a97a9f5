/*
 * Shows a single-choice list of resource categories and returns the picked one to the calling
 * screen. If the intent carries no "clsList", initData uses the request code to choose a
 * web-service function and runs it on the shared thread pool. onResultReceived then turns the
 * typed reply into id/name maps, headed by a "不限" row with a null id. If a list is passed in, it
 * is shown at once, and "resTypeId" marks the current choice. Tapping a row returns that row's id
 * and name, plus the whole list under the same "clsList" key that initData reads.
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
import cn.com.fenlatro.dtos.MResMediaType;
import cn.com.fenlatro.dtos.MResType;
import cn.com.fenlatro.interfaces.constants.StartActivityForResultConst;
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

public class LY0050FilterResCls extends BaseActivity implements
        AdapterView.OnItemClickListener, LY005xConst, LY005xConst.IntentKey {
    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibFunction;
    private ListView mlvCourse;
    /**
     * SimpleAdapter copies each row's values into the views pairwise: clsId goes to tvId and clsNm
     * to tvItem. getView and onItemClick later read the id back from tvId's text.
     */
    private String[] mFrom = {"clsId", "clsNm"};
    private int[] mTo = {R.id.tvId, R.id.tvItem};
    /**
     * Id of the selected category. When it is null or empty, getView checks the "不限" row instead.
     */
    private String mClsId;
    /**
     * Rows behind the list, either received through the intent or rebuilt from a reply.
     * onItemClick sends the whole list back.
     */
    private List<Map<String, String>> mClsMapList;

    @Override
    public void onIcCreate() {
        setContentView(R.layout.activity_ly0050_filter_res_cls);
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
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        // INVISIBLE, unlike GONE, still takes up its space in the title bar.
        mibFunction.setVisibility(View.INVISIBLE);
        mlvCourse = (ListView) findViewById(R.id.lvCls);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mClsMapList = (List<Map<String, String>>) intent.getSerializableExtra("clsList");
        if (null == mClsMapList) {
            String fn = "";
            // REQUEST_FILTER_RES_CLS loads app resource types and REQUEST_FILTER_RES_FILE_CLS loads
            // media types. Any other value, including the default REQUEST_DEFAULT, leaves fn empty
            // and the title unchanged.
            int requestCode = intent.getIntExtra("requestCode", StartActivityForResultConst.REQUEST_DEFAULT);
            switch (requestCode) {
                case StartActivityForResultConst.REQUEST_FILTER_RES_CLS:
                    mtvTitle.setText(R.string.title_activity_ly0050_filter_res_cls);
                    fn = "getAppResType";
                    break;
                case StartActivityForResultConst.REQUEST_FILTER_RES_FILE_CLS:
                    mtvTitle.setText(R.string.title_activity_ly0050_filter_res_file_cls);
                    fn = "getMediaResType";
                    break;
                default:
                    break;
            }

            // The request body is an empty JSON object, so the function name alone tells the
            // service which list to return.
            JSONObject requestJson = new JSONObject();
            WebServiceTool task = new WebServiceTool(this, requestJson, "ly0050", fn);
            task.setOnResultReceivedListener(this);
            // The reply arrives later through onResultReceived, which this activity registered
            // for. Until then the ListView has no adapter.
            asyncThreadPool.execute(task);
        } else {
            // mClsId is set only on this path. On the fetch path it stays null, so the "不限" row
            // comes up checked.
            mClsId = intent.getStringExtra("resTypeId");
            setClses(new ClsAdapter(this, mClsMapList, R.layout.item_one_line_text, mFrom, mTo));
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
        // A "SYSTEM_ERR" result is ignored, so the list stays without an adapter.
        if (!StringUtil.isEquals("SYSTEM_ERR", result)) {
            switch (fn) {
                case "getAppResType":
                    getListDataApp((List<MResType>) WSHelper.getResData((result),
                            new TypeToken<List<MResType>>() {
                            }.getType()));
                    break;
                case "getMediaResType":
                    getListDataMedia((List<MResMediaType>) WSHelper.getResData((result),
                            new TypeToken<List<MResMediaType>>() {
                            }.getType()));
                    break;
            }
            // A new adapter is built over the freshly filled mClsMapList instead of notifying an
            // old one.
            setClses(new LY0050FilterResCls.ClsAdapter(this, mClsMapList, R.layout.item_one_line_text,
                    mFrom, mTo));
        }
    }

    /**
     * Replaces mClsMapList with a "不限" row whose null id means no filter, followed by one row per
     * type in reply order. For example, a reply with two types gives three rows.
     */
    private void getListDataApp(List<MResType> results) {
        mClsMapList = new ArrayList<>();
        Map<String, String> clsMap = new HashMap<>();
        clsMap.put("clsId", null);
        clsMap.put("clsNm", "不限");
        mClsMapList.add(clsMap);
        for (MResType result : results) {
            clsMap = new HashMap<>();
            clsMap.put("clsId", result.resTypeId);
            clsMap.put("clsNm", result.resTypeNm);
            mClsMapList.add(clsMap);
        }
    }

    /**
     * Works like getListDataApp, but takes the ids and names from media types.
     */
    private void getListDataMedia(List<MResMediaType> results) {
        mClsMapList = new ArrayList<>();
        Map<String, String> clsMap = new HashMap<>();
        clsMap.put("clsId", null);
        clsMap.put("clsNm", "不限");
        mClsMapList.add(clsMap);
        for (MResMediaType result : results) {
            clsMap = new HashMap<>();
            clsMap.put("clsId", result.mediaTypeId);
            clsMap.put("clsNm", result.mediaTypeNm);
            mClsMapList.add(clsMap);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The id is read from the row's tvId text, not from mClsMapList by position. SimpleAdapter
        // binds a null value as "", so picking "不限" returns an empty string.
        mClsId = ((TextView) view.findViewById(R.id.tvId)).getText().toString();
        String clsNm = ((TextView) view.findViewById(R.id.tvItem)).getText().toString();
        intent.putExtra("resTypeId", mClsId);
        intent.putExtra("resType", clsNm);
        // mClsMapList is passed as Serializable under "clsList". If it comes back in a later
        // intent, initData shows it without a request.
        intent.putExtra("clsList", (Serializable) mClsMapList);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Called on both initData paths and after each reply. It also registers this activity as the
     * row click listener.
     */
    private void setClses(SimpleAdapter clsAdapter) {
        mlvCourse.setAdapter(clsAdapter);
        mlvCourse.setOnItemClickListener(this);
    }

    /**
     * A SimpleAdapter that adds a checkmark to the row matching the current selection.
     */
    private class ClsAdapter extends SimpleAdapter {

        public ClsAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = super.getView(position, convertView, parent);
            TextView tvId = (TextView) v.findViewById(R.id.tvId);
            TextView tvItem = (TextView) v.findViewById(R.id.tvItem);
            String clsId = tvId.getText().toString();
            // A row is checked when its id text equals mClsId, or when both are empty. For
            // example, if "不限" was chosen, the caller passes "" back as resTypeId, and the first
            // row, bound as "", matches the second test.
            if (StringUtil.isEquals(clsId, mClsId)) {
                // The relative form puts the checkmark at the end side of the text. Every other
                // row is cleared below, so a recycled view loses a stale mark.
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_icon_orange_checkmark, 0);
            } else if (StringUtil.isEmpty(mClsId) && StringUtil.isEmpty(clsId)) {
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_icon_orange_checkmark, 0);
            } else {
                tvItem.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            }

            return v;
        }
    }
}
