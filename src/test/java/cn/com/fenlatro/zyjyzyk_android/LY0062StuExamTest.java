/*
 * Robolectric tests walk a student through lesson exams against a scripted server. Each test
 * registers canned replies with server.answer, starts screens and taps views, then checks what the
 * screens show and the request bodies that server.calls recorded. Screens are chained by hand: the
 * intent a screen fired is taken with shadowOf(...).getNextStartedActivity() and started as the
 * next screen, and results travel back through receiveResult. The path runs from the list
 * LY0062StuExam, or its filter LY0062StuExamFilter, to LY0062ExamDetail and then to
 * LY0062TopicDetail with its answer card LY0062AnswerCard; an ended exam leads to LY0062StuScore
 * instead.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.utils.DateUtil;
import standin.SchoolServer;

/** A student's lesson exam: the list and its filter, the exam's detail, its topics answered and sent, the card, the score. */
public class LY0062StuExamTest extends ServerTest {

    /**
     * The current time in the yyyyMMddHHmmss form the exam replies use for startDt, so an exam
     * that starts now with a 60-minute limit is still open while a test runs; the fixed past start
     * in answersAreRefusedOnceTheExamTimeIsOver is the closed counterpart.
     */
    private static final String NOW = DateUtil.changeDateToString(DateUtil.getNow(), DateUtil.STR_DATE_FORMAT_yyyyMMddHHmmss);
    /**
     * Four topics of 25 points each, one of each category 01 to 04, which add up to the totalScore
     * of 100 in examOpened; the title checks show 01 as single choice, 03 as fill-in and 04 as
     * true/false. p3 gives only an optionId per blank, and p4 has no options at all, so the two
     * rows tapped on the true/false topic come from the screen itself.
     */
    private static final String TOPICS = "[{\"topicId\":\"p1\",\"examSeqNo\":\"1\",\"topicCtg\":\"01\",\"score\":\"25\",\"topicIssue\":\"松属于\","
            + "\"correctAns\":\"B\",\"optionList\":[{\"optionId\":\"A\",\"optionContent\":\"阔叶\"},{\"optionId\":\"B\",\"optionContent\":\"针叶\"}]},"
            + "{\"topicId\":\"p2\",\"examSeqNo\":\"2\",\"topicCtg\":\"02\",\"score\":\"25\",\"topicIssue\":\"常绿\",\"optionList\":["
            + "{\"optionId\":\"A\",\"optionContent\":\"松\"},{\"optionId\":\"B\",\"optionContent\":\"杨\"},{\"optionId\":\"C\",\"optionContent\":\"柏\"}]},"
            + "{\"topicId\":\"p3\",\"examSeqNo\":\"3\",\"topicCtg\":\"03\",\"score\":\"25\",\"topicIssue\":\"__和__\",\"optionList\":["
            + "{\"optionId\":\"1\"},{\"optionId\":\"2\"}]},"
            + "{\"topicId\":\"p4\",\"examSeqNo\":\"4\",\"topicCtg\":\"04\",\"score\":\"25\",\"topicIssue\":\"杨是针叶\",\"correctAns\":\"0\",\"optionList\":[]}]";

    /**
     * Runs before each test, so every test starts with a scripted server and a logged-in session
     * before any screen is started.
     */
    @Before
    public void student() {
        useServer();
        loggedInAs("01");
    }

    /** Lays the screen out as the phone would, so list rows exist as views. */
    private static void lay(Activity a) {
        settle();
        layout(a);
    }

    /**
     * getChildAt counts only the rows attached to the laid-out ListView, starting from the first
     * visible one, so position matches the option index only while the list sits at its top.
     */
    private static View option(LY0062TopicDetail a, int position) {
        lay(a);
        return ((ListView) a.findViewById(R.id.lvOption)).getChildAt(position);
    }

    /**
     * The same button steps from topic to topic; on the last topic the tests press tvSubmit
     * instead.
     */
    private static void next(LY0062TopicDetail a) {
        a.findViewById(R.id.llNext).performClick();
    }

    /**
     * Shorthand for rows of lvExam, an id that both the list screen and the filter screen use.
     */
    private static View row(Activity a, int position) {
        return row(a, R.id.lvExam, position);
    }

