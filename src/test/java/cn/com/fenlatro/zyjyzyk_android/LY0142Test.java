/*
 * Robolectric tests of the student's vote screens against a scripted server, run as user "01".
 * LY0142 lists votes by tab, LY0143 shows one vote, LY0144 takes answers topic by topic and LY0146
 * charts the result. The main test walks that chain and hands each child's result back, checking
 * that the answering and detail screens finish and the list asks again. Two shorter tests cover
 * retrying a failed next page and opening the chart of a vote already joined.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.testing.ServerTest;

/** The student's votes: the list by tab, a vote's detail, voting topic by topic, and the result. */
public class LY0142Test extends ServerTest {

    private static final String VOTE = "vote/Vote.";

    /**
     * Detail fragment spliced into canned answers: topic t1 of category "01" with two options, t2
     * of "02" with three, each option repeating its topicId.
     */
    private static final String TOPICS = "\"topicList\":[{\"topicId\":\"t1\",\"topicCtg\":\"01\",\"stem\":\"哪种好\",\"optionList\":["
            + "{\"topicId\":\"t1\",\"optionId\":\"1\",\"content\":\"植苗\"},{\"topicId\":\"t1\",\"optionId\":\"2\",\"content\":\"播种\"}]},"
            + "{\"topicId\":\"t2\",\"topicCtg\":\"02\",\"stem\":\"何时种\",\"optionList\":[{\"topicId\":\"t2\",\"optionId\":\"1\","
            + "\"content\":\"春\"},{\"topicId\":\"t2\",\"optionId\":\"2\",\"content\":\"夏\"},{\"topicId\":\"t2\",\"optionId\":\"3\","
            + "\"content\":\"秋\"}]}]";

    @Before
    public void student() {
        useServer();
        loggedInAs("01");
    }

    /** Taps an option of the topic shown, as the student taps its row. */
    private static void choose(LY0144 a, int position) {
        // Builds a fresh row from the adapter with no view to reuse and clicks its llCell; the
        // later ivChoose check builds its row the same way, so it reads the adapter's state.
        ListView options = a.findViewById(R.id.lvOption);
        options.getAdapter().getView(position, null, options).findViewById(R.id.llCell).performClick();
    }

