/*
 * Robolectric tests take a unit test end to end against a scripted server. The cover LY0064 loads
 * getExam and starts LY0063, which loads four topics from getExamTopicList, collects an answer per
 * topic and sends them with submitAnswer; LY0065 then shows the result. The shared replies are
 * registered in @Before, and each test adds its own submitAnswer reply. LY0063 is built through an
 * ActivityController kept in a field, so @After can destroy it and stop its countdown; the timer
 * test drives that countdown by hand.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

import cn.com.fenlatro.testing.ServerTest;

/** A unit test: its cover LY0064, the topics of each type answered in LY0063, the result LY0065. */
public class LY0063Test extends ServerTest {

    /**
     * Set by fromCover. JUnit makes a new instance for each test, so this field is null until
     * fromCover runs.
     */
    private ActivityController<LY0063> exam;

    @Before
    public void student() {
        useServer();
        loggedInAs("01");
        // passRate 60 goes out as the string "60" in the cover's intent and appears as the 60% in
        // the result hint.
        server.answer("ly0060", "getExam", JsonParser.parseString("{\"examNm\":\"单元一测试\",\"setTimeMinutes\":30,\"passRate\":60}"));
        // Four topics of 25 points, one per category 01 to 04, with p1's issue in HTML and two
        // blanks in p3. p4 lists a single option x, yet the row 0 the screen shows for it reads 是.
        server.answer("ly0060", "getExamTopicList", JsonParser.parseString("{\"setTimeMinutes\":\"30\",\"topicList\":["
                + "{\"examSeqNo\":1,\"topicId\":\"p1\",\"topicCtg\":\"01\",\"topicCtgNm\":\"单选\",\"score\":25,\"topicIssue\":\"<p>松属于</p>\","
                + "\"optionList\":[{\"optionId\":\"A\",\"optionContent\":\"阔叶\"},{\"optionId\":\"B\",\"optionContent\":\"针叶\"}]},"
                + "{\"examSeqNo\":2,\"topicId\":\"p2\",\"topicCtg\":\"02\",\"topicCtgNm\":\"多选\",\"score\":25,\"topicIssue\":\"常绿\","
                + "\"optionList\":[{\"optionId\":\"A\",\"optionContent\":\"松\"},{\"optionId\":\"B\",\"optionContent\":\"杨\"},{\"optionId\":\"C\",\"optionContent\":\"柏\"}]},"
                + "{\"examSeqNo\":3,\"topicId\":\"p3\",\"topicCtg\":\"03\",\"topicCtgNm\":\"填空\",\"score\":25,\"topicIssue\":\"__林\","
                + "\"optionList\":[{\"optionId\":\"1\",\"optionContent\":\"防护\"},{\"optionId\":\"2\",\"optionContent\":\"用材\"}]},"
                + "{\"examSeqNo\":4,\"topicId\":\"p4\",\"topicCtg\":\"04\",\"topicCtgNm\":\"判断\",\"score\":25,\"topicIssue\":\"杨是针叶\","
                + "\"optionList\":[{\"topicId\":\"p4\",\"optionId\":\"x\",\"optionContent\":\"x\"}]}]}"));
    }

    /**
     * performItemClick calls the list's item listener with this position and id, so no row view or
     * layout is needed.
     */
    private static void choose(LY0063 a, int position) {
        ListView options = a.findViewById(R.id.lvCommitedAns);
        options.performItemClick(null, position, position);
    }

    /**
     * The EditText belongs to a new row built by getView, not the row on screen; text typed into
     * it still reaches the answer, as the sent " ,防护" shows.
     */
    private static EditText blank(LY0063 a, int position) {
        ListView options = a.findViewById(R.id.lvCommitedAns);
        return (EditText) options.getAdapter().getView(position, null, options).findViewById(R.id.etContent);
    }

    private LY0063 fromCover() {
        Intent cover = new Intent(RuntimeEnvironment.getApplication(), LY0064.class).putExtra("itemNm", "森林")
                .putExtra("dutyNm", "造林").putExtra("examId", "x1").putExtra("examNm", "单元一");
        LY0064 c = start(LY0064.class, cover);
        assertEquals("x1", server.calls("ly0060", "getExam").get(0).json().get("examId").getAsString());
        assertEquals("30分钟", text(c, R.id.tvSetTimeMinutes));
        c.findViewById(R.id.tvExam).performClick();
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals("60", i.getStringExtra("passRate"));
        // The screen is built through a controller rather than start(...) so that close() can
        // destroy it; setup() runs create, start and resume.
        exam = Robolectric.buildActivity(LY0063.class, i).setup();
        // settle lets the topic list request finish before the test reads the screen.
        settle();
        return exam.get();
    }

    /** Ends the test screen, which stops its countdown timer. */
    @After
    public void close() {
        if (exam != null) exam.destroy();
    }

