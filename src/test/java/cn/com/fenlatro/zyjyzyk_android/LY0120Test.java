/*
 * Tests that walk a lesson's sign-in screens in order, from LY0101 through LY0120, LY0127 and
 * LY0128 to LY0123, against the scripted server of ServerTest. Each reply is registered with
 * server.answer before the tap that sends its request, and server.calls is read afterwards to
 * check the exact request body. The static helpers next, tapInDialog, confirm and draw keep no
 * state and are also imported by LY0121Test. Endings driven by time are reached by idling the main
 * looper for 366 days, which passes an end time that pickEnd set a year ahead.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;

import cn.com.fenlatro.photoaibum.ShowBigPicInte;
import cn.com.fenlatro.testing.ServerTest;

/** The teacher's sign-in of a lesson: the list, a new one, the live list pushed over the socket, the details. */
public class LY0120Test extends ServerTest {

    private static final String SIGN = "sign/CozSign.";

    /**
     * Takes the intent the source activity queued next, checks its target class, and builds the
     * target with that same intent so its extras arrive. getNextStartedActivity removes the intent
     * from the shadow's queue, so each launch can be taken only once and a later call sees the
     * following launch or null.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, i).setup().get();
        settle();
        return a;
    }

    /** Taps the entry of the latest dialog (an action sheet or a list) that shows the text. */
    static void tapInDialog(String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case; the
        // first match in tree order is tapped, and when nothing matches get(0) throws.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        settle();
    }

