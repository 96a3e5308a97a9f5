/*
 * Checks the LY004B course list and the LY004BChooseTeacher screen against the test server. A
 * course row shows its name, the orgNm of its first tlDtoInfo entry, and progress as studyCount
 * over resCount in percent; tapping the row opens LY0101Stu. Its tvChooseTea button opens the
 * teacher screen, which loads getTeamList, sends chooseTeacher for the picked row and returns a
 * result, and that result makes the course list reload. Other tests cover paging by pulling up and
 * a start with a "course" extra, where submitting needs a picked teacher and then a class name
 * typed into a dialog.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.utils.DateUtil;

/** My courses: getMyCourseList's courses open their lesson page; one without a teacher chooses one (getTeamList, chooseTeacher). */
public class LY004BTest extends ServerTest {

    /**
     * Two teachers: row 0 is t1 and row 1 is t2.
     */
    private void teams() {
        server.answer("ly0040", "getTeamList", JsonParser.parseString("[{\"userId\":\"t1\",\"userNm\":\"王老师\",\"courseNm\":\"森林培育\","
                + "\"orgNm\":\"林校\"},{\"userId\":\"t2\",\"userNm\":\"李老师\",\"courseNm\":\"森林培育\",\"orgNm\":\"农校\"}]"));
    }

    /** Taps the teacher row where the user sees it. */
    private static void choose(LY004BChooseTeacher a, int position) {
        ListView list = a.findViewById(R.id.lvCommunityReply);
        // The row is built against a throwaway FrameLayout parent, and its position also serves as
        // the item id.
        View row = list.getAdapter().getView(position, null, new FrameLayout(a));
        list.performItemClick(row, position, position);
    }

    @Test
    public void aCourseOpensItsLessonsAndATeacherIsChosenForIt() {
        useServer();
        loggedInAs("01");
        // With chooseTeaFlg "0", the row is later checked to show tvChooseTea.
        server.answer("ly0040", "getMyCourseList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"courseId\":\"c1\","
                + "\"courseNm\":\"森林培育\",\"studyCount\":1,\"resCount\":4,\"chooseTeaFlg\":\"0\",\"tlDtoInfo\":[{\"orgNm\":\"林校\"}]}]}"));
        LY0040 mine = Robolectric.buildActivity(LY0040.class, new Intent().putExtra("fromFlg", "0")).setup().get();
        mine.findViewById(R.id.rlMyCourse).performClick();
        LY004B a = Robolectric.buildActivity(LY004B.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        settle();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lvMyCourseList)).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("森林培育", text(row, R.id.tvCourseTitle));
        assertEquals("林校", text(row, R.id.tvSchool));
        // 1 studied out of 4 resources gives "25%".
        assertEquals("25%", text(row, R.id.tvStudyPro));
        list.performItemClick(row, 0, 0);
        Intent lessons = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0101Stu.class.getName(), lessons.getComponent().getClassName());
        assertEquals("c1", lessons.getStringExtra("courseId"));
        // Compared against DateUtil's own output for today, so the test holds on any day.
        assertEquals(DateUtil.getNowYYYYMMDD(), lessons.getStringExtra("date"));

        teams();
        // Set before the tap, so the submit later receives success code 1.
        server.answer("ly0060", "chooseTeacher", 1, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tvChooseTea).getVisibility());
        row.findViewById(R.id.tvChooseTea).performClick();
        Intent toChoose = shadowOf(a).getNextStartedActivity();
        LY004BChooseTeacher c = Robolectric.buildActivity(LY004BChooseTeacher.class, toChoose).setup().get();
        settle();
        // The teacher list is requested with just the course's id.
        assertEquals(JsonParser.parseString("{\"courseId\":\"c1\"}"), server.calls("ly0040", "getTeamList").get(0).json());
        choose(c, 1);
        ListView teachers = c.findViewById(R.id.lvCommunityReply);
        assertEquals("李老师", text(teachers.getAdapter().getView(1, null, teachers), R.id.tvTeacherNm));
        c.findViewById(R.id.tvSubmit).performClick();
        settle();
        // Row 1 was picked, so the request carries t2 as teaUserId, and the screen then finishes
        // with RESULT_OK.
        assertEquals(JsonParser.parseString("{\"courseId\":\"c1\",\"teaUserId\":\"t2\"}"), server.calls("ly0060", "chooseTeacher").get(0).json());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
        // Passing that result back to LY004B must cause a second getMyCourseList request.
        shadowOf(a).receiveResult(toChoose, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        settle();
        assertEquals(2, server.calls("ly0040", "getMyCourseList").size());
    }

    @Test
    public void pullingUpShowsTheNextPagesCourses() {
        useServer();
        loggedInAs("01");
        server.answer("ly0040", "getMyCourseList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"courseId\":\"c1\","
                + "\"courseNm\":\"森林培育\",\"studyCount\":1,\"resCount\":4,\"chooseTeaFlg\":\"1\"}]}"));
        LY004B a = start(LY004B.class);
        server.answer("ly0040", "getMyCourseList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"courseId\":\"c2\","
                + "\"courseNm\":\"测树学\",\"studyCount\":1,\"resCount\":2,\"chooseTeaFlg\":\"1\"}]}"));
        pullUp(a, R.id.lvMyCourseList);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lvMyCourseList)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("测树学", text(row, R.id.tvCourseTitle));
        // 1 out of 2 gives "50%", shown for the row taken from the second page.
        assertEquals("50%", text(row, R.id.tvStudyPro));
        assertEquals("2", server.calls("ly0040", "getMyCourseList").get(1).json().get("current_page_no").getAsString());
    }

    @Test
    public void fromTheCourseListNothingIsSentUntilATeacherIsPickedThenTheClassNameGoesWithIt() {
        useServer();
        loggedInAs("01");
        teams();
        server.answer("ly0060", "chooseTeacher", 1, null, null);
        // Started directly with a "course" extra and a position of 3, which the result must later
        // carry back.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY004BChooseTeacher.class)
                .putExtra("courseId", "c9").putExtra("course", "course").putExtra("position", 3);
        LY004BChooseTeacher c = start(LY004BChooseTeacher.class, i);
        c.findViewById(R.id.tvSubmit).performClick();
        settle();
        // Submitting with no teacher picked sends no request.
        assertTrue(server.calls("ly0060", "chooseTeacher").isEmpty());
        choose(c, 0);
        c.findViewById(R.id.tvSubmit).performClick();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's view is the EditText whose text is sent as remark.
        EditText className = (EditText) shadowOf(d).getView();
        className.setText("林1班");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(JsonParser.parseString("{\"courseId\":\"c9\",\"remark\":\"林1班\",\"teaUserId\":\"t1\"}"),
                server.calls("ly0060", "chooseTeacher").get(0).json());
        // This path ends with result code 10, and the result intent echoes the position 3 that
        // came in.
        assertEquals(10, shadowOf(c).getResultCode());
        assertEquals(3, shadowOf(c).getResultIntent().getIntExtra("position", 0));
    }
}
