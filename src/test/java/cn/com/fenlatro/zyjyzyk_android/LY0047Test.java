/*
 * Exercises the test centre, whose tabs are fragments. The lesson-exam tab asks ly0110 for
 * teaExamList when identity 02 is logged in and stuExamList for identity 01. The unit and skill
 * tabs ask ly0040 for getTestList and getSkillTestList. The helpers read the list of the fragment
 * added last, so a tab is clicked and settled before its rows are read. Paging is checked by
 * pulling up the shown list, including a failed page that must be asked again. Recreation and a
 * returned activity result are checked to load the lesson exams again.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.utils.DateUtil;

/** The test centre: the lesson-exam tab by identity, the unit and skill tabs, and where each item leads. */
public class LY0047Test extends ServerTest {

    @Before
    public void school() {
        // Identity is set in each test rather than here, because it decides which exam list the
        // first tab asks for.
        useServer();
    }

    /** The list of the fragment added last. */
    private static PullToRefreshListView shown(LY0047 a, int listId) {
        // Takes the last entry of getFragments, which after a tab click is the tab just added. A
        // tab shown earlier and now hidden is not picked.
        Fragment f = a.getSupportFragmentManager().getFragments().get(a.getSupportFragmentManager().getFragments().size() - 1);
        return (PullToRefreshListView) f.getView().findViewById(listId);
    }

    /** The first row of the list that the shown fragment holds. */
    private static View row(LY0047 a, int listId) {
        ListView list = shown(a, listId).getRefreshableView();
        View row = list.getAdapter().getView(0, null, list);
        // Keeps the owning ListView in the row's tag, keyed by the tvTitle id, so a test can later
        // build other rows or send an item click through the same list. The id serves only as a
        // tag key.
        row.setTag(R.id.tvTitle, list);
        return row;
    }

