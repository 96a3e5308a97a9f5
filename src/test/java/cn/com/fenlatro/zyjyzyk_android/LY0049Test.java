/*
 * Drives the LY0049 homework screen against the test server and checks both the myHomeworkList
 * requests it sends and what its two tabs show. Each test sets the server's reply with answerPage
 * and starts the activity. It then finds the fragment that is not hidden with shownTab and reads
 * or taps rows through that list's adapter. A tap is judged by the intent of the next started
 * activity. The screen opens on the handed-in list, whose first request carries completeFlg "1",
 * and btnFinish switches to the to-do list, whose request carries "0".
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import cn.com.fenlatro.fragment.LY0049FinishHwFragment;
import cn.com.fenlatro.fragment.LY0049FinishedHwFragment;
import cn.com.fenlatro.testing.ServerTest;
import standin.SchoolServer;

/** The student's homework: the handed-in and to-do tabs of myHomeworkList, paged by pulling up. */
public class LY0049Test extends ServerTest {

    /**
     * ROW_01 is unmarked (readFlag "0"), not past its deadline (overDtFlg "0") and has no score,
     * while ROW_02 is marked, past its deadline and scored 88, so each tab gets one row of each
     * kind.
     */
    private static final String ROW_01 = "{\"subId\":\"h1\",\"hkSubId\":\"hi1\",\"hwType\":\"01\",\"hwTitle\":\"造林设计\","
            + "\"readTea\":\"王老师\",\"teaOrg\":\"林校\",\"teaMajor\":\"林学\",\"exprieDt\":\"20990101\",\"readFlag\":\"0\","
            + "\"overDtFlg\":\"0\"}";
    private static final String ROW_02 = "{\"subId\":\"h2\",\"hkSubId\":\"hi2\",\"hwType\":\"02\",\"hwTitle\":\"测树练习\","
            + "\"readTea\":\"李老师\",\"teaOrg\":\"林校\",\"teaMajor\":\"林学\",\"exprieDt\":\"20240101\",\"readFlag\":\"1\","
            + "\"overDtFlg\":\"1\",\"score\":\"88\"}";

    /**
     * Runs before every test, so each activity is built with the server in use and user "01"
     * logged in.
     */
    @Before
    public void student() {
        useServer();
        loggedInAs("01");
    }

    /**
     * Builds the reply body from the given rows joined by commas. For example, answerPage(2,
     * ROW_01) gives {"totalPageNo":2,"detailDtoList":[ROW_01],"noData":"暂无作业"}, and with no rows
     * detailDtoList is the empty array that the no-data test uses.
     */
    private void answerPage(int totalPages, String... rows) {
        server.answer("ly0040", "myHomeworkList", JsonParser.parseString("{\"totalPageNo\":" + totalPages
                + ",\"detailDtoList\":[" + String.join(",", rows) + "],\"noData\":\"暂无作业\"}"));
    }

