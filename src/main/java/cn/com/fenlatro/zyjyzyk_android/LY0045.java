/*
 * Shows the cached notice list and keeps it in step with the server through a local SQLite
 * database named "Notice". initData opens the database, reads the last-read time point and then
 * asks the web service for notices newer than that point. The reply arrives asynchronously in
 * onResultReceived, which stores the new notices and time point and then rebuilds the list from
 * the local tables. The list therefore always shows what is in the database, not the raw reply.
 * Tapping a row opens the detail screen with the notice id, and swiping a row offers a confirmed
 * delete from both the tables and the list.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040NoticeAttachDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040NoticeDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040NoticeResultDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0045 extends BaseActivity implements LY004xConst {

    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibFuntion;
    private SwipeMenuListView msmlvNotice;
    private TextView mtvNull;
    private SQLiteDatabase mDb;
    private static final String MTABLE_NOTICE = "t_notice";
    private static final String MTABLE_NOTICE_ATTACH = "t_notice_attach";
    /**
     * Time point sent to the server as readedYmdHmsS; it is loaded from t_time_node, then replaced
     * by the server's readedNoticeDt after each successful reply.
     */
    private String mTimePointStr;
    private List<Ly0040NoticeDto> mResListInfo = new ArrayList<>();
    /**
     * Row maps keyed noticeId, noticeTitle, noticeContent and noticePublishDate. The adapter holds
     * this same list object, so removing an entry here and notifying the adapter removes the row
     * on screen.
     */
    private List<Map<String, String>> data = new ArrayList<>();
    private SimpleAdapter mSimpleAdapter;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0045);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0045));
        mibFuntion = (ImageButton) this.findViewById(R.id.ibFunction);
        mibFuntion.setVisibility(View.GONE);
        msmlvNotice = (SwipeMenuListView) findViewById(R.id.smlvNotice);
        mtvNull= (TextView) findViewById(R.id.tvNull);
    }

    @Override
    public void initData() {
        // Order matters: the database must be open before the time point can be read, and the time
        // point must be read before the request is built, because the request carries it.
        openOrCreateDB();
        getNoticeTimePoint();
        getNoticeFromWs();
    }

    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        msmlvNotice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LY0045.this, LY0046.class);
                // The id is taken from the row map at the clicked position, so it stays correct
                // after swipe deletes have shifted positions.
                String noticeId = data.get(position).get("noticeId");
                intent.putExtra("noticeId", noticeId);
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibBack) {
            onBackPressed();
        }
    }

    /**
     * Sends the identity category and the current time point to the ly0040 getNoticeList service
     * on the activity's thread pool; the result comes back through onResultReceived with the
     * method name.
     */
    public void getNoticeFromWs() {
        JSONObject jsonParam = new JSONObject();
        super.setJSONObjectItem(jsonParam, "identityCtg",super.getIdentity());
        super.setJSONObjectItem(jsonParam, "readedYmdHmsS", mTimePointStr);
        WebServiceTool wst = new WebServiceTool(this, jsonParam, "ly0040", "getNoticeList");
        wst.setOnResultReceivedListener(this);// 设置异步通信的监听
        asyncThreadPool.execute(wst);// 开启异步线程
    }

    @Override
    public void onResultReceived(String Result, String Method) {
        // A "SYSTEM_ERR" result is ignored entirely, so the list is not loaded from local storage
        // in that case.
        if (!StringUtil.isEquals(Result, "SYSTEM_ERR")) {
            int caseFlag = -1;
            // The hash case is confirmed by an equals check, so only a method named exactly
            // getNoticeList sets caseFlag to 0; any other name leaves it at -1 and nothing
            // happens.
            switch (Method.hashCode()) {
                case -1567275124:
                    if (Method.equals("getNoticeList")) {
                        caseFlag = 0;
                    }
                    break;
                default:
                    break;
            }
            switch (caseFlag) {
                case 0:
                    Ly0040NoticeResultDto resData = (Ly0040NoticeResultDto) WSHelper.getResData(Result, new TypeToken<Ly0040NoticeResultDto>() {}.getType());
                    mTimePointStr = resData.readedNoticeDt;
                    mResListInfo = resData.noticeDtoList;
                    // The time point is taken from the reply before this check, but insertDB,
                    // which also writes it to t_time_node, runs only when there is at least one
                    // new notice. With an empty list the stored point is left as it was.
                    if (mResListInfo.size() > 0) {
                        insertDB(mResListInfo, mTimePointStr);
                    }
                    // The list is rebuilt from local tables whether or not anything new arrived,
                    // so notices saved earlier still appear.
                    getNoticeFromLocal();
                    break;
                default:
                    break;
            }
        }
    }

    private void openOrCreateDB() {
        mDb = this.openOrCreateDatabase("Notice", Context.MODE_PRIVATE, null);
        // The notice table is keyed by noticeId, so a second insert of the same id is rejected by
        // SQLite.
        String createNoticeSql = StringUtil.getJoinString("create table if not exists ", MTABLE_NOTICE, " ('", "noticeId", "' varchar(30),'",
                "noticeTitle", "' varchar(100),'", "noticeContent", "' varchar(6000),'", "noticePublishDate",
                "' varchar(8), constraint ", MTABLE_NOTICE, "_PKC primary key ('", "noticeId", "') )");
        mDb.execSQL(createNoticeSql);
        // Attachments use a composite key of noticeId and attachSeqNo, which lets one notice own
        // several attachments.
        String createNoticeAttachSql = StringUtil.getJoinString("create table if not exists ", MTABLE_NOTICE_ATTACH, " ('", "noticeId",
                "' varchar(30), '", "attachSeqNo", "' int(11), '", "attachFilePath", "' varchar(3000),'",
                "attachFileNm", "' varchar(100), constraint ", MTABLE_NOTICE_ATTACH, "_PKC primary key ('",
                "noticeId", "','", "attachSeqNo", "' ) )");
        mDb.execSQL(createNoticeAttachSql);
    }

    /**
     * When the rows exist, the last row read wins. If t_time_node does not exist yet, rawQuery
     * throws, and the catch block creates it and seeds it with the user's login time. If the table
     * exists but is empty, mTimePointStr keeps its previous value.
     */
    public void getNoticeTimePoint() {
        try {
            Cursor cursor = mDb.rawQuery("select * from t_time_node", null);
            while (cursor.moveToNext()) {
                String readedYmdHmsSs = cursor.getString(cursor.getColumnIndex("readedYmdHmsS"));
                mTimePointStr = readedYmdHmsSs;
            }
        } catch (Exception e) {
            String createTimeNodeSql = StringUtil.getJoinString("create table if not exists ", "t_time_node", " ('",
                    "readedYmdHmsS", "' varchar(17), constraint ", "t_time_node", "_PKC primary key ('",
                    "readedYmdHmsS", "' ) )");
            mDb.execSQL(createTimeNodeSql);
            // For a first run, the login time is stored and used as the time point, so the first
            // request asks for notices from that moment on.
            String loginDt = super.getUserDto().loginDt;
            String insertSql = "insert into t_time_node('readedYmdHmsS')" + "values(?)";
            mDb.execSQL(insertSql, new Object[]{String.valueOf(loginDt)});
            mTimePointStr = loginDt;
        }
    }

    private void insertDB(List<Ly0040NoticeDto> list, String readedYmdHmsSs) {
        // The update has no where clause, so it rewrites every row of t_time_node; the table is
        // only ever seeded with one row.
        String updateSql = "update t_time_node set '" + "readedYmdHmsS" + "'=?";
        mDb.execSQL(updateSql, new Object[]{String.valueOf(readedYmdHmsSs)});
        for (Ly0040NoticeDto noticeDto : list) {
            String noticeSql = "insert into t_notice('noticeId','noticeTitle','noticeContent','noticePublishDate')" + "values(?,?,?,?)";
            // String.valueOf turns a null field into the text "null", so nulls are stored as that
            // four-letter string rather than as SQL NULL.
            mDb.execSQL(noticeSql, new Object[]{String.valueOf(noticeDto.noticeId), String.valueOf(noticeDto.noticeTitle),
                    String.valueOf(noticeDto.noticeContent), String.valueOf(noticeDto.noticePublishDate)});
            for (Ly0040NoticeAttachDto attachDto : noticeDto.attachDtoList) {
                String attachSql = "insert into t_notice_attach('noticeId','attachSeqNo','attachFilePath','attachFileNm')" + "values(?,?,?,?)";
                mDb.execSQL(attachSql, new Object[]{String.valueOf(noticeDto.noticeId), String.valueOf(attachDto.attachSeqNo),
                        String.valueOf(attachDto.attachFilePath), String.valueOf(attachDto.attachFileNm)});
            }
        }
    }

    private void getNoticeFromLocal() {
        // noticePublishDate is a varchar column, so "desc" sorts by text, not by date value.
        Cursor cursor = mDb.rawQuery("select * from " + MTABLE_NOTICE + " order by " + "noticePublishDate" + " desc", null);
        while (cursor.moveToNext()) {
            String noticeId = cursor.getString(cursor.getColumnIndex("noticeId"));
            String noticeTitle = cursor.getString(cursor.getColumnIndex("noticeTitle"));
            String noticeContent = cursor.getString(cursor.getColumnIndex("noticeContent"));
            String noticePublishDate = cursor.getString(cursor.getColumnIndex("noticePublishDate"));
            Map<String, String> map = new HashMap<>();
            map.put("noticeId", noticeId);
            map.put("noticeTitle", noticeTitle);
            map.put("noticeContent", noticeContent);
            map.put("noticePublishDate", noticePublishDate);
            data.add(map);
        }
        // With no rows, the list is hidden and an empty-notice message is shown instead; the
        // adapter and swipe menu are set up only when rows exist.
        if(data.size() == 0){
            msmlvNotice.setVisibility(View.GONE);
            mtvNull.setVisibility(View.VISIBLE);
            mtvNull.setText("暂时没有通知");
        }else {
            msmlvNotice.setVisibility(View.VISIBLE);
            mtvNull.setVisibility(View.GONE);
            String[] from = new String[]{"noticeTitle", "noticeContent", "noticePublishDate"};
            int[] to = new int[]{R.id.tvNoticeTitle, R.id.tvNoticeContent, R.id.tvNoticePersonAndDate};
            // The from and to arrays are passed to SimpleAdapter, but MsgAdapter overrides getView
            // and binds each row by key itself.
            mSimpleAdapter = new MsgAdapter(LY0045.this, data, R.layout.item_ly0045, from, to);
            msmlvNotice.setAdapter(mSimpleAdapter);
            SwipeMenuCreator creator = new SwipeMenuCreator() {
                @Override
                public void create(SwipeMenu menu) {
                    // create "delete" item
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            getApplicationContext());
                    // set item background
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFE,
                            0x3A, 0x2F)));
                    // set item width
                    deleteItem.setWidth(dp2px(90));
                    // set item title
                    deleteItem.setTitle(getString(R.string.v10123));
                    // set item title fontsize
                    deleteItem.setTitleSize(17);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }
            };
            // Each row gets one swipe item, so the index passed to onMenuItemClick is always 0 and
            // is not checked.
            msmlvNotice.setMenuCreator(creator);
            // set SwipeListener
            msmlvNotice.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                @Override
                public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
                    // delete
                    new AlertDialog.Builder(LY0045.this).setMessage("确定删除吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 从数据库中删除数据项
                            String noticeId = data.get(position).get("noticeId").toString();
                            String deleteNoticeSql = "delete from " + MTABLE_NOTICE + " where " + "noticeId" + "=?";
                            String deleteAttachSql = "delete from " + MTABLE_NOTICE_ATTACH + " where " + "noticeId" + "=?";
                            // Both tables are cleared for the id, so no attachment rows are left
                            // pointing at a deleted notice.
                            mDb.execSQL(deleteNoticeSql, new Object[]{noticeId});
                            mDb.execSQL(deleteAttachSql, new Object[]{noticeId});

                            // 从集合中删除数据项
                            data.remove(position);
                            if(data.size() == 0){
                                msmlvNotice.setVisibility(View.GONE);
                                mtvNull.setVisibility(View.VISIBLE);
                                mtvNull.setText("暂时没有通知");
                            }
                            // Adapter数据发生变化
                            mSimpleAdapter.notifyDataSetChanged();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();

                }
            });
            mSimpleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in initData, so the helper methods must not run after this.
        mDb.close();
        super.onDestroy();
    }

    /**
     * Converts density-independent pixels to pixels for the screen, e.g. 90 dp at a density of 2.0
     * gives 180 px for the delete item width.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private class MsgAdapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;

        public MsgAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.listData = data;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh holder is made on each call but is discarded when a recycled view brings its
            // own holder through getTag.
            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_ly0045, null);
                vh.ibDel = (ImageView) convertView.findViewById(R.id.ivNoticeDel);
                // The row layout's delete image is always hidden here, because deletion is done
                // through the swipe menu.
                vh.ibDel.setVisibility(View.GONE);
                vh.tvNoticeTitle = (TextView) convertView.findViewById(R.id.tvNoticeTitle);
                vh.tvNoticeContent = (TextView) convertView.findViewById(R.id.tvNoticeContent);
                vh.tvCreateDt = (TextView) convertView.findViewById(R.id.tvNoticeDate);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Values are read by key and shown with toString, so each of the three keys must be
            // present in every row map.
            Map<String, ?> map = listData.get(position);
            vh.tvNoticeContent.setText(map.get("noticeContent").toString());
            vh.tvNoticeTitle.setText(map.get("noticeTitle").toString());
            vh.tvCreateDt.setText(map.get("noticePublishDate").toString());
            return convertView;
        }

        private class ViewHolder {
            ImageView ibDel;
            TextView tvNoticeTitle;
            TextView tvNoticeContent;
            TextView tvCreateDt;
        }
    }
}
