/*
 * Drives the LY0020 home screen against the scripted server for three kinds of user. With the skip
 * flag and identity 04 it asks only homePageData and fills the hot course and resource grids.
 * Identity 01 or 02 also calls stuCourseList or getCozList and fills the own-course list instead.
 * The @Before step scripts homePageData for every test, so each test adds only what its user
 * needs. The helpers read a view's visibility, its window position and the first adapter row, and
 * opens pairs each tapped id with the screen it must start.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;

import cn.com.fenlatro.testing.ServerTest;
import standin.SchoolServer;

/** Home: homePageData's hot courses and resources for a guest, the own course list for a student or teacher. */
public class LY0020Test extends ServerTest {

    /**
     * The service names of the two own-course lists; each test also checks that the list for the
     * other identity was never requested.
     */
    private static final String STU_LIST = "teaching/TeaHome.stuCourseList";
    private static final String TEA_LIST = "teaching/TeaHome.getCozList";

    @Before
    public void home() {
        useServer();
        // Every test gets this home data, guest or not: cirMsgCnt 2 and courseMsgCnt 4 feed two
        // badges, and the nested tlDtoList gives the course grid its teacher line.
        server.answer("ly0020", "homePageData", JsonParser.parseString("{\"cirMsgCnt\":2,\"courseMsgCnt\":4,\"courseList\":[{\"courseId\":\"c1\","
                + "\"courseNm\":\"森林培育\",\"classHour\":32,\"viewCnt\":9,\"praiseCnt\":1,\"tlDtoList\":[{\"userNm\":\"王老师\","
                + "\"orgNm\":\"林校\"},{\"userNm\":\"赵老师\"}]}],\"resList\":[{\"resId\":\"r1\",\"resTitle\":\"造林技术\","
                + "\"fileType\":\"mp4\",\"viewCnt\":5,\"praiseCnt\":0}]}"));
    }

