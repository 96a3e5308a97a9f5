package cn.com.fenlatro.zyjyzyk_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly008x.Ly0080ActEnrollListDto;
import cn.com.fenlatro.dtos.ly008x.Ly0080MemberPagingDto;
import cn.com.fenlatro.interfaces.constants.json_key.LY0080JsonKey;
import cn.com.fenlatro.interfaces.constants.modules.LY008xConst;
import cn.com.fenlatro.interfaces.constants.web_method.LY0080Method;
import cn.com.fenlatro.utils.HttpUtil;
import cn.com.fenlatro.utils.ImageUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动成员管理（活动创建者）：成员列表，同意／拒绝报名，移除成员
 */
public class LY0084 extends BaseActivity implements LY008xConst {
    /** 同意 */
    private static final String MANAGER_AGREE = "01";
    /** 拒绝／移除（LY0081的退出活动也用02） */
    private static final String MANAGER_REFUSE = "02";

    /** 返回按钮 */
    private ImageButton mibBackOrMenu;
    /** 标题 */
    private TextView mtvTitle;
    /** 无数据提示 */
    private TextView mtvNoData;
    /** 成员列表 */
    private PullToRefreshListView mPtrlv;
    private ListView mListView;
    private MemberAdapter mAdapter;

    /** 活动ID */
    private String actId;
    /** 创建者ID（只有创建者能进入本画面） */
    private String creatorId;
    /** 已取得的成员（各页累加） */
    private List<Ly0080ActEnrollListDto> mListData = new ArrayList<Ly0080ActEnrollListDto>();
    private int mTotalPages = 0;
    private int mCurrentPageNo = 1;

    @Override
    public void setActivityContentView() {
        setContentView(R.layout.activity_ly0084);
    }

