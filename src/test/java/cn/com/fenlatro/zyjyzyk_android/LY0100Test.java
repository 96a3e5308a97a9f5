/*
 * Robolectric tests for the teaching-calendar screens, run against canned server replies, that
 * check both what the screens show and what they sent. The @Before method logs in as "02" and
 * answers the week calendar with seven days starting this week's Monday. Each test then adds the
 * replies it needs, starts a screen, taps views and reads the requests back through server.calls,
 * where index 0 is the first call of that method. The static helpers item, adapterView, tapItem,
 * pick and handBack are also imported by LY0110Test. Within one picker round the order is fixed:
 * the caller starts the picker for a result, then pick runs, then the picker sets its result, and
 * only then does handBack run.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import cn.com.fenlatro.dtos.ly010x.Ly0100LessonDto;
import cn.com.fenlatro.testing.ServerTest;

/** The teaching calendar: the week and the day's lessons, a new lesson, all lessons and a course's lesson calendar. */
public class LY0100Test extends ServerTest {

    /**
     * Today in yyyyMMdd form, the form that every date field of the requests below is compared
     * against.
     */
    static final String TODAY = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    /**
     * LocalDate.with keeps the ISO week that runs Monday to Sunday, so on a Sunday this steps back
     * six days rather than forward one.
     */
    static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

    @Before
    public void teacher() {
        useServer();
        loggedInAs("02");
        // Builds the JSON week array by hand; the reply must be in place before any test starts
        // LY0100, whose first calendar request reads it.
        StringBuilder week = new StringBuilder("[");
        for (int i = 0; i < 7; i++) {
            // A comma goes before every entry but the first, so the array stays valid; i = 0 gives
            // Monday with weekNo 1 and i = 6 gives Sunday with weekNo 7, each date in the dashed
            // ISO form of LocalDate.toString.
            week.append(i == 0 ? "" : ",").append("{\"date\":\"").append(MONDAY.plusDays(i)).append("\",\"weekNo\":").append(i + 1).append("}");
        }
        server.answer("ly0110", "teaching/TeaHome.teaCalendar", JsonParser.parseString(week.append("]").toString()));
    }

    /** The first entry's view of a list. */
    static View item(Activity a, int id) {
        // Builds row 0 from the adapter with a null convertView instead of reading a child view,
        // so it does not depend on the list having laid out children; an empty adapter makes
        // getView fail.
        AdapterView<?> list = adapterView(a, id);
        return list.getAdapter().getView(0, null, list);
    }

    static AdapterView<?> adapterView(Activity a, int id) {
        View v = a.findViewById(id);
        // PullToRefreshListView is not an AdapterView itself, and getRefreshableView gives the
        // inner list that holds the adapter and click listener; any other view is cast directly,
        // so the id must name an AdapterView or the cast throws.
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (AdapterView<?>) v;
    }

    static void tapItem(Activity a, int id) {
        // Clicks position 0 with id 0, the same row that item builds.
        adapterView(a, id).performItemClick(item(a, id), 0, 0);
    }

    private JsonObject body(String method, int index) {
        return server.calls("ly0110", method).get(index).json();
    }

    /** Starts the screen its caller opened for a result, hands the picker's result back and returns the picker. */
    static <T extends Activity> T pick(Activity caller, Class<T> picker) {
        // getNextStartedActivityForResult removes the intent from the shadow's queue, so a caller
        // that still needs it for handBack must peek at it first.
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(picker.getName(), asked.intent.getComponent().getClassName());
        // setup drives the picker through create, start and resume with the caller's own intent,
        // so the picker sees the extras the caller put.
        T p = Robolectric.buildActivity(picker, asked.intent).setup().get();
        settle();
        return p;
    }

