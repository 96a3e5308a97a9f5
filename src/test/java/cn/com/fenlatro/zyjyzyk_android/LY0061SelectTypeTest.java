/*
 * Drives LY0061SelectType against the test server. entry() starts it with the extras a catalogue
 * entry passes, and the answers registered for the type list and resource page fill the screen.
 * Both answers are registered before entry(), since the first test reads both requests right after
 * the start. The first test goes from the first type's page, through a type chosen in the expanded
 * grid, to a resource row that opens LY0051. The second test checks what the screen shows for an
 * empty page.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.testing.ServerTest;

/** A catalogue entry's app types: the first type's resources list at once, another type lists its own, a resource opens LY0051. */
public class LY0061SelectTypeTest extends ServerTest {

    /**
     * Builds a one-page reply with a single resource of the given id and title; name, organisation
     * and size are fixed, so the row checks hold for every call.
     */
    private static String res(String id, String title) {
        return "{\"totalPageNo\":1,\"detailDtoList\":[{\"resId\":\"" + id + "\",\"resTitle\":\"" + title + "\",\"resUlUserNm\":\"王老师\","
                + "\"resUlUserOrgNm\":\"林校\",\"showResSize\":\"2M\",\"viewTimes\":\"8\",\"discussTimes\":\"1\",\"praiseTimes\":\"3\"}]}";
    }

    /** Opened by a catalogue entry of LY0061 with the extras it puts. */
    private LY0061SelectType entry() {
        useServer();
        loggedInAs("01");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0061SelectType.class).putExtra("courseId", "c1")
                .putExtra("title", "整地方法").putExtra("floor1Id", "1").putExtra("floor2Id", "11").putExtra("floor3Id", "111");
        return start(LY0061SelectType.class, i);
    }

    /**
     * First row of the lvRes list, read for its texts and clicked to open LY0051.
     */
    private static View row(LY0061SelectType a) {
        return row(a, R.id.lvRes, 0);
    }

    @Test
    public void aTypeListsItsResourcesAndAResourceOpensItsDetail() {
        // With these five types the first cell of the expanded grid turns out to be the fifth
        // type, t5, as checked below.
        server.answer("ly0060", "getCourseAppTypeList", JsonParser.parseString("[{\"appTypeId\":\"t1\",\"appTypeNm\":\"视频\"},"
                + "{\"appTypeId\":\"t2\",\"appTypeNm\":\"文档\"},{\"appTypeId\":\"t3\",\"appTypeNm\":\"图片\"},"
                + "{\"appTypeId\":\"t4\",\"appTypeNm\":\"动画\"},{\"appTypeId\":\"t5\",\"appTypeNm\":\"习题\"}]"));
        server.answer("ly0060", "getCourseAppRerList", JsonParser.parseString(res("r1", "整地视频")));
        LY0061SelectType a = entry();
        assertEquals("整地方法", text(a.getWindow().getDecorView(), R.id.tvTitle));
        // The type request carries floor3Id straight from the entry's extras.
        JsonObject types = server.calls("ly0060", "getCourseAppTypeList").get(0).json();
        assertEquals("111", types.get("floor3Id").getAsString());
        JsonObject first = server.calls("ly0060", "getCourseAppRerList").get(0).json();
        assertEquals("t1", first.get("appTypeId").getAsString());
        // The first type's resources are requested unprompted, starting at page "1".
        assertEquals("1", first.get("current_page_no").getAsString());
        assertEquals("整地视频", text(row(a), R.id.tvResTitle));
        // The teacher's name and organisation are joined by one space.
        assertEquals("王老师 林校", text(row(a), R.id.tvTeaName));
        assertEquals("2M", text(row(a), R.id.tvResSize));

        // Re-answered before the tap, so the second resource request returns r5 and the later row
        // and extras can be told apart from the first page.
        server.answer("ly0060", "getCourseAppRerList", JsonParser.parseString(res("r5", "整地习题")));
        a.findViewById(R.id.lineShowMore).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTypeOpen).getVisibility());
        // Lays the screen out so the grid has child views to read and click.
        layout(a);
        GridView more = a.findViewById(R.id.gvTypeOpen);
        assertEquals("习题", text(more.getChildAt(0), R.id.tvResTypeNm));
        more.performItemClick(more.getChildAt(0), 0, 0);
        settle();
        // Index 1 is the second resource request, the one the grid choice sent.
        assertEquals("t5", server.calls("ly0060", "getCourseAppRerList").get(1).json().get("appTypeId").getAsString());
        assertEquals(View.GONE, a.findViewById(R.id.llTypeOpen).getVisibility());
        ListView l = ((PullToRefreshListView) a.findViewById(R.id.lvRes)).getRefreshableView();
        // One row, not two: the new type's page replaces the first page rather than adding to it.
        assertEquals(1, l.getAdapter().getCount());
        l.performItemClick(row(a), 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0051.class.getName(), next.getComponent().getClassName());
        assertEquals("r5", next.getStringExtra("resId"));
        // resId comes from the clicked row, while courseId and floor2Id are passed on from
        // entry()'s extras.
        assertEquals("c1", next.getStringExtra("courseId"));
        assertEquals("11", next.getStringExtra("floor2Id"));
    }

    @Test
    public void aTypeWithoutResourcesShowsTheServersNoDataText() {
        server.answer("ly0060", "getCourseAppTypeList", JsonParser.parseString("[{\"appTypeId\":\"t1\",\"appTypeNm\":\"视频\"}]"));
        // A page with totalPageNo 0, no rows and a noData text: the screen shows that text and
        // hides the list.
        server.answer("ly0060", "getCourseAppRerList", JsonParser.parseString("{\"totalPageNo\":0,\"detailDtoList\":[],\"noData\":\"暂无资源\"}"));
        LY0061SelectType a = entry();
        assertEquals("暂无资源", text(a.getWindow().getDecorView(), R.id.tvNoData));
        assertEquals(View.GONE, a.findViewById(R.id.lvRes).getVisibility());
    }
}
