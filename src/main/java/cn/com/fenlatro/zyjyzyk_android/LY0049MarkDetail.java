/*
 * Shows a student's homework and the teacher's marking for one hand-in, in one of two ways chosen
 * by the "hwType" extra. For "02" it loads a server page for the hand-in into a WebView. For "01"
 * it binds native views and posts an "ly0040"/"getHomeWorkDetailContent" web-service request.
 * onResultReceived then fills in the contents, times, score, comment, the teacher attachment and
 * the student's files. Views that are only looked up in the "01" branch get click listeners only
 * when hwType is "01". The download flags are shared by the download methods and are cleared when
 * a result arrives.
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
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly004x.Ly0040HiHWDetailListDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HiHwConInfoDto;
import cn.com.fenlatro.dtos.ly004x.Ly0040HwHiFileDto;
import cn.com.fenlatro.interfaces.constants.modules.LY004xConst;
import cn.com.fenlatro.photoaibum.MyGridView;
import cn.com.fenlatro.photoaibum.ShowBigPicDL;
import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.FileUtil;
import cn.com.fenlatro.utils.HtmlUtil;
import cn.com.fenlatro.utils.ListViewUtil;
import cn.com.fenlatro.utils.ResUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 批改作业
 * 查看作业/批改结果详情页
 */
public class LY0049MarkDetail extends BaseActivity implements LY004xConst {

    /**
     * Parsed result of the detail request. Only element 0 is ever read, by onResultReceived and by
     * both download methods.
     */
    private List<Ly0040HiHwConInfoDto> hwDetailList;

    /**
     * The scroll view and web view are made visible only in the "02" branch.
     */
    private ScrollView mScroll;
    private WebView webView;

    private TextView mtvTitle;          //标题
    private ImageButton mibBackOrMenu;  //返回按钮
    private ImageButton mibAddOrEdit;   //add or edit

    private TextView mTvHwContentTitle; //教师作业内容标题
    private TextView mTvHwContent;      //教师作业内容
    private TextView mTvHwFileTitle;    //文件标题
    private TextView mTvHwDownload;     //下载局部按钮
    private ImageView mTvHwFileType;    //文件类型

    private LinearLayout mllFile1;      //显示教师排版做附件
    private LinearLayout mllFile2;      //显示学生交付的作业附件
    private TextView mtvHwFileTitle2;   //文件标题
    private TextView mtvHwDownload2;    //下载局部按钮
    private ImageView mivHwFileType2;   //文件类型


    private TextView mtvHwTime;     //学生交付时间
    private TextView mtvHwMakTime;  //老师批改时间
    private RatingBar mrbHwScore;   //作业成绩
    private TextView mtvHwRemark;   //老师评语

    private TextView mtvSubmitContent;//学生交付内容

    private MyGridView myGridView;

    private Ly0040HiHWDetailListDto hiHWDetailListDto;
    private LinearLayout linearLayout;
    private LinearLayout linearLayout2;
    /**
     * Read from the "handinId" extra. It becomes the query value of the "02" page and a part of
     * the local folder that downloads go into.
     */
    private String mHandinId;

    /**
     * Set true when a teacher-file download is started, so a second tap only shows a wait message.
     * It is cleared in onResultReceived.
     */
    private boolean mIsDownloadOnClick;
    /**
     * Same guard as mIsDownloadOnClick, kept apart so that the student-file download is tracked on
     * its own.
     */
    private boolean mIsStuDownloadOnClick;
    private String hwType;
    /**
     * Full HTML texts, kept so that the detail screen gets the whole content while the text views
     * only show the first row.
     */
    private String mHwContent;
    private String mSubmitContent;

    /**
     * One map per handed-in image (media type "2"), holding name, path and thumbnail path. It
     * backs the grid adapter and is indexed by the clicked position.
     */
    private List<Map<String, Object>> filelt = new ArrayList<>();
    /**
     * Image paths added in the same order as filelt, so one grid position indexes both lists when
     * the viewer is opened.
     */
    private ArrayList<String> imgs = new ArrayList<>();
    private List<Ly0040HwHiFileDto> hwHiFiles;


    @Override
    public void setActivityContentView() {
        this.setContentView(R.layout.activity_ly0049_mark_detail);
    }

