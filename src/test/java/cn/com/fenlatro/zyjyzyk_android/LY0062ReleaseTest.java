/*
 * Tests the chain of LY0062 screens that release an exam for a lesson. Each screen is started by
 * hand from the Intent the previous one started, and results are handed back with receiveResult.
 * The @Before method logs in with "02" and answers initAdd with temp id tmp1, plus the temp-topic
 * and paper calls every path ends in. One test copies an earlier paper and publishes it; another
 * builds a new paper from a knowledge point's topics, checks the pass-score rule and saves it. The
 * third reads the history and a detail's score bands.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fenlatro.testing.ServerTest;

/** A teacher releases a lesson exam: from an earlier paper or a new one built from knowledge points and topics; the history. */
public class LY0062ReleaseTest extends ServerTest {

    /**
     * The paper call both save paths end in; each test reads its first request.
     */
    private static final String PAPER = "exam/CozExam.createExamPaper";

    @Before
    public void teacher() {
        useServer();
        loggedInAs("02");
        // tmp1 later comes back as tempExamId in setTempExamTopic and in the paper request.
        server.answer("ly0110", "exam/CozExam.initAdd", new JsonPrimitive("tmp1"));
        server.answer("ly0110", "exam/CozExam.setTempExamTopic", 1, null, null);
        server.answer("ly0110", PAPER, 1, null, null);
    }

    /** The release screen as the lesson page opens it, and the screen its entry opens. */
    private Intent fromRelease(int entry, LY0062Release[] release) {
        release[0] = start(LY0062Release.class, new Intent(RuntimeEnvironment.getApplication(), LY0062Release.class)
                .putExtra("courseId", "c1").putExtra("lessonId", "l1"));
        assertEquals("历史记录", text(release[0], R.id.tvSubmit));
        release[0].findViewById(entry).performClick();
        return shadowOf(release[0]).getNextStartedActivity();
    }

