/*
 * Shows one student's handed-in homework so a teacher can read it and grade it with a star rating
 * and a written comment. It reads ids and flags from the launching intent's extras and asks the
 * "ly0040" web service for the hand-in. onResultReceived then renders the HTML content, shows
 * either a single attachment row or a thumbnail grid, and prefills any earlier score and comment.
 * When the "canMark" extra is "1", a confirmed submit sends the score and comment back through the
 * same service. When that reply arrives, the screen sets result code 4 and closes. hiHwConInfoDto
 * holds the loaded hand-in, and download and the grid both read from it after the first reply.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040HWDetailListDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HiHwConInfoDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwDetailDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwHiFileDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.photoaibum.MyGridView;
import cn.com.fenlatro.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 作业批阅页面
 *
 */
public class LY0049NRPY extends BaseActivity implements LY004xConst {
    private ImageButton mibBack;
    private ImageView mibAddOrEdit;
    private TextView mtvTitle;
    private TextView mtvStuNm;
    private EditText metTeaRemark;
    private TextView mtvEnclosure;
    private TextView mtvElLoad;
    private RatingBar mrbTeaRemarkStar;
    private WebView mwvContent;

    // 选项页布局
    private RelativeLayout mrlEnclosure; // 附件布局
    /** 图片网格 */
    private MyGridView myGridView;
    // 提交按钮
    private TextView mtvSubmit;
    private Ly0040HWDetailListDto hwDetailTopicDto;
    public List<Ly0040HwDetailDto> hwDetailList;

    /**
     * Parsed reply of getHomeworkContentByStuId. It stays null until that reply arrives, and
     * download() reads its first file entry.
     */
    private Ly0040HiHwConInfoDto hiHwConInfoDto;
    /**
     * Set when download() starts DownloadService. While it is set and the file is still missing or
     * empty, further taps only show the wait message.
     */
    private boolean mIsDownloadOnClick;

    /**
     * HTML of the hand-in, passed on to LY0049NRXX when the content row is tapped.
     */
    private String hwContent;

    /**
     * Copied from the "canMark" extra. Only "1" makes the rating, comment and submit button
     * usable.
     */
    private String canMark;

    /**
     * One map per image file, with keys fileName, handinFilePath and thumbFilePath. Both this list
     * and imgs are filled in the same loop, so a grid position indexes the same file in each.
     */
    private List<Map<String, Object>> filelt = new ArrayList<Map<String, Object>>();
    // 放图片路径的集合
    private ArrayList<String> imgs = new ArrayList<String>();

    /**
     * The order matters: the layout must be set before initView looks up views, initData writes
     * into those views, and the listeners are attached last.
     */
    @Override
    public void onIcCreate() {
        setActivityContentView();
        // レイアウトを表示するメソッド。
        initView();
        // 画面初回表示の処理。
        initData();
        // ボタンリスナー設置する。。
        setOnClickListener();
    }