    /**
     * Registers getExamInfo with the given start time, opens the detail of exam e2, presses begin
     * and returns the topic screen started from the detail's intent. startDt decides how much of
     * the 60 minutes is left: NOW leaves the exam open and a past date leaves none. Only
     * getExamInfo is answered here, so a caller that also needs the list must register stuExamList
     * itself.
     */
    private LY0062TopicDetail examOpened(String startDt) {
        server.answer("ly0110", "exam/CozExam.getExamInfo", JsonParser.parseString("{\"courseExam\":{\"startDt\":\"" + startDt
                + "\",\"setTimeMinutes\":60,\"passScore\":60,\"totalScore\":100,\"startStats\":\"1\"},\"examAnsList\":" + TOPICS + "}"));
        LY0062ExamDetail d = start(LY0062ExamDetail.class, new Intent(RuntimeEnvironment.getApplication(), LY0062ExamDetail.class)
                .putExtra("examId", "e2").putExtra("testId", "").putExtra("stuId", "u1").putExtra("examNm", "随堂"));
        assertEquals("待完成", text(d, R.id.tvStatus));
        // The count of 4 is the number of entries in TOPICS.
        assertEquals("4", text(d, R.id.tvTopicCnt));
        d.findViewById(R.id.llBegin).performClick();
        // Robolectric does not start the begin button's target by itself; the intent is removed
        // from the queue here and started by hand.
        Intent begin = shadowOf(d).getNextStartedActivity();
        return start(LY0062TopicDetail.class, begin);
    }

    @Test
    public void aRunningExamIsOpenedAnsweredInEachTopicTypeAndSentThenTheListIsFetchedAgain() {
        // One running exam, e2, on a single page, so the reload after the return is the only
        // further list request.
        server.answer("ly0110", "exam/CozExam.stuExamList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"examId\":\"e2\","
                + "\"examNm\":\"随堂\",\"courseNm\":\"测树学\",\"startStats\":\"1\",\"setTimeMinutes\":60,\"startDt\":\"" + NOW + "\"}]}"));
        // The 1 makes the submission succeed; the pull test passes 0 and a message to have a
        // request refused.
        server.answer("ly0060", "submitAnswer", 1, null, null);
        LY0062StuExam list = start(LY0062StuExam.class);
        View running = row(list, 0);
        // A running exam shows the running label in its end-date cell.
        assertEquals("进行中", ((TextView) running.findViewById(R.id.tvEndDt)).getText().toString());
        running.findViewById(R.id.llCell).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(LY0062ExamDetail.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("e2", toDetail.getStringExtra("examId"));

        LY0062TopicDetail a = examOpened(NOW);
        assertEquals("e2", server.calls("ly0110", "exam/CozExam.getExamInfo").get(0).json().get("examId").getAsString());
        assertEquals("单选题", text(a, R.id.tvTitle));
        // Row 1 of the single-choice topic is option B, the first entry of the array that is sent.
        option(a, 1).performClick();
        next(a);
        // On the multiple-choice topic the taps hit B, A, B again and C. The second tap on B
        // clears it, so the answer sent is "A,C".
        option(a, 1).performClick();
        option(a, 0).performClick();
        option(a, 1).performClick();
        option(a, 2).performClick();
        // This step reaches the fill-in topic. Each of its two rows has an etAns for one blank,
        // and the blanks are joined with a comma in row order, which gives the third entry "松,柏".
        next(a);
        ((EditText) option(a, 0).findViewById(R.id.etAns)).setText("松");
        ((EditText) option(a, 1).findViewById(R.id.etAns)).setText("柏");
        next(a);
        assertEquals("判断题", text(a, R.id.tvTitle));
        // Row 1 of the true/false topic is sent as "0"; in LY0063Test, row 0 goes out as "1".
        option(a, 1).performClick();
        a.findViewById(R.id.tvSubmit).performClick();
        // settle lets the submit request complete before its recorded body is read.
        settle();
        // commited_ans is a single string that holds a JSON array with one entry per topic, in
        // topic order.
        assertEquals("[\"B\",\"A,C\",\"松,柏\",\"0\"]", server.calls("ly0060", "submitAnswer").get(0).json().get("commited_ans").getAsString());
        assertTrue(a.isFinishing());
        // After a successful send the topic screen closes with result code 11.
        assertEquals(11, shadowOf(a).getResultCode());

        // The list gets result 12 for the detail it opened and answers by fetching the list again
        // from page 1.
        shadowOf(list).receiveResult(toDetail, 12, new Intent());
        settle();
        assertEquals(2, server.calls("ly0110", "exam/CozExam.stuExamList").size());
        assertEquals("1", server.calls("ly0110", "exam/CozExam.stuExamList").get(1).json().get("current_page_no").getAsString());
    }