    /**
     * Returns View.VISIBLE, INVISIBLE or GONE, so callers compare it with the View constants.
     */
    private static int shown(LY0020 a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /**
     * The top of the view in window coordinates; it is only meaningful after layout(a) has
     * measured the views, which is why the guest test calls layout first.
     */
    private static int top(LY0020 a, int id) {
        int[] xy = new int[2];
        a.findViewById(id).getLocationInWindow(xy);
        return xy[1];
    }

    /** The first entry's view of a list or grid. */
    private static View item(LY0020 a, int id) {
        AdapterView<?> list = a.findViewById(id);
        // Builds row 0 straight from the adapter with no recycled view, so it shows the bound data
        // even if the list was never laid out.
        return list.getAdapter().getView(0, null, list);
    }

    private static Intent next(LY0020 a) {
        // Takes the next started Intent off Robolectric's record, so each call sees the start
        // after the previous one, or null if nothing started.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps each view id and checks that the screen paired with it was started. */
    private static void opens(LY0020 a, Object... idAndScreen) {
        // The arguments alternate id and class; each tap is checked before the next one, so a tap
        // that starts the wrong screen fails at its own pair.
        for (int i = 0; i < idAndScreen.length; i += 2) {
            a.findViewById((Integer) idAndScreen[i]).performClick();
            assertEquals(((Class<?>) idAndScreen[i + 1]).getName(), nextScreen(a));
        }
    }

    private LY0020 teacher() {
        // Identity 02 makes the screen call getCozList; the answer gives selCozCnt 3 for the
        // confirm badge and sends classHour and praiseCnt as strings.
        loggedInAs("02");
        // Scripted before start(), because the course list is requested while the screen starts.
        server.answer("ly0110", TEA_LIST, JsonParser.parseString("{\"selCozCnt\":3,\"courseList\":[{\"courseId\":\"c2\","
                + "\"courseNm\":\"测树学\",\"teaNm\":\"李老师\",\"orgNm\":\"林校\",\"classHour\":\"48\",\"praiseCnt\":\"7\"}]}"));
        return start(LY0020.class);
    }

    @Test
    public void guestSeesHomePageDataGridsWhoseEntriesOpenCourseResourceAndLogin() {
        // SKIP 1 with identity 04 sets up the guest, so the test expects an empty JSON body, the
        // skip header and neither own-course list fetched.
        prefs().edit().putString("DWS0FT_SKIP", "1").putString("DWS0FT_IDENTITY", "04").commit();
        LY0020 a = start(LY0020.class);
        SchoolServer.Request r = server.calls("ly0020", "homePageData").get(0);
        assertEquals("1", r.header("DWS0FT_SKIP"));
        assertEquals(0, r.json().size());
        assertTrue(server.calls("ly0110", STU_LIST).isEmpty() && server.calls("ly0110", TEA_LIST).isEmpty());
        assertEquals("首页", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals(View.VISIBLE, shown(a, R.id.llHotCoz));
        // For a guest, the hot courses show while the own-course list and the student buttons stay
        // gone.
        assertEquals(View.GONE, shown(a, R.id.lvMyCourseList));
        assertEquals(View.GONE, shown(a, R.id.llStuNew));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.circle_message));
        assertEquals("4", text(a.getWindow().getDecorView(), R.id.tvLearnCourses_message));
        // Lays the views out so that getLocationInWindow gives real positions for the two order
        // checks: the course icon sits at or below the top of its entry, and the badge sits above
        // its label.
        layout(a);
        assertTrue(top(a, R.id.ivLearnCourses) >= top(a, R.id.llCourse));
        assertTrue(top(a, R.id.tvLearnCourses_message) < top(a, R.id.tvLearnCourses));
        View course = item(a, R.id.gvCourse);
        assertEquals("森林培育", text(course, R.id.tvTitle));
        // Worked example: the two tlDtoList names are joined with a slash, then a space and the
        // only orgNm given, which comes from the first entry.
        assertEquals("王老师/赵老师 林校", text(course, R.id.tvName));
        assertEquals("32课时", text(course, R.id.tvClassHour));
        View res = item(a, R.id.gvRes);
        assertEquals("造林技术", text(res, R.id.tvTitle));
        assertEquals("5", text(res, R.id.tvViewTimes));

        AdapterView<?> grid = a.findViewById(R.id.gvCourse);
        // The item click reaches the grid's listener, and the Intent it starts must carry the
        // tapped entry's courseId; the resource grid below does the same with resId.
        grid.performItemClick(course, 0, 0);
        Intent i = next(a);
        assertEquals(LY0061.class.getName(), i.getComponent().getClassName());
        assertEquals("c1", i.getStringExtra("courseId"));
        grid = a.findViewById(R.id.gvRes);
        grid.performItemClick(res, 0, 0);
        i = next(a);
        assertEquals(LY0051.class.getName(), i.getComponent().getClassName());
        assertEquals("r1", i.getStringExtra("resId"));
        // For a guest, both own-user entries lead to LY0010, while the more-resources link opens
        // LY0050.
        opens(a, R.id.ll_At0050_With_Pat, LY0010.class, R.id.rlMyself, LY0010.class, R.id.tvMoreRes, LY0050.class);
        // At least one of the taps above is expected to finish home.
        assertTrue(a.isFinishing());
    }

    @Test
    public void studentGetsItsCoursesFromStuCourseListAndItsButtonsOpenTheirScreens() {
        loggedInAs("01");
        // The answer gives signCnt 120 and hwCnt 2 but no exam count, which drives the three badge
        // checks below.
        server.answer("ly0110", STU_LIST, JsonParser.parseString("{\"signCnt\":120,\"hwCnt\":2,\"courseList\":[{\"courseId\":\"c1\","
                + "\"courseNm\":\"森林培育\",\"teaNm\":\"王老师\",\"deptNm\":\"林学系\",\"stuCnt\":\"30\"}]}"));
        LY0020 a = start(LY0020.class);
        SchoolServer.Request r = server.calls("ly0110", STU_LIST).get(0);
        // The request must carry the identity, user id and token headers from the login set up
        // above.
        assertEquals("01", r.header("DWS0FT_IDENTITY"));
        assertEquals("u1", r.header("DWS0FT_USER_ID"));
        assertEquals("t1", r.header("DWS0FT_TOKEN"));
        assertTrue(server.calls("ly0110", TEA_LIST).isEmpty());
        assertEquals(View.VISIBLE, shown(a, R.id.llStuNew));
        assertEquals(View.GONE, shown(a, R.id.llTeaNew));
        assertEquals(View.GONE, shown(a, R.id.llHotCoz));
        View c = item(a, R.id.lvMyCourseList);
        assertEquals("森林培育", text(c, R.id.tvCourseTitle));
        // teaNm and deptNm are joined with two spaces.
        assertEquals("王老师  林学系", text(c, R.id.tvTea));
        assertEquals("学生数：30人", text(c, R.id.tvStuCnt));
        // Worked example: signCnt 120 must show as 99, so the badge is capped rather than printing
        // the full count.
        assertEquals("99", text(a.getWindow().getDecorView(), R.id.sign_message));
        assertEquals("2", text(a.getWindow().getDecorView(), R.id.hwStu_message));
        // The answer has no exam count, so that badge stays hidden instead of showing zero.
        assertEquals(View.GONE, shown(a, R.id.testStu_message));
        opens(a, R.id.llSign, LY0129.class, R.id.llHwStu, LY0049.class, R.id.llTestStu, LY0062StuExam.class,
                R.id.llPickStu, LY0142.class);
    }

    @Test
    public void teacherGetsItsCoursesFromGetCozList() {
        LY0020 a = teacher();
        assertEquals("02", server.calls("ly0110", TEA_LIST).get(0).header("DWS0FT_IDENTITY"));
        assertTrue(server.calls("ly0110", STU_LIST).isEmpty());
        assertEquals(View.VISIBLE, shown(a, R.id.llTeaNew));
        assertEquals(View.VISIBLE, shown(a, R.id.llTeaGrp));
        assertEquals(View.GONE, shown(a, R.id.llStuNew));
        View c = item(a, R.id.lvMyCourseList);
        assertEquals("测树学", text(c, R.id.tvCourseTitle));
        assertEquals("李老师  林校", text(c, R.id.tvTea));
        // The answer has no in-class student count, so 0 is expected; praiseCnt comes through as
        // given, and classHour gets a different suffix from the one on the guest grid.
        assertEquals("0", text(c, R.id.tvStuCntIn));
        assertEquals("7", text(c, R.id.tvZan));
        assertEquals("48学时", text(c, R.id.tvCozTime));
        // selCozCnt 3 feeds the confirm badge; there is no homework count, so that badge is
        // hidden.
        assertEquals("3", text(a.getWindow().getDecorView(), R.id.tvConfirm_message));
        assertEquals(View.GONE, shown(a, R.id.hwTea_message));
    }

    @Test
    public void teacherEntriesOpenTheirScreens() {
        LY0020 a = teacher();
        View c = item(a, R.id.lvMyCourseList);
        // llKT and llKC sit inside the row, so their listeners are per row and put that row's
        // courseId or courseNm into the Intent.
        c.findViewById(R.id.llKT).performClick();
        Intent i = next(a);
        assertEquals(LY0104.class.getName(), i.getComponent().getClassName());
        assertEquals("c2", i.getStringExtra("courseId"));
        c.findViewById(R.id.llKC).performClick();
        i = next(a);
        assertEquals(LY0061.class.getName(), i.getComponent().getClassName());
        assertEquals("测树学", i.getStringExtra("courseNm"));
        // Ten teacher entries, each paired with the screen it must start.
        opens(a, R.id.llGrp, LY0170.class, R.id.llConfirm, LY0160.class, R.id.llLesson, LY0100.class,
                R.id.llHwTea, LY0049Marking.class, R.id.llTestTea, LY0047.class, R.id.ll_Ly0020_Question, LY0090.class,
                R.id.ll_Ly0020_Add_Circle, LY0070.class, R.id.ll_Ly0020_Find_Events, LY0080.class,
                R.id.majorChoice, MajorChoiceActivity.class, R.id.llCourse, LY0060.class);
        // The guest sees cirMsgCnt 2 from the same home data, yet the teacher's circle badge is
        // expected hidden.
        assertEquals(View.GONE, shown(a, R.id.circle_message));
        assertTrue(a.isFinishing());
    }
}
