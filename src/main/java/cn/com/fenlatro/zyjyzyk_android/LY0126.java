/*
 * Shows the students in one lesson group, picked by the "grpId" intent extra, and lets the user
 * rename or delete that group. Loading starts in initData, which runs a selectGrpStuList request
 * on the shared async pool. Each server reply comes back through onResultReceived, routed by the
 * method string that was given to WebServiceTool. A rename reply starts a fresh member query so
 * the header and rows show the new name, and a delete reply leaves the screen. The inner adapter
 * inflates one row for each student record the query returned.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.custom_widget.CircleImageView;
import cn.com.fenlatro.dtos.ly012x.Ly0123Dto;
import cn.com.fenlatro.dtos.ly012x.Ly0125StuDto;
import cn.com.fenlatro.dtos.ly012x.Ly0125StuSubmitDto;
import cn.com.fenlatro.interfaces.constants.modules.LY010xConst;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The activity is its own click listener and its own web-service result listener, so both kinds of
 * registration pass this.
 */
public class LY0126 extends BaseActivity implements LY010xConst {
    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibFunction;
    private ListView mlvStuList;
    private InputMethodManager inputManager;
    public LinearLayout mllStuList;
    public LinearLayout mllEditGrp;
    public TextView mtvGrpNm;
    private TextView mtvSubmit;
    private EditText metvComment;
    private TextView mtvComment;
    public Boolean isInput = true;

