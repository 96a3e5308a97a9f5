/*
 * Drives the LY0160 course-selection screen as a logged-in teacher (role "02") against the test
 * server. Each test answers the teaCozSelList list call with the ROWS data and works the screen
 * through view clicks and Robolectric shadows. It then checks what the rows show and the JSON
 * bodies the screen sent, which server.calls reads back. Confirming a selection posts adoptMany
 * and reloads the list. The student and course filters come back as activity results from LY0161
 * and LY0162.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.testing.ServerTest;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Course selection: the teacher passes or refuses the students who chose a course, filtered by student and course. */
public class LY0160Test extends ServerTest {

    /**
     * Two rows with different students and courses: only the first has confirmedFlg and
     * joinStudyDt, and only the second has a remark. totalPageNo 1 means there is a single page
     * unless a test rewrites it.
     */
    private static final String ROWS = "{\"totalPageNo\":1,\"detailDtoList\":[{\"courseId\":\"c1\",\"courseNm\":\"测树学\","
            + "\"stuUserId\":\"s1\",\"stuNm\":\"张三\",\"joinStudyDt\":\"2024-03-01\",\"confirmedFlg\":\"待确认\"},"
            + "{\"courseId\":\"c2\",\"courseNm\":\"森林培育\",\"stuUserId\":\"s2\",\"stuNm\":\"李四\",\"remark\":\"重修\"}]}";

    /**
     * The login and the list answer must be in place before start() creates the screen, because
     * the screen requests the list as it opens.
     */
    @Before
    public void teacher() {
        useServer();
        loggedInAs("02");
        server.answer("ly0100", "teaCozSelList", JsonParser.parseString(ROWS));
    }

    private static View row(LY0160 a, int position) {
        return row(a, R.id.lvActivity, position);
    }

    /**
     * The last entry of the recorded teaCozSelList calls, which holds the current paging and
     * filter fields.
     */
    private JsonObject lastListRequest() {
        return server.calls("ly0100", "teaCozSelList").get(server.calls("ly0100", "teaCozSelList").size() - 1).json();
    }

    @Test
    public void aSelectedStudentIsPassedWithAdoptMany() {
        // totalPageNo 3 gives the pull-up below a further page to request.
        server.answer("ly0100", "teaCozSelList", JsonParser.parseString(ROWS.replace("\"totalPageNo\":1", "\"totalPageNo\":3")));
        LY0160 a = start(LY0160.class);
        // The opening request asks for confirmFlg "0" and has no stuNm, because no student filter
        // has been picked yet.
        assertEquals("0", server.calls("ly0100", "teaCozSelList").get(0).json().get("confirmFlg").getAsString());
        assertFalse(server.calls("ly0100", "teaCozSelList").get(0).json().has("stuNm"));
        View first = row(a, 0);
        // tvCozNm shows the student name and tvStuNm shows the course name; these assertions fix
        // that mapping as it is.
        assertEquals("张三", ((TextView) first.findViewById(R.id.tvCozNm)).getText().toString());
        assertEquals("测树学", ((TextView) first.findViewById(R.id.tvStuNm)).getText().toString());
        assertEquals("备注：重修", ((TextView) row(a, 1).findViewById(R.id.tvRemark)).getText().toString());
        // With page 1 of 3 loaded, a pull-up requests current_page_no 2.
        pullUp(a, R.id.lvActivity);
        assertEquals("2", lastListRequest().get("current_page_no").getAsString());

        server.answer("ly0100", "adoptMany", JsonParser.parseString("{}"));
        // Tapping llItem selects the row. The sure button then opens an AlertDialog, and only its
        // positive button sends adoptMany.
        first.findViewById(R.id.llItem).performClick();
        a.findViewById(R.id.sure).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JsonObject sent = server.calls("ly0100", "adoptMany").get(0).json();
        assertEquals("1", sent.get("confirmFlg").getAsString());
        // stuId and courseId are JSON arrays serialised into strings, with one entry per selected
        // row in the same order; confirmFlg "1" marks a pass.
        assertEquals("[\"s1\"]", sent.get("stuId").getAsString());
        assertEquals("[\"c1\"]", sent.get("courseId").getAsString());
        assertEquals("确认成功", lastToast());
        // Three list calls: the opening load, the page-2 pull-up, and the reload after adoptMany
        // succeeded, which starts again at page 1.
        assertEquals(3, server.calls("ly0100", "teaCozSelList").size());
        assertEquals("1", lastListRequest().get("current_page_no").getAsString());
        // This pull-up moves the paging past page 1 again, so the page 1 in the next request shows
        // that btnConfirmed resets paging.
        pullUp(a, R.id.lvActivity);
        a.findViewById(R.id.btnConfirmed).performClick();
        settle();
        assertEquals("1", lastListRequest().get("current_page_no").getAsString());
    }

