/*
 * Tests the LY0061 course screen against the test server. course() registers the course detail and
 * the three-level structure, then starts the screen with the course id. Each test then taps
 * through one area and checks both what was sent and what is shown: the catalogue and teacher tab;
 * praise, collect and share; the asks tab with paging and a new discussion. The last test covers a
 * resource chosen through the catalogue, with its detail, study-time logs, comments, replies and
 * download. tap() settles after each click, so server replies are handled before the assertions
 * run.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.service.DownloadService;
import cn.com.fenlatro.testing.ServerTest;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/** A course: its detail, the catalogue, introduction, asks and comments tabs, praise, collect, and a catalogue entry's resource. */
public class LY0061Test extends ServerTest {

    /**
     * One chapter holding one section holding one entry; the three levels become three rows of
     * llCatalog, and the entry's ids 1, 11 and 111 reappear in the extras it passes on.
     */
    private static final String STRUCTURE = "[{\"floor1Nm\":\"第一章 造林\",\"floor1Id\":\"1\",\"floor1Content\":\"\",\"floor2DtoList\":["
            + "{\"floor2Nm\":\"第一节 整地\",\"floor2Id\":\"11\",\"floor2Content\":\"\",\"floor1Id\":\"1\",\"floor3DtoList\":["
            + "{\"courseId\":\"c1\",\"floor1Id\":\"1\",\"floor2Id\":\"11\",\"floor3Id\":\"111\",\"floor3Nm\":\"整地方法\",\"floor3Content\":\"\"}]}]}]";

