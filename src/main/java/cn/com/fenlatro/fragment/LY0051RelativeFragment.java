/*
 * Lists the resources related to an uploader, page by page, in a pull-to-refresh list. onCreate
 * sends the first request for page 1. Each web-service reply arrives in onResultReceived, which
 * appends rows to mData and, on the first success, builds the adapter and the pull-up handler.
 * Pulling from the end asks for the next page until mCurrentPageNo reaches mTotalPages. Item
 * clicks are passed to the host activity through the Listener interface.
 */
package cn.com.fenlatro.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly005x.Ly0050RelativeResDto;
import cn.com.fenlatro.dtos.ly005x.Ly0050ResInfoDto2;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY005xConst;
import cn.com.fenlatro.utils.ResUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LY0051RelativeFragment extends Fragment implements
        WebServiceTool.OnResultReceivedListener, LY005xConst, WsConst {

    private PullToRefreshListView mPtrlv;
    private TextView mtvNoData;
    private Listener mListener;
    /**
     * One map per list row, shared with ResAdapter. Rows are only ever appended, so later pages
     * are added below earlier ones.
     */
    private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
    private ResAdapter mResAdapter;
    private List<String> mResFileTypeList;
    /**
     * Taken from each reply. It is 0 until the first reply arrives, so the first request sends
     * total_pages "0".
     */
    private int mTotalPages = 0;
    private int mCurrentPageNo = 1;
    private BaseActivity mActivity;
    /**
     * Despite its name, this is true until the adapter has been created. It is set in initData and
     * cleared after the first successful reply builds the list.
     */
    private boolean mIsListInited;
    private String mUploaderId;
    private ListView mListView;

    public LY0051RelativeFragment() {
    }

    /**
     * The activity given here is replaced in onAttach whenever the attached activity is a
     * BaseActivity.
     */
    public LY0051RelativeFragment(BaseActivity activity, String uploaderId) {
        mActivity = activity;
        mUploaderId = uploaderId;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement Listener, otherwise attaching fails with IllegalStateException.
        if (!(activity instanceof Listener)) {
            throw new IllegalStateException(
                    "The fragment attach to Activity must implements interface Listener");
        }
        mListener = (Listener) activity;
        if (activity instanceof BaseActivity) {
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the uploader id survives recreation. Page state and loaded rows start over.
        outState.putString("uploaderId", mUploaderId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mUploaderId = savedInstanceState.getString("uploaderId");
        }
        // onCreate runs before onCreateView, so the request can be in flight before the views
        // exist.
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ly0051_relative, null);
        initView(view);
        setListeners();
        return view;
    }

    @Override
    public void onResultReceived(String resData, String faultInfo) {
        //防止已结束的activity接受到消息后,再次跳转了activity
        if(StringUtil.isEquals(resData,"SYSTEM_ERR")){
            // On a failed request for a later page, the page number is rolled back so the next
            // pull asks for the same page again. For example, a failure on page 3 resets the
            // number to 2.
            if (mCurrentPageNo > 1) {
                mCurrentPageNo--;
                if (mPtrlv != null) {
                    mPtrlv.onRefreshComplete();
                }
            }
            return;
        }
        // Replies that arrive after the activity has gone are dropped before any view is touched.
        if(getActivity() == null || getActivity().isDestroyed()){
            return;
        }

        Ly0050RelativeResDto dto = WSHelper.getResData(resData,Ly0050RelativeResDto.class);

        mTotalPages = dto.totalPageNo;


        // A non-empty noData text from the server replaces the list with that message.
        if(!StringUtil.isEmpty(dto.noData)) {//如果存在无数据的文字提示,表示当前无数据
            mtvNoData.setVisibility(View.VISIBLE);
            mtvNoData.setText(dto.noData);
            mPtrlv.setVisibility(View.GONE);

        }else {
            mtvNoData.setVisibility(View.GONE);
            mPtrlv.setVisibility(View.VISIBLE);
            List<Ly0050ResInfoDto2> resDtoList = dto.detailDtoList;

            // The type list is cleared only before the first page is filled, while mData is not
            // cleared.
            if(mIsListInited){
                mResFileTypeList.clear(); //首次加载时清除资源类型列表
            }


            for(Ly0050ResInfoDto2 resDto:resDtoList){
                //将每个資源的资源类型id加入list
                mResFileTypeList.add(resDto.meidaTypeId);
                Map<String, String> map = new HashMap<>();
                map.put("DiscussTimes", resDto.discussTimes);
                map.put("praiseTimes", resDto.praiseTimes);
                map.put("ResTitle", resDto.resTitle);
                map.put("ViewTimes", resDto.viewTimes);
                map.put("resSize", resDto.resSize);
                map.put("resId", resDto.resId);
                map.put("resSrc",resDto.mobileSavePath);
                map.put("resTypeId",resDto.meidaTypeId);
                map.put("resFileType",resDto.fileType);
                mData.add(map);
            }

            // This block runs once: it binds eight map keys to the row's eight TextViews and
            // installs the refresh handler. resFileType is not bound here; getView uses it to pick
            // the icon.
            if (mIsListInited) {
                //初始化只初始化一次
                mIsListInited = false;
                String[] keys = {"DiscussTimes", "praiseTimes", "ResTitle",
                        "ViewTimes", "resSize","resId","resSrc","resTypeId"};
                int[] ids = {R.id.tvDiscussTimes, R.id.tvPraiseTimes,
                        R.id.tvResTitle, R.id.tvViewTimes, R.id.tvResSize,R.id.tvResId,
                        R.id.tvResSrc,R.id.tvResTypeId};

                mResAdapter = new ResAdapter(mResFileTypeList, getActivity(), mData, R.layout.item_ly005x_res,
                        keys, ids);

                mListView = mPtrlv.getRefreshableView();
                mListView.setAdapter(mResAdapter);
                mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        //如果mCurrentPageNo等于mTotalPages, 说明已经没有新的数据了，
                        // 不再请求服务器, 直接结束刷新并提示
                        if (mCurrentPageNo != mTotalPages) {
                            // For example, with 3 total pages, pulls request pages 2 and then 3,
                            // and a further pull sends nothing.
                            mCurrentPageNo++;
                            getResInfo();
                        }else {
                            // When there are no more pages, the refresh is ended after a 1-second
                            // delay and message "_0061" is shown.
                            mListView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mPtrlv.onRefreshComplete();
                                    mActivity.showErrorMsg(mActivity.getMessage("_0061"));
                                }
                            }, 1000);

                        }

                    }
                });




            }
            //通知列表数据已更改
            mResAdapter.notifyDataSetChanged();
            //刷新完成
            mPtrlv.onRefreshComplete();

        }

    }

    public interface Listener {
        void onRelativeItemClickListener(AdapterView<?> parent, View view,
                                         int position, long id);
    }

    private void initView(View view) {
        mtvNoData = (TextView) view.findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lvRelative);
        // Refreshing happens only by pulling up at the end of the list, which loads the next page.
        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

    }

    /**
     * Resets the first-load state and starts the page-1 request.
     */
    private void initData() {
        mIsListInited = true;
        mResFileTypeList = new ArrayList<>();
        getResInfo();
    }
    private void setListeners() {
        mPtrlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListener.onRelativeItemClickListener(parent,view,position,id);
            }
        });
    }

    public void setMUploaderId(String uploaderId){
        mUploaderId = uploaderId;
    }

    public void setMCmpId(String cmpId){
        // Clears the uploader id, so later requests send no uploaderId value.
        mUploaderId = null;
    }
    private void getResInfo() {
        JSONObject param = new JSONObject();
        // Every request sends the last known page total together with the requested page number.
        mActivity.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        mActivity.setJSONObjectItem(param,"current_page_no",String.valueOf(mCurrentPageNo));
        mActivity.setJSONObjectItem(param,"uploaderId",mUploaderId);//上传者ID(教师ID)
        WebServiceTool myTask = new WebServiceTool(mActivity, param,
                "ly0050","getRelativeRes");
        myTask.setOnResultReceivedListener(this);
        // The request runs on the shared thread pool without a progress dialog, and its reply
        // comes back through onResultReceived.
        myTask.setProgressDialogAvailable(false);
        BaseActivity.asyncThreadPool.execute(myTask);
    }

    /**
     * A SimpleAdapter over mData that also sets a file-type icon on each row.
     */
    protected class ResAdapter extends SimpleAdapter {

        final String RES_TYPE_PIC = "203";
        final String RES_TYPE_VIDEO = "204";

        List<String> resFileTypeIdList; //资源类型列表

        public ResAdapter(List<String> resFileTypeIdList,Context context,
                          List<? extends Map<String, ?>> data, int resource,
                          String[] from, int[] to) {
            super(context, data, resource, from, to);
            this.resFileTypeIdList = resFileTypeIdList;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = super.getView(position, convertView, parent);
            // The file type is read from the outer mData, which is the same list the adapter was
            // built with, so the positions match.
            String resFileType = mData.get(position).get("resFileType");
            /*按资源文件类型指定图标*/
            ImageView ivProductImg = (ImageView) view.findViewById(R.id.ivResIcon);

            // ResUtil maps the row's file type to an icon drawable for ivResIcon.
            ivProductImg.setImageResource(ResUtil.findResIconByResFileType(resFileType));

            return view;
        }


    }

}