    static void handBack(Activity caller, Activity picker, Intent asked) {
        // The asked intent lets Robolectric match the request code the caller used; the picker
        // must already have set its result, or the code and data passed on are whatever the picker
        // holds without a setResult.
        shadowOf(caller).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void theCalendarShowsTheWeekAndTheDaysLessonsWhichOpenTheLessonPage() {
        server.answer("ly0110", "teaching/TeaHome.cozListByDate", JsonParser.parseString("[{\"lessonId\":\"3\",\"lessonNm\":\"第3节\","
                + "\"courseId\":\"c1\",\"courseNm\":\"测树学\",\"date\":\"" + TODAY + "\",\"teaPlace\":\"203教室\",\"cozLessonNm\":\"角规测树\","
                + "\"grpList\":[{\"grpId\":\"g1\",\"grpNm\":\"一组\"},{\"grpId\":\"g2\",\"grpNm\":\"二组\"}]}]"));
        LY0100 a = start(LY0100.class);
        // Both first requests carry today's date even though the week reply starts on Monday.
        assertEquals(TODAY, body("teaching/TeaHome.teaCalendar", 0).get("date").getAsString());
        assertEquals(TODAY, body("teaching/TeaHome.cozListByDate", 0).get("date").getAsString());
        // Monday's day of month is padded to two digits, so day 5 shows as "05".
        assertEquals(String.format("%02d", MONDAY.getDayOfMonth()), text(a.getWindow().getDecorView(), R.id.tvMonday));
        View row = item(a, R.id.lvCourseList);
        assertEquals("角规测树", text(row, R.id.tvCourseNm));
        // The row shows the dashed ISO date, not the yyyyMMdd form used in requests, followed by
        // course name and lesson name, each separated by a space.
        assertEquals(LocalDate.now() + " 测树学 第3节", text(row, R.id.tvDate));
        assertEquals("203教室", text(row, R.id.tvAddr));
        // Group names are joined with 、 in reply order: 一组 then 二组.
        assertEquals("一组、二组", text(row, R.id.tvGrp));

        tapItem(a, R.id.lvCourseList);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0101.class.getName(), i.getComponent().getClassName());
        assertEquals("c1", i.getStringExtra("courseId"));
        assertEquals("3", i.getStringExtra("lessonId"));
        assertEquals(TODAY, i.getStringExtra("date"));
        // The edit button opens LY0102 with the whole lesson serialized under lessonDto, not just
        // its ids.
        row.findViewById(R.id.ibEdit).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0102.class.getName(), i.getComponent().getClassName());
        assertEquals("角规测树", ((Ly0100LessonDto) i.getSerializableExtra("lessonDto")).cozLessonNm);