    static void confirm() {
        // getLatestAlertDialog gives the most recently shown alert dialog, so this presses
        // whatever dialog the last tap opened; with none shown the call fails with an exception.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Draws a pattern on the pattern lock through the dots given as row-by-row numbers. */
    static void draw(View lock, int... dots) {
        // Dots run 0 to 8 along each row of a 3x3 grid: the column is dot % 3, the row is dot / 3,
        // and each touch lands at the centre of its cell, so dot 5 is at x = 2.5w, y = 1.5h. The
        // first dot gets ACTION_DOWN and the rest ACTION_MOVE, then ACTION_UP repeats the last
        // centre; all events share one timestamp. The view must already have a size, or every
        // point falls at 0,0.
        long t = SystemClock.uptimeMillis();
        float w = lock.getWidth() / 3f, h = lock.getHeight() / 3f;
        for (int i = 0; i < dots.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (dots[i] % 3 + 0.5f) * w, (dots[i] / 3 + 0.5f) * h, 0));
        }
        int last = dots[dots.length - 1];
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (last % 3 + 0.5f) * w, (last / 3 + 0.5f) * h, 0));
    }

    /** Opens the end-time wheels, turns the year to its last (a year on) when later, and confirms. */
    private static void pickEnd(LY0127 set, boolean later) throws Exception {
        // Opens the end-time dialog; when later is false the preset wheel values are confirmed
        // unchanged.
        set.findViewById(R.id.llEndDate).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (later) {
            // The year wheel is taken as the first child of the dialog's custom view.
            NumberPicker year = (NumberPicker) ((ViewGroup) shadowOf(d).getView()).getChildAt(0);
            // setValueInternal is called with notifyChange true so the picker's value-change
            // listener runs; NumberPicker.setValue does not notify listeners, so the dialog would
            // not learn of the new year.
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            turn.invoke(year, year.getMaxValue(), true);
        }
        confirm();
    }

    private static String endDt(LY0127 set) {
        // Rebuilds the endDt the screen should send: every non-digit is dropped from the shown end
        // time and "00" seconds are appended, so a shown "2027-12-15 10:00" becomes
        // "20271215100000".
        return text(set, R.id.tvEndDt).replaceAll("[^0-9]", "") + "00";
    }

    private LY0120 fromLesson(String hasCozFlg) {
        // Opens LY0120 the way the teacher reaches it, through the sign-in link of a lesson page.
        // hasCozFlg goes into the cozDetail reply, and "0" makes LY0120 refuse new sign-ins, as
        // the last test shows; getNamingList answers one record of type "2" with 25 signed and 5
        // absent.
        useServer();
        loggedInAs("02");
        server.answer("ly0110", "teaching/TeaHome.cozDetail", JsonParser.parseString("{\"hasCozFlg\":\"" + hasCozFlg
                + "\",\"endTime\":\"10:00\"}"));
        server.answer("ly0110", SIGN + "getNamingList", JsonParser.parseString("{\"totalPageNo\":1,\"stuSumCnt\":\"30\","
                + "\"sumSignCnt\":\"25\",\"avgSignRate\":\"83%\",\"detailDtoList\":[{\"signInId\":\"s0\",\"startDt\":\"2026-12-01 08:00\","
                + "\"signStuCnt\":25,\"notSignStuCnt\":5,\"signInType\":\"2\"}]}"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0101.class).putExtra("courseId", "c1")
                .putExtra("lessonId", "l1").putExtra("date", "20261215");
        LY0101 lesson = start(LY0101.class, i);
        lesson.findViewById(R.id.tvSign).performClick();
        return next(lesson, LY0120.class);
    }

    /** LY0127 as LY0120's buttons start it for today's lesson. */
    private LY0127 newSignIn(String type) {
        // Types "1", "2" and "3" give the one-key, QR-code and gesture sign-ins used by the tests
        // below.
        useServer();
        loggedInAs("02");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0127.class).putExtra("type", type)
                .putExtra("endTime", "10:00").putExtra("lessonId", "l1").putExtra("courseId", "c1");
        return start(LY0127.class, i);
    }

    private LY0128 waitForLive(LY0127 set) {
        settle();
        // The set-up screen must have finished itself before LY0128 is taken from its launches.
        assertTrue(set.isFinishing());
        return next(set, LY0128.class);
    }

    @Test
    public void oneKeySignInIsSetPushedLiveFinishedAndAStudentMarked() throws Exception {
        LY0120 list = fromLesson("1");
        // The body is compared as a string, so the order of its keys matters here.
        assertEquals("{\"courseId\":\"c1\",\"date\":\"20261215\",\"lessonId\":\"l1\",\"current_page_no\":\"1\"}",
                server.calls("ly0110", SIGN + "getNamingList").get(0).bodyText());
        assertEquals("30", text(list, R.id.tvStuCnt));
        assertEquals("83%", text(list, R.id.tvSignPercent));
        ListView records = ((PullToRefreshListView) list.findViewById(R.id.lvStuList)).getRefreshableView();
        View record = row(records, 0);
        // The count line is built from signStuCnt and notSignStuCnt, and signInType "2" selects
        // the QR-code label.
        assertEquals("25签到成功  5人缺勤", text(record, R.id.tvStuCount));
        assertEquals("二维码签到", text(record, R.id.tvType));
        records.performItemClick(record, 0, 0);
        // Reading this detail launch consumes it, so the next() call below finds LY0127 rather
        // than LY0123.
        assertEquals("s0", shadowOf(list).getNextStartedActivity().getStringExtra("signInId"));

        list.findViewById(R.id.llOneKey).performClick();
        LY0127 set = next(list, LY0127.class);
        assertEquals("一键签到", text(set, R.id.tvTitle));
        // Turning the year to the wheel's maximum puts the end a year ahead, so the end timer
        // cannot fire before the 366-day idle further down.
        pickEnd(set, true);
        server.answer("ly0110", SIGN + "setNewNaming", new JsonPrimitive("s1"));
        set.findViewById(R.id.rlAction).performClick();
        LY0128 live = waitForLive(set);
        assertEquals("{\"courseId\":\"c1\",\"endDt\":\"" + endDt(set) + "\",\"lessonId\":\"l1\",\"signInType\":\"1\"}",
                server.calls("ly0110", SIGN + "setNewNaming").get(0).bodyText());
        // One-key sign-ins carry signInType "1" and have nothing to show again, so llShowDetail is
        // hidden.
        assertEquals(View.GONE, live.findViewById(R.id.llShowDetail).getVisibility());

        // The live screen connects its socket in the background, so the push is retried every 20
        // ms, at most 250 times (about 5 s), until the server reports one reached socket; the next
        // loop waits the same way for the pushed student to reach the list adapter.
        int sockets = 0;
        for (int i = 0; i < 250 && sockets == 0; i++) {
            Thread.sleep(20);
            sockets = server.push("s1", "{\"stuId\":\"st1\",\"stuNm\":\"张三\",\"createDt\":\"08:01\"}");
        }
        assertEquals(1, sockets);
        for (int i = 0; i < 250 && ((ListView) live.findViewById(R.id.lvStuList)).getAdapter() == null; i++) {
            Thread.sleep(20);
            settle();
        }
        // Exactly one request on this sign-in's socket path shows the screen connected once.
        assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/ws/cozsign/in/s1")).count());
        assertEquals("1人", text(live, R.id.tvSignInCnt));
        View student = row((ListView) live.findViewById(R.id.lvStuList), 0);
        assertEquals("张三", text(student, R.id.tvNm));
        assertEquals("08:01", text(student, R.id.tvClass));

        server.answer("ly0110", SIGN + "finishSign", null);
        server.answer("ly0110", SIGN + "getNamingDetail", JsonParser.parseString("{\"stuSignInfo\":{\"signStuCnt\":1,"
                + "\"notSignStuCnt\":1,\"signRate\":\"50\"},\"stuSignList\":[{\"name\":\"张三\",\"signInFlg\":\"1\","
                + "\"signInUserId\":\"st1\"}],\"stuNotSignList\":[{\"name\":\"李四\",\"signInFlg\":\"0\",\"signInUserId\":\"st2\","
                + "\"grpNm\":\"小组1\"}]}"));
        // Finishing by hand asks for confirmation, posts finishSign with the id, and replaces the
        // live screen with the details.
        live.findViewById(R.id.tvSubmit).performClick();
        confirm();
        assertEquals("{\"signInId\":\"s1\"}", server.calls("ly0110", SIGN + "finishSign").get(0).bodyText());
        assertTrue(live.isFinishing());
        LY0123 detail = next(live, LY0123.class);
        // Idling past the end time checks that finishing by hand stopped the end timer: no second
        // finishSign and no further launch from the live screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(366));
        settle();
        assertEquals(1, server.calls("ly0110", SIGN + "finishSign").size());
        assertEquals(null, shadowOf(live).getNextStartedActivity());
        assertEquals("{\"signInId\":\"s1\"}", server.calls("ly0110", SIGN + "getNamingDetail").get(0).bodyText());
        assertEquals("50%", text(detail, R.id.tvSignRate));
        View absent = row((ListView) detail.findViewById(R.id.lvStuList), 0);
        assertEquals("李四", text(absent, R.id.tvNm));
        assertEquals("小组1", text(absent, R.id.tvClass));
        server.answer("ly0110", SIGN + "setStuSignInFlg", null);
        // Choosing the leave entry for the absent student sends stuSignFlg as a JSON string
        // holding an array, with signInFlg "3" for st2, and reloads the details, which is the
        // second getNamingDetail call.
        absent.findViewById(R.id.ibSel).performClick();
        tapInDialog("事假");
        assertEquals("{\"signInId\":\"s1\",\"stuSignFlg\":\"[{\\\"stuId\\\":\\\"st2\\\",\\\"signInFlg\\\":\\\"3\\\"}]\"}",
                server.calls("ly0110", SIGN + "setStuSignInFlg").get(0).bodyText());
        assertEquals(2, server.calls("ly0110", SIGN + "getNamingDetail").size());
        // Switching to the signed tab shows rows with the success label and no selector.
        detail.findViewById(R.id.llDoSign).performClick();
        View present = row((ListView) detail.findViewById(R.id.lvStuList), 0);
        assertEquals("签到成功", text(present, R.id.tvSignSuccess));
        assertEquals(View.GONE, present.findViewById(R.id.ibSel).getVisibility());
    }

    @Test
    public void aQrCodeIsGeneratedThenPublishedShownAgainFromTheLiveScreenAndFinishedAtItsEnd() throws Exception {
        LY0127 set = newSignIn("2");
        pickEnd(set, true);
        server.answer("ly0110", SIGN + "generateEwm", JsonParser.parseString("{\"signInId\":\"s2\",\"imgPath\":\"/qr/s2.png\"}"));
        // The first generateEwm goes out with an empty signInId; the id in its reply is sent on
        // regenerating and again on publishing.
        set.findViewById(R.id.llResetQrImg).performClick();
        settle();
        assertEquals("{\"courseId\":\"c1\",\"endDt\":\"" + endDt(set) + "\",\"lessonId\":\"l1\",\"signInId\":\"\"}",
                server.calls("ly0110", SIGN + "generateEwm").get(0).bodyText());
        assertEquals(View.GONE, set.findViewById(R.id.llPic).getVisibility());
        assertEquals("重新生成二维码", text(set, R.id.tvQrCode));
        set.findViewById(R.id.llResetQrImg).performClick();
        settle();
        assertEquals("s2", server.calls("ly0110", SIGN + "generateEwm").get(1).json().get("signInId").getAsString());

        server.answer("ly0110", SIGN + "publishEwmSign", null);
        set.findViewById(R.id.llQRPublish).performClick();
        LY0128 live = waitForLive(set);
        assertEquals("s2", server.calls("ly0110", SIGN + "publishEwmSign").get(0).json().get("signInId").getAsString());
        assertEquals("查看二维码", text(live, R.id.tvSignType));
        // On a QR-code sign-in, llShowDetail opens the big-picture screen with the imgPath
        // returned by generateEwm.
        live.findViewById(R.id.llShowDetail).performClick();
        Intent big = shadowOf(live).getNextStartedActivity();
        assertEquals(ShowBigPicInte.class.getName(), big.getComponent().getClassName());
        assertEquals("/qr/s2.png", big.getStringExtra("path"));

        server.answer("ly0110", SIGN + "finishSign", null);
        // Nobody finishes by hand here, so idling past the end time lets the timer post finishSign
        // and open the details itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(366));
        settle();
        assertEquals("{\"signInId\":\"s2\"}", server.calls("ly0110", SIGN + "finishSign").get(0).bodyText());
        assertEquals("s2", next(live, LY0123.class).getIntent().getStringExtra("signInId"));
    }

    @Test
    public void aDrawnGestureIsSentShownAgainWithoutInputAndTheSignInCancelledOnLeaving() throws Exception {
        LY0127 set = newSignIn("3");
        pickEnd(set, true);
        set.findViewById(R.id.llGesPublish).performClick();
        // Publishing before a pattern is drawn only shows a toast and sends nothing.
        assertEquals("请绘制手势", lastToast());
        draw(set.findViewById(R.id.pattern_lock_view), 0, 1, 2, 5);
        server.answer("ly0110", SIGN + "setNewNaming", new JsonPrimitive("s3"));
        set.findViewById(R.id.llGesPublish).performClick();
        LY0128 live = waitForLive(set);
        // The dots 0, 1, 2, 5 drawn above are sent in order as the gestureCode "0125".
        assertEquals("0125", server.calls("ly0110", SIGN + "setNewNaming").get(0).json().get("gestureCode").getAsString());
        assertEquals("查看手势", text(live, R.id.tvSignType));
        live.findViewById(R.id.llShowDetail).performClick();
        // Showing the gesture again reopens LY0127 for display: the end date and publish button
        // are hidden, and drawing there posts no new sign-in.
        LY0127 shown = next(live, LY0127.class);
        assertEquals(View.GONE, shown.findViewById(R.id.llEndDate).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.llGesPublish).getVisibility());
        draw(shown.findViewById(R.id.pattern_lock_view), 6, 7, 8, 5);
        assertEquals(1, server.calls("ly0110", SIGN + "setNewNaming").size());

        server.answer("ly0110", SIGN + "delSign", null);
        // Leaving the live screen asks for confirmation, posts delSign and cancels the end timer,
        // so the long idle below posts no finishSign.
        live.findViewById(R.id.ibBack).performClick();
        confirm();
        assertEquals("{\"signInId\":\"s3\"}", server.calls("ly0110", SIGN + "delSign").get(0).bodyText());
        assertTrue(live.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(366));
        settle();
        assertTrue(server.calls("ly0110", SIGN + "finishSign").isEmpty());
    }

    @Test
    public void aQrCodeSignInIsNotPublishedBeforeItsCodeIsGenerated() throws Exception {
        LY0127 set = newSignIn("2");
        pickEnd(set, true);
        server.answer("ly0110", SIGN + "publishEwmSign", null);
        // The missing code is checked before any request, so nothing is posted and the screen
        // stays open.
        set.findViewById(R.id.llQRPublish).performClick();
        settle();
        assertEquals("请先生成二维码", lastToast());
        assertTrue(server.calls("ly0110", SIGN + "publishEwmSign").isEmpty());
        assertFalse(set.isFinishing());
    }

    @Test
    public void aDetailThatFailedToLoadStillSwitchesToTheSignedTab() {
        useServer();
        loggedInAs("02");
        // No getNamingDetail reply is registered, so the load fails; the request is still made
        // once, and switching tabs then leaves the list without an adapter.
        LY0123 detail = start(LY0123.class, new Intent(RuntimeEnvironment.getApplication(), LY0123.class).putExtra("signInId", "s1"));
        assertEquals(1, server.calls("ly0110", SIGN + "getNamingDetail").size());
        detail.findViewById(R.id.llDoSign).performClick();
        assertEquals(null, ((ListView) detail.findViewById(R.id.lvStuList)).getAdapter());
    }

    @Test
    public void onlyTodaysLessonTakesANewSignInWhoseEndMustBeChosenAndNotPast() throws Exception {
        LY0120 list = fromLesson("0");
        // With hasCozFlg "0" the create buttons show a toast and start no screen.
        list.findViewById(R.id.llQrcode).performClick();
        assertEquals("只可创建今天的签到", lastToast());
        assertEquals(null, shadowOf(list).getNextStartedActivity());

        LY0127 set = newSignIn("1");
        // Without a chosen end time nothing is sent; after it, the preset wheel values give an end
        // already past, which is refused with no setNewNaming request.
        set.findViewById(R.id.rlAction).performClick();
        assertEquals("请选择结束时间", lastToast());
        pickEnd(set, false);
        set.findViewById(R.id.rlAction).performClick();
        settle();
        assertEquals("签到截止时间已过期", lastToast());
        assertTrue(server.calls("ly0110", SIGN + "setNewNaming").isEmpty());
        assertFalse(set.isFinishing());
    }
}
