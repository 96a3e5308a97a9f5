/*
 * Robolectric tests for the lesson pages and the course portal page. Each test starts a screen
 * with course, lesson or date extras against canned replies, then checks the request fields, the
 * text shown and the screen that each tap opens. ACTS holds four activities whose list order fixes
 * the rows that row() reads, so reordering it shifts every row index in the first two tests. Login
 * is set per test: "02" for LY0101 and LY0103, "01" for LY0101Stu.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static cn.com.fenlatro.zyjyzyk_android.LY0100Test.TODAY;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import cn.com.fenlatro.testing.ServerTest;

/** The lesson pages: the teacher's with its tools and activities, the student's, and the course portal's statistics. */
public class LY0101Test extends ServerTest {

    /**
     * Row 0 has type "6" in state "0"; row 1 has type "9" in state "1" with 12 of 30 taking part;
     * row 2 has type "2" in state "2" with two names; row 3 has type "6" in state "2".
     */
    private static final String ACTS = "\"activityList\":[{\"activityId\":\"s1\",\"activityNm\":\"造林方法\",\"activitytypeId\":\"6\","
            + "\"activitytypeNm\":\"头脑风暴\",\"activityState\":\"0\"},{\"activityId\":\"v1\",\"activitytypeId\":\"9\",\"activitytypeNm\":\"投票\","
            + "\"activityState\":\"1\",\"stuCnt\":\"12\",\"stuSumCnt\":\"30\"},{\"activityId\":\"h1\",\"activitytypeId\":\"2\","
            + "\"activitytypeNm\":\"举手\",\"activityState\":\"2\",\"stuNms\":[\"张三\",\"李四\"]},{\"activityId\":\"s2\",\"activitytypeId\":\"6\","
            + "\"activitytypeNm\":\"头脑风暴\",\"activityState\":\"2\"}]";

    @Before
    public void server() {
        useServer();
    }

    private static Intent lesson(Class<?> screen) {
        // These are the extras the lesson pages read; the date is in yyyyMMdd form.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("courseId", "c1").putExtra("lessonId", "3")
                .putExtra("date", TODAY);
    }

    private static View row(Activity a, int index) {
        // llActivity holds one child per activity in reply order, so index n is the nth entry of
        // activityList.
        return ((LinearLayout) a.findViewById(R.id.llActivity)).getChildAt(index);
    }

