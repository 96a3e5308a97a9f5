/*
 * Shows a list of majors passed in the starting Intent and returns the one the user picks.
 * initData turns the Ly001xMajorDto list from extra "0001" into maps of majorId, majorNm and
 * wsUrl. The adapter draws each name with an orange check mark when its majorId matches the
 * "majorId" extra. Tapping a row first resets the process-wide default HTTPS socket factory, then
 * returns that row's three values with result code 1 and closes.
 */
package cn.com.fenlatro.zyjyzyk_android;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly001x.Ly001xMajorDto;
import cn.com.fenlatro.interfaces.constants.modules.LY001xConst;
import cn.com.fenlatro.utils.StringUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class LY0010ChooseMajor extends BaseActivity implements LY001xConst {

    // 选择系（xx系）列表
    private ListView mListView;
    /**
     * Rows built by getListData; the position from a click indexes straight into this list.
     */
    private List<Map<String, String>> mListData;

    // 页面视图部
    private ImageButton mibBackOrMenu;
    private TextView mtvTitle;

    // majorId
    private String mMajorId;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0010_choose_major);
    }

    @Override
    public void initView() {
        // 专业列表初期化
        mListView = (ListView) findViewById(R.id.lvMajors);

        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText(getResources().getText(R.string.title_activity_ly0010_choose_major));
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mMajorId = intent.getStringExtra("majorId");
        // The list is read from key "0001", and its order becomes the row order.
        List<Ly001xMajorDto> majorList = (List<Ly001xMajorDto>) intent.getSerializableExtra("0001");
        mListData = getListData(majorList);
        // 创建适配器
        schListAdapter adapter = new schListAdapter(this, mListData, R.layout.item_ly0013, new String[]{"majorNm"},
                new int[]{R.id.tvly0013MajorNm});
        // 为listView设定适配器
        mListView.setAdapter(adapter);
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);

        // 选择专业后，设定HTTPS连接配置并返回所选专业
        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Runs before the result is returned, so HttpsURLConnection requests made
                // afterwards use the new default factory.
                handleSSLHandshake();
                Intent intent = new Intent();
                // 保存选择的majorId
                intent.putExtra("majorId", mListData.get(position).get("majorId"));
                // 保存选择的majorNm
                intent.putExtra("majorNm", mListData.get(position).get("majorNm"));
                // 保存选择的wsUrl
                intent.putExtra("wsUrl", mListData.get(position).get("wsUrl"));
                // The caller receives result code 1 with the chosen row's id, name and service URL
                // as extras.
                setResult(1, intent);
                finish();

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibBack) {
            onBackPressed();
        }
    }

    /**
     * Copies three fields of each DTO into a map in the same order, so row n of the list view
     * shows element n of majorList.
     */
    private List<Map<String, String>> getListData(List<Ly001xMajorDto> majorList) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Ly001xMajorDto major : majorList) {
            Map<String, String> map = new HashMap<>();
            map.put("majorId", major.majorId);
            map.put("majorNm", major.majorNm);
            map.put("wsUrl", major.wsUrl);
            list.add(map);
        }

        return list;
    }

    /**
     * 设定HTTPS连接的默认SSL配置（使用系统信任的证书）
     */
    public static void handleSSLHandshake() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // With null key and trust managers the context uses the platform defaults; any
            // exception is swallowed and leaves the previous default factory in place.
            sc.init(null, null, new SecureRandom());
            // This changes the default for every HttpsURLConnection created later in the process.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ignored) {
            /** 异常 **/
        }
    }

    /**
     * 专业列表适配器
     */
    class schListAdapter extends SimpleAdapter {

        /**
         * The same list the superclass was given, kept so getView can read the row map by
         * position.
         */
        private List<? extends Map<String, ?>> listData = null;

        private LayoutInflater inflater;

        /**
         * Maps each position, as a string, to the last view returned for it; because views are
         * recycled, one view can appear under several keys.
         */
        private Map<String, View> positionMap = new HashMap<>();

        public schListAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
                              String[] from, int[] to) {
            super(context, data, resource, from, to);
            // 获取数据列表
            listData = data;

            // 创建视图容器并设置上下文
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // 创建每个数据项目的视图 每次滑动屏幕都会执行 显示每一条数据
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            String strValue = String.valueOf(position);

            // 查找数据条目缓存
            ViewCache viewCache;
            // Inflates only when no recycled view is given; a recycled view already carries its
            // ViewCache tag, so findViewById runs once per view.
            if (convertView == null) {

                // 导入布局
                convertView = inflater.inflate(R.layout.item_ly0013, null);

                // 创建数据条目缓存并设定
                viewCache = new ViewCache();

                // major名称
                viewCache.tvLy0013MajorNm =  (TextView) convertView
                        .findViewById(R.id.tvly0013MajorNm);

                // 设定缓存
                convertView.setTag(viewCache);

            } else {

                // 获取数据条目缓存
                viewCache = (ViewCache) convertView.getTag();
            }

            // 获取数据条目对应数据
            Map<?, ?> data = listData.get(position);

            // 设定major名称
            viewCache.tvLy0013MajorNm.setText(data.get("majorNm").toString());

            // The check mark is set or cleared on every bind because a recycled view keeps the
            // drawable from its previous row.
            if (StringUtil.isEquals(mMajorId, data.get("majorId").toString())) {
                viewCache.tvLy0013MajorNm.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.drawable.common_icon_orange_checkmark,0);
            } else {
                viewCache.tvLy0013MajorNm.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
            }

            // 缓存数据条目
            positionMap.put(strValue, convertView);

            return convertView;
        }




        /**************************************** 缓存用内部类定义 ****************************************/
        /**
         * ViewCache
         */
        public final class ViewCache {
            /**
             * Name TextView, looked up once when the row view is inflated.
             */
            public TextView tvLy0013MajorNm;
        }

    }
}