    @Override
    public void initView() {
        mScroll = (ScrollView) findViewById(R.id.scrollView);
        webView = (WebView) findViewById(R.id.ly0049_webView);
        mtvTitle = (TextView) this.findViewById(R.id.tvTitle);
        mibBackOrMenu = (ImageButton) this.findViewById(R.id.ibBack);
        mibAddOrEdit = (ImageButton) this.findViewById(R.id.ibFunction);
        linearLayout = (LinearLayout) findViewById(R.id.ly0049_linearLayout);
        linearLayout2 = (LinearLayout) findViewById(R.id.ly0049_linearLayout2);

        // The function button in the title bar is not used on this screen.
        mibAddOrEdit.setVisibility(View.GONE);

        mtvTitle.setText(getResources().getText(R.string.title_activity_ly0049));

        myGridView = (MyGridView) findViewById(R.id.gridView1);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        hwType = intent.getExtras().getString("hwType");
        mHandinId = intent.getExtras().getString("handinId");

        // "02" shows the server-rendered page and hides both native layouts. "01" does the reverse
        // and fetches the data. Any other value leaves the layout as inflated.
        if (hwType.equals("02")) {
            mScroll.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.GONE);
            // The URL is the server name followed by "/ekc0028/checkTopic?handinId=" and the
            // hand-in id.
            String url = StringUtil.getJoinString(getSeverNm() + "/ekc0028", "/checkTopic?handinId=", mHandinId);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView.getSettings().setSupportMultipleWindows(true);
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser. The WebChromeClient lets the page's JavaScript dialogs and window
            // requests be handled.
            webView.setWebViewClient(new WebViewClient());
            webView.setWebChromeClient(new WebChromeClient());
            webView.loadUrl(url);
        } else if (hwType.equals("01")) {
            // These views are looked up only in this branch. Under "02" they stay null, which is
            // why setOnClickListener registers them only for "01".
            mtvSubmitContent = (TextView) findViewById(R.id.tvSubmitContent);
            mllFile1 = (LinearLayout) findViewById(R.id.llFile1);
            mllFile2 = (LinearLayout) findViewById(R.id.llFile2);
            mtvHwFileTitle2 = (TextView) findViewById(R.id.tvHwFileTitle2);
            mtvHwDownload2 = (TextView) findViewById(R.id.tvHwDownload2);
            mivHwFileType2 = (ImageView) findViewById(R.id.ivHwFileType2);

            mTvHwContentTitle = (TextView) findViewById(R.id.tvHwContentTitle);
            mTvHwFileTitle = (TextView) findViewById(R.id.tvHwFileTitle);
            mTvHwDownload = (TextView) findViewById(R.id.tvHwDownload);
            mTvHwFileType = (ImageView) findViewById(R.id.tvHwFileType);
            mTvHwContent = (TextView) findViewById(R.id.tvHwContent);
            mtvHwTime = (TextView) findViewById(R.id.tvHwTime);
            mtvHwMakTime = (TextView) findViewById(R.id.tvHwMakTime);
            mrbHwScore = (RatingBar) findViewById(R.id.rbHwScore);
            mtvHwRemark = (TextView) findViewById(R.id.tvHwRemark);

            webView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.VISIBLE);

