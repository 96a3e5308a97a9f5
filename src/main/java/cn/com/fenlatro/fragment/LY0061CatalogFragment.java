/*
 * Builds a three-level collapsible course catalog inside one vertical LinearLayout. On view
 * creation it reads "courseId" from the arguments and runs a "getCourseStructure" request on the
 * shared thread pool. The JSON reply is parsed into nested floor1/floor2/floor3 DTOs, and one row
 * is inflated per node in depth-first order, so children follow their parent in the flat layout.
 * Each DTO keeps a reference to its own row, and expand/collapse works by toggling the visibility
 * of those child rows together with the DTO's isExpanded flag. Playable rows pass their clicks to
 * the host LY0061 activity's OnResClickListener.
 */
package cn.com.fenlatro.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fenlatro.base.BaseActivity;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseFloor1Dto;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseFloor2Dto;
import cn.com.fenlatro.dtos.ly006x.Ly0060CourseFloor3Dto;
import cn.com.fenlatro.utils.ColorUtil;
import cn.com.fenlatro.utils.StringUtil;
import cn.com.fenlatro.utils.WebServiceTool;
import cn.com.fenlatro.zyjyzyk_android.LY0061;
import cn.com.fenlatro.zyjyzyk_android.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学习详情 课程目录
 *
 */
public class LY0061CatalogFragment extends Fragment implements WebServiceTool.OnResultReceivedListener {

	/**
	 * Holds every catalog row of all three levels as siblings; the tree shape is shown only by
	 * left padding and by which rows are visible.
	 */
	private LinearLayout mllCatalog;