    private static Intent next(LY0047 a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void teacherSeesTeaExamListAndTheUnitAndSkillTabsEachOpenTheirScreen() {
        loggedInAs("02");
        server.answer("ly0110", "exam/CozExam.teaExamList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":"
                + "[{\"examId\":\"e1\",\"examNm\":\"期中\",\"courseNm\":\"测树学\",\"lessonNm\":\"第1课\",\"stuSubCnt\":\"3\",\"stuSumCnt\":\"30\"}]}"));
        server.answer("ly0040", "getTestList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"testId\":\"t1\","
                + "\"examId\":\"x1\",\"examNm\":\"单元一\",\"floor1Nm\":\"森林\",\"floor2Nm\":\"造林\",\"goalScore\":55,\"totalScore\":100,"
                + "\"beginTime\":\"2026-12-01\",\"passedFlg\":\"0\"},{\"testId\":\"t2\",\"examId\":\"x2\",\"examNm\":\"单元二\",\"goalScore\":0,"
                + "\"totalScore\":100,\"beginTime\":\"2026-12-02\",\"passedFlg\":\"0\"}]}"));
        // The skill answer says totalPageNo 2, so a pull-up on that tab may ask for a second page.
        server.answer("ly0040", "getSkillTestList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"skillTestId\":\"s1\","
                + "\"skillTestName\":\"嫁接\",\"userNm\":\"王老师\",\"orgNm\":\"林校\",\"skillTestContent\":\"嫁接一株\"}]}"));
        LY0047 a = start(LY0047.class);
        // Identity 02 gets the teacher exam list, starting at page 1.
        assertEquals("1", server.calls("ly0110", "exam/CozExam.teaExamList").get(0).json().get("current_page_no").getAsString());
        View exam = row(a, R.id.lvLessonExam);
        assertEquals("期中", text(exam, R.id.tvExamNm));
        assertEquals("3", text(exam, R.id.tvSubCnt));
        // An exam row reacts to a click on its llCell view, not to an item click on the list.
        exam.findViewById(R.id.llCell).performClick();
        Intent i = next(a);
        assertEquals(LY0062ExamHisDetail.class.getName(), i.getComponent().getClassName());
        assertEquals("e1", i.getStringExtra("examId"));

        a.findViewById(R.id.btnUnit).performClick();
        settle();
        View unit = row(a, R.id.lvCommunityReply);
        assertEquals("森林", text(unit, R.id.tvFloor1Nm));
        // goalScore 55 of totalScore 100 is shown as 55/100分, and on this not-passed test the
        // button reads 重新测试.
        assertEquals("55/100分", text(unit, R.id.tvTestPoint));
        assertEquals("重新测试", text(unit, R.id.ibReStart));
        unit.findViewById(R.id.ibReStart).performClick();
        i = next(a);
        assertEquals(LY0064.class.getName(), i.getComponent().getClassName());
        assertEquals("x1", i.getStringExtra("examId"));
        // dutyNm carries the row's floor2Nm into LY0064.
        assertEquals("造林", i.getStringExtra("dutyNm"));
        ListView units = (ListView) unit.getTag(R.id.tvTitle);
        // The second unit has no floor names and goalScore 0. Its examNm still appears in the
        // floor-1 field, and it still opens exam x2.
        View untitled = units.getAdapter().getView(1, null, units);
        assertEquals("单元二", text(untitled, R.id.tvFloor1Nm));
        untitled.findViewById(R.id.ibReStart).performClick();
        assertEquals("x2", next(a).getStringExtra("examId"));

        a.findViewById(R.id.btnSkill).performClick();
        settle();
        // The page-2 answer is registered before the pull, so the pull receives s2. The first row
        // still reads 嫁接 afterwards, which shows the page is appended rather than replacing the
        // list.
        server.answer("ly0040", "getSkillTestList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"skillTestId\":\"s2\","
                + "\"skillTestName\":\"扦插\",\"userNm\":\"王老师\",\"orgNm\":\"林校\",\"skillTestContent\":\"扦插一株\"}]}"));
        layout(a);
        pullUp(shown(a, R.id.lvCommunityReply));
        assertEquals("2", server.calls("ly0040", "getSkillTestList").get(1).json().get("current_page_no").getAsString());
        View skill = row(a, R.id.lvCommunityReply);
        assertEquals("嫁接", text(skill, R.id.tvSkillTestNm));
        ListView list = (ListView) skill.getTag(R.id.tvTitle);
        list.performItemClick(skill, 0, 0);
        i = next(a);
        assertEquals(LY0048.class.getName(), i.getComponent().getClassName());
        // A skill test opens LY0048 with hwType 01 and the row's skillTestContent.
        assertEquals("01", i.getStringExtra("hwType"));
        assertEquals("嫁接一株", i.getStringExtra("SkillContent"));
    }

    @Test
    public void aFailedNextPageIsAskedForAgainOnTheNextPull() {
        loggedInAs("02");
        server.answer("ly0110", "exam/CozExam.teaExamList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":"
                + "[{\"examId\":\"e1\",\"examNm\":\"期中\"}]}"));
        LY0047 a = start(LY0047.class);
        // Code 0 with a message makes the next page fail.
        server.answer("ly0110", "exam/CozExam.teaExamList", 0, "系统繁忙", null);
        layout(a);
        pullUp(shown(a, R.id.lvLessonExam));
        server.answer("ly0110", "exam/CozExam.teaExamList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":"
                + "[{\"examId\":\"e2\",\"examNm\":\"期末\"}]}"));
        pullUp(shown(a, R.id.lvLessonExam));
        // Three calls are expected: page 1, the failed page 2, and page 2 again. The list ends
        // with two rows, so the failure did not advance the page number.
        assertEquals(3, server.calls("ly0110", "exam/CozExam.teaExamList").size());
        assertEquals("2", server.calls("ly0110", "exam/CozExam.teaExamList").get(2).json().get("current_page_no").getAsString());
        assertEquals(2, shown(a, R.id.lvLessonExam).getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void theTestCentreIsMadeAgainAfterAConfigurationChange() {
        loggedInAs("02");
        server.answer("ly0110", "exam/CozExam.teaExamList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":"
                + "[{\"examId\":\"e1\",\"examNm\":\"期中\"}]}"));
        // recreate() tears down and rebuilds the activity after setup. The rebuilt fragment must
        // still fill its list from the answer.
        LY0047 a = Robolectric.buildActivity(LY0047.class).setup().recreate().get();
        settle();
        assertEquals("期中", text(row(a, R.id.lvLessonExam), R.id.tvExamNm));
    }

    @Test
    public void studentSeesStuExamListWhereAnEndedExamOpensTheScoreAndARunningOneTheExam() {
        loggedInAs("01");
        // Both exams start now and last 60 minutes. Which one is shown as ended therefore follows
        // startStats: 2 reads 已结束 and 1 reads 进行中.
        String now = DateUtil.changeDateToString(DateUtil.getNow(), DateUtil.STR_DATE_FORMAT_yyyyMMddHHmmss);
        server.answer("ly0110", "exam/CozExam.stuExamList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"examId\":\"e1\",\"testId\":\"t1\",\"examNm\":\"期中\",\"startStats\":\"2\",\"goalScore\":\"88\",\"setTimeMinutes\":60,\"startDt\":\"" + now + "\"},"
                + "{\"examId\":\"e2\",\"testId\":\"t2\",\"examNm\":\"随堂\",\"startStats\":\"1\",\"setTimeMinutes\":60,\"startDt\":\"" + now + "\"}]}"));
        LY0047 a = start(LY0047.class);
        View ended = row(a, R.id.lvExam);
        assertEquals("88分", text(ended, R.id.tvGoalScore));
        assertEquals("已结束", text(ended, R.id.tvEndDt));
        ended.findViewById(R.id.llCell).performClick();
        Intent i = next(a);
        assertEquals(LY0062StuScore.class.getName(), i.getComponent().getClassName());
        assertEquals("t1", i.getStringExtra("testId"));
        // u1 is not in the answer, so the student id comes from the logged-in user.
        assertEquals("u1", i.getStringExtra("stuId"));
        ListView list = (ListView) ended.getTag(R.id.tvTitle);
        View running = list.getAdapter().getView(1, null, list);
        assertEquals("进行中", text(running, R.id.tvEndDt));
        running.findViewById(R.id.llCell).performClick();
        i = next(a);
        assertEquals(LY0062ExamDetail.class.getName(), i.getComponent().getClassName());
        assertEquals("e2", i.getStringExtra("examId"));
        assertEquals("随堂", i.getStringExtra("examNm"));
        // Result code 12 from the exam screen makes the lesson-exam list load again from page 1,
        // which is the second stuExamList call.
        shadowOf(a).receiveResult(i, 12, new Intent());
        settle();
        assertEquals("1", server.calls("ly0110", "exam/CozExam.stuExamList").get(1).json().get("current_page_no").getAsString());
    }
}
