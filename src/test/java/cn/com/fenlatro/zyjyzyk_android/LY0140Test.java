/*
 * Robolectric tests of the teacher's vote screens against a scripted server. Each test sets canned
 * answers with server.answer, starts an activity, clicks its views, and then checks what was
 * shown, toasted or sent through server.calls. The creation test walks LY0140 into LY0141 and
 * reads back the addVote payload. Two tests check how a fetched detail fills the form, and the
 * records test follows LY0145 into LY0146's chart. A child's result reaches its parent only
 * through receiveResult with the Intent that opened it, so the parent's finishing is checked after
 * that hand-off.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static cn.com.fenlatro.zyjyzyk_android.LY0130Test.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fenlatro.testing.ServerTest;

/** The teacher's votes: a new vote and its topics, the records and a vote's chart. */
public class LY0140Test extends ServerTest {

    /**
     * Each server method is named by the service "ly0110" plus this prefix and the method name, as
     * in VOTE + "addVote".
     */
    private static final String VOTE = "vote/Vote.";

    @Before
    public void teacher() {
        useServer();
        // This runs before each test, so every test acts as user "02", while LY0142Test uses "01"
        // for the student side.
        loggedInAs("02");
    }

    /** LY0140 as LY0101's vote tool starts it. */
    private static Intent newVote() {
        // The lessonId extra comes back as the vote's lessonId in the addVote payload, and
        // courseId is what the records query sends.
        return new Intent(RuntimeEnvironment.getApplication(), LY0140.class).putExtra("courseId", "c1").putExtra("lessonId", "l1");
    }

    /** Taps the row of the open dialog (an action sheet) that shows the text. */
    static void tapInDialog(String label) {
        // Walks the latest dialog's whole view tree; if no TextView carries the label, find
        // returns null and the click fails the test with a NullPointerException.
        View row = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        row.performClick();
        settle();
    }

