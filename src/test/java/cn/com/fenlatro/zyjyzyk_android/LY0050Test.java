/*
 * Exercises the LY0050 resource list under Robolectric against the fake server from ServerTest.
 * Each test sets canned JSON answers with server.answer before the call that uses them, starts the
 * screen through open(), then acts on its list, popups and started activities. Results are checked
 * in the JSON each request carried, read back in order from server.calls, and in what the rows
 * show. The @Before hook connects and logs in, so it must run before open().
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.testing.ServerTest;

/** Browsing resources: getResList pages, searchRes through CommonSearch, the class and course filters, the order. */
public class LY0050Test extends ServerTest {

    /**
     * Builds a one-row getResList answer; totalPageNo sets how many pages may be pulled, so with
     * total 2 a first load and one pull are allowed and a third request is not. The uploader and
     * organisation names end up joined with a space in the row's teacher label.
     */
    private static String page(int total, String id, String title) {
        return "{\"totalPageNo\":" + total + ",\"detailDtoList\":[{\"resId\":\"" + id + "\",\"resTitle\":\"" + title
                + "\",\"fileType\":\"pdf\",\"meidaTypeId\":\"m1\",\"appTypeNm\":\"课件\",\"discussTimes\":\"3\","
                + "\"praiseTimes\":\"4\",\"viewTimes\":\"5\",\"resUlUserNm\":\"王老师\",\"resUlUserOrgNm\":\"林校\","
                + "\"resSize\":\"1.2M\",\"fastDfsServerFlg\":\"0\"}]}";
    }

    @Before
    public void server() {
        // Attach the screen to the fake server before anything starts it, so its first request
        // gets the canned answer.
        useServer();
        loggedInAs("01");
    }