    /**
     * Returns the first fragment that is not hidden, which relies on the screen hiding the other
     * tab rather than removing it; if every fragment is hidden, the test fails with an
     * AssertionError.
     */
    private static View shownTab(LY0049 a) {
        List<Fragment> tabs = a.getSupportFragmentManager().getFragments();
        for (Fragment f : tabs) {
            if (!f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * Asks the adapter for a fresh row with no recycled view, so no layout pass is needed; each
     * call builds a new view, so repeated row(tab, 0) calls never share state.
     */
    private static View row(View tab, int position) {
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.lvCommunityReply)).getRefreshableView();
        return list.getAdapter().getView(position, null, list);
    }

    private static Intent tap(LY0049 a, View tab, int position) {
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.lvCommunityReply)).getRefreshableView();
        // Uses the position as the item id as well, and passes a freshly built row as the clicked
        // view.
        list.performItemClick(row(tab, position), position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void handedInTabLabelsMarkingAndOpensTheAnswerOrTheMarkedDetail() {
        answerPage(1, ROW_01, ROW_02);
        LY0049 a = start(LY0049.class);
        assertEquals("我的作业", text(a.getWindow().getDecorView(), R.id.tvTitle));
        // The first request asks for page "1" and sends total_pages "0", because no reply has yet
        // given a page count.
        assertEquals(JsonParser.parseString("{\"completeFlg\":\"1\",\"total_pages\":\"0\",\"current_page_no\":\"1\"}"),
                server.calls("ly0040", "myHomeworkList").get(0).json());
        View tab = shownTab(a);
        // The unmarked row reads "未批阅" and hides its score. The marked row shows the score with
        // "分" appended ("88" becomes "88分") and the deadline after the "截止时间：" prefix.
        assertEquals("未批阅", text(row(tab, 0), R.id.tvCheck));
        assertEquals(View.GONE, row(tab, 0).findViewById(R.id.tvScore).getVisibility());
        assertEquals("已批阅", text(row(tab, 1), R.id.tvCheck));
        assertEquals("88分", text(row(tab, 1), R.id.tvScore));
        assertEquals("截止时间：20240101", text(row(tab, 1), R.id.tvExprieDt));

        // The unmarked row opens LY0049NRHD. Its hkSubId travels under the key "handinId", and
        // readFlg carries the shown label, not the raw "0".
        Intent answer = tap(a, tab, 0);
        assertEquals(LY0049NRHD.class.getName(), answer.getComponent().getClassName());
        assertEquals("h1", answer.getStringExtra("subId"));
        assertEquals("hi1", answer.getStringExtra("handinId"));
        assertEquals("未批阅", answer.getStringExtra("readFlg"));
        // The marked row opens LY0049MarkDetail instead, with subId sent as hwId together with the
        // row's hwType.
        Intent marked = tap(a, tab, 1);
        assertEquals(LY0049MarkDetail.class.getName(), marked.getComponent().getClassName());
        assertEquals("h2", marked.getStringExtra("hwId"));
        assertEquals("02", marked.getStringExtra("hwType"));
    }

    @Test
    public void toDoTabLabelsTheDeadlineOpensTheTopicsOrTheWrittenAnswerAndReloadsOnReturn() {
        answerPage(1, ROW_01);
        LY0049 a = start(LY0049.class);
        // The first answer serves the opening load; this second answer is set before the tap, so
        // the to-do list receives both rows.
        answerPage(1, ROW_01, ROW_02);
        a.findViewById(R.id.btnFinish).performClick();
        settle();
        // get(1) is the request the to-do tab made after the switch.
        assertEquals("0", server.calls("ly0040", "myHomeworkList").get(1).json().get("completeFlg").getAsString());
        View tab = shownTab(a);
        // overDtFlg "0" is shown as "写作业" and "1" as "已截止".
        assertEquals("写作业", text(row(tab, 0), R.id.overDtFlg));
        assertEquals("已截止", text(row(tab, 1), R.id.overDtFlg));
        assertEquals("李老师", text(row(tab, 1), R.id.tvHomeworkTea));

        // In this tab, ROW_02 opens LY0049StartHw with the deadline label as overDtFlg and readTea
        // as teaNm, while ROW_01 opens LY0049NRHD.
        Intent topics = tap(a, tab, 1);
        assertEquals(LY0049StartHw.class.getName(), topics.getComponent().getClassName());
        assertEquals("h2", topics.getStringExtra("subId"));
        assertEquals("hi2", topics.getStringExtra("hkSubId"));
        assertEquals("已截止", topics.getStringExtra("overDtFlg"));
        assertEquals("李老师", topics.getStringExtra("teaNm"));
        Intent written = tap(a, tab, 0);
        assertEquals(LY0049NRHD.class.getName(), written.getComponent().getClassName());
        assertEquals("h1", written.getStringExtra("subId"));
        // Counts the requests made so far, so that only the ones sent after the returned result
        // are checked.
        int before = server.calls("ly0040", "myHomeworkList").size();
        // Returning result code 3 from the answer screen must trigger at least one new to-do
        // request (completeFlg "0").
        shadowOf(a).receiveResult(written, 3, new Intent());
        settle();
        List<SchoolServer.Request> calls = server.calls("ly0040", "myHomeworkList");
        assertTrue(calls.subList(before, calls.size()).stream()
                .anyMatch(r -> "0".equals(r.json().get("completeFlg").getAsString())));
        // The reload must not add tab fragments: there are still exactly the two.
        assertEquals(2, a.getSupportFragmentManager().getFragments().size());
        assertEquals(a.getResources().getColor(R.color.white), ((TextView) a.findViewById(R.id.btnFinish)).getCurrentTextColor());
    }

    @Test
    public void pullingUpLoadsTheNextPageUntilTheLast() {
        // Two pages in total; the first load gets ROW_01 and the pull gets ROW_02.
        answerPage(2, ROW_01);
        LY0049 a = start(LY0049.class);
        answerPage(2, ROW_02);
        View tab = shownTab(a);
        PullToRefreshListView list = tab.findViewById(R.id.lvCommunityReply);
        pullUp(list);
        JsonObject second = server.calls("ly0040", "myHomeworkList").get(1).json();
        // The next-page request asks for page "2" and echoes the totalPageNo of the first reply as
        // total_pages.
        assertEquals("2", second.get("current_page_no").getAsString());
        assertEquals("2", second.get("total_pages").getAsString());
        // Rows from the new page are appended after the first page's row, not swapped in.
        assertEquals(2, list.getRefreshableView().getAdapter().getCount());
        assertEquals("测树练习", text(row(tab, 1), R.id.tvHomeworkTitle));

        // Pulling on the last page sends nothing, so the request count stays at 2, and a "没有更多数据了"
        // toast appears instead.
        pullUp(list);
        // Lets main-looper tasks scheduled within the next second run before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("没有更多数据了", lastToast());
        assertEquals(2, server.calls("ly0040", "myHomeworkList").size());
    }

    @Test
    public void aPageThatFailedIsAskedForAgainOnTheNextPull() {
        answerPage(2, ROW_01);
        LY0049 a = start(LY0049.class);
        // Code 0 with a message and no body makes the next page request fail.
        server.answer("ly0040", "myHomeworkList", 0, "系统繁忙中", null);
        PullToRefreshListView list = shownTab(a).findViewById(R.id.lvCommunityReply);
        pullUp(list);
        answerPage(2, ROW_02);
        pullUp(list);
        List<SchoolServer.Request> calls = server.calls("ly0040", "myHomeworkList");
        assertEquals(3, calls.size());
        // The third request asks for page "2" again, so a failed page does not advance the page
        // counter, and the failed reply added no rows.
        assertEquals("2", calls.get(2).json().get("current_page_no").getAsString());
        assertEquals(2, list.getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void aRecreatedScreenRestoresBothTabs() {
        answerPage(1, ROW_01);
        // Built through a controller rather than start so that the same activity can be recreated.
        ActivityController<LY0049> c = Robolectric.buildActivity(LY0049.class).setup();
        // The tap creates the second tab before recreation, so both fragments exist to be
        // restored.
        c.get().findViewById(R.id.btnFinish).performClick();
        settle();
        c.recreate();
        settle();
        List<Fragment> tabs = c.get().getSupportFragmentManager().getFragments();
        assertTrue(tabs.stream().anyMatch(f -> f instanceof LY0049FinishHwFragment));
        assertTrue(tabs.stream().anyMatch(f -> f instanceof LY0049FinishedHwFragment));
    }

    @Test
    public void anEmptyToDoListShowsTheServersNoDataText() {
        // Both tabs get the same empty reply, so the to-do tab shows the server's noData text and
        // hides its list.
        answerPage(1);
        LY0049 a = start(LY0049.class);
        a.findViewById(R.id.btnFinish).performClick();
        settle();
        View tab = shownTab(a);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvNoData).getVisibility());
        assertEquals("暂无作业", text(tab, R.id.tvNoData));
        assertTrue(tab.findViewById(R.id.lvCommunityReply).getVisibility() == View.GONE);
    }
}
