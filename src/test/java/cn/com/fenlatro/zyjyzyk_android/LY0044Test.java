/*
 * Drives the favourites screen against a fake school server. Canned answers for the resource and
 * course favourite lists are registered first. The screen is then reached either through the
 * personal page's favourite button or by starting it directly. The tests check the request bodies,
 * the rows drawn and the screen each row opens. The right toolbar button switches the list from
 * resources to courses, and course paging must still work when the resource list came back empty.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshSwipeMenuListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.fenlatro.testing.ServerTest;

/** Favourites: the collected resources (getCollectResList) and courses (getCollectCourseList); each opens its screen. */
public class LY0044Test extends ServerTest {

    /** Taps the first row where the user sees it and returns the screen it starts. */
    private static Intent tapFirst(LY0044 a, ListView list) {
        // Builds row 0 from the adapter, so the tap has a view even when the list holds no
        // laid-out children. performItemClick then runs the item listener with position 0 and id
        // 0, as a real tap would.
        View row = list.getAdapter().getView(0, null, list);
        list.performItemClick(row, 0, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void collectedResourcesAndCoursesAreListedAndOpenTheirScreens() {
        useServer();
        loggedInAs("01");
        server.answer("ly0040", "getCollectResList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":"
                + "[{\"resId\":\"r1\",\"resTitle\":\"造林技术\",\"collectDt\":\"2024-01-02\"}]}"));
        server.answer("ly0040", "getCollectCourseList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":"
                + "[{\"courseId\":\"c1\",\"courseNm\":\"森林培育\",\"collectDt\":\"2024-01-03\"}]}"));
        // The personal page is started with fromFlg 0. The intent its favourite button starts is
        // replayed into a fresh LY0044, so the favourites screen gets exactly the extras the app
        // gives it.
        LY0040 mine = Robolectric.buildActivity(LY0040.class, new Intent().putExtra("fromFlg", "0")).setup().get();
        mine.findViewById(R.id.tvMyFavorite).performClick();
        LY0044 a = Robolectric.buildActivity(LY0044.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        settle();
        // The first resource page is asked for with total_pages 0 and current_page_no 1, the
        // values held before any answer has arrived.
        assertEquals(JsonParser.parseString("{\"total_pages\":\"0\",\"current_page_no\":\"1\"}"),
                server.calls("ly0040", "getCollectResList").get(0).json());
        ListView list = ((PullToRefreshSwipeMenuListView) a.findViewById(R.id.smlvListMyCollect)).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("造林技术", text(row, R.id.tvDlCollTitle));
        assertEquals("2024-01-02", text(row, R.id.tvDlCollDate));
        Intent res = tapFirst(a, list);
        assertEquals(LY0051.class.getName(), res.getComponent().getClassName());
        assertEquals("r1", res.getStringExtra("resId"));

        // The right toolbar button switches to courses on the same ListView, so the adapter now
        // holds the single course row, and a tap opens LY0061 instead of LY0051.
        a.findViewById(R.id.tbRightButton).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("森林培育", text(list.getAdapter().getView(0, null, list), R.id.tvDlCollTitle));
        Intent course = tapFirst(a, list);
        assertEquals(LY0061.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("courseId"));
    }

    @Test
    public void withNoCollectedResourcesTheCoursesStillLoadTheirNextPage() {
        useServer();
        loggedInAs("01");
        // The resource answer has totalPageNo 0, an empty list and a noData message, so the course
        // side has to keep its own page count.
        server.answer("ly0040", "getCollectResList", JsonParser.parseString("{\"totalPageNo\":0,\"detailDtoList\":[],\"noData\":\"暂无收藏\"}"));
        server.answer("ly0040", "getCollectCourseList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":"
                + "[{\"courseId\":\"c1\",\"courseNm\":\"森林培育\",\"collectDt\":\"2024-01-03\"}]}"));
        LY0044 a = start(LY0044.class);
        a.findViewById(R.id.tbRightButton).performClick();
        settle();
        // The course answer said totalPageNo 2 and page 1 is already loaded, so the pull-up must
        // make a second course call (index 1) asking for page 2.
        pullUp(a, R.id.smlvListMyCollect);
        assertEquals("2", server.calls("ly0040", "getCollectCourseList").get(1).json().get("current_page_no").getAsString());
    }
}