    private StuListAdapter mStuListAdapter;
    private Ly0123Dto mLy0123Dto;
    /**
     * Replaced as a whole on each member-query reply, and never left null by it, so the adapter
     * can call size() without a check.
     */
    private List<Ly0125StuDto> mDataList = new ArrayList<Ly0125StuDto>();
    private List<Ly0125StuSubmitDto> mGrpList = new ArrayList<Ly0125StuSubmitDto>();
    public int grpCnt = 0;
    public int grpIndex = 0;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0126);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("分组");
        mlvStuList = (ListView) findViewById(R.id.lvStuList);
        mibFunction = (ImageButton) findViewById(R.id.ibFunction);
        mibFunction.setVisibility(View.GONE);
        mllStuList = (LinearLayout) findViewById(R.id.llStuList);
        mtvGrpNm = (TextView) findViewById(R.id.tvGrpNm);
        mllEditGrp = (LinearLayout) findViewById(R.id.llEditGrp);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        // The header's submit text is reused as the delete action, and its clicks reach the
        // tvSubmit case in onClick.
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("删除");
    }

    @Override
    public void initData() {
        // Only the member query runs at start. Every request reads grpId from the starting intent,
        // so that extra must be present.
        selectGrpStuList();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        mllEditGrp.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A builder is made on every click, even for the back button, and each dialog case sets
        // its own buttons on it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.llEditGrp:
                // A new input box is made for each dialog and captured as final, so the positive
                // button reads whatever was typed when it is pressed.
                final EditText inputServer = new EditText(this);
                inputServer.setBackground(ContextCompat.getDrawable(this, R.drawable.common_tab_stroke));
                inputServer.setHint("小组名");
                builder.setTitle("输入小组名").setView(inputServer).setNegativeButton(
                        "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is sent unchanged, so an empty entry still sends an edit
                        // request with an empty grpNm.
                        String grpName = inputServer.getText().toString();
                        editGrp(grpName);
                    }
                });
                builder.show();
                break;
            case R.id.tvSubmit:
                // Deleting asks for confirmation first. Only the positive button calls deleteGrp,
                // and its reply closes the screen.
                builder.setMessage("确定要删除该小组吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGrp();
                    }
                });

                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 查询小组成员
     */
    private void selectGrpStuList() {
        JSONObject object = new JSONObject();
        setJSONObjectItem(object, "grpId", getIntent().getStringExtra("grpId"));
        // The method string passed here is the same key that onResultReceived switches on, so the
        // two must stay identical.
        WebServiceTool webServiceTool = new WebServiceTool(this, object, "ly0110", "grp/CozGrp.selectGrpStuList");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 编辑小组
     */
    private void editGrp(String grpName) {
        // Sends the group id plus the course, date and lesson from the starting intent, with the
        // typed text as grpNm.
        JSONObject object = new JSONObject();
        setJSONObjectItem(object, "grpId", getIntent().getStringExtra("grpId"));
        setJSONObjectItem(object, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(object, "date", getIntent().getStringExtra("date"));
        setJSONObjectItem(object, "lessonId", getIntent().getStringExtra("lessonId"));
        setJSONObjectItem(object, "grpNm", grpName);
        WebServiceTool webServiceTool = new WebServiceTool(this, object, "ly0110", "grp/CozGrp.editLessonGrp");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    /**
     * 删除小组
     */
    private void deleteGrp() {
        // Sends the same four intent values as editGrp but no name.
        JSONObject object = new JSONObject();
        setJSONObjectItem(object, "grpId", getIntent().getStringExtra("grpId"));
        setJSONObjectItem(object, "courseId", getIntent().getStringExtra("courseId"));
        setJSONObjectItem(object, "date", getIntent().getStringExtra("date"));
        setJSONObjectItem(object, "lessonId", getIntent().getStringExtra("lessonId"));
        WebServiceTool webServiceTool = new WebServiceTool(this, object, "ly0110", "grp/CozGrp.deleteLessonGrp");
        webServiceTool.setOnResultReceivedListener(this);
        asyncThreadPool.execute(webServiceTool);
    }

    @Override
    public void onResultReceived(String result, String method) {
        // A reply equal to "SYSTEM_ERR" is dropped silently: the list is not refreshed and the
        // screen does not navigate. Any other reply is routed by its method.
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            switch (method) {
                case "grp/CozGrp.selectGrpStuList":
                    // The reply is parsed into a list of student records. A null parse result
                    // becomes an empty list so getCount still works.
                    mDataList = (List<Ly0125StuDto>) WSHelper.getResData(result, new TypeToken<List<Ly0125StuDto>>() {
                    }.getType());
                    if (mDataList == null) {
                        mDataList = new ArrayList<Ly0125StuDto>();
                    }
                    // The header name is taken from the first member row. For an empty group the
                    // header keeps its previous text.
                    if (mDataList != null && !mDataList.isEmpty()) {
                        mtvGrpNm.setText(mDataList.get(0).grpNm);
                    }
                    // Each reply builds a new adapter around the new list instead of updating the
                    // old one.
                    mStuListAdapter = new StuListAdapter(this, mDataList);
                    mlvStuList.setAdapter(mStuListAdapter);
                    mStuListAdapter.notifyDataSetChanged();
                    break;
                case "grp/CozGrp.editLessonGrp":
                    // After a rename the group is queried again, so the header and every row show
                    // the name the server now holds.
                    selectGrpStuList();
                    break;
                case "grp/CozGrp.deleteLessonGrp":
                    // Once the group is deleted, the screen returns to the one that opened it.
                    onBackPressed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Keeps the list reference it was given. The activity replaces the whole adapter rather than
     * changing that list.
     */
    public class StuListAdapter extends BaseAdapter {
        private Context context;
        private List<Ly0125StuDto> listData;
        private int id;
        public boolean flage = true;


        public StuListAdapter(Context context, List<Ly0125StuDto> listData) {
            this.context = context;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Ly0125StuDto dto = listData.get(position);
            // A fresh row is inflated on every call and convertView is ignored, so views are never
            // recycled and the holder is only used within this call.
            View view = LayoutInflater.from(context).inflate(R.layout.item_ly0125, null);
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.civUserNm = (CircleImageView) view.findViewById(R.id.civUserNm);
            viewHolder.tvNm = (TextView) view.findViewById(R.id.tvNm);
            viewHolder.llItem = (LinearLayout) view.findViewById(R.id.llItem);
            viewHolder.tvClass = (TextView) view.findViewById(R.id.tvClass);
            viewHolder.llMove = (LinearLayout) view.findViewById(R.id.llMove);
            // A photo is loaded only when the record has a path. The relative path is made
            // absolute against the server name, and all three state images are the default head
            // picture. With no path, the image keeps whatever the row layout sets.
            if (!StringUtil.isEmpty(dto.photoPath)) {
                // 显示图片
                ImageUtil.LoadingStateImg ls = new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic, R.drawable
                        .common_default_head_pic, R.drawable.common_default_head_pic);
                ImageUtil.loadImg(getApplicationContext(), ls, HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(),
                        dto.photoPath), viewHolder.civUserNm);
            }
            // The move control from the shared row layout is hidden on this screen.
            viewHolder.llMove.setVisibility(View.GONE);
            viewHolder.tvNm.setText(dto.stuNm);
            // Each row shows the record's group name, which for this query is the same group as
            // the header.
            viewHolder.tvClass.setText(dto.grpNm);
            viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return view;
        }

        /**
         * Holds the row's looked-up child views for the duration of one getView call.
         */
        public class ViewHolder {
            public CircleImageView civUserNm;
            public TextView tvNm;
            public LinearLayout llItem;
            public TextView tvClass;
            public LinearLayout llMove;
        }
    }

}