        a.findViewById(R.id.llSunday).performClick();
        settle();
        // Tapping Sunday sends the second cozListByDate request, dated Monday plus six days.
        assertEquals(MONDAY.plusDays(6).format(DateTimeFormatter.BASIC_ISO_DATE),
                body("teaching/TeaHome.cozListByDate", 1).get("date").getAsString());
        a.findViewById(R.id.ibPageNext).performClick();
        settle();
        // The next-page button asks the calendar for today plus seven days, not for next Monday.
        assertEquals(LocalDate.now().plusDays(7).format(DateTimeFormatter.BASIC_ISO_DATE),
                body("teaching/TeaHome.teaCalendar", 1).get("date").getAsString());
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals(LY0105.class.getName(), nextScreen(a));
        a.findViewById(R.id.llAddCourse).performClick();
        assertEquals(LY0102.class.getName(), nextScreen(a));
    }

    @Test
    public void aNewLessonTakesItsDateCourseGroupsPointsAndNumberAndIsAdded() {
        server.answer("ly0110", "teaching/TeaHome.getLessonList", JsonParser.parseString("[{\"lessonId\":\"2\",\"lessonNm\":\"第2节\"},"
                + "{\"lessonId\":\"3\",\"lessonNm\":\"第3节\"}]"));
        server.answer("ly0110", "teaching/TeaHome.getCozList", JsonParser.parseString("{\"courseList\":[{\"courseId\":\"c1\","
                + "\"courseNm\":\"测树学\",\"orgNm\":\"林校\",\"classHour\":\"48\"}]}"));
        server.answer("ly0110", "teaching/TeaHome.getGrpList", JsonParser.parseString("[{\"grpId\":\"g1\",\"grpNm\":\"一组\"}]"));
        server.answer("ly0110", "exam/CozExam.getKnTree", JsonParser.parseString("{\"children\":[{\"id\":\"k\",\"text\":\"测树\","
                + "\"children\":[{\"id\":\"k1\",\"text\":\"角规\"}]}]}"));
        server.answer("ly0110", "teaching/TeaHome.addLesson", new JsonObject());
        LY0102 a = start(LY0102.class);
        assertEquals("创建课节", text(a.getWindow().getDecorView(), R.id.tvTitle));
        a.findViewById(R.id.llSaveBtn).performClick();
        // Saving before anything is chosen stops at the date check first.
        assertEquals("请选择教学日期", lastToast());

        a.findViewById(R.id.llTeaDate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(LocalDate.now().toString(), text(a.getWindow().getDecorView(), R.id.tvTeaDate));

        a.findViewById(R.id.llSelCourse).performClick();
        // Peeking leaves the intent queued so that pick can still take it, and keeps a copy for
        // handBack.
        Intent asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        LY0102SelCoz course = pick(a, LY0102SelCoz.class);
        // classHour "48" is shown as 学时:48小时.
        assertEquals("学时:48小时", text(item(course, R.id.lvCourList), R.id.tvCourseHour));
        // Tapping the course is enough for this picker to set its result; the group and points
        // pickers also need tvSubmit.
        tapItem(course, R.id.lvCourList);
        handBack(a, course, asked);
        assertEquals("测树学", text(a.getWindow().getDecorView(), R.id.tvSelCourse));

        a.findViewById(R.id.llSelClass).performClick();
        asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        LY0102SelCoz grp = pick(a, LY0102SelCoz.class);
        // The group request carries the course picked just before, so groups can only be chosen
        // after a course.
        assertEquals("c1", server.calls("ly0110", "teaching/TeaHome.getGrpList").get(0).json().get("courseId").getAsString());
        tapItem(grp, R.id.lvCourList);
        grp.findViewById(R.id.tvSubmit).performClick();
        handBack(a, grp, asked);
        assertEquals("一组", text(a.getWindow().getDecorView(), R.id.tvSelClass));

        a.findViewById(R.id.llPoints).performClick();
        asked = shadowOf(a).peekNextStartedActivityForResult().intent;
        LY0102SelPoints points = pick(a, LY0102SelPoints.class);
        assertEquals("c1", server.calls("ly0110", "exam/CozExam.getKnTree").get(0).json().get("courseId").getAsString());
        // Each row of the points tree holds its own ListView of points; clicking the inner
        // position 0 with a null view selects k1, which is sent later.
        ListView inner = item(points, R.id.lvTree).findViewById(R.id.lvPoint);
        inner.performItemClick(null, 0, 0);
        points.findViewById(R.id.tvSubmit).performClick();
        handBack(a, points, asked);
        assertEquals("角规", text(a.getWindow().getDecorView(), R.id.tvPoints));

        a.findViewById(R.id.llClassCount).performClick();
        // The lesson number is picked by its label; the sent lessonId "3" is that entry's id.
        assertTrue(tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "第3节"));
        ((EditText) a.findViewById(R.id.etCourseTitle)).setText("角规测树");
        ((EditText) a.findViewById(R.id.etTeaAddr)).setText("203教室");
        a.findViewById(R.id.llSaveBtn).performClick();
        settle();
        JsonObject sent = body("teaching/TeaHome.addLesson", 0);
        assertEquals(TODAY, sent.get("date").getAsString());
        assertEquals("c1", sent.get("courseId").getAsString());
        // grpIdJson and knoPointsStr are sent as JSON array text inside a string, not as arrays.
        assertEquals("[\"g1\"]", sent.get("grpIdJson").getAsString());
        assertEquals("角规测树", sent.get("cozLessonNm").getAsString());
        // The place goes under snake-case tea_place while the other fields are camelCase.
        assertEquals("203教室", sent.get("tea_place").getAsString());
        assertEquals("3", sent.get("lessonId").getAsString());
        assertEquals("[\"k1\"]", sent.get("knoPointsStr").getAsString());
        // A successful save finishes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCoursePickerComesBackAfterTheUserLeavesIt() {
        server.answer("ly0110", "teaching/TeaHome.getCozList", JsonParser.parseString("{\"courseList\":[{\"courseId\":\"c1\","
                + "\"courseNm\":\"测树学\",\"orgNm\":\"林校\",\"classHour\":\"48\"}]}"));
        LY0102 a = start(LY0102.class);
        a.findViewById(R.id.llSelCourse).performClick();
        // Built through a controller so that the picker's lifecycle can be driven by hand
        // afterwards.
        ActivityController<LY0102SelCoz> c = Robolectric.buildActivity(LY0102SelCoz.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup();
        settle();
        // Leaving and coming back without recreation must keep the list; the row is read only
        // after resume.
        c.pause().stop().restart().resume();
        assertEquals("学时:48小时", text(item(c.get(), R.id.lvCourList), R.id.tvCourseHour));
    }

    @Test
    public void anEditedLessonWithoutGroupsAsksForThem() {
        // This lesson has no grpList, teaPlace or cozLessonNm.
        server.answer("ly0110", "teaching/TeaHome.cozListByDate", JsonParser.parseString("[{\"lessonId\":\"3\",\"lessonNm\":\"第3节\","
                + "\"courseId\":\"c1\",\"courseNm\":\"测树学\",\"date\":\"" + TODAY + "\"}]"));
        LY0100 a = start(LY0100.class);
        // A lesson without grpList shows 暂无小组.
        assertEquals("暂无小组", text(item(a, R.id.lvCourseList), R.id.tvGrp));
        item(a, R.id.lvCourseList).findViewById(R.id.ibEdit).performClick();
        LY0102 edit = start(LY0102.class, opened(a, LY0102.class));
        edit.findViewById(R.id.llSaveBtn).performClick();
        // The toast is the group one, not the date one, so the lesson's own date passed the date
        // check and the missing groups are what stop the save.
        assertEquals("请选择小组", lastToast());
    }

    @Test
    public void allLessonsOfTheMonthOpenTheStudentsLessonPage() {
        // Replaces the @Before login with "01" for this test only.
        loggedInAs("01");
        server.answer("ly0110", "teaching/TeaHome.cozListByAll", JsonParser.parseString("[{\"lessonId\":\"3\",\"courseId\":\"c1\","
                + "\"courseNm\":\"测树学\",\"date\":\"" + TODAY + "\"}]"));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LY0105.class).putExtra("courseId", "c1");
        LY0105 a = start(LY0105.class, intent);
        JsonObject sent = body("teaching/TeaHome.cozListByAll", 0);
        // yearMonth is the first six digits of TODAY, that is yyyyMM.
        assertEquals(TODAY.substring(0, 6), sent.get("yearMonth").getAsString());
        assertEquals("c1", sent.get("courseId").getAsString());
        View row = item(a, R.id.lvCourseList);
        // A lesson without cozLessonNm shows 暂未命名.
        assertEquals("暂未命名", text(row, R.id.tvCourseNm));
        assertEquals("暂无小组", text(row, R.id.tvGrp));
        tapItem(a, R.id.lvCourseList);
        Intent i = shadowOf(a).getNextStartedActivity();
        // Under this login a row opens LY0101Stu and passes the course name as well as the lesson
        // id.
        assertEquals(LY0101Stu.class.getName(), i.getComponent().getClassName());
        assertEquals("测树学", i.getStringExtra("courseNm"));
        assertEquals("3", i.getStringExtra("lessonId"));
        a.findViewById(R.id.ibPageLast).performClick();
        settle();
        // The previous page steps back one calendar month; only yyyyMM is compared, so how
        // minusMonths clamps the day does not matter.
        assertEquals(LocalDate.now().minusMonths(1).format(DateTimeFormatter.ofPattern("yyyyMM")),
                body("teaching/TeaHome.cozListByAll", 1).get("yearMonth").getAsString());
    }

    @Test
    public void aCoursesLessonCalendarAsksTheTeachersOrTheStudentsLessons() {
        // totalPageNo 1 means the first page is the last one, which the pull-up below relies on.
        server.answer("ly0110", "teaching/TeaHome.cozLessonList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":"
                + "[{\"lessonId\":\"3\",\"lessonNm\":\"第3节\",\"courseId\":\"c2\",\"courseNm\":\"测树学\",\"date\":\"" + TODAY + "\","
                + "\"activityList\":[{\"activityNm\":\"签到\",\"activityCnt\":\"2\"}]}]}"));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), LY0104.class)
                .putExtra("courseId", "c2").putExtra("courseNm", "测树学");
        LY0104 a = start(LY0104.class, intent);
        JsonObject sent = body("teaching/TeaHome.cozLessonList", 0);
        assertEquals(TODAY, sent.get("date").getAsString());
        assertEquals("c2", sent.get("courseId").getAsString());
        // The first page number is sent as the string "1".
        assertEquals("1", sent.get("current_page_no").getAsString());
        assertEquals("测树学", text(a.getWindow().getDecorView(), R.id.tvTitle));
        View row = item(a, R.id.lvCourseList);
        // Here the date and lesson name are joined with no separator, unlike the calendar rows.
        assertEquals(LocalDate.now() + "第3节", text(row, R.id.tvDate));
        // Activity name and count are joined by a colon.
        assertEquals("签到:2", text(row, R.id.tvCount));
        pullUp(a.findViewById(R.id.lvCourseList));
        // Advances the main looper one second so the work the pull-up posted runs; with page 1 of
        // 1 already loaded there is no second request, only the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, server.calls("ly0110", "teaching/TeaHome.cozLessonList").size());
        assertEquals("没有更多数据了", lastToast());
        row.findViewById(R.id.llItem).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0101.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("lessonId"));
        a.findViewById(R.id.tvSubmit).performClick();
        assertEquals("c2", shadowOf(a).getNextStartedActivity().getStringExtra("courseId"));

        // The same intent under login "01" makes LY0104 call cozLessonListByStu instead, and its
        // empty detailDtoList shows the no-data notice.
        loggedInAs("01");
        server.answer("ly0110", "teaching/TeaHome.cozLessonListByStu", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[]}"));
        LY0104 stu = start(LY0104.class, intent);
        assertEquals("c2", body("teaching/TeaHome.cozLessonListByStu", 0).get("courseId").getAsString());
        assertEquals("暂时没有相关课节", text(stu.getWindow().getDecorView(), R.id.tvNoData));
    }
}
