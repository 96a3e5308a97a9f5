/*
 * Lets a teacher write and publish a course notice made of a title and rich HTML content.
 * Inserting an image is a chain: the document picker returns a Uri, the file at its local path is
 * uploaded on a pool thread while a progress dialog shows, and back on the UI thread a successful
 * upload's temp path is sent to the server. The server's reply is turned into a full URL and
 * inserted into the editor. Publishing checks title and content, sends them with the intent's
 * course id, and on reply sets the ADD_NOTICE result and closes.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.interfaces.constants.modules.LY015xConst;
import cn.com.fenlatro.interfaces.constants.web_method.LY0150Method;
import cn.com.fenlatro.utils.RealPathFromUriUtils;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.UploadUtil;
import cn.com.fenlatro.utils.WebServiceTool;

import jp.wasabeef.richeditor.RichEditor;

import org.json.JSONObject;

/**
 * 功能描述：新建课堂通知（教师）。标题＋富文本内容（可插入图片），发布后返回列表刷新
 */
public class LY0152 extends BaseActivity implements LY015xConst {
    /** 选择图片 */
    private static final int REQUEST_PICK_IMAGE = 1;
    // 返回按钮
    private ImageButton mibBackOrMenu;
    // 标题
    private TextView mtvTitle;
    // 发布按钮
    private TextView mtvSubmit;
    // 通知标题
    private EditText metNoticeTitle;
    // 通知内容
    private RichEditor meditor;
    // 上传中
    private ProgressDialog mUploadDialog;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0152);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        findViewById(R.id.ibFunction).setVisibility(View.GONE);
        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mtvTitle.setText("新建通知");
        mtvSubmit.setVisibility(View.VISIBLE);
        mtvSubmit.setText("发布");
        metNoticeTitle = (EditText) findViewById(R.id.etNoticeTitle);
        meditor = (RichEditor) findViewById(R.id.editor);
    }

    @Override
    public void initData() {
        meditor.setEditorFontSize(14);
        meditor.setEditorFontColor(Color.BLACK);
        meditor.setPadding(10, 10, 10, 10);
        meditor.setPlaceholder("请输入通知内容");
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mtvSubmit.setOnClickListener(this);
        findViewById(R.id.action_insert_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                onBackPressed();
                break;
            case R.id.action_insert_image:
                meditor.focusEditor();
                // ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers only images that can be
                // opened as a stream.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK_IMAGE);
                break;
            case R.id.tvSubmit:
                addNotice();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the returned data decides: a pick that brings back no Uri does nothing.
        if (requestCode == REQUEST_PICK_IMAGE && data != null && data.getData() != null) {
            // The Uri is turned into a file path because the upload takes a path; an empty path is
            // handled in uploadImage.
            uploadImage(RealPathFromUriUtils.getRealPathFromUri(this, data.getData()));
        }
    }

    /**
     * 上传图片，成功后取得图片完整路径（返回后插入内容）
     *
     * @param path 本地图片路径
     */
    private void uploadImage(final String path) {
        if (StringUtil.isEmpty(path)) {
            showErrorMsg("图片损坏，请重新选择");
            return;
        }
        // The dialog is built once and reused for later uploads; touching outside it does not
        // close it.
        if (mUploadDialog == null) {
            mUploadDialog = new ProgressDialog(this);
            mUploadDialog.setCanceledOnTouchOutside(false);
            mUploadDialog.setMessage("正在上传中，请稍等片刻");
        }
        mUploadDialog.show();
        // The upload goes to the server name followed by SERVLET_NM.
        final UploadUtil upload = new UploadUtil(path, getSeverNm() + SERVLET_NM);
        asyncThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // runs the upload on this pool thread
                upload.run();
                // The dialog and the follow-up request touch the activity, so the result is
                // handled back on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mUploadDialog.dismiss();
                        // Only HTTP 200 counts as success; any other code shows an error and stops
                        // the chain.
                        if (200 != upload.getResponseCode()) {
                            showErrorMsg("上传失败，请稍后再试");
                            return;
                        }
                        JSONObject jo = new JSONObject();
                        // The server maps the temporary upload path to a full path; its reply
                        // comes back in onResultReceived under GET_FULL_PIC_PATH.
                        setJSONObjectItem(jo, "tempFilePath", upload.getTempFilePath());
                        WebServiceTool.getData(LY0152.this, jo, PRG_ID, LY0150Method.GET_FULL_PIC_PATH);
                    }
                });
            }
        });
    }

    /**
     * 发布通知
     */
    private void addNotice() {
        // The title is trimmed before the empty check; the content is the editor's HTML as it
        // stands.
        String title = metNoticeTitle.getText().toString().trim();
        String content = meditor.getHtml();
        if (StringUtil.isEmpty(title)) {
            showErrorMsg("请输入通知标题");
            return;
        }
        if (StringUtil.isEmpty(content)) {
            showErrorMsg("请输入通知内容");
            return;
        }
        JSONObject jo = new JSONObject();
        super.setJSONObjectItem(jo, "courseId", getIntent().getStringExtra("courseId"));
        super.setJSONObjectItem(jo, "noticeTitle", title);
        super.setJSONObjectItem(jo, "noticeContent", content);
        WebServiceTool.getData(this, jo, PRG_ID, LY0150Method.ADD_NOTICE);
    }

    @Override
    public void onResultReceived(String result, String methodName) {
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            return;
        }
        switch (methodName) {
            case LY0150Method.GET_FULL_PIC_PATH:
                String url = getSeverNm() + result.replace("\\", "/");
                // the alt text closes its attribute and adds a style, so the image fits the editor
                meditor.insertImage(url, url + "\" style=\"max-width:100%");
                break;
            case LY0150Method.ADD_NOTICE:
                // LY0150 reloads its list for any returned Intent
                setResult(StartActivityForResultConst.ADD_NOTICE, new Intent());
                finish();
                break;
        }
    }
}
