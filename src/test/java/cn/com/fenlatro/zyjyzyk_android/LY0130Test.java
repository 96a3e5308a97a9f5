/*
 * Drives the teacher's tool LY0130 for each actType the intent carries, and follows it into
 * grading (LY0133), history (LY0131) and history detail (LY0132). Raise hand and responder create
 * an activity on the server; students then arrive as messages pushed over a websocket whose path
 * ends in the created id. arrives waits both for that socket and for the count label. Grading and
 * history screens are started by hand from the intents LY0130 sends. Grading posts stuScores as a
 * JSON array encoded inside a string field, so the tests parse that field a second time.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.fenlatro.dtos.ly013x.Ly0130ChoiceAnsDto;
import cn.com.fenlatro.testing.ServerTest;

/** The teacher's interaction in the lesson: raise hands, responder, random and choice, grading, history and details. */
public class LY0130Test extends ServerTest {

    private static final String HOME = "teaching/TeaHome.";

    @Before
    public void teacher() {
        useServer();
        loggedInAs("02");
    }

    /** LY0130 as LY0101 starts it for the tool the teacher tapped. */
    static Intent interaction(String actType) {
        // Besides the course and lesson, the date extra is forwarded in the random pick request.
        return new Intent(RuntimeEnvironment.getApplication(), LY0130.class).putExtra("courseId", "c1")
                .putExtra("lessonId", "l1").putExtra("date", "20261215").putExtra("actType", actType);
    }