    @Test
    public void bothCoursesOfOneStudentArePassedTogether() {
        // Renaming s2 to s1 puts both rows under one student, so stuId repeats s1 while courseId
        // lists c1 and c2 in row order.
        server.answer("ly0100", "teaCozSelList", JsonParser.parseString(ROWS.replace("\"s2\"", "\"s1\"")));
        server.answer("ly0100", "adoptMany", JsonParser.parseString("{}"));
        LY0160 a = start(LY0160.class);
        row(a, 0).findViewById(R.id.llItem).performClick();
        row(a, 1).findViewById(R.id.llItem).performClick();
        a.findViewById(R.id.sure).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JsonObject sent = server.calls("ly0100", "adoptMany").get(0).json();
        assertEquals("[\"s1\",\"s1\"]", sent.get("stuId").getAsString());
        assertEquals("[\"c1\",\"c2\"]", sent.get("courseId").getAsString());
    }

    @Test
    public void confirmingWithNothingSelectedOnlyWarns() {
        LY0160 a = start(LY0160.class);
        a.findViewById(R.id.sure).performClick();
        settle();
        assertEquals("请选择数据进行操作", lastToast());
        assertTrue(server.calls("ly0100", "adoptMany").isEmpty());
    }

    @Test
    public void theStudentPickedInLY0161AndTheCourseFromLY0162FilterTheList() {
        LY0160 a = start(LY0160.class);
        // The test starts LY0161 itself on the captured intent and hands its result back through
        // receiveResult.
        a.findViewById(R.id.llSelStu).performClick();
        ShadowActivity.IntentForResult toPick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LY0161.class.getName(), toPick.intent.getComponent().getClassName());
        LY0161 pick = start(LY0161.class, toPick.intent);
        ((EditText) pick.findViewById(R.id.etStuNm)).setText(" 张三 ");
        // The typed name has spaces on both sides; LY0161 returns result code 20, and the list
        // request below gets the name trimmed.
        pick.findViewById(R.id.tvSubmit).performClick();
        assertEquals(20, shadowOf(pick).getResultCode());
        shadowOf(a).receiveResult(toPick.intent, 20, shadowOf(pick).getResultIntent());
        settle();
        assertEquals("张三", lastListRequest().get("stuNm").getAsString());

        // LY0162 loads its courses from getCozList, so this answer must be registered before
        // LY0162 starts.
        server.answer("ly0110", "teaching/TeaHome.getCozList", JsonParser.parseString("{\"courseList\":[{\"courseId\":\"c2\",\"courseNm\":\"森林培育\"}]}"));
        a.findViewById(R.id.tvSubmit).performClick();
        // The filter opens as a PopupWindow, which is outside the activity's view tree, so its
        // content is taken from the application shadow.
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        filter.findViewById(R.id.llSelCoz).performClick();
        ShadowActivity.IntentForResult toCoz = shadowOf(a).getNextStartedActivityForResult();
        LY0162 coz = start(LY0162.class, toCoz.intent);
        ListView courses = ((PullToRefreshListView) coz.findViewById(R.id.lvCourList)).getRefreshableView();
        courses.performItemClick(courses.getAdapter().getView(0, null, courses), 0, 0);
        assertEquals(10, shadowOf(coz).getResultCode());
        shadowOf(a).receiveResult(toCoz.intent, 10, shadowOf(coz).getResultIntent());
        // The course label updates right after receiveResult, without settle. The filter is
        // applied only on llCozSure, which reloads page 1 with courseNm.
        assertEquals("森林培育", ((TextView) filter.findViewById(R.id.tvCozNm)).getText().toString());
        filter.findViewById(R.id.llCozSure).performClick();
        settle();
        assertEquals("森林培育", lastListRequest().get("courseNm").getAsString());
        assertEquals("1", lastListRequest().get("current_page_no").getAsString());
    }
}
