/*
 * Covers the LY0051 resource screen: its detail and introduction, praise and collect, the comments
 * tab with praise, replies and the full-reply screen, the related-resources tab, and the study
 * time logged on leaving. Tests set server answers, start the screen through open() with an
 * optional course, wait with settle() for background calls, and read requests back from
 * server.calls. Logging in is left to each test so one can act as a guest. DETAIL is the shared
 * resource fixture, also used by LY0051FileTest.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.com.fenlatro.testing.ServerTest;

/** A resource: its details and introduction, comments, related resources, praise, collect and study time. */
public class LY0051Test extends ServerTest {

    /**
     * resTypeId 202 is the default type, dlFlg and discussFlg at 1 allow download and comments,
     * praiseFlg and collectFlg at 0 leave both unset, and resUlUserId t9 is sent as the uploader
     * for related resources.
     */
    static final String DETAIL = "{\"resId\":\"r1\",\"resTitle\":\"造林技术\",\"resTypeId\":\"202\",\"resUlUserId\":\"t9\","
            + "\"resUlUserNm\":\"王老师\",\"resExplain\":\"造林的方法\",\"praiseTimes\":\"4\",\"praiseFlg\":\"0\","
            + "\"collectFlg\":\"0\",\"dlFlg\":\"1\",\"discussFlg\":\"1\",\"fastDfsServerFlg\":\"0\","
            + "\"thumbPath\":\"/t/r1.png\",\"resThumbRelativeUrl\":\"t/r1.png\",\"pcSavePath\":\"/f/r1.pdf\","
            + "\"shareUrl\":\"http://share.example/r1\"}";

    @Before
    public void server() {
        useServer();
        server.answer("ly0060", "getSysDateSecond", "20240101120000");
        // Every open asks for the detail first, so the fixture answers it for all tests; some
        // replace it later.
        server.answer("ly0050", "getResDetailAndIntroduce", JsonParser.parseString(DETAIL));
    }