	/**
	 * Set in initData before the request starts and later passed to every playable row's click
	 * listener.
	 */
	private String courseId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_ly0061_catalog, null);
		// initView runs first so mllCatalog is set before any result can add rows to it.
		initView(view);
		initData();
		return view;
	}

	/**
	 * 获取课程结构
	 */
	private void initData() {
		// The fragment must be created with an arguments Bundle; without one getArguments()
		// returns null and this line throws.
		courseId = getArguments().getString("courseId");
		// The host activity must be a BaseActivity, or this cast throws ClassCastException.
		BaseActivity param = (BaseActivity) getActivity();
		JSONObject jsonObject = new JSONObject();
		param.setJSONObjectItem(jsonObject, "courseId", courseId);
		WebServiceTool webServiceTool = new WebServiceTool(param, jsonObject, "ly0060", "getCourseStructure");
		webServiceTool.setOnResultReceivedListener(this);
		BaseActivity.asyncThreadPool.execute(webServiceTool);
	}

	private void initView(View view) {
		mllCatalog = (LinearLayout) view.findViewById(R.id.llCatalog);
	}

	/**
	 * 获取课程结构回调这个方法
	 *
	 * @param result     返回的json字符串
	 * @param methodName 方法名字（没什么用）
	 */
	@Override
	public void onResultReceived(String result, String methodName) {
		// A "SYSTEM_ERR" reply (compared ignoring case) builds nothing and leaves the catalog
		// empty.
		if (!StringUtil.isEqualsIgnoreCase(result, "SYSTEM_ERR")) {
			List<Ly0060CourseFloor1Dto> floor1DtoList = new ArrayList<>();
			// A missing key or malformed JSON throws JSONException, which is swallowed. Level 1
			// nodes finished before the failure stay in the list, and the one being parsed is
			// dropped along with its children, so a partial catalog is shown.
			try {
				JSONArray floor1Array = new JSONArray(result);
				for (int i = 0; i < floor1Array.length(); i++) {
					Ly0060CourseFloor1Dto floor1Dto = new Ly0060CourseFloor1Dto();
					JSONObject floorItem = floor1Array.getJSONObject(i);
					floor1Dto.floor1Nm = floorItem.getString("floor1Nm");
					floor1Dto.floor1Id = floorItem.getString("floor1Id");
					floor1Dto.floor1Content = floorItem.getString("floor1Content");

					// "floor2DtoList" and "floor3DtoList" are required; getJSONArray throws if
					// either is absent, so leaf nodes need an empty array.
					JSONArray floor2Array = floorItem.getJSONArray("floor2DtoList");
					for (int j = 0; j < floor2Array.length(); j++) {
						Ly0060CourseFloor2Dto floor2Dto = new Ly0060CourseFloor2Dto();
						JSONObject duty = floor2Array.getJSONObject(j);
						floor2Dto.floor2Nm = duty.getString("floor2Nm");
						floor2Dto.floor2Id = duty.getString("floor2Id");
						floor2Dto.floor2Content = duty.getString("floor2Content");
						floor2Dto.floor1Id = duty.getString("floor1Id");

						JSONArray floor3Array = duty.getJSONArray("floor3DtoList");
						for (int k = 0; k < floor3Array.length(); k++) {
							Ly0060CourseFloor3Dto floor3Dto = new Ly0060CourseFloor3Dto();
							JSONObject resItem = floor3Array.getJSONObject(k);
							floor3Dto.courseId = resItem.getString("courseId");
							floor3Dto.floor2Id = resItem.getString("floor2Id");
							floor3Dto.floor1Id = resItem.getString("floor1Id");
							floor3Dto.floor3Id = resItem.getString("floor3Id");
							floor3Dto.floor3Nm = resItem.getString("floor3Nm");
							floor3Dto.floor3Content = resItem.getString("floor3Content");
							floor2Dto.floor3DtoList.add(floor3Dto);
						}
						floor1Dto.floor2DtoList.add(floor2Dto);
					}
					floor1DtoList.add(floor1Dto);
				}
			} catch (JSONException e) {

			}
			// Runs even after a parse failure and renders whatever was parsed; an empty list gives
			// an empty catalog.
			adapteView(floor1DtoList);
		}
	}

	/**
	 * 根据之前获取的课程结构来生成课程目录
	 *
	 * @param floor1DtoList
	 */
	private void adapteView(List<Ly0060CourseFloor1Dto> floor1DtoList) {
		// First pass creates rows depth-first. Example: item A with duty B holding resources c and
		// d gives the row order A, B, c, d.
		for (Ly0060CourseFloor1Dto item : floor1DtoList) {
			setItemView(item);
			for (Ly0060CourseFloor2Dto duty : item.floor2DtoList) {
				setDutyView(duty);
				for (Ly0060CourseFloor3Dto res : duty.floor3DtoList) {
					setResView(res);
				}
			}
		}
		// Second pass hides every level 2 and level 3 row, so only level 1 rows show at first. It
		// must follow the first pass because collapsing reads the resView and dutyView fields set
		// there.
		for (Ly0060CourseFloor1Dto item : floor1DtoList) {
			collapseItem(item.itemView, item);
			for (Ly0060CourseFloor2Dto duty : item.floor2DtoList) {
				collapseDuty(duty.dutyView, duty);
			}
		}
	}

	/**
	 * 给三级目录创建View
	 *
	 * @param res
	 */
	private void setResView(Ly0060CourseFloor3Dto res) {
		// All three levels inflate the same row layout and differ only in which parts are shown
		// and in their left padding.
		res.resView = View.inflate(getActivity(), R.layout.item_ly0061_fragment_catalog, null);
		mllCatalog.addView(res.resView);
		ViewHolder viewHolder = new ViewHolder(res.resView);
		// The tag carries the ViewHolder that the collapse and expand methods read back through
		// getTag().
		res.resView.setTag(viewHolder);
		LY0061 activity = (LY0061) getActivity();
		// Creates an inner-class listener on the host activity, so the fragment must be attached
		// to LY0061 or the cast throws.
		LY0061.OnResClickListener onResClickListener = activity.new OnResClickListener(courseId, res.floor3Nm, res.floor1Id, res.floor2Id, res.floor3Id);
		res.resView.setOnClickListener(onResClickListener);
		//View可见性修改
		viewHolder.rlResIcon.setVisibility(View.VISIBLE);
		viewHolder.tvTime.setVisibility(View.GONE);
		viewHolder.llCollaspe.setVisibility(View.GONE);
		viewHolder.llExpand.setVisibility(View.GONE);
		viewHolder.tvNm.setText(res.floor3Nm);
		// getDimension returns pixels as a float; the cast truncates it to whole pixels.
		int resStartPosition = (int) getResources().getDimension(R.dimen.ly0062_third_item_margin);
		viewHolder.llItem.setPadding(resStartPosition, 0, 0, 0);
	}

	/**
	 * 给二级目录创建View
	 *
	 * @param duty
	 */
	private void setDutyView(final Ly0060CourseFloor2Dto duty) {
		duty.dutyView = View.inflate(getActivity(), R.layout.item_ly0061_fragment_catalog, null);
		mllCatalog.addView(duty.dutyView);
		ViewHolder viewHolder = new ViewHolder(duty.dutyView);
		duty.dutyView.setTag(viewHolder);
		// A level 2 node with children toggles open and closed on click; one without children
		// behaves like a playable resource row.
		if (duty.floor3DtoList != null && duty.floor3DtoList.size() != 0) {
			//二级目录如果有子节点有展开折叠效果
			viewHolder.llCollaspe.setVisibility(View.VISIBLE);
			// tvChildFlg's text records whether the row has children; expandDuty and expandItem
			// read it back and show nothing when it is "false".
			viewHolder.tvChildFlg.setText("true");
			duty.dutyView.setOnClickListener(new OnDutyClickListener(duty));
		} else {
			//二级目录如果没有子节点则点击后进入播放页面
			viewHolder.llCollaspe.setVisibility(View.GONE);
			viewHolder.tvChildFlg.setText("false");
			LY0061 activity = (LY0061) getActivity();
			// Passes "" as the floor3 id because this level 2 node is itself the playable item.
			LY0061.OnResClickListener onResClickListener = activity.new OnResClickListener(courseId, duty.floor2Nm, duty.floor1Id, duty.floor2Id, "");
			duty.dutyView.setOnClickListener(onResClickListener);
		}
		//View可见性修改
		viewHolder.rlResIcon.setVisibility(View.GONE);
		viewHolder.tvTime.setVisibility(View.GONE);
		viewHolder.llExpand.setVisibility(View.GONE);
		viewHolder.tvNm.setText(duty.floor2Nm);
		// The color id comes from the R class of the com.tencent.liteav.demo.play package, not
		// this app's R.
		viewHolder.tvNm.setTextColor(ColorUtil.getColor(viewHolder.tvNm, com.tencent.liteav.demo.play.R.color.black));
		int dutyStartPosition = (int) getResources().getDimension(R.dimen.margin_between_40);
		viewHolder.llItem.setPadding(dutyStartPosition, 0, 0, 0);
	}

	/**
	 * 折叠二级目录
	 *
	 * @param itemView
	 */
	private void collapseDuty(View itemView, Ly0060CourseFloor2Dto duty) {
		// itemView must be a row built by setDutyView, whose tag is a ViewHolder; any other view
		// makes this cast fail.
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		//View可见性修改
		viewHolder.llCollaspe.setVisibility(View.VISIBLE);
		viewHolder.llExpand.setVisibility(View.GONE);
		// Hides all children whatever their state; isExpanded is not changed here, because the
		// click listener flips it afterwards.
		for (Ly0060CourseFloor3Dto res : duty.floor3DtoList) {
			res.resView.setVisibility(View.GONE);
		}
	}

	/**
	 * 展开二级目录
	 *
	 * @param itemView
	 */
	private void expandDuty(View itemView, Ly0060CourseFloor2Dto duty) {
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		//View可见性修改
		if (StringUtil.isEquals("true", viewHolder.tvChildFlg.getText().toString())) {
			viewHolder.llExpand.setVisibility(View.VISIBLE);
			viewHolder.llCollaspe.setVisibility(View.GONE);
			for (Ly0060CourseFloor3Dto res : duty.floor3DtoList) {
				res.resView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 给一级目录创建View
	 *
	 * @param item
	 */
	private void setItemView(Ly0060CourseFloor1Dto item) {
		item.itemView = View.inflate(getActivity(), R.layout.item_ly0061_fragment_catalog, null);
		mllCatalog.addView(item.itemView);
		// The listener is attached even without children. expandItem then changes nothing, but the
		// click still flips isExpanded.
		item.itemView.setOnClickListener(new OnItemClickListener(item));
		ViewHolder viewHolder = new ViewHolder(item.itemView);
		item.itemView.setTag(viewHolder);
		//View可见性修改
		viewHolder.rlResIcon.setVisibility(View.GONE);
		viewHolder.tvTime.setVisibility(View.GONE);
		viewHolder.llExpand.setVisibility(View.GONE);
		int itemStartPosition = (int) getResources().getDimension(R.dimen.margin_between_20);
		viewHolder.llItem.setPadding(itemStartPosition, 0, 0, 0);
		viewHolder.tvNm.setText(item.floor1Nm);
		viewHolder.tvNm.setTextColor(ColorUtil.getColor(viewHolder.tvNm, com.tencent.liteav.demo.play.R.color.black));
		if (item.floor2DtoList != null && item.floor2DtoList.size() != 0) {
			//一级目录有子节点展开折叠布局可见
			viewHolder.llCollaspe.setVisibility(View.VISIBLE);
			viewHolder.tvChildFlg.setText("true");
		} else {
			//一级目录没有子节点展开折叠布局不可见
			viewHolder.llCollaspe.setVisibility(View.GONE);
			viewHolder.tvChildFlg.setText("false");
		}
	}

	/**
	 * 折叠一级目录
	 *
	 * @param itemView
	 */
	private void collapseItem(View itemView, Ly0060CourseFloor1Dto item) {
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		//View可见性修改
		viewHolder.llCollaspe.setVisibility(View.VISIBLE);
		viewHolder.llExpand.setVisibility(View.GONE);
		// Also hides the level 3 rows of open duties but leaves each duty's isExpanded alone, so
		// expanding the item again restores them. Closed duties already have hidden level 3 rows.
		for (Ly0060CourseFloor2Dto duty : item.floor2DtoList) {
			duty.dutyView.setVisibility(View.GONE);
			if (duty.isExpanded) {
				for (Ly0060CourseFloor3Dto res : duty.floor3DtoList) {
					res.resView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 展开一级目录
	 *
	 * @param itemView
	 */
	private void expandItem(View itemView, Ly0060CourseFloor1Dto item) {
		ViewHolder viewHolder = (ViewHolder) itemView.getTag();
		//View可见性修改
		if (StringUtil.isEquals("true", viewHolder.tvChildFlg.getText().toString())) {
			viewHolder.llExpand.setVisibility(View.VISIBLE);
			viewHolder.llCollaspe.setVisibility(View.GONE);
			for (Ly0060CourseFloor2Dto duty : item.floor2DtoList) {
				duty.dutyView.setVisibility(View.VISIBLE);
				// Shows level 3 rows only for duties that were open when the item was collapsed.
				if (duty.isExpanded) {
					for (Ly0060CourseFloor3Dto res : duty.floor3DtoList) {
						res.resView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * 一级目录点击事件
	 */
	private class OnItemClickListener implements View.OnClickListener {

		private Ly0060CourseFloor1Dto courseItemDto;

		private OnItemClickListener(Ly0060CourseFloor1Dto courseItemDto) {
			this.courseItemDto = courseItemDto;
		}

		@Override
		public void onClick(View v) {
			// The flag is flipped after the visibility change, so it always matches the state now
			// on screen.
			if (courseItemDto.isExpanded) {
				collapseItem(v, courseItemDto);
			} else {
				expandItem(v, courseItemDto);
			}
			courseItemDto.isExpanded = !courseItemDto.isExpanded;
		}
	}

	/**
	 * 二级目录点击事件
	 */
	private class OnDutyClickListener implements View.OnClickListener {

		private Ly0060CourseFloor2Dto courseDutyDto;

		private OnDutyClickListener(Ly0060CourseFloor2Dto courseDutyDto) {
			this.courseDutyDto = courseDutyDto;
		}

		@Override
		public void onClick(View v) {
			if (courseDutyDto.isExpanded) {
				collapseDuty(v, courseDutyDto);
			} else {
				expandDuty(v, courseDutyDto);
			}
			courseDutyDto.isExpanded = !courseDutyDto.isExpanded;
		}
	}

	/**
	 * 单个课程目录对应的对象
	 */
	private class ViewHolder {
		private TextView tvNm;
		private TextView tvTime;
		private TextView tvChildFlg;
		private RelativeLayout llExpand;
		private RelativeLayout llCollaspe;
		private RelativeLayout rlResIcon;
		private LinearLayout llItem;

		/**
		 * Looks up every part of a row once; the collapse and expand methods then reach them
		 * through the row's tag.
		 */
		private ViewHolder(View itemView) {
			super();
			tvNm = (TextView) itemView.findViewById(R.id.tvNm);
			tvTime = (TextView) itemView.findViewById(R.id.tvTime);
			tvTime.setTextColor(ColorUtil.getColor(LY0061CatalogFragment.this.getActivity(), R.color.text_gray));
			rlResIcon = (RelativeLayout) itemView.findViewById(R.id.rlResIcon);
			llItem = (LinearLayout) itemView.findViewById(R.id.llItem);
			llExpand = (RelativeLayout) itemView.findViewById(R.id.llExpand);
			llCollaspe = (RelativeLayout) itemView.findViewById(R.id.llCollaspe);
			// tvChildFlg stores the has-children flag as text, which the expand methods compare
			// against "true".
			tvChildFlg = (TextView) itemView.findViewById(R.id.tvChildFlg);
		}
	}
}
