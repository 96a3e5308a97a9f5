/*
 * Drives the student's sign-in screens through Robolectric against the test server. fromHome
 * registers the replies, starts the home activity and taps its sign tile to reach the LY0129 list,
 * and open taps a list row to reach the LY012A sign page. Each test registers the reply for a
 * request before the click that sends it, then settles and reads the recorded request bodies to
 * check what was sent. Time windows are built relative to the current clock by minutesFromNow, so
 * the open, not-yet-started and ended cases hold whenever the tests run.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static cn.com.fenlatro.zyjyzyk_android.LY0120Test.draw;
import static cn.com.fenlatro.zyjyzyk_android.LY0120Test.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.com.fenlatro.testing.ServerTest;

/** The student's sign-in: the list from home, signing in by one key (with the location), QR code or gesture, the statistics. */
public class LY0129Test extends ServerTest {

    /**
     * Prefix of the sign-in service names; each request checked here is looked up under ly0110 as
     * SIGN plus a method such as getSignInList or signInByStu.
     */
    private static final String SIGN = "sign/CozSign.";

    /**
     * Formats the current clock shifted by the given minutes, in the same pattern as startDt and
     * endDt. minutes * 60000L is computed as a long, and -10 gives ten minutes ago, so a window
     * from -10 to 60 is open now.
     */
    private static String minutesFromNow(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * Builds one sign-in record as JSON text. A null flg leaves signInFlg out, which is how these
     * tests give a sign-in with no result yet. The lesson, course and teacher are fixed, so every
     * row title reads the same.
     */
    private static String entry(String id, String type, String flg, String start, String end) {
        return "{\"signInId\":\"" + id + "\",\"signInType\":\"" + type + "\"," + (flg == null ? "" : "\"signInFlg\":\"" + flg + "\",")
                + "\"publishFlg\":\"1\",\"courseNm\":\"测树学\",\"lessonNm\":\"第3节\",\"name\":\"王老师\",\"startDt\":\"" + start
                + "\",\"endDt\":\"" + end + "\"}";
    }

    /**
     * Reaches LY0129 the way a logged-in student does, from LY0020's sign tile. The entries are
     * joined into one detailDtoList on a single page, so passing no entries gives an empty list,
     * which the statistics tests rely on.
     */
    private LY0129 fromHome(String... entries) {
        useServer();
        loggedInAs("01");
        // Registered before start, so the requests sent while the home and sign screens come up
        // find an answer.
        server.answer("ly0020", "homePageData", JsonParser.parseString("{\"courseList\":[],\"resList\":[]}"));
        server.answer("ly0110", "teaching/TeaHome.stuCourseList", JsonParser.parseString("{\"courseList\":[]}"));
        server.answer("ly0110", SIGN + "getSignInList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + String.join(",", entries) + "]}"));
        LY0020 home = start(LY0020.class);
        // Drains every activity the home screen started by itself, so that the next activity found
        // after the tap is the one the sign tile started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // home's own permission requests
        }
        home.findViewById(R.id.llSign).performClick();
        return next(home, LY0129.class);
    }

    private static ListView list(LY0129 a) {
        return list(a, R.id.lvSignList);
    }

    /**
     * Taps the row, passing the position as the id too, and expects LY012A to be what the tap
     * started; it is used only for rows whose sign-in is open.
     */
    private static LY012A open(LY0129 a, int position) {
        ListView list = list(a);
        list.performItemClick(row(list, position), position, position);
        return next(a, LY012A.class);
    }

    @Test
    public void oneKeySignInSendsTheLocationThatAMapHandsIn() {
        LY0129 a = fromHome(entry("s1", "1", null, minutesFromNow(-10), minutesFromNow(60)),
                entry("s0", "2", "1", "2026-12-01 08:00:00", "2026-12-01 08:30:00"));
        // The first list request asks for page one only.
        assertEquals("{\"current_page_no\":\"1\"}", server.calls("ly0110", SIGN + "getSignInList").get(0).bodyText());
        View live = row(list(a), 0);
        // The row title joins lesson, course and teacher with two spaces between each.
        assertEquals("第3节  测树学  王老师", text(live, R.id.tvStuNm));
        // Row 0 started ten minutes ago, ends in an hour and has no signInFlg, so it shows the
        // in-progress marker.
        assertEquals(View.VISIBLE, live.findViewById(R.id.rlSignIng).getVisibility());
        View done = row(list(a), 1);
        assertEquals("成功", text(done, R.id.tvStatus));
        // A finished row shows its flag as text, with "1" reading as success. Its time line is the
        // start date and time without seconds, a tilde, the end time only, then the type name;
        // type "2" is QR code sign-in.
        assertEquals("2026-12-01 08:00~08:30 二维码签到", text(done, R.id.tvDate));

        LY012A sign = open(a, 0);
        assertEquals("测树学", text(sign, R.id.tvCourseNm));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.llOneKey).getVisibility());
        // Feeds a fix straight into the page's location callback; with error code 0 set, the fix's
        // address appears in tvAddr.
        AMapLocation here = new AMapLocation("gps");
        here.setErrorCode(0);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setAddress("上海市黄浦区");
        sign.onLocationChanged(here);
        assertEquals("上海市黄浦区", text(sign, R.id.tvAddr));
        // A reply of "1" counts as signed in; the reply must be in place before the tap sends the
        // request.
        server.answer("ly0110", SIGN + "signInByStu", new JsonPrimitive("1"));
        sign.findViewById(R.id.ivAction).performClick();
        settle();
        // Type "1" sends the address and the coordinates as one string with latitude first, so
        // 31.23 comes before 121.47.
        assertEquals(JsonParser.parseString("{\"signInId\":\"s1\",\"signInType\":\"1\",\"signInAddr\":\"上海市黄浦区\","
                + "\"signInLngLat\":\"31.23,121.47\"}"), server.calls("ly0110", SIGN + "signInByStu").get(0).json());
        // After success, the success panel replaces the one-key panel.
        assertEquals(View.VISIBLE, sign.findViewById(R.id.llSignInSuccess).getVisibility());
        assertEquals(View.GONE, sign.findViewById(R.id.llOneKey).getVisibility());
    }

    @Test
    public void qrCodeSignInSendsTheTextTheScannerDecodes() throws Exception {
        // Registers a camera with id 0 in Robolectric, so the scanner screen has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        LY012A sign = open(fromHome(entry("s2", "2", "0", minutesFromNow(-10), minutesFromNow(60))), 0);
        assertEquals(View.VISIBLE, sign.findViewById(R.id.llQrcode).getVisibility());
        sign.findViewById(R.id.llScan).performClick();
        // The scan is started for a result, so its intent is taken from the for-result queue and
        // reused to route the answer back.
        Intent toScan = shadowOf(sign).getNextStartedActivityForResult().intent;
        // The decoded text is handed to the scanner screen; the result code it finishes with is
        // checked as it is and passed back unchanged.
        CommonScan scan = CommonScanTest.scan(toScan, "SIGN-s2-7731");
        assertEquals(19, shadowOf(scan).getResultCode());
        server.answer("ly0110", SIGN + "signInByStu", new JsonPrimitive("1"));
        shadowOf(sign).receiveResult(toScan, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        settle();
        // The decoded text goes out unchanged as signInQrCode, with no address or coordinates.
        assertEquals(JsonParser.parseString("{\"signInId\":\"s2\",\"signInType\":\"2\",\"signInQrCode\":\"SIGN-s2-7731\"}"),
                server.calls("ly0110", SIGN + "signInByStu").get(0).json());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.llSignInSuccess).getVisibility());
    }

    @Test
    public void gestureSignInSendsTheDrawnPatternAndAWrongOneFails() {
        LY012A sign = open(fromHome(entry("s3", "3", null, minutesFromNow(-10), minutesFromNow(60))), 0);
        // Submitting before any pattern is drawn only raises a toast asking for a gesture. The
        // first recorded call below carries the drawn code, so nothing was sent here.
        sign.findViewById(R.id.tvSubmit).performClick();
        assertEquals("请绘制手势", lastToast());
        draw(sign.findViewById(R.id.pattern_lock_view), 0, 4, 8, 7);
        server.answer("ly0110", SIGN + "signInByStu", new JsonPrimitive("0"));
        sign.findViewById(R.id.tvSubmit).performClick();
        settle();
        // The gesture code is the drawn cell indexes concatenated in drawing order, so 0, 4, 8, 7
        // becomes "0487".
        assertEquals("0487", server.calls("ly0110", SIGN + "signInByStu").get(0).json().get("gestureCode").getAsString());
        // A reply of "0" gives the failure toast and leaves the gesture panel up for another try.
        assertEquals("签到失败", lastToast());
        assertEquals(View.VISIBLE, sign.findViewById(R.id.llGesture).getVisibility());
    }

    @Test
    public void onlyAnOpenSignInWithoutAResultOpens() {
        // Three rows that must not open: s4 opens in 30 minutes, s5 closed 30 minutes ago with no
        // result, and s6 is inside its window but already carries flag "2".
        LY0129 a = fromHome(entry("s4", "1", null, minutesFromNow(30), minutesFromNow(60)),
                entry("s5", "1", null, minutesFromNow(-60), minutesFromNow(-30)),
                entry("s6", "1", "2", minutesFromNow(-10), minutesFromNow(60)));
        ListView list = list(a);
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("签到还未开始", lastToast());
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals("签到已结束", lastToast());
        // An ended row without a flag reads as not signed.
        assertEquals("未签", text(row(list, 1), R.id.tvStatus));
        list.performItemClick(row(list, 2), 2, 2);
        // Flag "2" shows as sick leave, and the tap starts nothing, as the final check on started
        // activities confirms.
        assertEquals("病假", text(row(list, 2), R.id.tvStatus));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void statisticsShowTheMonthsCountsAndFailuresAndTurnToTheMonthBefore() {
        // No entries, so the list is empty and only the statistics button is used.
        LY0129 a = fromHome();
        server.answer("ly0110", SIGN + "getSignInStats", JsonParser.parseString("{\"successCnt\":8,\"failCnt\":2,\"failList\":"
                + "{\"totalPageNo\":1,\"detailDtoList\":[" + entry("s7", "3", "6", "2026-12-02 08:00:00", "2026-12-02 08:20:00") + "]}}"));
        // The button on the list screen opens LY012B, which asks for the current month's
        // statistics on page one.
        a.findViewById(R.id.tvSubmit).performClick();
        LY012B stats = next(a, LY012B.class);
        // The expected month is today's date formatted as yyyyMM, the form the request carries.
        String month = new SimpleDateFormat("yyyyMM").format(new Date());
        assertEquals(JsonParser.parseString("{\"signInYearMonth\":\"" + month + "\",\"current_page_no\":\"1\"}"),
                server.calls("ly0110", SIGN + "getSignInStats").get(0).json());
        // The total is successCnt plus failCnt: 8 + 2 gives 10.
        assertEquals("10", text(stats, R.id.tvSignCnt));
        assertEquals("8", text(stats, R.id.tvSignRightCnt));
        assertEquals("2", text(stats, R.id.tvSignErrorCnt));
        ListView failures = ((PullToRefreshListView) stats.findViewById(R.id.lvCourseList)).getRefreshableView();
        // Flag "6" reads as absent, and type "3" appears as gesture sign-in in the time line.
        assertEquals("旷课", text(row(failures, 0), R.id.tvStatus));
        assertEquals("2026-12-02 08:00~08:20 手势签到", text(row(failures, 0), R.id.tvDate));

        server.answer("ly0110", SIGN + "getSignInStats", JsonParser.parseString("{\"successCnt\":0,\"failCnt\":0,\"failList\":"
                + "{\"totalPageNo\":0,\"detailDtoList\":[]}}"));
        // The previous-page button moves back one month and asks again; the empty reply is
        // registered before the click.
        stats.findViewById(R.id.ibPageLast).performClick();
        settle();
        // minusMonths(1) on LocalDate turns a January into December of the year before, so the
        // expected value holds in any month.
        String before = new SimpleDateFormat("yyyyMM").format(java.sql.Date.valueOf(java.time.LocalDate.now().minusMonths(1)));
        assertEquals(before, server.calls("ly0110", SIGN + "getSignInStats").get(1).json().get("signInYearMonth").getAsString());
        // With zero pages and no rows, the list is hidden and the no-data text is shown in its
        // place.
        assertEquals(View.VISIBLE, stats.findViewById(R.id.tvNoData).getVisibility());
        assertEquals("暂时没有签到数据", text(stats, R.id.tvNoData));
        assertTrue(stats.findViewById(R.id.lvCourseList).getVisibility() == View.GONE);
    }

    @Test
    public void aFailedPageOfTheStatisticsIsAskedForAgainOnTheNextPull() {
        LY0129 a = fromHome();
        // totalPageNo 2 leaves a second page for a pull-up to fetch.
        String failures = "{\"successCnt\":8,\"failCnt\":2,\"failList\":{\"totalPageNo\":2,\"detailDtoList\":["
                + entry("s7", "3", "6", "2026-12-02 08:00:00", "2026-12-02 08:20:00") + "]}}";
        server.answer("ly0110", SIGN + "getSignInStats", JsonParser.parseString(failures));
        a.findViewById(R.id.tvSubmit).performClick();
        LY012B stats = next(a, LY012B.class);
        // The next reply is an error, so the first pull-up fails.
        server.answer("ly0110", SIGN + "getSignInStats", 0, "系统繁忙", null);
        pullUp(stats, R.id.lvCourseList);
        server.answer("ly0110", SIGN + "getSignInStats", JsonParser.parseString(failures));
        pullUp(stats, R.id.lvCourseList);
        // Three calls: page one on opening, the failed page two, and page two asked for again. The
        // failed pull must not advance the page counter.
        assertEquals(3, server.calls("ly0110", SIGN + "getSignInStats").size());
        assertEquals("2", server.calls("ly0110", SIGN + "getSignInStats").get(2).json().get("current_page_no").getAsString());
    }
}