    /** LY0051 as the resource list starts it, or (with a course) the course's resource list. */
    private ActivityController<LY0051> open(String courseId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0051.class);
        i.putExtra("resId", "r1");
        i.putExtra("resTypeId", "202");
        if (courseId != null) {
            i.putExtra("courseId", courseId);
        }
        // setup() takes the screen to resumed, and settle() then lets the detail and server-time
        // calls come back before the test reads the views.
        ActivityController<LY0051> c = Robolectric.buildActivity(LY0051.class, i).setup();
        settle();
        return c;
    }

    @Test
    public void theDetailsShowWithTheIntroductionAndPraiseAndCollectAnswer() {
        loggedInAs("01");
        LY0051 a = open(null).get();
        assertEquals("r1", server.calls("ly0050", "getResDetailAndIntroduce").get(0).json().get("resId").getAsString());
        View root = a.getWindow().getDecorView();
        assertEquals("造林技术", text(root, R.id.tvTitle));
        assertEquals("4", text(root, R.id.tvPraiseTimes));
        assertEquals("王老师", text(root, R.id.tvTeaNm));
        assertEquals("造林的方法", text(root, R.id.tvResIntroduce));

        // A successful praise raises the shown count locally, from DETAIL's 4 to 5.
        server.answer("ly0050", "resPraise", "1");
        a.findViewById(R.id.ibPraise).performClick();
        settle();
        assertEquals("r1", server.calls("ly0050", "resPraise").get(0).json().get("resId").getAsString());
        assertEquals("5", text(root, R.id.tvPraiseTimes));
        server.answer("ly0050", "resCollected", "1");
        a.findViewById(R.id.ibFavorite).performClick();
        settle();
        assertEquals("r1", server.calls("ly0050", "resCollected").get(0).json().get("resId").getAsString());
        // A successful collect switches the favourite button to its orange icon.
        assertEquals(R.drawable.common_favorite_orange, shadowOf(((android.widget.ImageButton) a.findViewById(R.id.ibFavorite))
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void commentsArePraisedAndRepliedToAndAllRepliesOpen() {
        loggedInAs("01");
        // One comment with 99 agrees, a replyCount of 6 and five replies in the answer.
        server.answer("ly0050", "getDiscussInfo", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"discussId\":\"d1\","
                + "\"name\":\"李同学\",\"comment\":\"很好\",\"agreeCount\":\"99\",\"replyCount\":\"6\",\"createDt\":\"2024-01-01\","
                + "\"replyDtoList\":[{\"replyId\":\"p1\",\"replyUserNm\":\"赵同学\",\"replyComment\":\"同意\"},{\"replyId\":\"p2\"},"
                + "{\"replyId\":\"p3\"},{\"replyId\":\"p4\"},{\"replyId\":\"p5\"}]}]}"));
        LY0051 a = open(null).get();
        // btnMiddle opens the comments tab, which requests the discussion for the resource.
        a.findViewById(R.id.btnMiddle).performClick();
        settle();
        assertEquals("r1", server.calls("ly0050", "getDiscussInfo").get(0).json().get("resId").getAsString());
        ExpandableListView list = a.findViewById(android.R.id.list);
        View group = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("李同学", text(group, R.id.tvUserNm));
        assertEquals("很好", text(group, R.id.tvCommentContents));
        View reply = list.getExpandableListAdapter().getChildView(0, 0, false, null, list);
        assertEquals("同意", text(reply, R.id.tvCommentContents));
        // Children 0 to 4 are the five replies, so child 5 is the "see all replies" row, labelled
        // with replyCount, 6, not the five returned.
        View more = list.getExpandableListAdapter().getChildView(0, 5, true, null, list);
        assertEquals("查看全部回复(6)", text(more, R.id.tvSearchAllReply));

        // The method name is spelled as the screen sends it.
        server.answer("ly0050", "pariseComment", "1");
        // A second tap before the answer sends nothing.
        group.findViewById(R.id.tvAgree).performClick();
        group.findViewById(R.id.tvAgree).performClick();
        settle();
        assertEquals(1, server.calls("ly0050", "pariseComment").size());
        assertEquals("d1", server.calls("ly0050", "pariseComment").get(0).json().get("discussId").getAsString());
        // 99 + 1 = 100 agrees, which is shown as "99+".
        assertEquals("99+", text(group, R.id.tvAgree));
        // A freshly inflated group view shows the new count and solid icon too, so the praise is
        // kept in the adapter's data and not only in the tapped view.
        TextView redrawn = list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.tvAgree);
        assertEquals("99+", redrawn.getText().toString());
        assertEquals(R.drawable.common_toolbar_upvote_solid_orange, shadowOf(redrawn.getCompoundDrawables()[0]).getCreatedFromResId());

        server.answer("ly0050", "resOrReplyCommented", "1");
        // Replying to a comment sends its discussId with replyType "2" and the typed text.
        group.findViewById(R.id.tvReply).performClick();
        ((TextView) a.findViewById(R.id.etvComment)).setText("谢谢");
        a.findViewById(R.id.tvComment).performClick();
        settle();
        JsonObject sent = server.calls("ly0050", "resOrReplyCommented").get(0).json();
        assertEquals("d1", sent.get("discussId").getAsString());
        assertEquals("2", sent.get("replyType").getAsString());
        assertEquals("谢谢", sent.get("replyComment").getAsString());

        list = a.findViewById(android.R.id.list);
        // Clicking the flat position of child (0, 5) opens the full-reply screen for comment d1.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 5)), 0);
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0051ResAllComments.class.getName(), all.getComponent().getClassName());
        assertEquals("d1", all.getStringExtra("discussId"));
        server.answer("ly0050", "getMoreReply", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"replyId\":\"p1\","
                + "\"replyUserNm\":\"赵同学\",\"replyComment\":\"同意\",\"replyCreateDt\":\"2024-01-02\"}]}"));
        LY0051ResAllComments ac = start(LY0051ResAllComments.class, all);
        // The full-reply screen requests more replies for the comment it was given.
        assertEquals("d1", server.calls("ly0050", "getMoreReply").get(0).json().get("discussId").getAsString());
        ListView replies = ac.findViewById(android.R.id.list);
        assertEquals("赵同学", text(replies.getAdapter().getView(0, null, replies), R.id.tvUserNm));
    }

    @Test
    public void relatedResourcesListTheUploadersResourcesAndOneReloadsTheScreen() {
        loggedInAs("01");
        server.answer("ly0050", "getRelativeRes", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"resId\":\"r2\","
                + "\"resTitle\":\"测树学\",\"meidaTypeId\":\"203\",\"fileType\":\"jpg\",\"mobileSavePath\":\"/m/r2.jpg\"}]}"));
        server.answer("ly0050", "resDownRecord", "1");
        LY0051 a = open("c1").get();
        // A download is started for r1 before switching resources, so the later check shows r2
        // starts its own.
        a.findViewById(R.id.ibDownload).performClick();
        LY0051FileTest.confirmMobileData();
        a.findViewById(R.id.btnRight).performClick();
        settle();
        // The related tab asks for resources by DETAIL's uploader, t9.
        assertEquals("t9", server.calls("ly0050", "getRelativeRes").get(0).json().get("uploaderId").getAsString());
        ListView list = a.findViewById(android.R.id.list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("测树学", text(row, R.id.tvResTitle));
        // The second resource differs in id and title and is already praised and collected.
        server.answer("ly0050", "getResDetailAndIntroduce", JsonParser.parseString(DETAIL.replace("造林技术", "测树学")
                .replace("\"r1\"", "\"r2\"").replace("praiseFlg\":\"0", "praiseFlg\":\"1")
                .replace("collectFlg\":\"0", "collectFlg\":\"1")));
        // A later server time, so the reloaded resource's study time can be told from the first's.
        server.answer("ly0060", "getSysDateSecond", "20240101123000");
        // Tapping a related row reloads the same screen with r2 instead of starting a new one.
        list.performItemClick(row, 0, 0);
        settle();
        assertEquals("r2", server.calls("ly0050", "getResDetailAndIntroduce").get(1).json().get("resId").getAsString());
        assertEquals("测树学", text(a.getWindow().getDecorView(), R.id.tvTitle));
        // Its own praise and favourite, its own 下载 and its own study time.
        assertEquals(R.drawable.common_already_praise, shadowOf(((ImageButton) a.findViewById(R.id.ibPraise)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.common_favorite_orange, shadowOf(((ImageButton) a.findViewById(R.id.ibFavorite)).getDrawable()).getCreatedFromResId());
        server.answer("ly0050", "resCollected", "1");
        a.findViewById(R.id.ibFavorite).performClick();
        settle();
        assertEquals("r2", server.calls("ly0050", "resCollected").get(0).json().get("resId").getAsString());
        a.findViewById(R.id.ibDownload).performClick();
        LY0051FileTest.confirmMobileData();
        settle();
        // r1's download does not carry over: r2's tap starts a new one.
        assertEquals("下载开始", lastToast());
        a.onBackPressed();
        settle();
        // The second study-time request carries the server time answered for the reload, not the
        // first open's.
        assertEquals("20240101123000", server.calls("ly0060", "logStudyDuration").get(1).json().get("beginTime").getAsString());
    }

    @Test
    public void aCourseResourceLogsItsStudyTimeFromTheServersStart() {
        loggedInAs("01");
        LY0051 a = open("c1").get();
        a.onBackPressed();
        settle();
        // Leaving logs the study time with the course, the resource and the server time fetched at
        // opening as its start.
        JsonObject sent = server.calls("ly0060", "logStudyDuration").get(0).json();
        assertEquals("c1", sent.get("courseId").getAsString());
        assertEquals("20240101120000", sent.get("beginTime").getAsString());
        assertEquals("r1", sent.get("resId").getAsString());
    }

    @Test
    public void aGuestsPraiseOpensLoginAndSendsNothing() {
        // Preferences set as for a guest instead of a login; the values are used as they stand.
        prefs().edit().putString("DWS0FT_SKIP", "1").putString("DWS0FT_IDENTITY", "04").commit();
        LY0051 a = open(null).get();
        a.findViewById(R.id.ibPraise).performClick();
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0010.class.getName(), login.getComponent().getClassName());
        // Praising as a guest opens LY0010 with fromFlg "0" instead of sending the praise.
        assertEquals("0", login.getStringExtra("fromFlg"));
        settle();
        assertTrue(server.calls("ly0050", "resPraise").isEmpty());
        a.onBackPressed();
        settle();
        // No study time is logged for the guest on leaving.
        assertTrue(server.calls("ly0060", "logStudyDuration").isEmpty());
    }

    @Test
    public void aResourceClosedToCommentsAndDownloadsHidesTheTabAndIgnoresTheDownloadTap() {
        loggedInAs("01");
        // With dlFlg and discussFlg at 0, the comments tab is hidden and the download tap starts
        // no service and sends no record.
        server.answer("ly0050", "getResDetailAndIntroduce", JsonParser.parseString(DETAIL.replace("\"dlFlg\":\"1\"", "\"dlFlg\":\"0\"")
                .replace("\"discussFlg\":\"1\"", "\"discussFlg\":\"0\"")));
        LY0051 a = open(null).get();
        assertEquals(View.GONE, a.findViewById(R.id.btnMiddle).getVisibility());
        a.findViewById(R.id.ibDownload).performClick();
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertTrue(server.calls("ly0050", "resDownRecord").isEmpty());
    }
}
