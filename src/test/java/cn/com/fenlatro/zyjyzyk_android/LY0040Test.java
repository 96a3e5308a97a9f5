/*
 * Reaches the LY0040 mine centre the way a user does, through home's rlMyself entry, after
 * scripting every call that home and the centre make. fromHome answers both own-course lists, so
 * either identity works, then builds the centre from the Intent home started and settles its
 * requests. The tests check the badges built from getMineMessageCount and the screen and extras
 * each entry starts. They also check the teacher's different homework entry and the two confirm
 * dialogs, for clearing cached files and for logging out.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.utils.FileUtil;

/** The mine centre, from home's 我的: its counts on their badges, each entry opening its screen. */
public class LY0040Test extends ServerTest {

    /**
     * Sets up the given identity, starts home, taps its rlMyself entry and returns the centre
     * built from the Intent home started.
     */
    private LY0040 fromHome(String identity) {
        useServer();
        loggedInAs(identity);
        // resMsgCnt 7 shows up again later, passed on by the centre's course entry.
        server.answer("ly0020", "homePageData", JsonParser.parseString("{\"courseList\":[],\"resList\":[],\"courseMsgCnt\":4,\"resMsgCnt\":7}"));
        server.answer("ly0110", "teaching/TeaHome.stuCourseList", JsonParser.parseString("{\"courseList\":[]}"));
        server.answer("ly0110", "teaching/TeaHome.getCozList", JsonParser.parseString("{\"courseList\":[]}"));
        // pushMsgCnt 3 and hwMsgCnt 2 are expected to add up to the 5 on the centre's badge.
        server.answer("ly0040", "getMineMessageCount", JsonParser.parseString("{\"pushMsgCnt\":3,\"hwMsgCnt\":2}"));
        server.answer("ly0040", "getNoticeList", JsonParser.parseString("{\"readedNoticeDt\":\"20240102\",\"noticeDtoList\":"
                + "[{\"noticeId\":\"n1\",\"noticeTitle\":\"停课\",\"attachDtoList\":[]}]}"));
        LY0020 home = start(LY0020.class);
        home.findViewById(R.id.rlMyself).performClick();
        LY0040 a = Robolectric.buildActivity(LY0040.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Lets the centre's start-up requests and their callbacks finish before the tests read its
        // badges.
        settle();
        return a;
    }

    /**
     * Taps the view and returns the Intent it started, or null if it started nothing.
     */
    private static Intent tap(LY0040 a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    private static void opens(LY0040 a, Object... idAndScreen) {
        for (int i = 0; i < idAndScreen.length; i += 2) {
            // A tap that starts nothing fails here with a NullPointerException on the null Intent,
            // not with an assertion message.
            assertEquals(((Class<?>) idAndScreen[i + 1]).getName(), tap(a, (Integer) idAndScreen[i]).getComponent().getClassName());
        }
    }

    /**
     * Presses the positive button of the newest AlertDialog and settles, so whatever the dialog's
     * action starts has run before the checks.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void countsShowOnTheirBadgesAndEachEntryOpensItsScreen() {
        LY0040 a = fromHome("01");
        // The count is fetched only once on the way into the centre.
        assertEquals(1, server.calls("ly0040", "getMineMessageCount").size());
        // The notice list request carries the identity in its JSON body, not only in headers.
        assertEquals("01", server.calls("ly0040", "getNoticeList").get(0).json().get("identityCtg").getAsString());
        // Worked example: pushMsgCnt 3 plus hwMsgCnt 2 gives the 5 shown.
        assertEquals("5", ((TextView) a.findViewById(R.id.tvMyself_message)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMyself_message).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMyMessage_circle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvMyHomework_circle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoticeNum).getVisibility());

        opens(a, R.id.tvUserInfo, LY0030.class, R.id.tvFeedback, LY0041.class, R.id.tvMyDownload, LY0043.class,
                R.id.tvMyFavorite, LY0044.class, R.id.rlNotice, LY0045.class, R.id.tvMyExam, LY0047.class,
                R.id.tvMyCourse, LY004B.class, R.id.tvMyHomework, LY0049.class);
        assertEquals("1", tap(a, R.id.llAboutUs).getStringExtra("AboutFlg"));
        Intent msg = tap(a, R.id.tvMyMessage);
        assertEquals(LY004A.class.getName(), msg.getComponent().getClassName());
        // The message screen receives the same total of 5 as an extra.
        assertEquals("5", msg.getStringExtra("tvMyself_message"));
        Intent terms = tap(a, R.id.tvService);
        assertEquals(LY0010Agreement.class.getName(), terms.getComponent().getClassName());
        assertEquals("1", terms.getStringExtra("secretFlg"));
        // The service terms and the privacy entry both open LY0010Agreement and are told apart by
        // secretFlg 1 or 2.
        assertEquals("2", tap(a, R.id.tvSecret).getStringExtra("secretFlg"));
        Intent courses = tap(a, R.id.llCourse);
        assertEquals(LY0060.class.getName(), courses.getComponent().getClassName());
        // The course entry passes 0 for learn courses, although home's data had courseMsgCnt 4,
        // and resMsgCnt 7 for resources.
        assertEquals("0", courses.getStringExtra("tvLearnCourses_message"));
        assertEquals("7", courses.getStringExtra("tvResources_message"));
        opens(a, R.id.llRes, LY0050.class, R.id.llHomePage, LY0020.class);
        // After the resource and home entries, the centre is expected to be finishing.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aTeacherChecksHomeworkAndHasNoCourseEntry() {
        LY0040 a = fromHome("02");
        assertEquals("批改作业", ((TextView) a.findViewById(R.id.tvMyHomework)).getText().toString());
        // Identity 02 gets a relabelled homework entry and no own-course row.
        assertEquals(View.GONE, a.findViewById(R.id.rlMyCourse).getVisibility());
        opens(a, R.id.tvMyHomework, LY0049Marking.class);
    }

    @Test
    public void clearingTheCacheAsksFirstAndLoggingOutClearsTheUserAndShowsLogin() throws Exception {
        LY0040 a = fromHome("01");
        // A one-byte file under ly0040's temp doc folder; mkdirs is needed because the folder may
        // not exist yet in a fresh test.
        File cached = new File(FileUtil.getTempDocPath("ly0040"), "a.doc");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[] {1});
        a.findViewById(R.id.tvClearCache).performClick();
        // The cache is cleared only after the dialog is confirmed.
        confirm();
        assertEquals("清除缓存", lastToast());
        assertFalse(cached.exists());
        // Drops the starts made earlier in the test, so the null check below sees only what the
        // exit tap starts.
        shadowOf(a).clearNextStartedActivities();
        a.findViewById(R.id.tvExit).performClick();
        // Exit asks first, so nothing starts until the dialog is confirmed.
        assertNull(shadowOf(a).getNextStartedActivity());
        confirm();
        // After the confirm, the token and user id prefs are gone and LY0010 opens with fromFlg
        // exit.
        assertNull(prefs().getString("DWS0FT_TOKEN", null));
        assertNull(prefs().getString("DWS0FT_USER_ID", null));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0010.class.getName(), login.getComponent().getClassName());
        assertEquals("exit", login.getStringExtra("fromFlg"));
        assertTrue(a.isFinishing());
    }
}