            // The hwId extra identifies the homework. Its result arrives later in
            // onResultReceived.
            this.getHomeworkDetailContent(intent.getExtras().getString("hwId"));
        }
    }

    /**
     * Builds a JSON request with hwId and completeFlg "1". It runs a WebServiceTool on the
     * activity's async thread pool, with this activity as the result listener.
     */
    private void getHomeworkDetailContent(String hwId) {
        JSONObject requestItem = new JSONObject();
        super.setJSONObjectItem(requestItem, "hwId", hwId);//作业内容表的id
        super.setJSONObjectItem(requestItem, "completeFlg", "1");

        WebServiceTool tool = new WebServiceTool(this, requestItem, "ly0040", "getHomeWorkDetailContent");
        tool.setOnResultReceivedListener(this);
        this.asyncThreadPool.execute(tool);
    }

    /**
     * Does nothing when the result equals "SYSTEM_ERR". Otherwise it parses the result into
     * hwDetailList and fills every "01" view from the first entry.
     */
    @Override
    public void onResultReceived(String result, String resultMsg) {
        //not error
        if (!StringUtil.isEquals(result, "SYSTEM_ERR")) {
            // The TypeToken keeps the generic List element type, so WSHelper can build
            // Ly0040HiHwConInfoDto objects rather than raw maps.
            Type type = new TypeToken<List<Ly0040HiHwConInfoDto>>() {
            }.getType();
            hwDetailList = (List<Ly0040HiHwConInfoDto>) WSHelper.getResData(result, type);

            // Only the first text row of the HTML is shown, with "..." appended. The full text is
            // kept in mHwContent for the detail screen.
            if (!StringUtil.isEmpty(hwDetailList.get(0).hwContent)) {
                mTvHwContent.setText(HtmlUtil.getFirstRowTextFromHtml(hwDetailList.get(0).hwContent) + "...");
                mHwContent = hwDetailList.get(0).hwContent;
            }

            // The full correctionDt string goes to the date formatter, and only the characters
            // from index 8 onward go to the time formatter. handDt below is handled the same way.
            mtvHwMakTime.setText(DateUtil.changeDisplayDate(hwDetailList.get(0).correctionDt, "-") + " " + DateUtil.changeDisplayTime(hwDetailList.get(0).correctionDt.substring(8), ":"));
            // The rating is set only for a positive score. A score of zero or less leaves the bar
            // at its layout default.
            if (hwDetailList.get(0).score.intValue() > 0) {
                mrbHwScore.setRating(hwDetailList.get(0).score.intValue());
            }
            mtvHwRemark.setText(hwDetailList.get(0).hkComment);

            mtvHwTime.setText(DateUtil.changeDisplayDate(hwDetailList.get(0).handDt, "-") + " " + DateUtil.changeDisplayTime(hwDetailList.get(0).handDt.substring(8), ":"));//交付时间
            mtvSubmitContent.setText(HtmlUtil.getFirstRowTextFromHtml(hwDetailList.get(0).handinContent) + "...");
            mSubmitContent = hwDetailList.get(0).handinContent;

            // The media type decides how the student's files appear: "0" hides both the file row
            // and the grid, "1" shows one file row, and "2" shows an image grid.
            if (StringUtil.isEquals(hwDetailList.get(0).handinFileMediaType, "0")) {//学生交付选择无文件
                mllFile2.setVisibility(View.GONE);
                myGridView.setVisibility(View.GONE);
            } else if (StringUtil.isEquals(hwDetailList.get(0).handinFileMediaType, "1")) {
                mllFile2.setVisibility(View.VISIBLE);
                // Only the first file of hwHiFileDtoList is shown, and it always gets the "doc"
                // icon whatever its real type. stuDownload fetches this same entry.
                mtvHwFileTitle2.setText(hwDetailList.get(0).hwHiFileDtoList.get(0).handinFileNm);
                mivHwFileType2.setImageResource(ResUtil.findResIconByResFileType("doc"));
                myGridView.setVisibility(View.GONE);
            } else if (StringUtil.isEquals(hwDetailList.get(0).handinFileMediaType, "2")) {
                mllFile2.setVisibility(View.GONE);
                myGridView.setVisibility(View.VISIBLE);
                hwHiFiles = hwDetailList.get(0).hwHiFileDtoList;
                // A null or empty list leaves filelt and imgs empty, so the grid has no items.
                if (hwHiFiles != null && hwHiFiles.size() > 0) {
                    for (Ly0040HwHiFileDto fileDto : hwDetailList.get(0).hwHiFileDtoList) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("fileName", fileDto.handinFileNm);
                        map.put("handinFilePath", fileDto.handinFilePath);
                        map.put("thumbFilePath", fileDto.thumbFilePath);
                        filelt.add(map);

                        imgs.add(fileDto.handinFilePath);
                    }
                }
            }

            // The adapter is created in every branch. Its "itemImage" key is not in the maps, so
            // images are bound by GridViewAdapter.getView and not by SimpleAdapter's own mapping.
            GridViewAdapter gridViewAdapter = new GridViewAdapter(LY0049MarkDetail.this, filelt, R.layout.item_ly0049_mark_detatils, new String[]{"itemImage"}, new int[]{R.id.imageView1});
            myGridView.setAdapter(gridViewAdapter);
            ListViewUtil.setGridViewHeightBasedOnChildren(myGridView, 3);

            // Returning true only for move events consumes drags, so the grid does not scroll them
            // itself, while taps still reach the item click listener.
            myGridView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });

            // Opens the big-picture viewer at the tapped image. The path is prefixed with the
            // server name, and the whole path list and the position go along so the viewer can
            // page between images.
            myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(LY0049MarkDetail.this, ShowBigPicDL.class);
                    intent.putExtra("path", getSeverNm() + filelt.get(position).get("handinFilePath"));//photoUrl
                    intent.putStringArrayListExtra("images", imgs);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });

            // The teacher attachment row shows only when hwFileName is not empty. Its icon is
            // chosen from hwFileType.
            if (StringUtil.isEmpty(hwDetailList.get(0).hwFileName)) {
                mllFile1.setVisibility(View.GONE);
            } else {
                mllFile1.setVisibility(View.VISIBLE);
                mTvHwFileType.setImageResource(ResUtil.findResIconByResFileType(hwDetailList.get(0).hwFileType));//类型
                mTvHwFileTitle.setText(hwDetailList.get(0).hwFileName);
            }

            // Both flags are reset each time a result arrives, which allows downloads again.
            mIsDownloadOnClick = false;
            mIsStuDownloadOnClick = false;
        }
    }


    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        // The content, download and comment views exist only after the "01" branch of initData, so
        // they are wired only then.
        if (hwType.equals("01")) {
            mTvHwDownload.setOnClickListener(this);
            mtvHwDownload2.setOnClickListener(this);
            mTvHwContent.setOnClickListener(this);
            mtvSubmitContent.setOnClickListener(this);
            mtvHwRemark.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack://点击返回
                this.onBackPressed();
                break;
            case R.id.tvHwContent://作业的内容
                Intent it = new Intent(this, LY0049NRXX.class);
                it.putExtra("hwcontent", mHwContent);
                startActivity(it);
                break;
            case R.id.tvHwDownload: // 单个附件下载
                // On Wi-Fi the download starts at once. Otherwise a dialog warns about carrier
                // data charges, and only its positive button starts the download. The negative
                // button just closes the dialog.
                if (isWifiConnected(this)) {
                    download();
                } else {
                    new AlertDialog.Builder(this).setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用。")
                            .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    download();
                                }
                            }).setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                }
                break;
            case R.id.tvHwDownload2://成绩详情页学生交付文件下载
                if (isWifiConnected(this)) {
                    stuDownload();
                } else {
                    new AlertDialog.Builder(this).setMessage("您现在使用的是运营商网络环境，继续下载可能会产生流量费用。")
                            .setPositiveButton("继续下载", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    stuDownload();
                                }
                            }).setNegativeButton("取消下载", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).show();
                }
                break;
            case R.id.tvHwRemark://教师评语的显示界面
                Intent itRemark = new Intent(this, LY0049NRXX.class);
                // Passes the displayed comment text, not a stored field, together with a title
                // extra. The other two content screens pass no title.
                itRemark.putExtra("hwcontent", mtvHwRemark.getText());
                itRemark.putExtra("title", "教师评语");
                startActivity(itRemark);
                break;
            case R.id.tvSubmitContent://学生交付内容的显示
                Intent itSucmi = new Intent(this, LY0049NRXX.class);
                itSucmi.putExtra("hwcontent", mSubmitContent);
                startActivity(itSucmi);
                break;
            default:
                break;
        }
    }

    /**
     * Checks, in order, that the target stays inside the download folder, that the file is not
     * already present, and that no download is running. Only then does it set the flag and start
     * DownloadService with the file name, folder and URL.
     */
    private void download() {
        // 1.检查资源是否下载
        String handinFileName = hwDetailList.get(0).hwFileName;

        // The folder is built from org id, user id and hand-in id, so each hand-in's files go into
        // their own folder.
        String localFileDire = FileUtil.getDlHWPath(super.getOrgId(), super.getUserId_2(), mHandinId);
        File resFileDir = new File(localFileDire + "/" + handinFileName); //教师的资料
        // This check comes before the existence test, so a server-supplied name such as "../x.doc"
        // that resolves outside the folder is rejected and never downloaded.
        if (!isInsideDir(localFileDire, resFileDir)) {
            showErrorMsg("文件名不正确");
            return;
        }
        // A zero-length file counts as not downloaded, so an empty leftover file can be fetched
        // again.
        if (resFileDir.exists() && resFileDir.length() != 0) {

            showErrorMsg("该资源已经下载");
            return;
        }
        // 2.是否正在下载
        if (mIsDownloadOnClick) {

            showErrorMsg("正在下载，请稍等");
        }
        // 3.开始下载
        else {
            // The flag is set before the service starts, so a repeated tap gets the wait message.
            mIsDownloadOnClick = true;
            String fileUrl = StringUtil.getJoinString(getSeverNm(), hwDetailList.get(0).hwFilePath);
            Intent service = new Intent(LY0049MarkDetail.this, DownloadService.class);
            service.putExtra("fileName", handinFileName);
            service.putExtra("localfileDir", localFileDire);
            service.putExtra("url", fileUrl);
            startService(service);
            showErrorMsg("下载开始");
        }
    }

    /**
     * Works like download, but for the first handed-in file of the student. It uses its own flag,
     * so a teacher-file download and a student-file download can run at the same time.
     */
    private void stuDownload() {
        //1. 检查资源是否下载
        String handinFileName = hwDetailList.get(0).hwHiFileDtoList.get(0).handinFileNm;
        String localFileDire = FileUtil.getDlHWPath(super.getOrgId(), super.getUserId_2(), mHandinId);
        File resFileDir = new File(localFileDire + "/" + handinFileName); //学生交付的文件
        if (!isInsideDir(localFileDire, resFileDir)) {
            showErrorMsg("文件名不正确");
            return;
        }
        if (resFileDir.exists() && resFileDir.length() != 0) {
            showErrorMsg("该资源已经下载");
            return;
        }
        //2. 是否正在下载
        if (mIsStuDownloadOnClick) {
            showErrorMsg("正在下载，请稍等");
        } else {
            mIsStuDownloadOnClick = true;
            // The file is the entry of hwHiFileDtoList whose name is shown in llFile2.
            String fileUrl = StringUtil.getJoinString(getSeverNm(), hwDetailList.get(0).hwHiFileDtoList.get(0).handinFilePath);
            Intent service = new Intent(LY0049MarkDetail.this, DownloadService.class);
            service.putExtra("fileName", handinFileName);
            service.putExtra("localfileDir", localFileDire);
            service.putExtra("url", fileUrl);
            startService(service);
            showErrorMsg("下载开始");
        }
    }

    /**
     * 判断文件是否位于指定目录之下
     */
    private static boolean isInsideDir(String dir, File file) {
        // Compares canonical paths, so ".." parts and links are resolved first. Example: dir
        // "/d/h" and file "/d/h/a.doc" match the prefix "/d/h/", while "/d/h/../b.doc" becomes
        // "/d/b.doc" and fails. Adding the separator stops "/d/hx/a.doc" from passing as inside
        // "/d/h". An IOException gives false.
        try {
            String base = new File(dir).getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 加载服务器上的图片到指定控件
     */
    private void getImg(String photoUrl, ImageView imageView) {
        // A blank path loads nothing and leaves the view unchanged. Otherwise Glide loads the
        // server-prefixed URL at high priority and shows the placeholder while loading and on
        // error.
        if (!StringUtil.isBlank(photoUrl)) {
            Glide.with(this).load(StringUtil.getJoinString(getSeverNm(), photoUrl)).priority(Priority.HIGH)//加载大图显示 photoUrl
                    .placeholder(R.drawable.common_no_pic_1).error(R.drawable.common_no_pic_1)// 占位图片
                    .into(imageView);
        }
    }


    /**
     * GridView 的适配器，用于显示用户图片列表
     */
    private class GridViewAdapter extends SimpleAdapter {

        /**
         * The same list that is passed to SimpleAdapter (filelt). getView reads "handinFilePath"
         * from it by position.
         */
        private List<? extends Map<String, ?>> listData = null;
        /**
         * Maps the position, as text, to the last view returned for it. A later call for the same
         * position overwrites the entry.
         */
        private Map<String, View> positionMap = new HashMap<String, View>();
        private LayoutInflater inflater;

        public GridViewAdapter(Context context, List<? extends Map<String, ?>> data,
                               int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);

            listData = data;
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
            inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        /**
         * Reuses a recycled view through its ViewCache tag, or inflates a new one. It then sets
         * the image from the item's handinFilePath.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String key = String.valueOf(position);
            ViewCache viewCache;
            //是否已经初始化界面
            if (convertView == null) {
                // Inflating with a null parent means the item layout's root layout parameters are
                // not applied from the grid.
                convertView = this.inflater.inflate(R.layout.item_ly0049_mark_detatils, null);
                viewCache = new ViewCache();
                // 用户图片
                viewCache.imageView1 = (ImageView) convertView
                        .findViewById(R.id.imageView1);
                // The tag carries the looked-up ImageView, so recycled views skip findViewById.
                convertView.setTag(viewCache); // 设置缓存
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }

            final String photoUrl = (String) listData.get(position).get("handinFilePath");
            // A blank path sets the placeholder explicitly, so a recycled view does not keep
            // showing the image of an earlier item.
            if (StringUtil.isBlank(photoUrl)) {
                viewCache.imageView1.setImageResource(R.drawable.common_no_pic_1);
            } else {
                getImg(photoUrl, viewCache.imageView1);
            }

            // 按位置保存Item View
            this.positionMap.put(key, convertView);

            return convertView;
        }

        /**
         * 界面对象缓存类
         */
        public final class ViewCache {
            /**
             * Filled once, when the item view is first inflated.
             */
            public ImageView imageView1;
        }

    }
}