    /** Taps a choice of the action sheet that is showing. */
    private static void sheet(String choice) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View item = d.isShowing() ? find((ViewGroup) d.getWindow().getDecorView(), choice) : null;
            if (item != null) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError("no sheet offers " + choice);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * returns null when none matches.
     */
    private static View find(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
            if (v instanceof ViewGroup && find((ViewGroup) v, text) != null) return find((ViewGroup) v, text);
        }
        return null;
    }

    private JsonObject sent(String method) {
        return server.calls("ly0110", method).get(0).json();
    }

    @Test
    public void anEarlierPaperIsChosenCopiedAndReleased() {
        server.answer("ly0110", "exam/CozExam.examHisList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"examId\":\"e1\",\"examNm\":\"期中\",\"createDt\":\"2026-11-01\"}]}"));
        server.answer("ly0110", "exam/CozExam.getExamInfo", JsonParser.parseString("{\"courseExam\":{\"examId\":\"e1\",\"examNm\":\"期中\","
                + "\"setTimeMinutes\":30,\"totalScore\":100,\"passRate\":60,\"passScore\":60},\"examAnsList\":[{\"topicId\":\"p1\",\"score\":\"50\"},"
                + "{\"topicId\":\"p2\",\"score\":\"50\"}]}"));
        LY0062Release[] release = new LY0062Release[1];
        Intent toChoose = fromRelease(R.id.llChooseExam, release);
        LY0062ChooseExam a = start(LY0062ChooseExam.class, toChoose);
        // The choose screen sends startStats "0" with the course id; the history screen below
        // sends "2".
        assertEquals("0", sent("exam/CozExam.examHisList").get("startStats").getAsString());
        assertEquals("c1", sent("exam/CozExam.examHisList").get("courseId").getAsString());
        a.findViewById(R.id.tvSubmit).performClick();
        // Submitting before any paper is chosen only shows the please-choose-a-paper toast.
        assertEquals("请选择试卷", lastToast());
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.lvExam)).getRefreshableView();
        list.getAdapter().getView(0, null, list).findViewById(R.id.tvExamNm).performClick();
        Intent paperScore = shadowOf(a).getNextStartedActivity();
        // Tapping a paper's name opens its detail without a stuId.
        assertEquals(null, paperScore.getStringExtra("stuId"));
        server.answer("ly0110", "exam/CozExam.getSubTestDetail", JsonParser.parseString("{\"courseExam\":{\"examNm\":\"期中\","
                + "\"setTimeMinutes\":30,\"passScore\":60,\"totalScore\":100},\"examAnsList\":[{\"topicId\":\"p1\",\"topicCtg\":\"01\","
                + "\"score\":\"50\"},{\"topicId\":\"p2\",\"topicCtg\":\"01\",\"score\":\"50\"}]}"));
        // getSubTestDetail is answered just before this start; started without stuId, the screen
        // shows the detail title and the info block, hides the score block and shows the total of
        // 100.
        LY0062StuScore details = start(LY0062StuScore.class, paperScore);
        assertEquals("详情", text(details, R.id.tvTitle));
        assertEquals(View.VISIBLE, details.findViewById(R.id.llInfo).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.llScore).getVisibility());
        assertEquals("(100分)", text(details, R.id.tvSinScore));
        list.performItemClick(null, 0, 0);
        // An item click marks the row as chosen with ivChoose.
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.ivChoose).getVisibility());
        a.findViewById(R.id.tvSubmit).performClick();
        // Submitting loads the chosen exam's info for e1, copies its topics into temp exam tmp1,
        // then offers the action sheet.
        settle();
        assertEquals("e1", sent("exam/CozExam.getExamInfo").get("examId").getAsString());
        assertEquals("tmp1", sent("exam/CozExam.setTempExamTopic").get("tempExamId").getAsString());
        sheet("保存并发布");
        settle();
        JsonObject paper = sent(PAPER);
        // The save-and-publish choice sends publishFlg "1"; the plain save choice in the next test
        // sends "0".
        assertEquals("1", paper.get("publishFlg").getAsString());
        assertEquals("l1", paper.get("lessonId").getAsString());
        assertEquals("期中", paper.get("examNm").getAsString());
        assertEquals("tmp1", paper.get("tempExamId").getAsString());
        assertTrue(a.isFinishing());
        // The choose screen's result, passed back to the release screen, makes it finish with
        // result code 1 as well.
        shadowOf(release[0]).receiveResult(toChoose, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(release[0].isFinishing());
        assertEquals(1, shadowOf(release[0]).getResultCode());
    }

    @Test
    public void aNewPaperTakesTheTopicsOfAChosenPointAndIsSaved() {
        // One floor, k0, holding two points, k1 and k2.
        server.answer("ly0110", "exam/CozExam.getKnTree", JsonParser.parseString("{\"children\":[{\"id\":\"k0\",\"text\":\"造林\","
                + "\"children\":[{\"id\":\"k1\",\"text\":\"整地\"},{\"id\":\"k2\",\"text\":\"播种\"}]}]}"));
        // Topic scores 40 and 60 add up to the total of 100 checked below.
        server.answer("ly0110", "exam/CozExam.getTopicList", JsonParser.parseString("[{\"topicId\":\"p1\",\"topicCtg\":\"01\","
                + "\"topicCtgNm\":\"单选\",\"difficultyCtg\":\"01\",\"topicIssue\":\"<p>松属于</p>\",\"score\":\"40\"},"
                + "{\"topicId\":\"p2\",\"topicCtg\":\"04\",\"topicCtgNm\":\"判断\",\"difficultyCtg\":\"02\",\"topicIssue\":\"杨是针叶\",\"score\":\"60\"}]"));
        LY0062Release[] release = new LY0062Release[1];
        LY0062Create c = start(LY0062Create.class, fromRelease(R.id.llCreateExam, release));
        c.findViewById(R.id.llSubject).performClick();
        Intent toPoint = shadowOf(c).getNextStartedActivity();
        assertEquals("c1", toPoint.getStringExtra("courseId"));

        LY0062ChoosePoint p = start(LY0062ChoosePoint.class, toPoint);
        assertEquals("c1", sent("exam/CozExam.getKnTree").get("courseId").getAsString());
        ListView tree = p.findViewById(R.id.lvTree);
        View floor = tree.getAdapter().getView(0, null, tree);
        assertEquals("造林", ((TextView) floor.findViewById(R.id.tvDesc)).getText().toString());
        ((ListView) floor.findViewById(R.id.lvPoint)).performItemClick(null, 1, 1);
        p.findViewById(R.id.tvSubmit).performClick();
        Intent toTopic = shadowOf(p).getNextStartedActivity();

        LY0062ChooseTopic t = start(LY0062ChooseTopic.class, toTopic);
        assertTrue(sent("exam/CozExam.getTopicList").get("knTechId").toString().contains("k2"));
        AdapterView<?> topics = t.findViewById(R.id.lvTopic);
        // The issue text is shown without its HTML paragraph tags.
        assertEquals("松属于", ((TextView) topics.getAdapter().getView(0, null, topics).findViewById(R.id.tvTopicIssue)).getText().toString().trim());
        topics.performItemClick(null, 0, 0);
        topics.performItemClick(null, 1, 1);
        t.findViewById(R.id.tvSubmit).performClick();
        // The topic choice is passed to ChoosePoint, which finishes and passes its own result on
        // to the create screen.
        shadowOf(p).receiveResult(toTopic, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertTrue(p.isFinishing());
        shadowOf(c).receiveResult(toPoint, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        settle();
        assertEquals("100", text(c, R.id.tvTotalScore));
        assertEquals("tmp1", sent("exam/CozExam.setTempExamTopic").get("tempExamId").getAsString());

        ((EditText) c.findViewById(R.id.etTitle)).setText("随堂测");
        ((EditText) c.findViewById(R.id.etTime)).setText("20");
        ((EditText) c.findViewById(R.id.etPassScore)).setText("120");
        c.findViewById(R.id.llRelease).performClick();
        // A pass score of 120 exceeds the total of 100 and is refused with the
        // pass-score-exceeds-full-score toast.
        assertEquals("及格分不能大于满分", lastToast());
        ((EditText) c.findViewById(R.id.etPassScore)).setText("60");
        c.findViewById(R.id.llRelease).performClick();
        sheet("保存");
        settle();
        JsonObject paper = sent(PAPER);
        assertEquals("0", paper.get("publishFlg").getAsString());
        assertEquals("0", paper.get("editFlg").getAsString());
        // With pass score 60 and total 100 the saved paper carries passRate 60 and total_score
        // "100".
        assertEquals(60, paper.get("passRate").getAsInt());
        assertEquals("100", paper.get("total_score").getAsString());
        assertEquals("随堂测", paper.get("examNm").getAsString());
        assertTrue(c.isFinishing());
        assertEquals(1, shadowOf(c).getResultCode());
    }

    @Test
    public void theHistoryListsHeldExamsAndADetailSortsItsStudentsAndOpensAScore() {
        server.answer("ly0110", "exam/CozExam.examHisList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"examId\":\"e1\",\"examNm\":\"期中\",\"stuSubCnt\":\"4\",\"stuSumCnt\":\"30\"}]}"));
        // Scores 100, 70, 40 and an empty score, against a total of 100 and a pass score of 60.
        server.answer("ly0110", "exam/CozExam.examHisDetail", JsonParser.parseString("{\"examNm\":\"期中\",\"totalScore\":\"100\",\"passScore\":\"60\","
                + "\"stuList\":[{\"stuNm\":\"甲\",\"score\":\"100\",\"examId\":\"e1\",\"testId\":\"t1\",\"stuId\":\"s1\"},{\"stuNm\":\"乙\",\"score\":\"70\"},"
                + "{\"stuNm\":\"丙\",\"score\":\"40\"},{\"stuNm\":\"丁\",\"score\":\"\"}]}"));
        LY0062Release[] release = new LY0062Release[1];
        LY0062ExamHistory h = start(LY0062ExamHistory.class, fromRelease(R.id.tvSubmit, release));
        assertEquals("2", sent("exam/CozExam.examHisList").get("startStats").getAsString());
        // tvHisCnt shows the number of exams listed, here 1.
        assertEquals("1", text(h, R.id.tvHisCnt));
        ((PullToRefreshListView) h.findViewById(R.id.lvExam)).getRefreshableView().performItemClick(null, 0, 0);
        Intent toDetail = shadowOf(h).getNextStartedActivity();
        assertEquals("e1", toDetail.getStringExtra("examId"));

        LY0062ExamHisDetail d = start(LY0062ExamHisDetail.class, toDetail);
        // 100 counts as full, 70 as pass, and 40 and the empty score as fail; the pass rate is 2
        // of 4 students, 50%, so the full mark also counts as passing.
        assertEquals("满分 1 人", text(d, R.id.tbFull));
        assertEquals("及格 1 人", text(d, R.id.tbPass));
        assertEquals("不及格 2 人", text(d, R.id.tbFail));
        assertEquals("50%", text(d, R.id.tvPassRate));
        // The fail filter leaves two rows, and the empty score is shown as "0".
        d.findViewById(R.id.tbFail).performClick();
        ListView stu = d.findViewById(R.id.lvStu);
        assertEquals(2, stu.getAdapter().getCount());
        assertEquals("0", ((TextView) stu.getAdapter().getView(1, null, stu).findViewById(R.id.tvScore)).getText().toString());
        d.findViewById(R.id.tbFull).performClick();
        // After the full filter, the only row is s1's; its cell opens LY0062StuScore with that
        // student's stuId and testId.
        stu.getAdapter().getView(0, null, stu).findViewById(R.id.llCell).performClick();
        Intent toScore = shadowOf(d).getNextStartedActivity();
        assertEquals(LY0062StuScore.class.getName(), toScore.getComponent().getClassName());
        assertEquals("s1", toScore.getStringExtra("stuId"));
        assertEquals("t1", toScore.getStringExtra("testId"));
    }
}