    /**
     * レイアウトボード表示メソッド
     * 
     */
    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0049_marked_detail);
    }

    /**
     * レイアウトを表示するメソッド。
     */
    @Override
    public void initView() {
        // レイアウトを取得。
        mibBack = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getString(
                R.string.title_activity_ly0049_marking));
        mtvStuNm = (TextView) findViewById(R.id.tvStuNm);
        mrbTeaRemarkStar = (RatingBar) findViewById(R.id.rbTeaRemarkStar);
        metTeaRemark = (EditText) findViewById(R.id.etTeaRemark);
        mibAddOrEdit = (ImageView) findViewById(R.id.ibFunction);
        // The header's function button is not used on this screen, so it is hidden but still takes
        // up its space.
        mibAddOrEdit.setVisibility(View.INVISIBLE);
        // 作业批阅可编辑
        mrbTeaRemarkStar.setIsIndicator(false);

        // 选项页布局
        mtvEnclosure = (TextView) findViewById(R.id.tvEnclosure);
        mrlEnclosure = (RelativeLayout) findViewById(R.id.rlEnclosure);
        mtvElLoad = (TextView) findViewById(R.id.tvElLoad);
        myGridView = (MyGridView) findViewById(R.id.gridView1);

        mtvSubmit = (TextView) findViewById(R.id.tvSubmit);
        mwvContent = (WebView) findViewById(R.id.wvContent);

        // Keeps the rating to whole stars. For example, a drag to 3.5 is rounded by Math.round to
        // 4, and 2.4 becomes 2, so the score sent on submit is always a whole number.
        mrbTeaRemarkStar
                .setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                            float rating, boolean fromUser) {
                        // 星级取整
                        int i = Math.round(rating);
                        mrbTeaRemarkStar.setRating(i);
                    }

                });
    }

    /**
     * 画面初回表示の処理を行う。
     */
    @Override
    public void initData() {
        // This assumes the launching intent carries extras. hwTitle is shown in the student-name
        // field below.
        String hwTitle = this.getIntent().getExtras().getString("hwTitle");
        canMark = this.getIntent().getExtras().getString("canMark");
        // Unless canMark is "1", the screen is read-only: the rating only displays, the submit
        // button is removed from the layout, and the comment box is disabled.
        if (!StringUtil.isEquals("1", canMark)) {
            mrbTeaRemarkStar.setIsIndicator(true);
            mtvSubmit.setVisibility(View.GONE);
            metTeaRemark.setEnabled(false);
            metTeaRemark.clearFocus();
        } else {
            mtvSubmit.setText("提交");
            mtvSubmit.setVisibility(View.VISIBLE);
        }

        mtvStuNm.setText(hwTitle);
        // 获取作业详细信息
        getHWDetailInfo();

    }

    /**
     * All these views route to onClick below, which tells them apart by view id.
     */
    @Override
    public void setOnClickListener() {
        // 返回
        mibBack.setOnClickListener(this);
        // 提交
        mtvSubmit.setOnClickListener(this);
        // 附件下载
        mtvElLoad.setOnClickListener(this);
        // 作业内容
        findViewById(R.id.tvHwContent).setOnClickListener(this);
    }

    /**
     * ボタンクリック処理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 返回
        case R.id.ibBack:
            onBackPressed();
            break;
        case R.id.tvElLoad:
            // On Wi-Fi, the download starts at once. On any other network, a dialog warns about
            // carrier data charges, and only "继续下载" calls download().
            if (this.isWifiConnected(this)) {
                download();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用")
                        .setPositiveButton("继续下载",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        download();
                                    }
                                })
                        .setNegativeButton("取消下载",
                                new DialogInterface.OnClickListener() {

                                    // This handler is empty because the dialog button closes the
                                    // dialog by itself. Cancelling therefore just drops the
                                    // download.
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                            int which) {

                                    }
                                }).show();
            }

            break;
        case R.id.tvHwContent:

            // No "title" extra is passed, so LY0049NRXX shows hwContent as HTML in its WebView.
            Intent intent = new Intent(getActivity(), LY0049NRXX.class);
            intent.putExtra("hwcontent", hwContent);
            startActivity(intent);
            break;
        // 提交按钮
        case R.id.tvSubmit:
            // Validation runs only after the teacher confirms, so an incomplete grade is caught at
            // that point rather than on the first tap.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("提交教师批阅作业");
            builder.setPositiveButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A rating of 0 means no star was chosen, so submission stops with a
                            // toast.
                            if (mrbTeaRemarkStar.getRating() == 0) {
                                Toast.makeText(getActivity(),
                                        getResources()
                                                .getString(
                                                        R.string.my_remark),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // An empty comment stops submission. The hint turns red, which is
                            // visible because the box is empty.
                            if (StringUtil.isEmpty(metTeaRemark.getText()
                                    .toString())) {
                                metTeaRemark.setHint("我的评语不能为空");
                                metTeaRemark.setHintTextColor(ColorUtil
                                        .getColor(getActivity(), R.color.red));
                                return;
                            }
                            // 页面数值
                            String hkComment = metTeaRemark.getText()
                                    .toString();
                            // The rating is already whole thanks to the rating listener, so 4.0
                            // becomes "4".
                            String score = String.valueOf((int) mrbTeaRemarkStar
                                    .getRating());
                            // 批阅作业信息
                            getTeaMarkHw(hkComment, score);
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {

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

    /**
     * 作業添付ファイルのダウンロードリスナー
     * */
    private void download() {

        // Only the first entry of hwHiFileDtoList is downloaded. The hwId extra is part of the
        // local storage directory.
        String hwId = this.getIntent().getExtras().getString("hwId");

        String fileName = hiHwConInfoDto.hwHiFileDtoList.get(0).handinFileNm;
        // ファイルストレージパス
        String localPath = FileUtil.getDlHWPath(super.getOrgId(),
                super.getUserId_2(), hwId);
        // A file that exists but has zero length counts as not downloaded, so it is fetched again.
        File fileExist = new File(
                new StringBuilder(localPath).append("/").append(fileName)
                        .toString());
        // ファイルがまだ存在しない場合
        if (!fileExist.exists() || fileExist.length() == 0) {
            // 查看按钮不可以连续点击
            if (mIsDownloadOnClick) {
                showErrorMsg("正在下载，请稍等");
            } else {
                mIsDownloadOnClick = true;
                // 作业
                String url = StringUtil.getJoinString(this.getSeverNm(),
                        hiHwConInfoDto.hwHiFileDtoList.get(0).handinFilePath);
                // DownloadService receives the file name, target directory and URL, and does the
                // actual transfer.
                Intent it = new Intent(this, DownloadService.class);
                it.putExtra("fileName", fileName);
                it.putExtra("localfileDir", localPath);
                it.putExtra("url", url);
                this.startService(it);
                showErrorMsg("下载开始");
            }
        } else {
            showErrorMsg("该资源已经下载");
        }

    }

    /**
     * 批阅作业处理
     */
    private void getTeaMarkHw(String hkComment, String score) {

        // 作业ID
        String hwId = this.getIntent().getExtras().getString("hwId");
        // 学生作业的ID
        String hiId = this.getIntent().getExtras().getString("handinId");

        // WebServiceパラメータック
        JSONObject json = new JSONObject();
        // 作业ID
        super.setJSONObjectItem(json, "hwId", hwId);
        // 学生作业的ID
        super.setJSONObjectItem(json, "hiId", hiId);
        // 评分
        super.setJSONObjectItem(json, "score", score);
        // The score is sent as an integer string, and the comment is sent as typed.
        super.setJSONObjectItem(json, "hkComment", hkComment);
        // 教师批阅作业
        WebServiceTool wst = new WebServiceTool(this, json, "ly0040",
                "updateHwContentByTea");
        // The reply comes back to onResultReceived with method "updateHwContentByTea".
        wst.setOnResultReceivedListener(this);
        // No progress dialog is shown while the grade is being saved. The request runs on
        // asyncThreadPool, off the UI thread.
        wst.setProgressDialogAvailable(false);
        asyncThreadPool.execute(wst);
    }

    /**
     * 作业详细信息处理
     */
    private void getHWDetailInfo() {

        // WebServiceパラメータック
        JSONObject json = new JSONObject();
        // 作业ID
        String hwId = this.getIntent().getExtras().getString("hwId");

        // 学生作业的ID
        String handinId = this.getIntent().getExtras().getString("handinId");
        // 学生ID
        String stuId = this.getIntent().getExtras().getString("stuId");

        // 作业ID
        super.setJSONObjectItem(json, "hwId", hwId);
        // 学生作业的ID
        super.setJSONObjectItem(json, "hiId", handinId);
        // 学生ID
        super.setJSONObjectItem(json, "stuId", stuId);

        // 通过StuId获取作业详细信息
        WebServiceTool wst = new WebServiceTool(this, json, "ly0040",
                "getHomeworkContentByStuId");
        // The reply is handled in onResultReceived under "getHomeworkContentByStuId".
        wst.setOnResultReceivedListener(this);
        asyncThreadPool.execute(wst);
    }

    /**
     * A "SYSTEM_ERR" result is ignored entirely, whichever method it belongs to, so the screen
     * keeps its current state.
     */
    @Override
    public void onResultReceived(String result, String method) {
        // サーバー結果がシステムエラーでない場合
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // "getHomeworkContentByStuId" fills the screen. "updateHwContentByTea" means the grade
            // was saved: it returns result code 4 with an intent whose class is
            // LY0049MarkingDetail, then finishes.
            switch (method) {
            // 学生的作业备注和是否批阅
            case "getHomeworkContentByStuId":
                // If the reply cannot be parsed to a DTO, the case ends here, and content, grid
                // and prefill are all skipped.
                hiHwConInfoDto = (Ly0040HiHwConInfoDto) WSHelper
                        .getResData(
                                result,
                                new TypeToken<Ly0040HiHwConInfoDto>() {
                                }.getType());
                if (hiHwConInfoDto == null) {
                    break;
                }
                hwContent = hiHwConInfoDto.handinContent;
                // The HTML is loaded with a null base URL, so it is rendered as a string with no
                // page of origin.
                mwvContent.loadDataWithBaseURL(null,
                        hiHwConInfoDto.handinContent, "text/html", "UTF-8",
                        null);
                if (hiHwConInfoDto != null) {
                    // 按附件类型显示指定的VIEW
                    if (StringUtil.isEquals(hiHwConInfoDto.handinFileMediaType,
                            "0")) {
                        mrlEnclosure.setVisibility(View.GONE);
                        myGridView.setVisibility(View.GONE);
                    } else if (StringUtil.isEquals(
                            hiHwConInfoDto.handinFileMediaType, "1")) {
                        mrlEnclosure.setVisibility(View.VISIBLE);
                        mtvEnclosure
                                .setText(hiHwConInfoDto.hwHiFileDtoList.get(0).handinFileNm);
                        myGridView.setVisibility(View.GONE);
                    } else if (StringUtil.isEquals(
                            hiHwConInfoDto.handinFileMediaType, "2")) {
                        mrlEnclosure.setVisibility(View.GONE);
                        myGridView.setVisibility(View.VISIBLE);

                        // Every file goes into both filelt and imgs in list order. For example,
                        // the third thumbnail and imgs.get(2) refer to the same file.
                        for (Ly0040HwHiFileDto hf : hiHwConInfoDto.hwHiFileDtoList) {
                            Map<String, Object> file = new HashMap<String, Object>();
                            file.put("fileName", hf.handinFileNm);
                            file.put("handinFilePath", hf.handinFilePath);
                            file.put("thumbFilePath", hf.thumbFilePath);
                            filelt.add(file);
                            imgs.add(hf.handinFilePath);
                        }
                    }
                }

                // The adapter is built for every media type; for "0" and "1" the list is empty, so
                // the grid has no items. Its own getView loads the thumbnails.
                GridViewAdapter myGridViewAdapter = new GridViewAdapter(this,
                        filelt, R.layout.item_ly0049_mark_detatils, new String[] { "itemImage" },
                        new int[] { R.id.imageView1 });

                myGridView.setAdapter(myGridViewAdapter);

                ListViewUtil.setGridViewHeightBasedOnChildren(myGridView, 3);
                // Returning true for ACTION_MOVE consumes drag events, so the grid does not scroll
                // itself. Other events return false, so taps still reach the item click listener.
                myGridView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_MOVE == event.getAction()) {
                            return true;
                        }
                        return false;
                    }
                });

                // A tap opens ShowBigPicDL with three extras: the full URL of the tapped image
                // (server name plus handinFilePath), the list of image paths, and the tapped
                // position.
                myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        Intent it = new Intent(LY0049NRPY.this,
                                ShowBigPicDL.class);
                        it.putExtra(
                                "path",
                                new StringBuilder()
                                        .append(getSeverNm())
                                        .append(filelt.get(position).get(
                                                "handinFilePath")).toString());
                        it.putStringArrayListExtra("images", imgs);
                        it.putExtra("position", position);
                        startActivity(it);
                    }
                });

                // Only a positive earlier score is shown, so an ungraded hand-in with score 0
                // leaves the stars empty. The earlier comment is always copied in.
                if (hiHwConInfoDto.score > 0) {
                    mrbTeaRemarkStar.setRating(hiHwConInfoDto.score);
                }
                metTeaRemark.setText(hiHwConInfoDto.hkComment);

                break;
            // 老师批阅作业
            case "updateHwContentByTea":
                // 画面迁移
                // 创建一个Intent
                Intent intent = new Intent();
                // Intentにクラス情報を格納。
                intent.setClass(this, LY0049MarkingDetail.class);
                // 画面遷移
                setResult(4, intent);
                // 画面終了。
                this.finish();

                break;
            default:
                break;
            }

        }

    }

    /**
     * Overrides getView, so SimpleAdapter's own from/to binding is not used. Each cell is inflated
     * here and its thumbnail is loaded from thumbFilePath.
     */
    private class GridViewAdapter extends SimpleAdapter {
        private List<? extends Map<String, ?>> listData = null;
        private LayoutInflater inflater;

        private Map<String, View> positionMap = new HashMap<String, View>();

        /**
         * Holder stored in each cell's tag, so a recycled cell reuses its ImageView without
         * another findViewById.
         */
        public final class ViewCache {
            /** このグリッドの画像 */
            public ImageView imageView1;
        }

        /**
         * 构造函数
         * @param context
         * @param data
         * @param resource
         * @param from
         * @param to
         */
        public GridViewAdapter(Context context,
                List<? extends Map<String, ?>> data, int resource, String[] from,
                int[] to) {
            // The list is kept so getView can read thumbFilePath by position.
            super(context, data, resource, from, to);
            this.listData = data;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            String str = String.valueOf(position);
            ViewCache cache = null;
            // When the grid passes no view to reuse, a new cell is inflated and its holder is
            // attached. Otherwise the existing holder is taken from the tag.
            if (null == convertView) {
                convertView = inflater.inflate(
                        R.layout.item_ly0049_mark_detatils, null);

                cache = new ViewCache();
                cache.imageView1 = (ImageView) convertView
                        .findViewById(R.id.imageView1);

                convertView.setTag(cache);
            } else {
                // 缓存到了，取出缓存
                cache = (ViewCache) convertView.getTag();
            }
            // A blank thumbnail path shows the local no-picture drawable without any network
            // request.
            String path = (String) listData.get(position).get("thumbFilePath");
            if (StringUtil.isBlank(path)) {
                cache.imageView1.setImageResource(R.drawable.common_no_pic_1);
            } else {
                getImg(path, cache.imageView1);
            }
            // 为该View设置索引值，必须为String
            positionMap.put(str, convertView);

            return convertView;
        }
    }

    /**
     * Builds the image URL as server name + "/" + path. Glide loads it at high priority and shows
     * the no-picture drawable while it loads and if it fails. Blank paths load nothing.
     */
    private void getImg(String path, ImageView image) {
        if (!StringUtil.isBlank(path)) {
            Glide.with(this).load(StringUtil.getJoinString(this.getSeverNm(), "/", path))
                    .priority(Priority.HIGH).placeholder(R.drawable.common_no_pic_1)
                    .error(R.drawable.common_no_pic_1).into(image);

        }
    }
}
