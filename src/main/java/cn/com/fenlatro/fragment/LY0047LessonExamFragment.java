/*
 * Shows the exam list as a paged list that loads the next page on pull-up, fetching each page from
 * the exam/CozExam.teaExamList service on a shared thread pool. onCreate sends the first request;
 * onResultReceived appends each page to mlistInfo, builds the adapter and refresh listener on the
 * first non-empty page, and afterwards only notifies the adapter. mCurrentPageNo and mTotalPages
 * are shared by the request builder and the pull listener, and a system error rolls the page
 * number back so the next pull retries it. Tapping a row opens the exam history detail screen for
 * that exam.
 */
package cn.com.fenlatro.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamDto;
import cn.com.fenlatro.dtos.ly006x.Ly0062ExamListPageDto;
import cn.com.fenlatro.interfaces.constants.WsConst;
import cn.com.fenlatro.interfaces.constants.modules.LY011xConst;
import cn.com.fenlatro.utils.DateUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WSHelper;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0062ExamHisDetail;
import cn.com.fenlatro.zyjyzyk_android.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 课堂测试考试
 * 
 */
public class LY0047LessonExamFragment extends Fragment implements LY011xConst, WsConst,
		WebServiceTool.OnResultReceivedListener {

	private PullToRefreshListView mPtrlv;
	private ListView mListView; // ListView引用
	private TextView mtvNoData;
	private BaseAdapter mAdapter;
	/**
	 * Taken from each response; stays 0 until the first reply arrives.
	 */
	private int mTotalPages = 0; // 总页数
	/**
	 * 1-based; advanced before a next-page request and rolled back on a system error.
	 */
	private int mCurrentPageNo = 1; // 当前页数
	/**
	 * Reused for every request; the paging keys are set again before each call.
	 */
	private JSONObject param = new JSONObject(); // JSONObject的request参数
	private BaseActivity mActivity;

	/**
	 * Lets the host pass its BaseActivity directly; the framework uses the no-argument constructor
	 * below when it recreates the fragment.
	 */
	public LY0047LessonExamFragment(BaseActivity activity) {
		mActivity = activity;
	}

	public LY0047LessonExamFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// An activity passed to the constructor wins; otherwise the attached activity must be a
		// BaseActivity or the cast throws.
		if (mActivity == null) {
			mActivity = (BaseActivity) activity;
		}
	}

	/**
	 * 考试信息List
	 */
	private List<Ly0062ExamDto> mlistInfo = new ArrayList<>();
	/**
	 * True until the first non-empty page builds the adapter; later pages only refresh it.
	 */
	private boolean mIsListInited; // 列表是否被初始化标志

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The first page request starts here, before onCreateView has inflated the list and
		// no-data views.
		initData();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View lvFragment = inflater.inflate(R.layout.fragment_ly0047_lesson_exam, null);
		initView(lvFragment);
		return lvFragment;
	}

	public void initView(View view) {
		mPtrlv = (PullToRefreshListView) view.findViewById(R.id.lvLessonExam);
		mtvNoData = (TextView) view.findViewById(R.id.tvNoData);
		// Only pulling up from the list end fires a refresh, which loads the next page.
		mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
	}

	public void initData() {
		mIsListInited = true;
		// 获取考试列表信息
		getExamInfo();
	}

	/**
	 * 调用API成功后，后续处理
	 */
	public void onResultReceived(String response, String acName) {
		// A system error undoes the page advance so pulling again re-requests that page; e.g. a
		// failed page 3 leaves mCurrentPageNo at 2, and page 1 is never lowered.
		if (StringUtil.isEquals(response, "SYSTEM_ERR")) {
			if (mCurrentPageNo > 1) {
				mCurrentPageNo--;
			}
			// Checked because the first request is sent from onCreate, before initView assigns
			// mPtrlv.
			if (mPtrlv != null) {
				mPtrlv.onRefreshComplete();
			}
		} else {
			switch (acName) {
			// 获取考试列表信息
			case "exam/CozExam.teaExamList":
				// Each page is appended to mlistInfo, so it holds every page loaded so far; addAll
				// throws if detailDtoList is null.
				Ly0062ExamListPageDto examData = WSHelper.getResData(response,
						Ly0062ExamListPageDto.class);
				// 执行分页处理
				mTotalPages = examData.totalPageNo;
				// 合并结果
				mlistInfo.addAll(examData.detailDtoList);
				// The no-data text shows only when no rows have come back from any page; an empty
				// later page keeps the list visible.
				if (mlistInfo.size() > 0) {
					mtvNoData.setVisibility(View.GONE);
					mPtrlv.setVisibility(View.VISIBLE);
					// 初始化列表
					if (mIsListInited) {
						// Cleared first so later pages take the notify branch instead of
						// rebuilding the adapter.
						mIsListInited = false;
						mAdapter = new ExamListAdapter(mActivity, mlistInfo);
						mListView = mPtrlv.getRefreshableView();
						mListView.setAdapter(mAdapter);
						{
							// 刷新设定
							mPtrlv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							mPtrlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
								// 上拉加载下一页
								@Override
								public void onRefresh(PullToRefreshBase<ListView> refreshView) {
									// Loads another page while the current one differs from the
									// total; e.g. with 3 pages, pulls at pages 1 and 2 load 2 and
									// 3, and at page 3 the else branch runs.
									if (mCurrentPageNo != mTotalPages) {
										mCurrentPageNo++;
										// 刷新List信息
										getExamInfo();
									} else {
										// Ends the refresh spinner after one second and tells the
										// user there is no more data.
										mListView.postDelayed(new Runnable() {
											@Override
											public void run() {
												mPtrlv.onRefreshComplete();
												mActivity.showErrorMsg("没有更多数据了");
											}
										}, 1000);
									}
								}
							});
							mPtrlv.setAdapter(mAdapter);
						}
					} else {
						// The adapter holds this same mlistInfo list, so notifying it is enough to
						// show the appended rows.
						mAdapter.notifyDataSetChanged();
						mPtrlv.onRefreshComplete();
					}
				} else {
					mtvNoData.setVisibility(View.VISIBLE);
					mtvNoData.setText(examData.noData);
					mPtrlv.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 调用API获取考试列表信息
	 */
	private void getExamInfo() {
		// Paging values are sent as strings; the first call sends total 0 and page 1.
		mActivity.setJSONObjectItem(param, "total_pages", String.valueOf(mTotalPages)); // 总页数（第一次没有时可为空）
		mActivity.setJSONObjectItem(param, "current_page_no", String.valueOf(mCurrentPageNo)); // 当前页数（第一次没有时可为空）
		// The action name given here is the case label onResultReceived switches on.
		WebServiceTool exInfoTool = new WebServiceTool(mActivity, param, "ly0110",
				"exam/CozExam.teaExamList");
		exInfoTool.setOnResultReceivedListener(this);
		// Runs the request off the UI thread on the shared pool; the listener set above receives
		// the reply.
		BaseActivity.asyncThreadPool.execute(exInfoTool);
	}

	/**
	 * 考试列表Adapter
	 *
	 */
	private class ExamListAdapter extends BaseAdapter {

		private List<Ly0062ExamDto> mlistData = new ArrayList<>();
		private Context context;

		public ExamListAdapter(Context context, List<Ly0062ExamDto> mlistData) {
			this.context = context;
			// Keeps the caller's list reference, so rows appended to mlistInfo appear here without
			// copying.
			this.mlistData = mlistData;
		}

		public int getCount() {
			return mlistData.size();
		}

		public Object getItem(int position) {
			return mlistData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View view, ViewGroup arg2) {
			ViewHolder holder = null;
			// Views are inflated and looked up only for a new row; a recycled row reuses the
			// holder stored in its tag.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.item_ly0062_exam_history, null);
				holder = new ViewHolder();
				// 考试名称
				holder.tvExamNm = (TextView) view.findViewById(R.id.tvExamNm);
				// 考试ID
				holder.tvExamId = (TextView) view.findViewById(R.id.tvExamId);
				// 当前
				holder.tvCurrentDt = (TextView) view.findViewById(R.id.tvCurrent);
				// 学生已提交数
				holder.tvSubCnt = (TextView) view.findViewById(R.id.tvSubCnt);
				// 学生总数
				holder.tvStuCnt = (TextView) view.findViewById(R.id.tvStuCnt);
				// 课时名称
				holder.tvLessonNm = (TextView) view.findViewById(R.id.tvLessonNm);
				// 课程名称
				holder.tvCourseNm = (TextView) view.findViewById(R.id.tvCourseNm);

				//cell
				holder.llCell = (LinearLayout) view.findViewById(R.id.llCell);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Every field is rebound on each call because a recycled view still shows the previous
			// row's values.
			final Ly0062ExamDto itemDto = mlistData.get(position);
			holder.tvExamNm.setText(itemDto.examNm);
			holder.tvExamId.setText(itemDto.examId);
			holder.tvCurrentDt.setText(DateUtil.getShowDate(itemDto.currentDt));
			holder.tvSubCnt.setText(itemDto.stuSubCnt);
			holder.tvStuCnt.setText(itemDto.stuSumCnt);
			holder.tvLessonNm.setText(itemDto.lessonNm);
			holder.tvCourseNm.setText(itemDto.courseNm);
			//点击
			holder.llCell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 进入考试历史
					Intent it = new Intent(mActivity, LY0062ExamHisDetail.class);
					// Reads the exam id by position from mlistInfo, the same list this adapter
					// displays.
					it.putExtra("examId", mlistInfo.get(position).examId);
					startActivity(it);
				}
			});
			return view;
		}

		/**
		 * 考试列表项控件
		 *
		 */
		public final class ViewHolder {

			public TextView tvExamNm;   // 考试名称
			public TextView tvExamId;   // 考试ID
			public TextView tvCurrentDt; // 程序当前时间
			public TextView tvCourseNm;// 课程名
			public TextView tvLessonNm;// 课时名
			public TextView tvSubCnt; // 已经提交考试的学生数
			public TextView tvStuCnt;  // 某个课时的学生数
			public LinearLayout llCell;
		}
	}
}