    @Test
    public void eachTopicTypeIsAnsweredAndSubmittedAndTheFailedResultOffersARetest() {
        // A failing score: 50 of 100, 50 percent, with passedFlg "0".
        server.answer("ly0060", "submitAnswer", JsonParser.parseString("{\"totalScore\":\"100\",\"goalScore\":\"50\",\"goalRate\":\"50\",\"passedFlg\":\"0\"}"));
        LY0063 a = fromCover();
        assertEquals("1/4题", text(a, R.id.tvExamSeqNo));
        choose(a, 1);
        a.findViewById(R.id.tvNext).performClick();
        // The title joins examSeqNo with the category's topicCtgNm.
        assertEquals("2.多选", text(a, R.id.tvSeqAndTopicType));
        choose(a, 0);
        choose(a, 2);
        a.findViewById(R.id.tvNext).performClick();
        // Only the second blank is filled; the untouched first blank goes out as a single space,
        // which gives " ,防护".
        blank(a, 1).setText("防护");
        a.findViewById(R.id.tvNext).performClick();
        // On the last topic, tvNext becomes the submit button.
        assertEquals("提交答案", text(a, R.id.tvNext));
        assertEquals("是", ((TextView) ((ListView) a.findViewById(R.id.lvCommitedAns)).getAdapter().getView(0, null, null)
                .findViewById(R.id.tvOption)).getText().toString());
        // Row 1 of the true/false topic is sent as "0".
        choose(a, 1);
        a.findViewById(R.id.tvNext).performClick();
        settle();

        JsonObject sent = server.calls("ly0060", "submitAnswer").get(0).json();
        assertEquals("x1", sent.get("examId").getAsString());
        assertEquals("[\"B\",\"A,C\",\" ,防护\",\"0\"]", sent.get("commited_ans").getAsString());
        // topicId lists the topics in the same order, so each answer lines up with its topic.
        assertEquals("[\"p1\",\"p2\",\"p3\",\"p4\"]", sent.get("topicId").getAsString());
        Intent result = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0065.class.getName(), result.getComponent().getClassName());

        LY0065 r = start(LY0065.class, result);
        // The result shows goalScore and goalRate from the reply, together with the pass rate of
        // 60 that came from the cover.
        assertEquals("50", text(r, R.id.tvGoalScore));
        assertEquals("50%", text(r, R.id.tvScoreRatio));
        assertEquals("(得分率达到60%才算通过哦~~)", text(r, R.id.tvScoreRatioHint));
        // Retest opens LY0063 again for x1 and closes both the result screen and the test screen.
        r.findViewById(R.id.tvReExam).performClick();
        Intent again = shadowOf(r).getNextStartedActivity();
        assertEquals(LY0063.class.getName(), again.getComponent().getClassName());
        assertEquals("x1", again.getStringExtra("examId"));
        assertTrue(r.isFinishing() && a.isFinishing());
    }

    @Test
    public void aBlankWithACommaIsNotStoredAndUnansweredTopicsAskBeforeSubmitting() {
        server.answer("ly0060", "submitAnswer", JsonParser.parseString("{\"passedFlg\":\"1\"}"));
        LY0063 a = fromCover();
        // Two presses move past topics 1 and 2 without answering them.
        a.findViewById(R.id.tvNext).performClick();
        a.findViewById(R.id.tvNext).performClick();
        // A comma is refused inside a blank, because the blanks are joined with commas when sent.
        blank(a, 0).setText("防,护");
        a.findViewById(R.id.tvNext).performClick();
        assertEquals("填空题答案中不能含有逗号", lastToast());
        // The toast does not hold the screen on the fill-in topic: this tap lands on the
        // true/false topic's row 0, sent as "1", and the refused blank is stored as nothing.
        choose(a, 0);
        // With three topics unanswered, submitting first asks in a dialog, and no request goes out
        // until tvBtnRight is pressed.
        a.findViewById(R.id.tvNext).performClick();
        settle();
        assertTrue(server.calls("ly0060", "submitAnswer").isEmpty());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("还有3道题没有输入答案，是否提交？", ((TextView) ask.findViewById(R.id.tvPrompt)).getText().toString());
        ask.findViewById(R.id.tvBtnRight).performClick();
        settle();
        // Unanswered topics go out as JSON null.
        assertEquals("[null,null,null,\"1\"]", server.calls("ly0060", "submitAnswer").get(0).json().get("commited_ans").getAsString());
    }

    @Test
    public void runningOutOfTimeHandsInTheTopicOnScreenToo() {
        server.answer("ly0060", "submitAnswer", JsonParser.parseString("{\"passedFlg\":\"0\"}"));
        LY0063 a = fromCover();
        choose(a, 1);
        // The countdown task sits in the private field mtimerTask. It is cancelled so the real
        // timer stops firing, and run() is then called directly, one tick per call.
        TimerTask clock = ReflectionHelpers.getField(a, "mtimerTask");
        clock.cancel();
        // The loop ticks until the display reads zero, and one more tick is needed to hand the
        // exam in.
        do clock.run(); while (!"00:00:00".equals(text(a, R.id.tvRemainTime)));
        clock.run();
        settle();
        assertEquals("已超过答题时间，系统自动提交", lastToast());
        // Only topic 1 had been answered, so the automatic send holds B and three nulls.
        assertEquals("[\"B\",null,null,null]", server.calls("ly0060", "submitAnswer").get(0).json().get("commited_ans").getAsString());
    }
}
