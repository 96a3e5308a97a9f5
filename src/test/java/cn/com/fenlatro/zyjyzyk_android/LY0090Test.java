/*
 * Runs the questionnaire screens under Robolectric against the scripted "ly0090" server. It covers
 * the tabbed, paged list, the detail page and the answering screen. The list is driven through an
 * ActivityController so a returned result can be delivered between restart and resume, the order
 * in which the list's reload is observed. The answering test steps through four items of different
 * kinds and checks that submitQue sends every answer position by position.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.fenlatro.dtos.ly009x.Ly0090QueListDto;
import cn.com.fenlatro.testing.ServerTest;

/** Questionnaires: the list with its tabs and search; the questionnaire; answering each item and submitting. */
public class LY0090Test extends ServerTest {

    @Before
    public void student() {
        useServer();
        loggedInAs("01");
    }

    /**
     * Returns the body of the newest recorded call, so at least one must exist.
     */
    private JsonObject lastBody(String method) {
        return server.calls("ly0090", method).get(server.calls("ly0090", method).size() - 1).json();
    }

    @Test
    public void theListShowsQuestionnairesByTabAndSearchAndOpensAnOpenOne() {
        // Two pages in total: q1 is open and unanswered, q2 is already answered.
        String page1 = "{\"totalPageNo\":2,\"detailDtoList\":["
                + "{\"queId\":\"q1\",\"queTitle\":\"课程满意度\",\"queExplain\":\"请如实填写\",\"startDt\":\"2024-01-01\","
                + "\"endDt\":\"2098-01-01\",\"queCount\":\"3\",\"completeFlg\":\"0\"},"
                + "{\"queId\":\"q2\",\"queTitle\":\"食堂\",\"startDt\":\"2024-01-01\",\"endDt\":\"2098-01-01\","
                + "\"queCount\":\"5\",\"completeFlg\":\"1\"}]}";
        server.answer("ly0090", "getQueList", JsonParser.parseString(page1));
        // Built with a controller rather than start so the test can pause, restart and resume the
        // list around returned results.
        ActivityController<LY0090> c = Robolectric.buildActivity(LY0090.class).setup();
        settle();
        LY0090 a = c.get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.inButton).getVisibility());
        // The active left tab is drawn orange and the middle tab white, read from each
        // background's current drawable.
        assertEquals(0xffff8c00, ((GradientDrawable) a.findViewById(R.id.tbLeftButton).getBackground().getCurrent()).getColor().getDefaultColor());
        assertEquals(Color.WHITE, ((GradientDrawable) a.findViewById(R.id.tbMiddleButton).getBackground().getCurrent()).getColor().getDefaultColor());
        JsonObject sent = lastBody("getQueList");
        // The first tab sends no completeFlg at all.
        assertFalse(sent.has("completeFlg"));
        assertEquals("1", sent.get("current_page_no").getAsString());
        AdapterView<?> list = (AdapterView<?>) ((PullToRefreshBase<?>) a.findViewById(R.id.lvQuery)).getRefreshableView();
        View open = list.getAdapter().getView(0, null, list);
        assertEquals("课程满意度", text(open, R.id.tvQueryName));
        assertEquals("3题", text(open, R.id.tvQuestionCount));
        // The answered tag is hidden when completeFlg is 0 and reads "[已答]" when it is 1.
        assertEquals(View.GONE, open.findViewById(R.id.tvIsAns).getVisibility());
        assertEquals("[已答]", text(list.getAdapter().getView(1, null, list), R.id.tvIsAns));
        // The second page holds one row, appended as row 2.
        server.answer("ly0090", "getQueList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":["
                + "{\"queId\":\"q3\",\"queTitle\":\"宿舍\",\"queCount\":\"2\",\"completeFlg\":\"0\"}]}"));
        pullUp(a, R.id.lvQuery);
        assertEquals("2", lastBody("getQueList").get("current_page_no").getAsString());
        assertEquals("宿舍", text(list.getAdapter().getView(2, null, list), R.id.tvQueryName));

        list.performItemClick(open, 0, 0);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0091.class.getName(), i.getComponent().getClassName());
        // The list is taken through pause, stop and restart before the result arrives and is
        // resumed afterwards, as when coming back from the detail screen.
        c.pause().stop().restart();
        shadowOf(a).receiveResult(i, 0, null);
        c.resume();
        settle();
        assertEquals("1", lastBody("getQueList").get("current_page_no").getAsString());
        // The reload fetched page 1 and got the answer queued last, so only q3's single row
        // remains.
        assertEquals(1, list.getAdapter().getCount());
        LY0091 detail = start(LY0091.class, i);
        assertEquals("课程满意度", text(detail.getWindow().getDecorView(), R.id.tvQueryName));
        assertEquals("请如实填写", text(detail.getWindow().getDecorView(), R.id.tvQueryContent));
        detail.findViewById(R.id.ibStartAnswer).performClick();
        i = shadowOf(detail).getNextStartedActivity();
        assertEquals(LY0092.class.getName(), i.getComponent().getClassName());
        // Starting to answer passes the queId on to the answering screen.
        assertEquals("q1", i.getStringExtra("queId"));

        server.answer("ly0090", "getQueList", JsonParser.parseString(page1));
        a.findViewById(R.id.tbMiddleButton).performClick();
        // Switching tabs empties the list at once, before the reload settles, and the new tab then
        // sends completeFlg 0.
        assertEquals(0, list.getAdapter().getCount());
        settle();
        assertEquals("0", lastBody("getQueList").get("completeFlg").getAsString());
        list.performItemClick(row(list, 1), 1, 1);
        // Row 1 is q2, which is already answered, so tapping it opens nothing.
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.ibButtonFunction).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonSearch.class.getName(), toSearch.getComponent().getClassName());
        c.pause().stop().restart();
        shadowOf(a).receiveResult(toSearch, 1, new Intent().putExtra("DWS0FT_WS", "课程"));
        c.resume();
        settle();
        sent = lastBody("getQueList");
        assertEquals("课程", sent.get("queTitle").getAsString());
        // A search keeps the current tab's completeFlg and adds the word as queTitle; the
        // re-queued first page gives two rows.
        assertEquals("0", sent.get("completeFlg").getAsString());
        assertEquals(2, list.getAdapter().getCount());
        a.findViewById(R.id.ibButtonFunction).performClick();
        toSearch = shadowOf(a).getNextStartedActivity();
        c.pause().stop().restart();
        // A cancelled search sends nothing new, and paging afterwards still asks for page 2 within
        // the same tab.
        shadowOf(a).receiveResult(toSearch, Activity.RESULT_CANCELED, null);
        c.resume();
        pullUp(a, R.id.lvQuery);
        assertEquals("2", lastBody("getQueList").get("current_page_no").getAsString());
        assertEquals("0", lastBody("getQueList").get("completeFlg").getAsString());
        a.findViewById(R.id.tbRightButton).performClick();
        a.findViewById(R.id.tbLeftButton).performClick();
        settle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void eachItemIsAnsweredAndARequiredOneIsNotSkipped() {
        // Four items: a required single choice, an optional multiple choice, an optional single
        // choice, and a short answer with no itemList.
        server.answer("ly0090", "getQueDetail", JsonParser.parseString("["
                + "{\"queId\":\"q1\",\"queCtg\":\"01\",\"question\":\"满意吗\",\"mustAnswerFlg\":\"1\",\"itemList\":["
                + "{\"itemSeqNo\":1,\"itemContent\":\"满意\"},{\"itemSeqNo\":2,\"itemContent\":\"不满意\"}]},"
                + "{\"queId\":\"q1\",\"queCtg\":\"02\",\"question\":\"喜欢哪些\",\"mustAnswerFlg\":\"0\",\"itemList\":["
                + "{\"itemSeqNo\":1,\"itemContent\":\"实验\"},{\"itemSeqNo\":2,\"itemContent\":\"讲授\"},{\"itemSeqNo\":3,\"itemContent\":\"实习\"}]},"
                + "{\"queId\":\"q1\",\"queCtg\":\"01\",\"question\":\"再来吗\",\"mustAnswerFlg\":\"0\",\"itemList\":["
                + "{\"itemSeqNo\":1,\"itemContent\":\"来\"},{\"itemSeqNo\":2,\"itemContent\":\"不来\"}]},"
                + "{\"queId\":\"q1\",\"queCtg\":\"03\",\"question\":\"建议\",\"mustAnswerFlg\":\"0\"}]"));
        Ly0090QueListDto listed = new Ly0090QueListDto();
        listed.queId = "q1";
        LY0091 detail = start(LY0091.class, new Intent(RuntimeEnvironment.getApplication(), LY0091.class).putExtra("ly0090", listed));
        detail.findViewById(R.id.ibStartAnswer).performClick();
        LY0092 a = start(LY0092.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("q1", lastBody("getQueDetail").get("queId").getAsString());
        View d = a.getWindow().getDecorView();
        assertEquals("满意吗", text(d, R.id.tvQueryName));
        // Position and total are rendered as "1/4题".
        assertEquals("1/4题", text(d, R.id.tvQuestionAddr));
        assertEquals("[单选题]", text(d, R.id.tvQueType));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvQueryType).getVisibility());

        // Next on an unanswered required item shows a toast and stays on item 1.
        a.findViewById(R.id.btnNextQuestion).performClick();
        assertEquals("必答题", lastToast());
        assertEquals("1/4题", text(d, R.id.tvQuestionAddr));

        ListView list = a.findViewById(R.id.lvQuestion);
        View shown = list.getAdapter().getView(0, null, list);
        // The first view is passed back as convertView so the row is rebound; its radio group
        // holds one button per choice.
        RadioGroup group = list.getAdapter().getView(0, shown, list).findViewById(R.id.rgQueRadioGroup);
        assertEquals(2, group.getChildCount());
        group.check(1);
        a.findViewById(R.id.btnNextQuestion).performClick();
        assertEquals("[多选题]", text(d, R.id.tvQueType));
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chkQueCheckBox)).performClick();
        ((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.chkQueCheckBox)).performClick();
        // Choices 0 and 2 of the multiple-choice item are sent together as "1,3".
        a.findViewById(R.id.btnNextQuestion).performClick();
        // The optional third item is skipped, so its answer goes out as null.
        a.findViewById(R.id.btnNextQuestion).performClick();
        assertEquals("[简答题]", text(d, R.id.tvQueType));
        assertEquals("提交", ((Button) a.findViewById(R.id.btnNextQuestion)).getText().toString());
        ((EditText) a.findViewById(R.id.etQuestion)).setText("多实习");
        // A failed submit leaves the answering screen open so it can be sent again.
        server.answer("ly0090", "submitQue", 0, "提交失败", null);
        a.findViewById(R.id.btnNextQuestion).performClick();
        settle();
        assertFalse(a.isFinishing());

        server.answer("ly0090", "submitQue", "1");
        a.findViewById(R.id.btnNextQuestion).performClick();
        settle();
        JsonObject sent = lastBody("submitQue");
        assertEquals("q1", sent.get("queId").getAsString());
        // seqNo and answer are JSON arrays sent as strings, with one entry per item in display
        // order.
        assertEquals("[\"1\",\"2\",\"3\",\"4\"]", sent.get("seqNo").getAsString());
        assertEquals("[\"2\",\"1,3\",null,\"多实习\"]", sent.get("answer").getAsString());
        assertTrue(a.isFinishing());
        // A successful submit finishes both the answering screen and the detail screen that opened
        // it.
        assertTrue(detail.isFinishing());
    }
}
