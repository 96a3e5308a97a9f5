/*
 * Robolectric tests of a course's notices against a scripted server, each test logging in itself
 * as teacher "02" or student "01". The teacher test goes from the LY0150 list to LY0152, which
 * uploads a picked picture and sends the new notice, then back to the list and into LY0151. The
 * student test reads a notice and returns. Teachers and students use separate list and detail
 * server methods, and both lists reload when a child screen's result is handed back.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static cn.com.fenlatro.zyjyzyk_android.LY0130Test.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cn.com.fenlatro.testing.ServerTest;
import jp.wasabeef.richeditor.RichEditor;
import standin.SchoolServer;

/** The lesson's notices: the teacher's list, a new notice and its readers; the student's list and reading one. */
public class LY0150Test extends ServerTest {

    private static final String NOTICE = "notice/CozNotice.";

    @Before
    public void server() {
        // No login here, since each test picks its own role.
        useServer();
    }

    /** LY0150 as the lesson pages (LY0101, LY0101Stu) start it. */
    private static Intent notices() {
        // courseId "c1" is sent with every list request.
        return new Intent(RuntimeEnvironment.getApplication(), LY0150.class).putExtra("courseId", "c1");
    }

    @Test
    public void aTeacherPostsANoticeWithAPictureAndSeesWhoReadIt() throws Exception {
        loggedInAs("02");
        server.answer("ly0110", NOTICE + "teaNoticeList", JsonParser.parseString("[{\"noticeId\":\"n1\",\"noticeTitle\":\"停课\","
                + "\"createDt\":\"2026-12-14\",\"userNm\":\"王老师\",\"isRead\":\"0\"}]"));
        server.answer("ly0110", NOTICE + "addNotice", new JsonObject());
        // A plain string answer; the test checks only what the screen sends to this method, not
        // how the path is used.
        server.answer("ly0110", "hw/CozHw.getFullPathByTempPath", "\\upload\\n\\p.png");
        server.answer("ly0110", NOTICE + "teaNoticeDetail", JsonParser.parseString("{\"noticeTitle\":\"停课\",\"createDt\":\"2026-12-14\","
                + "\"readCnt\":\"5\",\"noReadCnt\":\"15\",\"noticeContent\":\"<p>周一停课</p>\"}"));
        LY0150 a = start(LY0150.class, notices());
        assertEquals("c1", server.calls("ly0110", NOTICE + "teaNoticeList").get(0).json().get("courseId").getAsString());
        // The teacher gets a "新建" button, which the student test finds GONE.
        assertEquals("新建", text(a, R.id.tvSubmit));
        View first = row(list(a, R.id.lvActivity), 0);
        assertEquals("停课", ((TextView) first.findViewById(R.id.tvTitle)).getText().toString());
        // Teacher rows hide tvIsRead even for isRead "0".
        assertEquals(View.GONE, first.findViewById(R.id.tvIsRead).getVisibility());
        a.findViewById(R.id.tvSubmit).performClick();
        Intent toNew = opened(a, LY0152.class);

        LY0152 n = start(LY0152.class, toNew);
        n.findViewById(R.id.tvSubmit).performClick();
        // The title is checked before the content.
        assertEquals("请输入通知标题", lastToast());
        ((EditText) n.findViewById(R.id.etNoticeTitle)).setText("考试");
        n.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请输入通知内容", lastToast());
        n.findViewById(R.id.action_insert_image).performClick();
        // Inserting an image starts an ACTION_OPEN_DOCUMENT picker, whose Intent is needed to
        // deliver the pick back.
        Intent pick = shadowOf(n).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        File picture = File.createTempFile("notice", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        // A three-byte temp file comes back as the picked document's Uri with RESULT_OK.
        shadowOf(n).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        settle();
        // The picture is posted to SchoolServer.UPLOAD_PATH, and the temp path it gets back is
        // then sent as tempFilePath, under "/upload/temp/" and ending with the file's name.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(SchoolServer.UPLOAD_PATH)));
        String uploaded = server.calls("ly0110", "hw/CozHw.getFullPathByTempPath").get(0).json().get("tempFilePath").getAsString();
        assertTrue(uploaded, uploaded.startsWith("/upload/temp/") && uploaded.endsWith("/" + picture.getName()));
        ((RichEditor) n.findViewById(R.id.editor)).setHtml("<p>周五考试</p>");
        n.findViewById(R.id.tvSubmit).performClick();
        settle();
        JsonObject sent = server.calls("ly0110", NOTICE + "addNotice").get(0).json();
        assertEquals("c1", sent.get("courseId").getAsString());
        assertEquals("考试", sent.get("noticeTitle").getAsString());
        assertEquals("<p>周五考试</p>", sent.get("noticeContent").getAsString());
        assertTrue(n.isFinishing());
        shadowOf(a).receiveResult(toNew, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        settle();
        // Handing LY0152's result back reloads the list, the second teaNoticeList call.
        assertEquals(2, server.calls("ly0110", NOTICE + "teaNoticeList").size());

        tapRow(list(a, R.id.lvActivity), 0);
        LY0151 d = start(LY0151.class, opened(a, LY0151.class));
        // The tapped row's noticeId is what teaNoticeDetail receives.
        assertEquals("n1", server.calls("ly0110", NOTICE + "teaNoticeDetail").get(0).json().get("noticeId").getAsString());
        assertEquals("停课", text(d, R.id.tvNoticeTitle));
        // readCnt 5 over readCnt plus noReadCnt, 5 + 15 = 20, reads "已读 5/20".
        assertEquals("已读 5/20", text(d, R.id.tvUserNm));
        assertEquals("<p>周一停课</p>", ((RichEditor) d.findViewById(R.id.editor)).getHtml());
    }

    @Test
    public void aStudentReadsANoticeAndTheListReloads() {
        loggedInAs("01");
        server.answer("ly0110", NOTICE + "stuNoticeList", JsonParser.parseString("[{\"noticeId\":\"n1\",\"noticeTitle\":\"停课\","
                + "\"userNm\":\"王老师\",\"isRead\":\"0\"},{\"noticeId\":\"n2\",\"noticeTitle\":\"考试\",\"isRead\":\"1\"}]"));
        server.answer("ly0110", NOTICE + "stuNoticeDetail", JsonParser.parseString("{\"noticeTitle\":\"停课\",\"userNm\":\"王老师\","
                + "\"noticeContent\":\"<p>周一停课</p>\"}"));
        LY0150 a = start(LY0150.class, notices());
        assertEquals(View.GONE, a.findViewById(R.id.tvSubmit).getVisibility());
        // For students isRead "0" reads 未读 and "1" reads 已读.
        assertEquals("未读", ((TextView) row(list(a, R.id.lvActivity), 0).findViewById(R.id.tvIsRead)).getText().toString());
        assertEquals("王老师", ((TextView) row(list(a, R.id.lvActivity), 0).findViewById(R.id.tvUserNm)).getText().toString());
        assertEquals("已读", ((TextView) row(list(a, R.id.lvActivity), 1).findViewById(R.id.tvIsRead)).getText().toString());
        tapRow(list(a, R.id.lvActivity), 0);
        Intent toDetail = opened(a, LY0151.class);
        LY0151 d = start(LY0151.class, toDetail);
        assertEquals("王老师", text(d, R.id.tvUserNm));
        // Leaving by ibBack still returns a result, and that result makes the list ask again.
        d.findViewById(R.id.ibBack).performClick();
        shadowOf(a).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        settle();
        assertEquals(2, server.calls("ly0110", NOTICE + "stuNoticeList").size());
    }

    @Test
    public void noNoticesShowTheNoDataText() {
        loggedInAs("01");
        // An empty array shows tvNoData's text and hides the list.
        server.answer("ly0110", NOTICE + "stuNoticeList", new com.google.gson.JsonArray());
        LY0150 a = start(LY0150.class, notices());
        assertEquals("暂时没有通知数据", text(a, R.id.tvNoData));
        assertEquals(View.GONE, a.findViewById(R.id.lvActivity).getVisibility());
    }
}