    /**
     * Clicks the row, giving its position as both position and id.
     */
    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Pushes a student over the activity's socket once it is open, then waits for the count to show them. */
    private void arrives(LY0130 a, String socket, int nth, String stuId, String stuNm) throws Exception {
        // Up to 250 tries 20 ms apart, about five seconds, because the socket connects on its own
        // time after the create reply; the loop stops at the first push that reaches a client.
        int sent = 0;
        for (int i = 0; i < 250 && sent == 0; i++) {
            Thread.sleep(20);
            sent = server.pushTo(socket, "{\"stuId\":\"" + stuId + "\",\"stuNm\":\"" + stuNm + "\"}");
        }
        // Exactly one connected client must receive the message.
        assertEquals(1, sent);
        // Then waits, settling each round, until the count reads nth over the total, such as
        // "2/30" for the second student. It does not fail on timeout and leaves that to the
        // caller's asserts.
        for (int i = 0; i < 250 && !text(a, R.id.tvNum).startsWith(nth + "/"); i++) {
            Thread.sleep(20);
            settle();
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Ly0130ChoiceAnsDto> graded(Intent toGrade) {
        // stuList is read back as the serialized list of students that LY0130 hands to grading.
        return (List<Ly0130ChoiceAnsDto>) toGrade.getSerializableExtra("stuList");
    }

    /** Rates each student's row in LY0133 as the teacher would, then submits and confirms. */
    private LY0133 grade(Intent toGrade, int... stars) {
        // stars[i] goes to row i, so stars must not outnumber the rows shown; the eval request is
        // only read after the confirmation dialog.
        LY0133 g = start(LY0133.class, toGrade);
        for (int i = 0; i < stars.length; i++) {
            ((RatingBar) row(list(g, R.id.lvActivity), i).findViewById(R.id.rbScore)).setRating(stars[i]);
        }
        g.findViewById(R.id.tvSubmit).performClick();
        confirm();
        return g;
    }

    @Test
    public void raisingHandsListsTheStudentsOverTheSocketAndGradesTheChosenOne() throws Exception {
        // The create reply "30/A1" is split into the class size 30, shown as "0/30", and the
        // activity id A1, which names both the socket path and the eval request.
        server.answer("ly0110", HOME + "createRaiseHand", "30/A1");
        server.answer("ly0110", HOME + "raiseHandEval", new JsonObject());
        LY0130 a = start(LY0130.class, interaction("hand"));
        assertEquals("举手", text(a, R.id.tvTitle));
        assertEquals("发起举手", text(a, R.id.tvAction));
        // Raise hand has no count picker, so the top count row is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.llTopNum).getVisibility());
        a.findViewById(R.id.ivAction).performClick();
        settle();
        // Creating sends only the course and lesson ids.
        assertEquals("{\"courseId\":\"c1\",\"lessonId\":\"l1\"}", server.calls("ly0110", HOME + "createRaiseHand").get(0).bodyText());
        assertEquals(View.GONE, a.findViewById(R.id.rlAction).getVisibility());
        assertEquals("0/30", text(a, R.id.tvNum));
        assertEquals("举手中", text(a, R.id.tvActIng));

        arrives(a, "/ws/cozsign/raisehand/A1", 1, "st1", "张三");
        arrives(a, "/ws/cozsign/raisehand/A1", 2, "st2", "李四");
        assertEquals("2/30", text(a, R.id.tvNum));
        assertEquals("李四", ((TextView) row(list(a, R.id.lvActivity), 1).findViewById(R.id.tvNm)).getText().toString());

        // Grading with no row selected only raises a toast.
        a.findViewById(R.id.ivSubmit).performClick();
        assertEquals("请选择要评分的学生", lastToast());
        // Selection is single: tapping row 1 marks it, and row 0 stays unmarked.
        tapRow(list(a, R.id.lvActivity), 1);
        assertEquals(View.VISIBLE, row(list(a, R.id.lvActivity), 1).findViewById(R.id.ivSel).getVisibility());
        assertEquals(View.GONE, row(list(a, R.id.lvActivity), 0).findViewById(R.id.ivSel).getVisibility());
        a.findViewById(R.id.ivSubmit).performClick();
        Intent toGrade = opened(a, LY0133.class);
        assertEquals("A1", toGrade.getStringExtra("actId"));
        assertEquals("hand", toGrade.getStringExtra("actType"));
        // Only the selected student, st2, goes to grading.
        assertEquals("st2", graded(toGrade).get(0).stuId);

        LY0133 g = grade(toGrade, 4);
        JsonObject eval = server.calls("ly0110", HOME + "raiseHandEval").get(0).json();
        assertEquals("A1", eval.get("raiseHandId").getAsString());
        // stuScores is a string holding a JSON array, hence the second parse.
        JsonArray scores = JsonParser.parseString(eval.get("stuScores").getAsString()).getAsJsonArray();
        assertEquals("st2", scores.get(0).getAsJsonObject().get("stuId").getAsString());
        assertEquals("4", scores.get(0).getAsJsonObject().get("score").getAsString());
        assertTrue(g.isFinishing());
        // Handing the grading result back to LY0130 makes it finish too.
        shadowOf(a).receiveResult(toGrade, shadowOf(g).getResultCode(), shadowOf(g).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aResponderForTwoOpensGradingWhenTheSecondStudentAnswers() throws Exception {
        // The responder create reply is the bare id R1 with no total; the total comes from the
        // chosen count.
        server.answer("ly0110", HOME + "createResponder", "R1");
        server.answer("ly0110", HOME + "responderEval", new JsonObject());
        LY0130 a = start(LY0130.class, interaction("responder"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llTopNum).getVisibility());
        // btnTwo chooses two students before starting.
        a.findViewById(R.id.btnTwo).performClick();
        a.findViewById(R.id.ivAction).performClick();
        // The second tap comes before the first request settles and is refused with a toast, so
        // only one create is sent, with stuCnt 2.
        a.findViewById(R.id.ivAction).performClick();
        assertEquals("不要重复点击", lastToast());
        settle();
        assertEquals(1, server.calls("ly0110", HOME + "createResponder").size());
        assertEquals(2, server.calls("ly0110", HOME + "createResponder").get(0).json().get("stuCnt").getAsInt());
        assertEquals("0/2", text(a, R.id.tvNum));
        assertEquals("抢答中", text(a, R.id.tvActIng));

        arrives(a, "/ws/cozsign/responder/R1", 1, "st1", "张三");
        // One answer out of two opens nothing yet; grading opens by itself once the count reaches
        // 2/2 and carries both students.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        arrives(a, "/ws/cozsign/responder/R1", 2, "st2", "李四");
        Intent toGrade = opened(a, LY0133.class);
        assertEquals("R1", toGrade.getStringExtra("actId"));
        assertEquals(2, graded(toGrade).size());
        grade(toGrade, 3, 5);
        JsonObject eval = server.calls("ly0110", HOME + "responderEval").get(0).json();
        assertEquals("R1", eval.get("responderId").getAsString());
        // Scores follow row order: 3 for the first row and 5 for the second.
        assertEquals("5", JsonParser.parseString(eval.get("stuScores").getAsString()).getAsJsonArray().get(1)
                .getAsJsonObject().get("score").getAsString());
    }

    @Test
    public void aRandomPickGoesStraightToGradingAndEveryStudentMustBeScored() {
        server.answer("ly0110", HOME + "randomChoiceList", JsonParser.parseString("[{\"stuId\":\"st1\",\"stuNm\":\"张三\"},"
                + "{\"stuId\":\"st3\",\"stuNm\":\"王五\"}]"));
        server.answer("ly0110", HOME + "randomChoiceEval", new JsonObject());
        LY0130 a = start(LY0130.class, interaction("random"));
        assertEquals("随机选人", text(a, R.id.tvAction));
        // Two students are asked for, together with the date extra.
        a.findViewById(R.id.btnTwo).performClick();
        a.findViewById(R.id.ivAction).performClick();
        settle();
        JsonObject asked = server.calls("ly0110", HOME + "randomChoiceList").get(0).json();
        assertEquals(2, asked.get("stuCnt").getAsInt());
        assertEquals("20261215", asked.get("date").getAsString());
        // A random pick skips the student list and goes straight to grading with actType random.
        Intent toGrade = opened(a, LY0133.class);
        assertEquals("random", toGrade.getStringExtra("actType"));

        LY0133 g = start(LY0133.class, toGrade);
        assertEquals("王五", ((TextView) row(list(g, R.id.lvActivity), 1).findViewById(R.id.tvNm)).getText().toString());
        ((RatingBar) row(list(g, R.id.lvActivity), 0).findViewById(R.id.rbScore)).setRating(2);
        // Rating a row updates its score label at once, here to 2分.
        assertEquals("2分", ((TextView) row(list(g, R.id.lvActivity), 0).findViewById(R.id.tvScore)).getText().toString());
        g.findViewById(R.id.tvSubmit).performClick();
        // Submitting with row 1 unrated is refused with a toast, and no eval request is sent.
        assertEquals("有学生未评分,请检查!", lastToast());
        assertEquals(0, server.calls("ly0110", HOME + "randomChoiceEval").size());
        ((RatingBar) row(list(g, R.id.lvActivity), 1).findViewById(R.id.rbScore)).setRating(3);
        g.findViewById(R.id.tvSubmit).performClick();
        confirm();
        JsonObject eval = server.calls("ly0110", HOME + "randomChoiceEval").get(0).json();
        // The random eval carries the course and lesson ids.
        assertEquals("c1", eval.get("courseId").getAsString());
        assertEquals("l1", eval.get("lessonId").getAsString());
        assertTrue(g.isFinishing());
    }

    @Test
    public void choosingAnswerersListsTheClassAndGradesThoseTapped() {
        server.answer("ly0110", HOME + "choiceAnsList", JsonParser.parseString("[{\"stuId\":\"st1\",\"stuNm\":\"张三\"},"
                + "{\"stuId\":\"st2\",\"stuNm\":\"李四\"},{\"stuId\":\"st3\",\"stuNm\":\"王五\"}]"));
        server.answer("ly0110", HOME + "choiceAnsEval", new JsonObject());
        LY0130 a = start(LY0130.class, interaction("choice"));
        assertEquals("选答", text(a, R.id.tvTitle));
        // Choice has no start control; the class list from choiceAnsList shows at once with three
        // rows.
        assertEquals(View.GONE, a.findViewById(R.id.rlAction).getVisibility());
        assertEquals(3, list(a, R.id.lvActivity).getAdapter().getCount());
        // Taps toggle selection: row 0 on, row 2 on, row 0 off, which leaves only st3 selected.
        tapRow(list(a, R.id.lvActivity), 0);
        tapRow(list(a, R.id.lvActivity), 2);
        tapRow(list(a, R.id.lvActivity), 0);
        a.findViewById(R.id.ivSubmit).performClick();
        Intent toGrade = opened(a, LY0133.class);
        assertEquals(1, graded(toGrade).size());
        assertEquals("王五", graded(toGrade).get(0).stuNm);
        grade(toGrade, 5);
        JsonObject eval = server.calls("ly0110", HOME + "choiceAnsEval").get(0).json();
        assertEquals("st3", JsonParser.parseString(eval.get("stuScores").getAsString()).getAsJsonArray().get(0)
                .getAsJsonObject().get("stuId").getAsString());
    }

    @Test
    public void leavingARunningRaiseDeletesItOnlyAfterTheTeacherConfirms() {
        server.answer("ly0110", HOME + "createRaiseHand", "30/A1");
        server.answer("ly0110", HOME + "delActivity", new JsonObject());
        LY0130 a = start(LY0130.class, interaction("hand"));
        // Starts the raise, so there is a running activity to leave.
        a.findViewById(R.id.ivAction).performClick();
        settle();
        // Back asks first; the negative button cancels and nothing is deleted.
        a.findViewById(R.id.ibBack).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, server.calls("ly0110", HOME + "delActivity").size());
        a.findViewById(R.id.ibBack).performClick();
        // Confirming deletes A1 with activity type id "2" and finishes LY0130.
        confirm();
        JsonObject del = server.calls("ly0110", HOME + "delActivity").get(0).json();
        assertEquals("A1", del.get("activityId").getAsString());
        assertEquals("2", del.get("activityTypeId").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theHistoryOfRaisedHandsOpensADetailWithItsThreeTabs() {
        server.answer("ly0110", HOME + "raiseHandHisList", JsonParser.parseString("{\"totalPageNo\":1,\"maxRows\":2,"
                + "\"detailDtoList\":[{\"raiseHandId\":\"A0\",\"createDt\":\"2026-12-08 08:10\",\"lessonNm\":\"第2节\","
                + "\"replyCnt\":\"3\",\"sumCnt\":\"30\"},{\"raiseHandId\":\"A1\",\"createDt\":\"2026-12-15 08:10\","
                + "\"lessonNm\":\"第3节\",\"replyCnt\":\"2\",\"sumCnt\":\"30\"}]}"));
        // The detail reply is three stuList groups; the counts and rows below show them read in
        // order as not joined, joined and answered.
        server.answer("ly0110", HOME + "raiseHandHisDetail", JsonParser.parseString("[{\"stuList\":[{\"stuNm\":\"赵六\"}]},"
                + "{\"stuList\":[{\"stuNm\":\"张三\",\"grpNm\":\"一组\"},{\"stuNm\":\"李四\"}]},"
                + "{\"stuList\":[{\"stuNm\":\"李四\",\"grpNm\":\"二组\",\"score\":\"4\"}]}]"));
        LY0130 a = start(LY0130.class, interaction("hand"));
        // Here the submit button serves as the history link.
        assertEquals("历史", text(a, R.id.tvSubmit));
        a.findViewById(R.id.tvSubmit).performClick();
        LY0131 h = start(LY0131.class, opened(a, LY0131.class));
        assertEquals("c1", server.calls("ly0110", HOME + "raiseHandHisList").get(0).json().get("courseId").getAsString());
        // The count shows maxRows, 2.
        assertEquals("2", text(h, R.id.tvNum));
        View second = row(list(h, R.id.lvActivity), 1);
        assertEquals("2026-12-15 08:10", ((TextView) second.findViewById(R.id.tvTitle)).getText().toString());
        // A raise-hand row splits its tally: replyCnt followed by a slash, then sumCnt followed by
        // 提交.
        assertEquals("2/", ((TextView) second.findViewById(R.id.tvSubmitCnt)).getText().toString());
        assertEquals("30提交", ((TextView) second.findViewById(R.id.tvStuCnt)).getText().toString());
        tapRow(list(h, R.id.lvActivity), 1);
        Intent toDetail = opened(h, LY0132.class);
        // The detail is opened with the tapped row's raiseHandId.
        assertEquals("A1", toDetail.getStringExtra("actId"));

        LY0132 d = start(LY0132.class, toDetail);
        assertEquals("A1", server.calls("ly0110", HOME + "raiseHandHisDetail").get(0).json().get("raiseHandId").getAsString());
        // The answered tab opens first. Its counts come from the group sizes: 1 answered from the
        // third group, 2 joined from the second, 1 not joined from the first.
        assertEquals("答题 1", text(d, R.id.btnAnsed));
        assertEquals("参与 2", text(d, R.id.btnJoin));
        assertEquals("未参与 1", text(d, R.id.btnNoJoin));
        // The answered row shows its score both as text and as four stars.
        View graded = row(list(d, R.id.lvActivity), 0);
        assertEquals("4分", ((TextView) graded.findViewById(R.id.tvScore)).getText().toString());
        assertEquals(4f, ((RatingBar) graded.findViewById(R.id.rbScore)).getRating(), 0f);
        // The joined tab lists its two students without stars but with their group names.
        d.findViewById(R.id.btnJoin).performClick();
        settle();
        assertEquals(2, list(d, R.id.lvActivity).getAdapter().getCount());
        assertEquals(View.GONE, row(list(d, R.id.lvActivity), 0).findViewById(R.id.rbScore).getVisibility());
        assertEquals("一组", ((TextView) row(list(d, R.id.lvActivity), 0).findViewById(R.id.tvGrpNm)).getText().toString());
    }

    @Test
    public void theHistoryOfChoicesCountsAnswersAndItsDetailIsOneListWithoutTabs() {
        server.answer("ly0110", HOME + "choiceAnsHisList", JsonParser.parseString("{\"totalPageNo\":1,\"maxRows\":1,"
                + "\"detailDtoList\":[{\"choiceAnsId\":\"C1\",\"createDt\":\"2026-12-15 08:10\",\"replyCnt\":\"5\"}]}"));
        server.answer("ly0110", HOME + "choiceAnsHisDetail", JsonParser.parseString("[{\"stuNm\":\"张三\",\"score\":\"3\"},"
                + "{\"stuNm\":\"李四\",\"score\":\"5\"}]"));
        LY0130 a = start(LY0130.class, interaction("choice"));
        a.findViewById(R.id.tvSubmit).performClick();
        LY0131 h = start(LY0131.class, opened(a, LY0131.class));
        View first = row(list(h, R.id.lvActivity), 0);
        // A choice row shows replyCnt followed by 回答 and hides the total.
        assertEquals("5回答", ((TextView) first.findViewById(R.id.tvSubmitCnt)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.tvStuCnt).getVisibility());
        tapRow(list(h, R.id.lvActivity), 0);
        LY0132 d = start(LY0132.class, opened(h, LY0132.class));
        assertEquals("C1", server.calls("ly0110", HOME + "choiceAnsHisDetail").get(0).json().get("choiceAnsId").getAsString());
        // The choice detail is a flat array, so the tab bar is hidden and both rows show at once.
        assertEquals(View.GONE, d.findViewById(R.id.llTab).getVisibility());
        assertEquals(2, list(d, R.id.lvActivity).getAdapter().getCount());
        assertEquals("5分", ((TextView) row(list(d, R.id.lvActivity), 1).findViewById(R.id.tvScore)).getText().toString());
    }
}