    @Test
    public void aPageRefusedOnAPullIsAskedAgainByTheNextPull() {
        // totalPageNo 2 leaves a second page, so a pull asks for it.
        server.answer("ly0110", "exam/CozExam.stuExamList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"examId\":\"e2\","
                + "\"examNm\":\"随堂\",\"startStats\":\"1\",\"setTimeMinutes\":60,\"startDt\":\"" + NOW + "\"}]}"));
        LY0062StuExam list = start(LY0062StuExam.class);
        // Registered after the first load, this refusal is what the two pulls below receive.
        server.answer("ly0110", "exam/CozExam.stuExamList", 0, "系统繁忙", null);
        pullUp(list, R.id.lvExam);
        pullUp(list, R.id.lvExam);
        // The pages asked, in order, are 1 on load, 2 on the refused pull and 2 again on the next
        // pull, because a refused page does not advance the page counter.
        String pages = "";
        for (SchoolServer.Request c : server.calls("ly0110", "exam/CozExam.stuExamList")) pages += c.json().get("current_page_no").getAsString();
        assertEquals("122", pages);
    }

    @Test
    public void theAnswerCardShowsMarkedAndAnsweredTopicsAndJumpsToOne() {
        // No stuExamList reply is needed here, since the topic screen is opened straight from the
        // detail.
        LY0062TopicDetail a = examOpened(NOW);
        // Topic 1 is answered with A before moving on, and llMark then marks topic 2.
        option(a, 0).performClick();
        next(a);
        a.findViewById(R.id.llMark).performClick();
        assertEquals("已标记", text(a, R.id.tvMark));
        a.findViewById(R.id.tvAnsCard).performClick();
        Intent toCard = shadowOf(a).getNextStartedActivity();
        LY0062AnswerCard card = start(LY0062AnswerCard.class, toCard);
        // The grid has one cell per topic, four in all from TOPICS.
        AdapterView<?> grid = card.findViewById(R.id.gvTopic);
        assertEquals(4, grid.getAdapter().getCount());
        // getView builds cell 2, the third topic, outside any layout; tapping its number picks
        // that topic and closes the card.
        View third = grid.getAdapter().getView(2, null, grid);
        third.findViewById(R.id.llTopicNo).performClick();
        assertTrue(card.isFinishing());
        // The card's result is fed back by hand, because Robolectric does not deliver results
        // between screens started this way; the topic screen then jumps to topic 3, the fill-in
        // one.
        shadowOf(a).receiveResult(toCard, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertEquals("3.", text(a, R.id.tvTopicNo));
        assertEquals("填空题", text(a, R.id.tvTitle));
    }

    @Test
    public void answersAreRefusedOnceTheExamTimeIsOver() {
        // A past start plus 60 minutes is already over, so the countdown shows zero from the
        // start.
        LY0062TopicDetail a = examOpened("20200101080000");
        assertEquals("00:00:00", text(a, R.id.tvTimer));
        // The screen refuses the submission locally with a toast, and no submitAnswer request is
        // ever recorded.
        a.findViewById(R.id.tvSubmit).performClick();
        settle();
        assertEquals("答题时间已过，不能提交", lastToast());
        assertTrue(server.calls("ly0060", "submitAnswer").isEmpty());
    }

    @Test
    public void anEndedExamFoundByTheFilterOpensItsScore() {
        // Two exams on a list of two pages: e1 has ended (startStats "2", goalScore 50, testId t1)
        // and e2 is running. This reply also answers the filter's later list requests.
        server.answer("ly0110", "exam/CozExam.stuExamList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"examId\":\"e1\","
                + "\"testId\":\"t1\",\"examNm\":\"期中\",\"courseNm\":\"测树学\",\"startStats\":\"2\",\"goalScore\":\"50\",\"setTimeMinutes\":60,\"startDt\":\"" + NOW + "\"},"
                + "{\"examId\":\"e2\",\"examNm\":\"随堂\",\"startStats\":\"1\",\"setTimeMinutes\":60,\"startDt\":\"" + NOW + "\"}]}"));
        // The score detail: p1 is worth 30 and answered right, p2 is worth 20 and answered wrong,
        // and p4 is worth 50 and left unanswered. These three give the numbers checked on the
        // score screen.
        server.answer("ly0110", "exam/CozExam.getSubTestDetail", JsonParser.parseString("{\"courseExam\":{\"examNm\":\"期中\",\"setTimeMinutes\":60,"
                + "\"passScore\":60,\"totalScore\":100,\"startDt\":\"2026-12-01 08:00\",\"endDt\":\"2026-12-01 09:00\"},\"examAnsList\":["
                + "{\"topicId\":\"p1\",\"topicCtg\":\"01\",\"score\":\"30\",\"answeredFlg\":\"1\",\"correctFlg\":\"1\"},"
                + "{\"topicId\":\"p2\",\"topicCtg\":\"01\",\"score\":\"20\",\"answeredFlg\":\"1\",\"correctFlg\":\"0\"},"
                + "{\"topicId\":\"p4\",\"topicCtg\":\"04\",\"score\":\"50\",\"answeredFlg\":\"0\",\"correctFlg\":\"0\"}]}"));
        LY0062StuExam list = start(LY0062StuExam.class);
        // ibFunction opens the filter screen, which keeps its own list and sends its own
        // stuExamList requests.
        list.findViewById(R.id.ibFunction).performClick();
        LY0062StuExamFilter f = start(LY0062StuExamFilter.class, shadowOf(list).getNextStartedActivity());
        f.findViewById(R.id.etSearch).performClick();
        Intent toSearch = shadowOf(f).getNextStartedActivity();
        assertEquals(CommonSearch.class.getName(), toSearch.getComponent().getClassName());
        // CommonSearch hands the word back under DWS0FT_WS with code 1, and the filter reloads
        // with that word as courseNm.
        shadowOf(f).receiveResult(toSearch, 1, new Intent().putExtra("DWS0FT_WS", "测树"));
        settle();
        assertEquals("测树", server.calls("ly0110", "exam/CozExam.stuExamList").get(1).json().get("courseNm").getAsString());
        // The filter's list is laid out before the pull and before the row taps below.
        lay(f);
        pullUp(f.findViewById(R.id.lvExam));
        f.findViewById(R.id.ibFunction).performClick();
        settle();
        // Row 1 is e2, the running exam; the return from it with code 12 causes the fifth list
        // request.
        row(f, 1).findViewById(R.id.llCell).performClick();
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivity(), 12, new Intent());
        settle();
        // The list's first load, the search, a pull, the search button, the return from the exam: each reload asks page 1.
        String pages = "";
        for (SchoolServer.Request c : server.calls("ly0110", "exam/CozExam.stuExamList")) pages += c.json().get("current_page_no").getAsString();
        assertEquals("11211", pages);
        View ended = row(f, 0);
        // goalScore is shown with the points suffix.
        assertEquals("50分", ((TextView) ended.findViewById(R.id.tvGoalScore)).getText().toString());
        ended.findViewById(R.id.llCell).performClick();
        Intent toScore = shadowOf(f).getNextStartedActivity();
        // The row's intent carries stuId u1, a value the list reply never contains.
        assertEquals("u1", toScore.getStringExtra("stuId"));

        LY0062StuScore s = start(LY0062StuScore.class, toScore);
        // The score detail is requested under test_id, filled from the row's testId t1.
        assertEquals("t1", server.calls("ly0110", "exam/CozExam.getSubTestDetail").get(0).json().get("test_id").getAsString());
        assertEquals("成绩", text(s, R.id.tvTitle));
        // 30 is the sum of the right answers: only p1 (30) is right, while p2's 20 and p4's 50
        // earn nothing.
        assertEquals("30", text(s, R.id.tvGoalScore));
        // This is 1 right out of 3 topics; the 2 in tvInCrt counts both the wrong p2 and the
        // unanswered p4.
        assertEquals("1/3", text(s, R.id.tvCrtAndTol));
        assertEquals("2", text(s, R.id.tvInCrt));
        assertEquals("(30分)", text(s, R.id.tvSinScore));
        // No topic has category 02, so the multiple-choice block stays hidden.
        assertEquals(View.GONE, s.findViewById(R.id.llMultTopic).getVisibility());
        AdapterView<?> judge = s.findViewById(R.id.gvJudge);
        // The first cell of the true/false grid is p4, the third entry of examAnsList, and the
        // topic screen opens with topicNo 2.
        judge.getAdapter().getView(0, null, judge).findViewById(R.id.llTopicNo).performClick();
        Intent toTopic = shadowOf(s).getNextStartedActivity();
        assertEquals(LY0062TopicDetail.class.getName(), toTopic.getComponent().getClassName());
        assertEquals("2", toTopic.getStringExtra("topicNo"));
    }
}
