/*
 * Shows one notice's title, date, content and attachment list, read from the same local "Notice"
 * database for the id passed in the "noticeId" extra. initData opens the database and fills both
 * parts; tapping an attachment either opens an already-downloaded copy or downloads it into a temp
 * folder and opens it when the download ends. Before any file is touched, the local path built
 * from the stored file name is checked to stay inside that folder.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.OpenFileIntent;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.videoutil.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LY0046 extends BaseActivity implements LY004xConst {
    private ImageButton mibBack;
    private TextView mtvTitle;
    private ImageButton mibFuntion;
    private TextView mtvNoticeTitle;
    private TextView mtvNoticePersonAndDate;
    private TextView mtvNoticeContent;
    private ListView lvLy0046Attachment;
    private SimpleAdapter mSimpleAdapter;
    private SQLiteDatabase mDb;
    private String mDbName = "Notice";
    private static final String mTableNotice = "t_notice";
    private static final String mTableNoticeAttach = "t_notice_attach";
    private List<Map<String, String>> data = new ArrayList<>();
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0046);
    }

    @Override
    public void initView() {
        mibBack = (ImageButton) this.findViewById(R.id.ibBack);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mibFuntion = (ImageButton) this.findViewById(R.id.ibFunction);
        mibFuntion.setVisibility(View.GONE);
        lvLy0046Attachment = (ListView) findViewById(R.id.lvLy0046Attachment);
        mtvNoticeTitle = (TextView) findViewById(R.id.tvNoticeTitle);
        mtvNoticePersonAndDate = (TextView) findViewById(R.id.tvNoticePersonAndDate);
        mtvNoticeContent = (TextView) findViewById(R.id.tvNoticeContent);
    }

    @Override
    public void initData() {
        mtvTitle.setText(getResources().getString(R.string.title_activity_ly0046));
        Intent intent = getIntent();
        String noticeId = intent.getStringExtra("noticeId");
        // Opens the database by name in private mode; the tables are created by the list screen,
        // so they are expected to exist already.
        mDb = openOrCreateDatabase(mDbName,MODE_PRIVATE,null);
        getNoticeDetailed(noticeId);
        getNoticeAttachList(noticeId);
    }
    private void getNoticeDetailed(String noticeId) {
        String detailSql = "select * from "+mTableNotice+" where "+"noticeId"+"=?"
                                                                +" order by "+"noticePublishDate"+" desc";
        Cursor cursor = mDb.rawQuery(detailSql,new String[]{String.valueOf(noticeId)});
        // noticeId is the table's primary key, so at most one row matches; if none does, the text
        // views keep their layout defaults.
        while (cursor.moveToNext()){
            String noticeTitle = cursor.getString(cursor.getColumnIndex("noticeTitle"));
            String noticeContent = cursor.getString(cursor.getColumnIndex("noticeContent"));
            String noticePublishDate = cursor.getString(cursor.getColumnIndex("noticePublishDate"));
            mtvNoticeTitle.setText(noticeTitle);
            mtvNoticePersonAndDate.setText(noticePublishDate);
            mtvNoticeContent.setText(noticeContent);
        }
    }
    private void getNoticeAttachList(String noticeId) {
        String attachSql = "select * from "+mTableNoticeAttach+" where "+"noticeId"+"=?"
                +" order by "+"attachSeqNo"+" asc";
        Cursor cursor = mDb.rawQuery(attachSql,new String[]{String.valueOf(noticeId)});
        // Numbers the attachments in display order starting at 1, independent of the stored
        // attachSeqNo values.
        int attachFileNo = 1;
        while (cursor.moveToNext()){
            String attachFilePath  = cursor.getString(cursor.getColumnIndex("attachFilePath"));
            String attachFileNm = cursor.getString(cursor.getColumnIndex("attachFileNm"));
            Map<String,String> map = new HashMap<>();
            map.put("noticeId",noticeId);
            map.put("attachFilePath",attachFilePath);
            map.put("attachFileNm",attachFileNm);
            // Builds labels such as "附件1:" for the first row and "附件2:" for the second.
            map.put("attachFileNo", StringUtil.getJoinString("附件",String.valueOf(attachFileNo),":"));
            data.add(map);
            attachFileNo ++;
        }
        // With no attachments the list is hidden and no click listener can fire.
        if(data.size() == 0){
            lvLy0046Attachment.setVisibility(View.GONE);
        }else {
            lvLy0046Attachment.setVisibility(View.VISIBLE);
            String[] attachFrom = new String[]{"attachFileNm","attachFileNo"};
            int[] attachTo = new int[]{R.id.tvAttachFileNm,R.id.tvAttachFileNo};
            mSimpleAdapter = new SimpleAdapter(this,data,R.layout.item_ly0046,attachFrom,attachTo);
            lvLy0046Attachment.setAdapter(mSimpleAdapter);
            mSimpleAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void setOnClickListener() {
        mibBack.setOnClickListener(this);
        lvLy0046Attachment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                downLoadAndGoFile(position);
            }
        });
    }
    private void downLoadAndGoFile(int position) {
        Map<String,String> map = new HashMap<>();
        map = data.get(position);
        String attachFilePath = map.get("attachFilePath");
        final String fileNmStr = map.get("attachFileNm");
        // Local target is the temp folder plus the stored file name, e.g. folder "/x/tmp/" and
        // name "a.pdf" give "/x/tmp/a.pdf".
        final String downloadFilePath = FileUtil.getTempDocPath("ly0040");
        String localFilePath = new StringBuilder(downloadFilePath).append(fileNmStr).toString();
        File file = new File(localFilePath);
        // A name such as "../b.pdf" resolves outside the folder, so the tap does nothing and no
        // message is shown.
        if (!isInsideDir(downloadFilePath, file)) {
            return;
        }
        // An existing file with the same name is opened directly without checking whether the
        // server copy has changed.
        if(file.exists()){
            Intent intent = OpenFileIntent.getOpenFileIntent(LY0046.this,localFilePath);
            startActivity(intent);
        }else {
            showErrorMsg("正在下载附件，请稍等");
            // The stored attachment path is appended to a fixed server address to form the
            // download URL.
            String serverFilePathStr = StringUtil.getJoinString("http://www.notice-portal.example", attachFilePath);
            DownloadUtil downloadUtil = new DownloadUtil(downloadFilePath, fileNmStr, serverFilePathStr, this);
            downloadUtil.setOnDownloadListener(new DownloadUtil.OnDownloadListener() {
                @Override
                public void downloadStart(long maxByte) {
                }

                @Override
                public void downloadProgress(long downloadedByte) {
                }

                @Override
                public void downloadEnd() {
                    // Rebuilds the same path as localFilePath from the captured folder and file
                    // name, because only final locals can be used inside this listener.
                    String filePath = StringUtil.getJoinString(downloadFilePath, fileNmStr);
                    Intent intent= OpenFileIntent.getOpenFileIntent(LY0046.this,filePath);
                    startActivity(intent);
                }
            });
            downloadUtil.start();
        }
    }
    private boolean isInsideDir(String dirPath, File file) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Both sides are made canonical, which resolves "..", and the base gets a trailing
            // separator so that a sibling folder such as "/x/tmp2" is not taken as inside
            // "/x/tmp".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            // Any failure to resolve either path counts as outside, which stops the download.
            return false;
        }
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ibBack) {
            onBackPressed();
        }
    }
}