    @Override
    public void initView() {
        mibBackOrMenu = (ImageButton) findViewById(R.id.ibBack);
        findViewById(R.id.ibFunction).setVisibility(View.INVISIBLE);
        mtvTitle = (TextView) findViewById(R.id.tvTitle);
        mtvTitle.setText("成员管理");
        mtvNoData = (TextView) findViewById(R.id.tvNoData);
        mPtrlv = (PullToRefreshListView) findViewById(R.id.lvMemberList);
        mListView = mPtrlv.getRefreshableView();
        mAdapter = new MemberAdapter(this);
        mListView.setAdapter(mAdapter);
        mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    @Override
    public void initData() {
        actId = getIntent().getStringExtra(ACT_ID);
        creatorId = super.getUserId_2();
        getMemberList();
    }

    @Override
    public void setOnClickListener() {
        mibBackOrMenu.setOnClickListener(this);
        mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mCurrentPageNo < mTotalPages) {
                    mCurrentPageNo += 1;
                    getMemberList();
                } else {
                    mListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mPtrlv.onRefreshComplete();
                            showErrorMsg("没有更多数据了");
                        }
                    }, 1000);
                }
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
     * 成员列表（当前页）
     */
    private void getMemberList() {
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages));
        super.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo));
        super.setJSONObjectItem(param, LY0080JsonKey.ACT_ID, actId);
        // "0": not only the members already added (LY0082 sends "1"), applicants too
        super.setJSONObjectItem(param, LY0080JsonKey.MEMBER_ADDED_FLG, FLG_OFF);
        WebServiceTool.getData(this, param, PRG_ID, LY0080Method.GET_MEMBER_LIST);
    }

    /**
     * 成员管理
     *
     * @param member 对象成员
     * @param managerCtg 01:同意 02:拒绝／移除
     */
    private void managerMember(Ly0080ActEnrollListDto member, String managerCtg) {
        JSONObject param = new JSONObject();
        super.setJSONObjectItem(param, LY0080JsonKey.ACT_ID, actId);
        super.setJSONObjectItem(param, LY0080JsonKey.ENROLL_USER_ID, member.enrollUserId);
        super.setJSONObjectItem(param, LY0080JsonKey.ENROLL_DT, member.enrollDt);
        super.setJSONObjectItem(param, LY0080JsonKey.MANAGER_CTG, managerCtg);
        WebServiceTool.getData(this, param, PRG_ID, LY0080Method.MANAGER_MEMBER);
    }

    @Override
    public void onResultReceived(String result, String method) {
        if (StringUtil.isEquals(result, "SYSTEM_ERR")) {
            if (StringUtil.isEquals(method, LY0080Method.GET_MEMBER_LIST) && mCurrentPageNo > 1) {
                mCurrentPageNo -= 1;
            }
            mPtrlv.onRefreshComplete();
            return;
        }
        switch (method) {
        case LY0080Method.GET_MEMBER_LIST:
            Ly0080MemberPagingDto resData = WSHelper.getResData(result, Ly0080MemberPagingDto.class);
            mTotalPages = resData.totalPageNo;
            if (resData.detailDtoList != null) {
                mListData.addAll(resData.detailDtoList);
            }
            if (mListData.size() > 0) {
                mtvNoData.setVisibility(View.GONE);
                mPtrlv.setVisibility(View.VISIBLE);
            } else {
                mtvNoData.setVisibility(View.VISIBLE);
                mtvNoData.setText(resData.noData);
                mPtrlv.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
            mPtrlv.onRefreshComplete();
            break;
        case LY0080Method.MANAGER_MEMBER:
            // 从第一页重新取得
            mListData.clear();
            mAdapter.notifyDataSetChanged();
            mTotalPages = 0;
            mCurrentPageNo = 1;
            getMemberList();
            break;
        default:
            break;
        }
    }

    /**
     * 确认后执行管理操作
     */
    private void confirmManager(final Ly0080ActEnrollListDto member, final String managerCtg, String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                managerMember(member, managerCtg);
            }
        }).setNegativeButton(CANCEL, null).show();
    }

    /**
     * 成员Adapter
     */
    private class MemberAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        MemberAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewCache cache;
            if (view == null) {
                view = inflater.inflate(R.layout.item_ly0084, null);
                cache = new ViewCache();
                cache.ivThumb = (ImageView) view.findViewById(R.id.ivThumb);
                cache.tvName = (TextView) view.findViewById(R.id.tvName);
                cache.tvDate = (TextView) view.findViewById(R.id.tvDate);
                cache.tvOrg = (TextView) view.findViewById(R.id.tvOrg);
                cache.tvAgree = (TextView) view.findViewById(R.id.tvAgree);
                cache.tvRefuse = (TextView) view.findViewById(R.id.tvRefuse);
                cache.tvDelete = (TextView) view.findViewById(R.id.tvDelete);
                cache.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
                view.setTag(cache);
            } else {
                cache = (ViewCache) view.getTag();
            }
            final Ly0080ActEnrollListDto member = mListData.get(position);
            boolean isCreator = StringUtil.isEquals(creatorId, member.enrollUserId);
            cache.tvName.setText(isCreator ? member.enrollUserNm + CREATOR_TAG : member.enrollUserNm);
            cache.tvDate.setText(StringUtil.getJoinString(member.enrollDt, TEXT_JOIN));
            cache.tvOrg.setText(member.orgNm);
            if (!StringUtil.isEmpty(member.photoPath)) {
                ImageUtil.loadImg(getApplicationContext(), new ImageUtil.LoadingStateImg(R.drawable.common_default_head_pic,
                        R.drawable.common_default_head_pic, R.drawable.common_default_head_pic),
                        HttpUtil.changeRelativeUrlToAbsolute(getSeverNm(), member.photoPath), cache.ivThumb);
            } else {
                cache.ivThumb.setImageResource(R.drawable.common_default_head_pic);
            }
            // 创建者：无操作；已通过：移除；报名审核中（未处理）：同意／拒绝；未通过：只显示状态
            boolean joined = !isCreator && StringUtil.isEquals(member.adoptCtg, AdoptCtg.PASSED);
            boolean untreated = !isCreator && StringUtil.isEquals(member.adoptCtg, AdoptCtg.UNTREATED);
            boolean refused = !isCreator && StringUtil.isEquals(member.adoptCtg, AdoptCtg.REFUSED);
            cache.tvDelete.setVisibility(joined ? View.VISIBLE : View.GONE);
            cache.tvAgree.setVisibility(untreated ? View.VISIBLE : View.GONE);
            cache.tvRefuse.setVisibility(untreated ? View.VISIBLE : View.GONE);
            cache.tvStatus.setVisibility(refused ? View.VISIBLE : View.GONE);
            cache.tvAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    managerMember(member, MANAGER_AGREE);
                }
            });
            cache.tvRefuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmManager(member, MANAGER_REFUSE, "确定拒绝该报名吗？");
                }
            });
            cache.tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmManager(member, MANAGER_REFUSE, "确定移除该成员吗？");
                }
            });
            return view;
        }

        private final class ViewCache {
            ImageView ivThumb;
            TextView tvName;
            TextView tvDate;
            TextView tvOrg;
            TextView tvAgree;
            TextView tvRefuse;
            TextView tvDelete;
            TextView tvStatus;
        }
    }
}