    @Test
    public void aStudentOpensAVoteAnswersEachTopicAndTheListReloads() {
        server.answer("ly0110", VOTE + "stuSelectVoteList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"voteId\":\"v1\",\"title\":\"造林方法\",\"startDt\":\"2026-12-15 08:00\",\"anoFlg\":\"1\",\"name\":\"王老师\","
                + "\"submitCnt\":12,\"stuCnt\":30,\"isJoin\":\"0\"},{\"voteId\":\"v2\",\"title\":\"课后\",\"anoFlg\":\"0\","
                + "\"name\":\"王老师\",\"isJoin\":\"1\"}]}"));
        server.answer("ly0110", VOTE + "stuSelectVoteDetail", JsonParser.parseString("{\"title\":\"造林方法\",\"isOver\":\"0\","
                + "\"isJoin\":\"0\",\"anoFlg\":\"1\",\"startDt\":\"2026-12-15 08:00\",\"endDt\":\"2026-12-20 08:00\"," + TOPICS + "}"));
        server.answer("ly0110", VOTE + "stuVoteSubmit", new JsonObject());
        LY0142 a = start(LY0142.class, new Intent(RuntimeEnvironment.getApplication(), LY0142.class));
        JsonObject asked = server.calls("ly0110", VOTE + "stuSelectVoteList").get(0).json();
        // The first load asks for tab status "1" and page "1".
        assertEquals("1", asked.get("status").getAsString());
        assertEquals("1", asked.get("current_page_no").getAsString());
        View first = row(list(a, R.id.lvVote), 0);
        // isJoin "0" reads 待完成 and "1" reads 已参与; anoFlg "1" shows 匿名 in place of the name, while
        // "0" shows the name.
        assertEquals("待完成", ((TextView) first.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("匿名", ((TextView) first.findViewById(R.id.tvUserNm)).getText().toString());
        // The label holds only "/" and stuCnt 30, so submitCnt is not part of it.
        assertEquals("/30人提交", ((TextView) first.findViewById(R.id.tvTolCnt)).getText().toString());
        View second = row(list(a, R.id.lvVote), 1);
        assertEquals("已参与", ((TextView) second.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("王老师", ((TextView) second.findViewById(R.id.tvUserNm)).getText().toString());
        first.performClick();
        Intent toDetail = opened(a, LY0143.class);
        assertEquals("v1", toDetail.getStringExtra("voteId"));

        LY0143 d = start(LY0143.class, toDetail);
        assertEquals("v1", server.calls("ly0110", VOTE + "stuSelectVoteDetail").get(0).json().get("voteId").getAsString());
        assertEquals("待完成", text(d, R.id.tvStatus));
        assertEquals("共2道题", text(d, R.id.tvTopicCnt));
        assertEquals("结束时间：2026-12-20 08:00", text(d, R.id.tvEndDt));
        d.findViewById(R.id.llBegin).performClick();
        Intent toVote = opened(d, LY0144.class);

        LY0144 v = start(LY0144.class, toVote);
        // Category "01" is titled 单选题, and "02" on the next topic 多选题.
        assertEquals("单选题", text(v, R.id.tvTitle));
        assertEquals("哪种好", text(v, R.id.tvStem));
        v.findViewById(R.id.llPrev).performClick();
        assertEquals("当前为第一道题", lastToast());
        choose(v, 0);
        // On this single-choice topic the second tap replaces the first, which is why t1 is sent
        // with optionId "2".
        choose(v, 1);
        ListView options = v.findViewById(R.id.lvOption);
        assertEquals(View.VISIBLE, options.getAdapter().getView(1, null, options).findViewById(R.id.ivChoose).getVisibility());
        v.findViewById(R.id.llNext).performClick();
        assertEquals("2.", text(v, R.id.tvTopicNo));
        assertEquals("多选题", text(v, R.id.tvTopicCtgNm));
        // On the multiple-choice topic, tapping option 1 twice clears it again, leaving only
        // option 3 to be sent for t2.
        choose(v, 0);
        choose(v, 2);
        choose(v, 0);
        v.findViewById(R.id.llNext).performClick();
        assertEquals("没有下一题了", lastToast());
        v.findViewById(R.id.tvSubmit).performClick();
        settle();
        JsonObject sent = server.calls("ly0110", VOTE + "stuVoteSubmit").get(0).json();
        assertEquals("v1", sent.get("voteId").getAsString());
        // Each entry pairs a topicId with an optionId; there are two here because each topic ends
        // with one chosen option.
        JsonArray chosen = JsonParser.parseString(sent.get("topicJson").getAsString()).getAsJsonArray();
        assertEquals(2, chosen.size());
        assertEquals("t1", chosen.get(0).getAsJsonObject().get("topicId").getAsString());
        assertEquals("2", chosen.get(0).getAsJsonObject().get("optionId").getAsString());
        assertEquals("t2", chosen.get(1).getAsJsonObject().get("topicId").getAsString());
        assertEquals("3", chosen.get(1).getAsJsonObject().get("optionId").getAsString());

        // LY0144 finishes after submitting, its result makes LY0143 finish, and LY0143's result
        // makes the list ask again, giving the second stuSelectVoteList call.
        assertTrue(v.isFinishing());
        shadowOf(d).receiveResult(toVote, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
        assertTrue(d.isFinishing());
        shadowOf(a).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        settle();
        assertEquals(2, server.calls("ly0110", VOTE + "stuSelectVoteList").size());
        assertEquals(2, list(a, R.id.lvVote).getAdapter().getCount());

        // Switching tabs sends exactly one request with status "2", and the same canned rows then
        // read 已结束 even where isJoin is "0", so the label follows the tab.
        a.findViewById(R.id.tbToDo).performClick();
        a.findViewById(R.id.tbOver).performClick();
        settle();
        assertEquals(1, server.calls("ly0110", VOTE + "stuSelectVoteList").stream()
                .filter(r -> r.json().get("status").getAsString().equals("2")).count());
        assertEquals(2, list(a, R.id.lvVote).getAdapter().getCount());
        assertEquals("已结束", ((TextView) row(list(a, R.id.lvVote), 0).findViewById(R.id.tvStatus)).getText().toString());
    }

    @Test
    public void aNextPageThatFailsIsAskedForAgainOnTheNextPull() {
        // totalPageNo 3 means pages remain after the first, so a pull-up asks for more.
        server.answer("ly0110", VOTE + "stuSelectVoteList", JsonParser.parseString("{\"totalPageNo\":3,\"detailDtoList\":["
                + "{\"voteId\":\"v1\",\"title\":\"造林方法\"},{\"voteId\":\"v2\",\"title\":\"课后\"}]}"));
        LY0142 a = start(LY0142.class, new Intent(RuntimeEnvironment.getApplication(), LY0142.class));
        // From here on the list call answers with code 0, a message and no data.
        server.answer("ly0110", VOTE + "stuSelectVoteList", 0, "系统繁忙", null);
        pullUp(a, R.id.lvVote);
        pullUp(a, R.id.lvVote);
        // Three calls means each pull asked again, and the last still asks for page "2": a failed
        // page does not move the page counter.
        assertEquals(3, server.calls("ly0110", VOTE + "stuSelectVoteList").size());
        assertEquals("2", server.calls("ly0110", VOTE + "stuSelectVoteList").get(2).json().get("current_page_no").getAsString());
    }

    @Test
    public void aJoinedVoteShowingResultsAtOnceOpensTheChartWithTheStudentsChoice() {
        // Joined vote with showResult "1"; the first topic's selectList holds entries for u2 and
        // u1, the second only u1.
        server.answer("ly0110", VOTE + "stuSelectVoteDetail", JsonParser.parseString("{\"title\":\"造林方法\",\"isOver\":\"0\","
                + "\"isJoin\":\"1\",\"showResult\":\"1\",\"anoFlg\":\"0\",\"name\":\"王老师\",\"submitCnt\":12,\"stuCnt\":30,"
                + "\"topicList\":[{\"stem\":\"哪种好\",\"optionList\":[{\"optionId\":\"1\",\"content\":\"植苗\",\"submitCnt\":8}],"
                + "\"selectList\":[{\"stuId\":\"u2\",\"optionId\":\"1\"},{\"stuId\":\"u1\",\"optionId\":\"1\"}]},"
                + "{\"stem\":\"何时种\",\"optionList\":[],\"selectList\":[{\"stuId\":\"u1\",\"optionId\":\"3\"}]}]}"));
        LY0143 d = start(LY0143.class, new Intent(RuntimeEnvironment.getApplication(), LY0143.class).putExtra("voteId", "v2"));
        assertEquals("已参与", text(d, R.id.tvStatus));
        assertEquals("王老师", text(d, R.id.tvName));
        // A joined vote's button reads 查看详情 and leads to the chart instead of the answering
        // screen, which fetches the detail a second time.
        assertEquals("查看详情", text(d, R.id.tvBtn));
        d.findViewById(R.id.llBegin).performClick();
        LY0146 r = start(LY0146.class, opened(d, LY0146.class));
        assertEquals(2, server.calls("ly0110", VOTE + "stuSelectVoteDetail").size());
        // Only u1's selections appear, "1" from the first topic and "3" from the second, joined by
        // a comma; u2's entry is left out.
        assertEquals("我的选择：1,3", text(r, R.id.tvMyChoose));
        assertEquals("12/30提交", text(r, R.id.tvSubCnt));
    }
}
