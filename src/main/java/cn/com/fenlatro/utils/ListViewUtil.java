package cn.com.fenlatro.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 按子项计算ListView/GridView的高度（用于嵌在ScrollView中时完全展开）
 */
public class ListViewUtil {

    /**
     * 按每行最高的子项合计GridView高度
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int numColumns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || numColumns <= 0) {
            return;
        }
        int count = adapter.getCount();
        int totalHeight = 0;
        int rows = 0;
        for (int i = 0; i < count; i += numColumns) {
            int rowHeight = 0;
            for (int j = i; j < i + numColumns && j < count; j++) {
                rowHeight = Math.max(rowHeight, measureHeight(adapter.getView(j, null, gridView),
                        View.MeasureSpec.UNSPECIFIED, 0));
            }
            totalHeight += rowHeight;
            rows++;
        }
        if (rows > 1) {
            totalHeight += gridView.getVerticalSpacing() * (rows - 1);
        }
        setHeight(gridView, totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom());
    }

    /**
     * 子项高度与分隔线合计为ListView高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setListHeight(listView, View.MeasureSpec.UNSPECIFIED, 0);
    }

    /**
     * 同上，子项按ListView宽度测量，多行文字也能完全显示
     */
    public static void setListViewInsideScrollViewHeightBasedOnChildren(ListView listView) {
        setListHeight(listView, View.MeasureSpec.AT_MOST, listView.getWidth());
    }

    private static void setListHeight(ListView listView, int widthMode, int width) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            totalHeight += measureHeight(adapter.getView(i, null, listView), widthMode, width);
        }
        if (adapter.getCount() > 1) {
            totalHeight += listView.getDividerHeight() * (adapter.getCount() - 1);
        }
        setHeight(listView, totalHeight + listView.getPaddingTop() + listView.getPaddingBottom());
    }

    private static int measureHeight(View item, int widthMode, int width) {
        if (item.getLayoutParams() == null) {
            item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (widthMode == View.MeasureSpec.AT_MOST && width <= 0) {
            widthMode = View.MeasureSpec.UNSPECIFIED;
        }
        item.measure(View.MeasureSpec.makeMeasureSpec(width, widthMode),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return item.getMeasuredHeight();
    }

    private static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        view.setLayoutParams(params);
    }
}