    /** LY0050 as LY0020's "more resources" starts it. */
    private LY0050 open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0050.class);
        // The three counts are shown as passed in; only tvMyself_message is non-zero, so the first
        // test can find its "2" on the screen.
        i.putExtra("tvLearnCourses_message", "0");
        i.putExtra("tvResources_message", "0");
        i.putExtra("tvMyself_message", "2");
        return start(LY0050.class, i);
    }

    private static ListView list(LY0050 a) {
        // The list is found through the platform id android.R.id.list, while pulls act on the
        // R.id.lvRes view around it.
        return a.findViewById(android.R.id.list);
    }

    @Test
    public void theListPagesOnAPullAndARowOpensTheResource() {
        server.answer("ly0050", "getResList", JsonParser.parseString(page(2, "r1", "造林技术")));
        LY0050 a = open();
        // The opening request asks for page 1 with sortKey "2", the default order; the order test
        // shows that choosing the hottest sends "1" instead.
        JsonObject sent = server.calls("ly0050", "getResList").get(0).json();
        assertEquals("1", sent.get("current_page_no").getAsString());
        assertEquals("2", sent.get("sortKey").getAsString());
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.tvMyself_message));
        ListView lv = list(a);
        // A null convertView makes the adapter inflate a fresh row, so its labels come straight
        // from the row data.
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("造林技术", text(row, R.id.tvResTitle));
        assertEquals("王老师 林校", text(row, R.id.tvTeaName));
        assertEquals("1.2M", text(row, R.id.tvResSize));

        // A new answer for the pull gives page 2 a different row (r2), so the appended row can be
        // told apart from the first.
        server.answer("ly0050", "getResList", JsonParser.parseString(page(2, "r2", "测树学")));
        pullUp(a, R.id.lvRes);
        assertEquals("2", server.calls("ly0050", "getResList").get(1).json().get("current_page_no").getAsString());
        assertEquals(2, lv.getAdapter().getCount());
        // Clicking position 1 opens LY0051 for r2, passing its meidaTypeId ("m1") as resTypeId.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0051.class.getName(), next.getComponent().getClassName());
        assertEquals("r2", next.getStringExtra("resId"));
        assertEquals("m1", next.getStringExtra("resTypeId"));

        // Page 2 of 2 is loaded, so this third pull sends nothing and the request count stays at
        // 2.
        pullUp(a, R.id.lvRes);
        assertEquals(2, server.calls("ly0050", "getResList").size());

        // Back from an upload the list starts again from page 1.
        a.findViewById(R.id.ibAdd).performClick();
        // ibAdd starts the upload screen for a result; handing back RESULT_OK makes the list
        // reload from page 1 as the third request.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("1", server.calls("ly0050", "getResList").get(2).json().get("current_page_no").getAsString());
    }

    @Test
    public void aSearchFromCommonSearchSendsItsWordsToSearchRes() {
        server.answer("ly0050", "getResList", JsonParser.parseString(page(1, "r1", "造林技术")));
        server.answer("ly0050", "searchRes", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"resId\":\"r9\","
                + "\"resTitle\":\"松树\",\"resFileType\":\"jpg\",\"resUlUserId\":\"李老师\",\"orgNm\":\"林校\",\"resSize\":\"2048\"}]}"));
        LY0050 a = open();
        a.findViewById(R.id.tbtnFilter).performClick();
        // The filter popup's file-format row opens a picker for a result; its answer (m2, "PDF")
        // is fed back by hand.
        popup().findViewById(R.id.llResFileType).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("resTypeId", "m2").putExtra("resType", "PDF"));
        popup().findViewById(R.id.tvFilterOk).performClick();
        a.findViewById(R.id.ibSearch).performClick();
        // ibSearch opens CommonSearch for a result, so its answer comes back through receiveResult
        // rather than a new start.
        Intent toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(CommonSearch.class.getName(), toSearch.getComponent().getClassName());

        CommonSearch s = start(CommonSearch.class, toSearch);
        // CommonSearch shows the hint constant kept for LY0050, taken from the intent LY0050
        // built.
        assertEquals(CommonSearch.Intents.INTENT_VALUE_LY0050, ((TextView) s.findViewById(R.id.etSearch)).getHint().toString());
        ((TextView) s.findViewById(R.id.etSearch)).setText("松");
        s.findViewById(R.id.ibFunction).performClick();
        // Hands CommonSearch's result code and intent back to LY0050 as the system would when the
        // search screen finishes.
        shadowOf(a).receiveResult(toSearch, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        settle();
        assertEquals("松", server.calls("ly0050", "searchRes").get(0).json().get("words").getAsString());
        View row = list(a).getAdapter().getView(0, null, list(a));
        assertEquals("松树", text(row, R.id.tvResTitle));
        // Search rows use other field names than list rows, and resSize is taken as bytes: 2048 /
        // 1024 gives "2KB".
        assertEquals("2KB", text(row, R.id.tvResSize));
        // In search mode the button bar is hidden and a back button shown instead.
        assertEquals(View.GONE, a.findViewById(R.id.resBtnsBar).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ibBack).getVisibility());

        // Back to the list, whose file format label reads 全部 again: the list is not filtered.
        a.onBackPressed();
        settle();
        // Request 1 is the one the format filter's OK sent, with m2; request 2 is the reload after
        // leaving the search.
        assertEquals("m2", server.calls("ly0050", "getResList").get(1).json().get("meidaTypeId").getAsString());
        assertFalse(server.calls("ly0050", "getResList").get(2).json().has("meidaTypeId"));
    }

    @Test
    public void theClassAndCourseFiltersAndTheOrderGoIntoGetResList() {
        server.answer("ly0050", "getResList", JsonParser.parseString(page(1, "r1", "造林技术")));
        // Answers for the two pickers the filter popup opens: one resource type and one course.
        server.answer("ly0050", "getAppResType", JsonParser.parseString("[{\"resTypeId\":\"201\",\"resTypeNm\":\"文档\"}]"));
        server.answer("ly0050", "getResCourses", JsonParser.parseString("[{\"courseId\":\"c1\",\"courseNm\":\"森林培育\"}]"));
        LY0050 a = open();

        // 资源类型
        a.findViewById(R.id.tbtnFilter).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.llResType).performClick();
        Intent toCls = shadowOf(a).getNextStartedActivityForResult().intent;
        // The picker is started with request code 1004 carried as an extra as well.
        assertEquals(1004, toCls.getIntExtra("requestCode", 0));
        LY0050FilterResCls cls = start(LY0050FilterResCls.class, toCls);
        ListView lv = cls.findViewById(R.id.lvCls);
        // One type was answered but the picker lists two rows, so it puts a row ahead of the
        // server's; position 1 is therefore type 201.
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(a).receiveResult(toCls, shadowOf(cls).getResultCode(), shadowOf(cls).getResultIntent());
        // The popup stays open and shows the chosen type's name once the picker's result arrives.
        assertEquals("文档", text(popup, R.id.tvResType));

        // 课程
        popup.findViewById(R.id.llResCourse).performClick();
        Intent toCourse = shadowOf(a).getNextStartedActivityForResult().intent;
        LY0050FilterResCourse course = start(LY0050FilterResCourse.class, toCourse);
        lv = course.findViewById(R.id.lvCourse);
        // As with the types, position 1 is the first course from the server, c1.
        lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
        shadowOf(a).receiveResult(toCourse, shadowOf(course).getResultCode(), shadowOf(course).getResultIntent());

        popup.findViewById(R.id.tvFilterOk).performClick();
        settle();
        // OK sends one request, the second of the test, carrying both the type id and the course
        // id.
        JsonObject sent = server.calls("ly0050", "getResList").get(1).json();
        assertEquals("201", sent.get("appTypeId").getAsString());
        assertEquals("c1", sent.get("courseId").getAsString());

        // 最热门
        a.findViewById(R.id.tbtnOrder).performClick();
        View order = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        order.findViewById(R.id.tvHotest).performClick();
        settle();
        // Choosing the hottest order reloads with sortKey "1" and unchecks the order toggle.
        assertEquals("1", server.calls("ly0050", "getResList").get(2).json().get("sortKey").getAsString());
        assertFalse(((android.widget.ToggleButton) a.findViewById(R.id.tbtnOrder)).isChecked());
    }

    @Test
    public void noDataShowsTheServersTextAndAFailedCallItsMessage() {
        // An answer holding only noData hides the list frame and shows the server's text.
        server.answer("ly0050", "getResList", JsonParser.parseString("{\"noData\":\"暂无资源\"}"));
        LY0050 a = open();
        assertEquals(View.GONE, a.findViewById(R.id.flRes).getVisibility());
        assertEquals("暂无资源", text(a.getWindow().getDecorView(), R.id.tvNoData));

        // This answer fails with code 0 and the given message, which the screen shows as a toast.
        server.answer("ly0050", "searchRes", 0, "检索失败", null);
        a.findViewById(R.id.ibSearch).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivityForResult().intent;
        // The search result is handed back without starting CommonSearch: result code 1 with the
        // words under the DWS0FT_WS extra.
        shadowOf(a).receiveResult(toSearch, 1, new Intent().putExtra("DWS0FT_WS", "松"));
        settle();
        assertEquals("检索失败", lastToast());
        // After the failed search the no-data text is left as it was.
        assertEquals("暂无资源", text(a.getWindow().getDecorView(), R.id.tvNoData));
    }
}