    /**
     * Depth-first search that checks a view before its children, and the children in index order,
     * returning the first TextView whose full text equals label or null.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EditText option(Activity a, int index) {
        // Each child of llAddOption is one option row with its own etOption, so index is the row's
        // current position, which shifts when a row is deleted.
        return (EditText) ((LinearLayout) a.findViewById(R.id.llAddOption)).getChildAt(index).findViewById(R.id.etOption);
    }

    @Test
    public void aTeacherSetsUpAVoteWithItsTopicsAndPublishesIt() {
        server.answer("ly0110", VOTE + "addVote", new JsonObject());
        LY0140 a = start(LY0140.class, newVote());
        assertEquals("发布投票", text(a, R.id.tvTitle));
        a.findViewById(R.id.llNext).performClick();
        // Nothing is filled in yet, and the date is refused before the title is looked at.
        assertEquals("请选择教学日期", lastToast());
        a.findViewById(R.id.llTeaDate).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Keeps only the digits of the shown date and appends "00"; since this must equal the
        // endDt sent, endDt without its last two digits is exactly the digits shown.
        String endDt = text(a, R.id.tvTeaDate).replaceAll("[^0-9]", "") + "00";
        a.findViewById(R.id.llShowResult).performClick();
        // This choice is sent as showResult "2", while the edit test's loaded "3" shows the other
        // label.
        tapInDialog("结束时显示结果");
        assertEquals("结束时显示结果", text(a, R.id.tvShowResult));
        a.findViewById(R.id.llNext).performClick();
        assertEquals("请输入标题", lastToast());
        ((EditText) a.findViewById(R.id.etCourseTitle)).setText("造林方法");
        // llSwitch flips the anonymity flag: one tap on a new vote sends anoFlg "0", while one tap
        // on the edit test's loaded "0" sends "1".
        a.findViewById(R.id.llSwitch).performClick();
        a.findViewById(R.id.llNext).performClick();
        // The Intent is kept because LY0141's result has to be delivered against it at the end.
        Intent toTopics = opened(a, LY0141.class);

        LY0141 t = start(LY0141.class, toTopics);
        t.findViewById(R.id.tvSubmit).performClick();
        assertEquals("题干不能为空", lastToast());
        ((EditText) t.findViewById(R.id.etStem)).setText("哪种造林方法好");
        t.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请添加选项", lastToast());
        t.findViewById(R.id.llAddOptionTou).performClick();
        t.findViewById(R.id.llAddOptionTou).performClick();
        t.findViewById(R.id.llAddOptionTou).performClick();
        assertEquals("3", ((TextView) ((LinearLayout) t.findViewById(R.id.llAddOption)).getChildAt(2).findViewById(R.id.tvOpTi))
                .getText().toString());
        option(t, 0).setText("植苗");
        t.findViewById(R.id.tvSubmit).performClick();
        assertEquals("选项不能为空", lastToast());
        ((LinearLayout) t.findViewById(R.id.llAddOption)).getChildAt(1).findViewById(R.id.llDel).performClick();
        option(t, 1).setText("播种");
        // llMany sets the topic's category, sent as topicCtg "02".
        t.findViewById(R.id.llMany).performClick();

        // llAdd adds a second topic tab, which shows an empty stem; deleting it leaves one tab and
        // brings back the first stem, so the first topic's input survived the switch.
        t.findViewById(R.id.llAdd).performClick();
        LinearLayout counts = t.findViewById(R.id.llTopicCount);
        assertEquals(2, counts.getChildCount());
        counts.getChildAt(1).performClick();
        assertEquals("", ((EditText) t.findViewById(R.id.etStem)).getText().toString());
        t.findViewById(R.id.llDelTopic).performClick();
        assertEquals(1, counts.getChildCount());
        assertEquals("哪种造林方法好", ((EditText) t.findViewById(R.id.etStem)).getText().toString());

        t.findViewById(R.id.tvSubmit).performClick();
        // Submitting offers an action sheet, and "保存并发布" is the choice sent with publishFlg "1".
        tapInDialog("保存并发布");
        JsonObject sent = server.calls("ly0110", VOTE + "addVote").get(0).json();
        assertEquals("1", sent.get("publishFlg").getAsString());
        JsonObject vote = JsonParser.parseString(sent.get("voteJson").getAsString()).getAsJsonObject();
        assertEquals("造林方法", vote.get("title").getAsString());
        assertEquals(endDt, vote.get("endDt").getAsString());
        assertEquals("0", vote.get("anoFlg").getAsString());
        assertEquals("2", vote.get("showResult").getAsString());
        assertEquals("l1", vote.get("lessonId").getAsString());
        JsonObject topic = JsonParser.parseString(sent.get("topicJson").getAsString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("02", topic.get("topicCtg").getAsString());
        JsonArray options = topic.get("optionList").getAsJsonArray();
        assertEquals(2, options.size());
        assertEquals("播种", options.get(1).getAsJsonObject().get("content").getAsString());
        assertEquals("2", options.get(1).getAsJsonObject().get("optionId").getAsString());
        assertTrue(t.isFinishing());
        // LY0141 finishes itself after saving, and handing its result to LY0140 makes LY0140
        // finish as well.
        shadowOf(a).receiveResult(toTopics, shadowOf(t).getResultCode(), shadowOf(t).getResultIntent());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aVoteNotYetStartedOpensFilledInForEditing() {
        server.answer("ly0110", VOTE + "selectVoteDetail", JsonParser.parseString("{\"voteId\":\"v1\",\"title\":\"造林方法\","
                + "\"endDt\":\"20261220080000\",\"anoFlg\":\"0\",\"showResult\":\"3\",\"lessonId\":\"l1\",\"topicList\":[{\"stem\":\"哪种好\","
                + "\"topicCtg\":\"02\",\"optionList\":[{\"content\":\"植苗\"}]},{\"stem\":\"何时种\",\"topicCtg\":\"01\","
                + "\"optionList\":[{\"content\":\"春季\"}]}]}"));
        LY0140 a = start(LY0140.class, newVote().putExtra("voteId", "v1"));
        assertEquals("v1", server.calls("ly0110", VOTE + "selectVoteDetail").get(0).json().get("voteId").getAsString());
        assertEquals("造林方法", ((EditText) a.findViewById(R.id.etCourseTitle)).getText().toString());
        assertEquals("不显示结果", text(a, R.id.tvShowResult));
        a.findViewById(R.id.llSwitch).performClick();
        a.findViewById(R.id.llNext).performClick();
        LY0141 t = start(LY0141.class, opened(a, LY0141.class));
        assertEquals("哪种好", ((EditText) t.findViewById(R.id.etStem)).getText().toString());
        assertEquals("植苗", option(t, 0).getText().toString());
        assertEquals(2, ((LinearLayout) t.findViewById(R.id.llTopicCount)).getChildCount());
        // addVote is answered only now because nothing calls it before the topic screen saves.
        server.answer("ly0110", VOTE + "addVote", new JsonObject());
        t.findViewById(R.id.tvSubmit).performClick();
        tapInDialog("保存");
        JsonObject sent = server.calls("ly0110", VOTE + "addVote").get(0).json();
        assertEquals("1", JsonParser.parseString(sent.get("voteJson").getAsString()).getAsJsonObject().get("anoFlg").getAsString());
        JsonArray topics = JsonParser.parseString(sent.get("topicJson").getAsString()).getAsJsonArray();
        assertEquals("何时种", topics.get(1).getAsJsonObject().get("stem").getAsString());
    }

    @Test
    public void aVoteWhoseDetailComesBackEmptyLeavesTheFormBlank() {
        // With a null detail the form stays empty, and the date check still comes first.
        server.answer("ly0110", VOTE + "selectVoteDetail", JsonNull.INSTANCE);
        LY0140 a = start(LY0140.class, newVote().putExtra("voteId", "v1"));
        assertEquals("", ((EditText) a.findViewById(R.id.etCourseTitle)).getText().toString());
        a.findViewById(R.id.llNext).performClick();
        assertEquals("请选择教学日期", lastToast());
    }

    @Test
    public void theRecordsOpenAVotesChartTopicByTopic() {
        server.answer("ly0110", VOTE + "selectVoteRecord", JsonParser.parseString("{\"totalPageNo\":1,\"maxRows\":\"1\","
                + "\"detailDtoList\":[{\"voteId\":\"v1\",\"title\":\"造林方法\",\"startDt\":\"2026-12-15 08:00\",\"lessonNm\":\"第3节\","
                + "\"submitCnt\":12,\"stuCnt\":30}]}"));
        server.answer("ly0110", VOTE + "selectVoteDetail", JsonParser.parseString("{\"title\":\"造林方法\",\"startDt\":\"2026-12-15\","
                + "\"submitCnt\":12,\"stuCnt\":30,\"topicList\":[{\"stem\":\"哪种好\",\"optionList\":[{\"optionId\":\"1\",\"content\":\"植苗\","
                + "\"submitCnt\":8},{\"optionId\":\"2\",\"content\":\"播种\",\"submitCnt\":4}]},{\"stem\":\"何时种\",\"optionList\":[]}]}"));
        LY0140 a = start(LY0140.class, newVote());
        a.findViewById(R.id.tvSubmit).performClick();
        LY0145 r = start(LY0145.class, opened(a, LY0145.class));
        assertEquals("c1", server.calls("ly0110", VOTE + "selectVoteRecord").get(0).json().get("courseId").getAsString());
        assertEquals("1", text(r, R.id.tvStuCnt));
        View first = row(list(r, R.id.lvGrpList), 0);
        // startDt is split at the space into date and time, and submitCnt 12 over stuCnt 30 reads
        // "12/30提交".
        assertEquals("2026-12-15", ((TextView) first.findViewById(R.id.tvDate)).getText().toString());
        assertEquals("08:00", ((TextView) first.findViewById(R.id.tvTime)).getText().toString());
        assertEquals("12/30提交", ((TextView) first.findViewById(R.id.tvSubCnt)).getText().toString());
        tapRow(list(r, R.id.lvGrpList), 0);

        LY0146 d = start(LY0146.class, opened(r, LY0146.class));
        assertEquals("v1", server.calls("ly0110", VOTE + "selectVoteDetail").get(0).json().get("voteId").getAsString());
        assertEquals("12/30提交", text(d, R.id.tvSubCnt));
        // The teacher's chart hides tvMyChoose, while LY0142Test shows it filled for a student.
        assertEquals(View.GONE, d.findViewById(R.id.tvMyChoose).getVisibility());
        assertEquals("哪种好", text(d, R.id.tvStem));
        BarChart chart = d.findViewById(R.id.barChart);
        // X labels join optionId and content with a colon, so the second option reads "2:播种", and
        // the first bar's value is option 1's submitCnt, 8.
        assertEquals("2:播种", chart.getData().getXVals().get(1));
        assertEquals(8f, chart.getData().getDataSets().get(0).getEntries().get(0).getVal(), 0f);
        // llLast on the first topic only toasts. llNext then moves to the second topic, whose
        // empty optionList still shows its stem, and a further llNext toasts at the end.
        d.findViewById(R.id.llLast).performClick();
        assertEquals("已是第一题", lastToast());
        d.findViewById(R.id.llNext).performClick();
        assertEquals("何时种", text(d, R.id.tvStem));
        d.findViewById(R.id.llNext).performClick();
        assertEquals("已是最后一题", lastToast());
    }
}