    /** Opened from the course list with the course's id, as LY0060 puts it. */
    private LY0061 course(String praisedFlg) {
        // Both answers are registered before start because the screen requests detail and
        // structure while starting. praisedFlg is written into the detail unchanged; every test
        // here passes "0".
        useServer();
        loggedInAs("01");
        server.answer("ly0060", "getCourseDetail", JsonParser.parseString("{\"courseId\":\"c1\",\"courseNm\":\"森林培育\","
                + "\"praiseCount\":\"5\",\"praisedFlg\":\"" + praisedFlg + "\",\"collectedFlg\":\"0\",\"courseSurvey\":\"培育森林的课程\","
                + "\"shareUrl\":\"http://share.example/c1\",\"tlDtoList\":[{\"userNm\":\"王老师\",\"orgNm\":\"林校\",\"introduce\":\"教学即育人\"},"
                + "{\"userNm\":\"赵老师\",\"introduce\":\"因材施教\",\"profile\":\"林学博士\"}]}"));
        server.answer("ly0060", "getCourseStructure", JsonParser.parseString(STRUCTURE));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0061.class).putExtra("courseId", "c1");
        return start(LY0061.class, i);
    }

    /**
     * Settling after the click lets any request the click makes finish before the caller asserts.
     */
    private static void tap(LY0061 a, int id) {
        a.findViewById(id).performClick();
        settle();
    }

    /**
     * JSON body of the first recorded call of that method.
     */
    private JsonObject sent(String host, String method) {
        return server.calls(host, method).get(0).json();
    }

    @Test
    public void theCourseShowsItsCatalogueWhoseEntryOpensTheResourceChoice() {
        LY0061 a = course("0");
        assertEquals("c1", sent("ly0060", "getCourseDetail").get("courseId").getAsString());
        assertEquals("c1", sent("ly0060", "getCourseStructure").get("courseId").getAsString());
        assertEquals("森林培育", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("5", text(a.getWindow().getDecorView(), R.id.tvPraiseTimes));
        ViewGroup catalog = a.findViewById(R.id.llCatalog);
        // One row per level; each lower row stays hidden until the row above it is clicked.
        assertEquals(3, catalog.getChildCount());
        assertEquals("第一章 造林", text(catalog.getChildAt(0), R.id.tvNm));
        assertEquals(View.GONE, catalog.getChildAt(1).getVisibility());
        catalog.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, catalog.getChildAt(1).getVisibility());
        catalog.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, catalog.getChildAt(2).getVisibility());
        catalog.getChildAt(2).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0061SelectType.class.getName(), next.getComponent().getClassName());
        assertEquals("c1", next.getStringExtra("courseId"));
        assertEquals("整地方法", next.getStringExtra("title"));
        assertEquals("11", next.getStringExtra("floor2Id"));
        assertEquals("111", next.getStringExtra("floor3Id"));

        // btnLeft switches to the introduction: the first teacher's name and organisation joined
        // by a space, each teacher's introduce text, and the course survey.
        tap(a, R.id.btnLeft);
        assertEquals("王老师 林校", text(a.getWindow().getDecorView(), R.id.tvTeaNm));
        assertEquals("教学即育人", text(a.getWindow().getDecorView(), R.id.tvTeaintro));
        assertEquals("因材施教", text(a.getWindow().getDecorView(), R.id.tvTeaintro2));
        assertEquals("培育森林的课程", text(a.getWindow().getDecorView(), R.id.tvCourseIntro));
    }

    @Test
    public void praiseCollectAndShareTakeTheCourse() {
        // Praise answered "1" moves the count from 5 to 6; re-answered "0" further down, the next
        // tap brings it back to 5.
        server.answer("ly0060", "setCoursePraise", JsonParser.parseString("\"1\""));
        server.answer("ly0060", "setCourseCollection", JsonParser.parseString("\"1\""));
        LY0061 a = course("0");
        tap(a, R.id.rlPraise);
        assertEquals(JsonParser.parseString("{\"courseId\":\"c1\"}"), sent("ly0060", "setCoursePraise"));
        assertEquals("6", text(a.getWindow().getDecorView(), R.id.tvPraiseTimes));
        server.answer("ly0060", "setCoursePraise", JsonParser.parseString("\"0\""));
        tap(a, R.id.rlPraise);
        assertEquals("5", text(a.getWindow().getDecorView(), R.id.tvPraiseTimes));
        tap(a, R.id.llFavorite);
        assertEquals(JsonParser.parseString("{\"courseId\":\"c1\"}"), sent("ly0060", "setCourseCollection"));

        tap(a, R.id.ibShare);
        // The share popup's WeChat option shares the course's shareUrl, name and survey text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvWeChat).performClick();
        List<Platform.ShareParams> shared = ShareSDK.getPlatform(Wechat.NAME).getShared();
        // Reads the newest entry of the list of params shared so far.
        Platform.ShareParams sp = shared.get(shared.size() - 1);
        assertEquals("http://share.example/c1", sp.get("url"));
        assertEquals("森林培育", sp.get("title"));
        assertEquals("培育森林的课程", sp.get("text"));
    }

    @Test
    public void theAsksTabListsGetAskAndAsksAndRepliesOpenTheAskScreen() {
        // totalPageNo 2 leaves room for the pull-up below to request a second page.
        server.answer("ly0060", "getAsk", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"askId\":\"a1\","
                + "\"userNm\":\"张三\",\"askUserId\":\"u2\",\"askTitle\":\"整地\",\"askContent\":\"何时整地？\",\"replyCnt\":2,"
                + "\"updateDt\":\"2024-01-01\",\"askReplList\":[]}]}"));
        server.answer("ly0060", "setCourseDiscuss", 1, null, null);
        LY0061 a = course("0");
        // Opening the asks tab sends getAsk for this course at page "1".
        tap(a, R.id.btnRight);
        JsonObject asked = sent("ly0060", "getAsk");
        assertEquals("c1", asked.get("courseId").getAsString());
        assertEquals("1", asked.get("current_page_no").getAsString());
        ListView asks = ((PullToRefreshListView) a.findViewById(R.id.elvDiscussList)).getRefreshableView();
        View row = asks.getAdapter().getView(0, null, asks);
        // The asker's name and the ask title are joined by a colon.
        assertEquals("张三:整地", text(row, R.id.tvUserNm));
        assertEquals("何时整地？", text(row, R.id.tvCommentContents));
        assertEquals("2", text(row, R.id.tvReply));
        server.answer("ly0060", "getAsk", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"askId\":\"a2\","
                + "\"userNm\":\"李四\",\"askTitle\":\"播种\",\"replyCnt\":0,\"askReplList\":[]}]}"));
        pullUp(a, R.id.elvDiscussList);
        // The pull-up asks for page "2" and its row is added at index 1 after the first page.
        assertEquals("2", server.calls("ly0060", "getAsk").get(1).json().get("current_page_no").getAsString());
        assertEquals("李四:播种", text(asks.getAdapter().getView(1, null, asks), R.id.tvUserNm));
        // The reply count on a row opens LY0061Ask with askType "2" and that ask's id; the ask
        // button opens it with askType "1" and the course id.
        row.findViewById(R.id.tvReply).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0061Ask.class.getName(), reply.getComponent().getClassName());
        assertEquals("2", reply.getStringExtra("askType"));
        assertEquals("a1", reply.getStringExtra("askId"));
        tap(a, R.id.tviewComment);
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals("1", ask.getStringExtra("askType"));
        assertEquals("c1", ask.getStringExtra("courseId"));

        tap(a, R.id.tvComment);
        // An empty comment only shows the toast that reply content must not be empty; no
        // discussion is sent.
        assertEquals("回复内容不能为空", lastToast());
        assertTrue(server.calls("ly0060", "setCourseDiscuss").isEmpty());
        ((EditText) a.findViewById(R.id.etvComment)).setText("请讲讲整地");
        tap(a, R.id.tvComment);
        JsonObject discussed = sent("ly0060", "setCourseDiscuss");
        assertEquals("c1", discussed.get("courseId").getAsString());
        assertEquals("请讲讲整地", discussed.get("replyComment").getAsString());
        // Three getAsk calls: the first page, the pull-up, and one more after the discussion was
        // sent.
        assertEquals(3, server.calls("ly0060", "getAsk").size());
    }

    /** Taps the catalogue's entry; LY0061SelectType hands back the resource chosen there. */
    private static void chooseResource(LY0061 a) {
        ViewGroup catalog = a.findViewById(R.id.llCatalog);
        catalog.getChildAt(2).performClick();
        Intent chosen = new Intent().putExtra("resId", "r1").putExtra("floor1Id", "1").putExtra("floor2Id", "11");
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1, chosen);
        settle();
    }

    @Test
    public void aChosenResourceLoadsItsDetailLogsTheStudyTimeAndIsCommentedAndDownloaded() {
        // With this resource type the video view is shown; title and the right button change to
        // the resource's title and the comment label.
        server.answer("ly0050", "getResDetailAndIntroduce", JsonParser.parseString("{\"resId\":\"r1\",\"resTitle\":\"整地视频\","
                + "\"resTypeId\":\"204\",\"pcSavePath\":\"v/zd.mp4\",\"mobileSavePath\":\"v/zd.mp4\",\"dlFlg\":\"1\",\"discussFlg\":\"1\"}"));
        server.answer("ly0050", "getDiscussInfo", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"discussId\":\"d1\","
                + "\"name\":\"张三\",\"comment\":\"好视频\",\"agreeCount\":\"0\",\"replyCount\":\"0\",\"replyDtoList\":[]}]}"));
        server.answer("ly0050", "resOrReplyCommented", 1, null, null);
        server.answer("ly0050", "resDownRecord", 1, null, null);
        LY0061 a = course("0");
        chooseResource(a);
        assertEquals("r1", sent("ly0050", "getResDetailAndIntroduce").get("resId").getAsString());
        assertEquals("整地视频", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("评论", text(a.getWindow().getDecorView(), R.id.btnRight));
        EMVideoView video = a.findViewById(R.id.emVideoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        // Playback is started before the second choice, which then sends logStudyDuration with
        // courseId, dutySeqNo equal to floor2Id "11", and a 14-character beginTime.
        video.start();

        chooseResource(a);
        JsonObject logged = sent("ly0060", "logStudyDuration");
        assertEquals("c1", logged.get("courseId").getAsString());
        assertEquals("11", logged.get("dutySeqNo").getAsString());
        assertEquals(14, logged.get("beginTime").getAsString().length());

        // btnRight now loads the chosen resource's comments instead of the asks.
        tap(a, R.id.btnRight);
        assertEquals("r1", sent("ly0050", "getDiscussInfo").get("resId").getAsString());
        ((EditText) a.findViewById(R.id.etvComment)).setText("讲得好");
        tap(a, R.id.tvComment);
        JsonObject commented = sent("ly0050", "resOrReplyCommented");
        assertEquals("r1", commented.get("resId").getAsString());
        assertEquals("讲得好", commented.get("replyComment").getAsString());

        ExpandableListView discussions = ((PullToRefreshExpandableListView) a.findViewById(R.id.elvDiscussList)).getRefreshableView();
        // Tapping reply on the first comment switches the input's hint to the reply label; the
        // next send is a reply carrying only discussId, replyType "2" and the text.
        discussions.getExpandableListAdapter().getGroupView(0, false, null, discussions).findViewById(R.id.tvReply).performClick();
        assertEquals("回复", ((EditText) a.findViewById(R.id.etvComment)).getHint().toString());
        ((EditText) a.findViewById(R.id.etvComment)).setText("同意");
        tap(a, R.id.tvComment);
        assertEquals(JsonParser.parseString("{\"discussId\":\"d1\",\"replyType\":\"2\",\"replyComment\":\"同意\"}"),
                server.calls("ly0050", "resOrReplyCommented").get(1).json());

        // Download needs the confirm dialog's right button; DownloadService then gets the server
        // address joined to the resource's save path, and resDownRecord logs r1.
        tap(a, R.id.ibDownload);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvBtnRight).performClick();
        settle();
        Intent dl = shadowOf(a).getNextStartedService();
        assertEquals(DownloadService.class.getName(), dl.getComponent().getClassName());
        assertEquals("http://" + server.address() + "/v/zd.mp4", dl.getStringExtra("url"));
        assertEquals("r1", sent("ly0050", "resDownRecord").get("resId").getAsString());

        video.start();
        // Leaving by ibBack during playback sends a second logStudyDuration, this time with resId
        // r1 and dutySeqNo "11".
        tap(a, R.id.ibBack);
        JsonObject left = server.calls("ly0060", "logStudyDuration").get(1).json();
        assertEquals("r1", left.get("resId").getAsString());
        assertEquals("11", left.get("dutySeqNo").getAsString());
    }
}