    private static Intent opened(Activity a, View tapped, Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each call sees only the screen opened by
        // its own tap.
        tapped.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void theTeachersLessonPageShowsTheLessonStartsAndEndsActivitiesAndOpensEachOne() {
        loggedInAs("02");
        server.answer("ly0110", "teaching/TeaHome.cozDetail", JsonParser.parseString("{\"lessonId\":\"3\",\"lessonNm\":\"第3节\","
                + "\"hasCozFlg\":\"1\",\"weekNo\":\"2\",\"weekNum\":\"5\",\"beginTime\":\"08:00\",\"endTime\":\"09:40\","
                + "\"knList\":[{\"knoPointContent\":\"角规\"}]," + ACTS + "}"));
        server.answer("ly0110", "teaching/TeaHome.startActivity", new JsonObject());
        server.answer("ly0110", "teaching/TeaHome.overActivity", new JsonObject());
        LY0101 a = start(LY0101.class, lesson(LY0101.class));
        // The detail request carries lessonId and date; courseId is not checked here.
        JsonObject asked = server.calls("ly0110", "teaching/TeaHome.cozDetail").get(0).json();
        assertEquals("3", asked.get("lessonId").getAsString());
        assertEquals(TODAY, asked.get("date").getAsString());
        View page = a.getWindow().getDecorView();
        assertEquals("第3节", text(page, R.id.tvLessonNm));
        // weekNum "5" becomes 第5周 and weekNo "2" becomes 星期二, after the dashed date and two
        // spaces.
        assertEquals(LocalDate.now() + "  第5周  星期二", text(page, R.id.tvDate));
        // Begin and end times are joined with " - " after the label.
        assertEquals("上课时间：08:00 - 09:40", text(page, R.id.tvTime));
        assertEquals("角规", text(page, R.id.tvKnow));
        assertEquals("造林方法", text(row(a, 0), R.id.tvActNm));
        assertEquals("未开始", text(row(a, 0), R.id.tvState));
        assertEquals("参与 12/30", text(row(a, 1), R.id.tvActCnt));
        assertEquals("学生：张三、李四", text(row(a, 2), R.id.tvActCnt));
        // A row in state "2" hides its action button.
        assertEquals(View.GONE, row(a, 2).findViewById(R.id.tvAction).getVisibility());

        row(a, 0).findViewById(R.id.tvAction).performClick();
        // The confirm dialog must be accepted before the request goes out.
        confirm();
        JsonObject started = server.calls("ly0110", "teaching/TeaHome.startActivity").get(0).json();
        assertEquals("s1", started.get("activityId").getAsString());
        // The start request names the type activityTypeId with a capital T, while the reply used
        // activitytypeId.
        assertEquals("6", started.get("activityTypeId").getAsString());
        assertEquals("3", started.get("lessonId").getAsString());
        // A second cozDetail call shows that the page reloads after starting an activity.
        assertEquals(2, server.calls("ly0110", "teaching/TeaHome.cozDetail").size());
        // The row in state "1" offers 结束, and confirming it sends overActivity.
        assertEquals("结束", text(row(a, 1), R.id.tvAction));
        row(a, 1).findViewById(R.id.tvAction).performClick();
        confirm();
        assertEquals("v1", server.calls("ly0110", "teaching/TeaHome.overActivity").get(0).json().get("activityId").getAsString());

        // Tapping the row itself opens a screen chosen by type and state: type "6" opens
        // LY0110Create for editing in state "0" but LY0111Tea in state "2", type "9" opens LY0146
        // and type "2" opens LY0132.
        Intent i = opened(a, row(a, 0), LY0110Create.class);
        assertEquals("1", i.getStringExtra("editFlg"));
        assertEquals("s1", i.getStringExtra("actId"));
        assertEquals("v1", opened(a, row(a, 1), LY0146.class).getStringExtra("voteId"));
        i = opened(a, row(a, 2), LY0132.class);
        assertEquals("hand", i.getStringExtra("actType"));
        assertEquals("h1", i.getStringExtra("actId"));
        assertEquals("s2", opened(a, row(a, 3), LY0111Tea.class).getStringExtra("actId"));

        // Each tool button is checked for one extra it passes on; sign-in also gets isOnClass "1"
        // and the reply's endTime.
        i = opened(a, a.findViewById(R.id.tvSign), LY0120.class);
        assertEquals("1", i.getStringExtra("isOnClass"));
        assertEquals("09:40", i.getStringExtra("endTime"));
        assertEquals("3", i.getStringExtra("lessonId"));
        assertEquals("responder", opened(a, a.findViewById(R.id.tvResponder), LY0130.class).getStringExtra("actType"));
        assertEquals(TODAY, opened(a, a.findViewById(R.id.tvStorm), LY0110Create.class).getStringExtra("date"));
        assertEquals("3", opened(a, a.findViewById(R.id.tvVote), LY0140.class).getStringExtra("lessonId"));
        assertEquals("3", opened(a, a.findViewById(R.id.tvExam), LY0062Release.class).getStringExtra("lessonId"));
        assertEquals("c1", opened(a, a.findViewById(R.id.tvHw), LY0049HwHistory.class).getStringExtra("courseId"));
        assertEquals("c1", opened(a, a.findViewById(R.id.tvNotice), LY0150.class).getStringExtra("courseId"));
        assertEquals(TODAY, opened(a, a.findViewById(R.id.tvMember), LY0121.class).getStringExtra("date"));
        assertEquals(TODAY, opened(a, a.findViewById(R.id.tvSubmit), LY0103.class).getStringExtra("date"));
    }

    @Test
    public void theStudentsLessonPageFromMyCoursesTakesTheDaysLessonAndJoinsStartedActivities() {
        loggedInAs("01");
        server.answer("ly0110", "teaching/TeaHome.stuCozDetail", JsonParser.parseString("{\"lessonId\":\"3\",\"lessonNm\":\"第3节\","
                + ACTS + "}"));
        Intent fromMyCourses = new Intent(RuntimeEnvironment.getApplication(), LY0101Stu.class).putExtra("courseId", "c1")
                .putExtra("date", TODAY);
        LY0101Stu a = start(LY0101Stu.class, fromMyCourses);
        JsonObject asked = server.calls("ly0110", "teaching/TeaHome.stuCozDetail").get(0).json();
        assertEquals("c1", asked.get("courseId").getAsString());
        assertEquals(TODAY, asked.get("date").getAsString());
        assertEquals("课堂", text(a.getWindow().getDecorView(), R.id.tvTitle));
        // With no beginTime the page shows 暂未设置, and with no knList it shows 暂无知识点.
        assertEquals("上课时间：暂未设置", text(a.getWindow().getDecorView(), R.id.tvTime));
        assertEquals("暂无知识点", text(a.getWindow().getDecorView(), R.id.tvKnow));

        row(a, 0).performClick();
        // A row in state "0" opens nothing and only shows a toast.
        assertEquals("活动还未开始", lastToast());
        assertEquals(LY0143.class.getName(), opened(a, row(a, 1), LY0143.class).getComponent().getClassName());
        Intent i = opened(a, row(a, 2), LY0130Stu.class);
        assertEquals("hand", i.getStringExtra("actType"));
        assertEquals("3", i.getStringExtra("lessonId"));
        i = opened(a, row(a, 3), LY0111Stu.class);
        assertEquals("s2", i.getStringExtra("actId"));
        // The activity's state is passed on as the string "2".
        assertEquals("2", i.getStringExtra("activityState"));
        assertEquals("c1", opened(a, a.findViewById(R.id.tvSubmit), LY0150.class).getStringExtra("courseId"));
    }

    @Test
    public void aDayWithoutALessonShowsOnlyTheNotice() {
        loggedInAs("01");
        // An empty JSON object stands for a day with no lesson.
        server.answer("ly0110", "teaching/TeaHome.stuCozDetail", new JsonObject());
        LY0101Stu a = start(LY0101Stu.class, lesson(LY0101Stu.class));
        assertEquals("暂时没有相关课节", text(a.getWindow().getDecorView(), R.id.tvNoData));
        assertEquals(View.GONE, a.findViewById(R.id.svContent).getVisibility());
    }

    @Test
    public void theCoursePortalShowsTheLessonsTopStudentsAndCounts() {
        loggedInAs("02");
        server.answer("ly0110", "portal/CozPortal.portalIndex", JsonParser.parseString("{\"actList\":[{\"name\":\"张三\"},"
                + "{\"name\":\"李四\"}],\"handCnt\":4,\"stormReadCnt\":3,\"stormReplyCnt\":10,\"hwReadCnt\":1,\"hwReplyCnt\":2,"
                + "\"avgScore\":82.5,\"passRate\":\"85\"}"));
        LY0103 a = start(LY0103.class, lesson(LY0103.class));
        JsonObject asked = server.calls("ly0110", "portal/CozPortal.portalIndex").get(0).json();
        assertEquals("c1", asked.get("courseId").getAsString());
        assertEquals("3", asked.get("lessonId").getAsString());
        assertEquals(TODAY, asked.get("date").getAsString());
        View page = a.getWindow().getDecorView();
        assertEquals("张三", text(page, R.id.tvFirstNm));
        assertEquals("李四", text(page, R.id.tvSecondNm));
        // actList has two entries, so the third place shows 暂无.
        assertEquals("暂无", text(page, R.id.tvThirdNm));
        assertEquals("4", text(page, R.id.tvHandupCnt));
        // Read and reply counts are joined as "3/10", and the homework counts the same way as
        // "1/2".
        assertEquals("3/10", text(page, R.id.tvStormReadCnt));
        assertEquals("1/2", text(page, R.id.tvHwReadCnt));
        assertEquals("82.5", text(page, R.id.tvAvgScore));
        // The numeric avgScore is shown as is, while passRate "85" gets a % appended.
        assertEquals("85%", text(page, R.id.tvPassRate));
    }
}
