/*
 * Runs the activity screens under Robolectric against a scripted fake server. Each test queues
 * canned answers for "ly0080" methods with server.answer before the step that triggers the call.
 * It then starts a screen, clicks its views and checks both the rendered text and the JSON bodies
 * the screen sent, read back through lastBody and server.calls. The ACT template supplies every
 * activity body, with the creator id, person limit and enrolled flag changed per test to steer
 * which buttons appear. The confirm and pickDate helpers press the positive button of the newest
 * dialog and then settle, so the work a click queues has run before anything is asserted.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fenlatro.dtos.ly008x.Ly0080ActDto;
import cn.com.fenlatro.testing.ServerTest;

/** Activities: the list with its filters, search and delete; detail, join, quit, members; create; manage. */
public class LY0080Test extends ServerTest {

    /**
     * Format template for one activity. %1$s fills both crUserId and createrId, %2$d fills
     * personLimit and %3$s fills enrolledFlg, while joinedCount stays at 3 and the schedule dates
     * lie far ahead. So String.format(ACT, "u9", 3, "0") is an activity by u9 whose limit of 3 is
     * already reached. Tests derive a second activity by replacing "a1" with "a2" in the formatted
     * text.
     */
    private static final String ACT = "{\"actId\":\"a1\",\"actTitle\":\"植树\",\"actContent\":\"去山上\",\"crUserId\":\"%1$s\","
            + "\"createrId\":\"%1$s\",\"crUserNm\":\"王老师\",\"crDate\":\"2024-01-02\",\"beginDate\":\"2098-03-01\",\"beginTime\":\"08:00\","
            + "\"endDate\":\"2098-03-02\",\"endTime\":\"17:00\",\"enrollDeadlineDate\":\"2098-02-01\",\"enrollDeadlineTime\":\"12:00\","
            + "\"personLimit\":%2$d,\"joinedCount\":\"3\",\"enrolledFlg\":\"%3$s\",\"enrollingFlg\":\"0\",\"enrollDt\":\"2024-01-05\","
            + "\"adoptCtg\":\"1\"}";

    /**
     * Every test starts with the fake server in use and the session that loggedInAs("01") sets up;
     * the assertions treat that user as u1, the id compared against each activity's creator.
     */
    @Before
    public void student() {
        useServer();
        loggedInAs("01");
    }

    /**
     * Clicks OK on the newest alert, so tests call it right after the click that opened a
     * confirmation, and settles so the confirmed request and any reload complete first.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Picks a date in the date dialog that tapping the view opens. */
    private static void pickDate(Activity a, int id, int year, int month, int day) {
        // Months are zero-based as in DatePickerDialog, so (2024, 4, 9) selects May 9, which the
        // filter test later reads back as 2024-05-09 and 20240509.
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Returns the body of the newest recorded call, so the method must already have been called at
     * least once.
     */
    private JsonObject lastBody(String method) {
        return server.calls("ly0080", method).get(server.calls("ly0080", method).size() - 1).json();
    }

    /**
     * Queues one page holding a1 created by u1 (the user) and a2 created by u9, then starts the
     * list, whose first getActList call receives it.
     */
    private LY0080 activities() {
        server.answer("ly0080", "getActList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + String.format(ACT, "u1", 30, "0") + "," + String.format(ACT, "u9", 30, "0").replace("a1", "a2") + "]}"));
        return start(LY0080.class);
    }

    @Test
    public void theListShowsActivitiesOpensOneAndDeletesOnlyTheUsersOwn() {
        LY0080 a = activities();
        // The first load asks for page 1 with orderType 1.
        JsonObject sent = lastBody("getActList");
        assertEquals("1", sent.get("orderType").getAsString());
        assertEquals("1", sent.get("current_page_no").getAsString());
        View own = row(a, R.id.lvActivity, 0);
        assertEquals("植树", text(own, R.id.tvActTitle));
        assertEquals("王老师发起于2024-01-02", text(own, R.id.tvUserNm));
        assertEquals("共3人加入", text(own, R.id.tvNum));
        // The delete icon appears only on the row whose creator is the logged-in user; u9's row
        // hides it.
        assertEquals(View.VISIBLE, own.findViewById(R.id.ivLy0080Delete).getVisibility());
        assertEquals(View.GONE, row(a, R.id.lvActivity, 1).findViewById(R.id.ivLy0080Delete).getVisibility());

        // The row view is a1's but position 1 is passed, and the extra carries a2, so the opened
        // activity follows the position argument.
        list(a, R.id.lvActivity).performItemClick(own, 1, 1);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0081.class.getName(), i.getComponent().getClassName());
        assertEquals("a2", ((Ly0080ActDto) i.getSerializableExtra("actDetail")).actId);

        // The answer is queued before the click because deleting runs as soon as the confirmation
        // is accepted.
        server.answer("ly0080", "deleteAct", "1");
        own.findViewById(R.id.ivLy0080Delete).performClick();
        confirm();
        assertEquals("a1", lastBody("deleteAct").get("actId").getAsString());
        // A successful delete reloads the list, making two getActList calls in total.
        assertEquals(2, server.calls("ly0080", "getActList").size());
    }

    @Test
    public void aPulledPageFollowsTheFirstAndEachRowOpensItsOwnActivity() {
        // totalPageNo 2 lets pullUp fetch a second page, which is appended after row 0.
        server.answer("ly0080", "getActList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":["
                + String.format(ACT, "u9", 30, "0") + "]}"));
        LY0080 a = start(LY0080.class);
        server.answer("ly0080", "getActList", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":["
                + String.format(ACT, "u9", 30, "0").replace("a1", "a2").replace("植树", "护林") + "]}"));
        pullUp(a, R.id.lvActivity);
        assertEquals("2", lastBody("getActList").get("current_page_no").getAsString());
        assertEquals("护林", text(row(a, R.id.lvActivity, 1), R.id.tvActTitle));
        list(a, R.id.lvActivity).performItemClick(row(a, R.id.lvActivity, 0), 0, 0);
        Intent toDetail = shadowOf(a).getNextStartedActivity();
        assertEquals("a1", ((Ly0080ActDto) toDetail.getSerializableExtra("actDetail")).actId);

        // A detail result with code 1 reloads from page 1 even when the DWS0FT_WS extra is empty.
        shadowOf(a).receiveResult(toDetail, 1, new Intent().putExtra("DWS0FT_WS", ""));
        settle();
        assertEquals("1", lastBody("getActList").get("current_page_no").getAsString());
        a.findViewById(R.id.etSearch).performClick();
        // The search returns code 0 with no data; row 0 now opens a2, the only activity in the
        // answer queued last, so the reload replaced the list rather than appending to it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 0, null);
        list(a, R.id.lvActivity).performItemClick(row(a, R.id.lvActivity, 0), 0, 0);
        assertEquals("a2", ((Ly0080ActDto) shadowOf(a).getNextStartedActivity().getSerializableExtra("actDetail")).actId);
    }

    @Test
    public void typeDateAndStatusChosenOnTheirScreensGoWithOkAndASearchDropsThem() {
        LY0080 a = activities();
        a.findViewById(R.id.tvFilter).performClick();
        popup().findViewById(R.id.llLy0080Type).performClick();
        // peekNextStartedActivity leaves the intent in place, and each filter screen is started
        // from the intent the list actually sent; back then hands its result to the list.
        LY0080FilterType type = start(LY0080FilterType.class, shadowOf(a).peekNextStartedActivity());
        type.findViewById(R.id.tvLy0080CreateAct).performClick();
        back(a, type);
        assertEquals("我创建的", text(popup(), R.id.tvLy0080Type));

        popup().findViewById(R.id.llLy0080Date).performClick();
        LY0080FilterDate date = start(LY0080FilterDate.class, shadowOf(a).peekNextStartedActivity());
        // The begin date May 9 is after the end date May 1, so OK shows the order error and the
        // date screen stays open.
        pickDate(date, R.id.tvCreateDateF, 2024, 4, 9);
        pickDate(date, R.id.tvCreateDateT, 2024, 4, 1);
        date.findViewById(R.id.tvLy0080DateOk).performClick();
        assertEquals("活动开始日期不能大于活动结束日期", lastToast());
        assertFalse(date.isFinishing());
        // Month index 5 is June, giving the range 2024-05-09~2024-06-01.
        pickDate(date, R.id.tvCreateDateT, 2024, 5, 1);
        date.findViewById(R.id.tvLy0080DateOk).performClick();
        back(a, date);
        assertEquals("2024-05-09~2024-06-01", text(popup(), R.id.tvLy0080Date));

        popup().findViewById(R.id.llLy0080Status).performClick();
        LY0080FilterStatus status = start(LY0080FilterStatus.class, shadowOf(a).peekNextStartedActivity());
        status.findViewById(R.id.tvLy0080OverTime).performClick();
        back(a, status);
        // OK on the popup sends the chosen filters: the created-by-me type as actType 1, the
        // over-time status as actStatus 2, and both dates as yyyyMMdd.
        popup().findViewById(R.id.tvLy0080Ok).performClick();
        settle();
        JsonObject sent = lastBody("getActList");
        assertEquals("1", sent.get("actType").getAsString());
        assertEquals("20240509", sent.get("beginDate").getAsString());
        assertEquals("20240601", sent.get("endDate").getAsString());
        assertEquals("2", sent.get("actStatus").getAsString());

        a.findViewById(R.id.etSearch).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonSearch.class.getName(), toSearch.getComponent().getClassName());
        // A search with result code 1 sends the typed word as actTitle and drops type, date and
        // status from the request.
        shadowOf(a).receiveResult(toSearch, 1, new Intent().putExtra("DWS0FT_WS", "树"));
        settle();
        sent = lastBody("getActList");
        assertEquals("树", sent.get("actTitle").getAsString());
        assertFalse(sent.has("actType") || sent.has("beginDate") || sent.has("actStatus"));
    }

    /**
     * The screen receives only an actId through the actDetail extra and fills everything else from
     * the getAct answer; the enrollment block supplies the organisation shown.
     */
    private LY0081 detail(String creator, int limit, String enrolled) {
        server.answer("ly0080", "getAct", JsonParser.parseString("{\"actDto\":" + String.format(ACT, creator, limit, enrolled)
                + ",\"actEnrollDto\":{\"enrollUserNm\":\"赵生\",\"orgNm\":\"林校\",\"enrollDt\":\"2024-01-05\"}}"));
        Ly0080ActDto listed = new Ly0080ActDto();
        listed.actId = "a1";
        return start(LY0081.class, new Intent(RuntimeEnvironment.getApplication(), LY0081.class).putExtra("actDetail", listed));
    }

    @Test
    public void theDetailJoinsThenQuitsAndListsTheMembers() {
        // Creator u9 is not the user, so the main button offers joining and the close row is
        // hidden.
        LY0081 a = detail("u9", 30, "0");
        assertEquals("a1", lastBody("getAct").get("actId").getAsString());
        View d = a.getWindow().getDecorView();
        assertEquals("植树", text(d, R.id.tvly0081Title));
        // The personLimit of 30 is rendered as "30人" and joinedCount 3 as "(3)".
        assertEquals("30人", text(d, R.id.tvPersonLimit));
        assertEquals("(3)", text(d, R.id.tvPeopleNum));
        assertEquals("林校", text(d, R.id.tvLy0081Org));
        assertEquals("参加活动", text(d, R.id.tvManagerOrJoinOrExit));
        assertEquals(View.GONE, a.findViewById(R.id.rlClose).getVisibility());

        server.answer("ly0080", "joinAct", "1");
        a.findViewById(R.id.tvManagerOrJoinOrExit).performClick();
        // The reload answer is queued between the click and the confirmation because confirming a
        // join refetches the activity; enrolledFlg 1 in that answer switches the button to
        // quitting.
        server.answer("ly0080", "getAct", JsonParser.parseString("{\"actDto\":" + String.format(ACT, "u9", 30, "1") + "}"));
        confirm();
        assertEquals("a1", lastBody("joinAct").get("actId").getAsString());
        assertEquals("退出活动", text(d, R.id.tvManagerOrJoinOrExit));

        // Quitting goes through managerMember with managerCtg 02, the user's id and the enrollDt
        // of the loaded activity.
        server.answer("ly0080", "managerMember", "1");
        a.findViewById(R.id.tvManagerOrJoinOrExit).performClick();
        confirm();
        JsonObject quit = lastBody("managerMember");
        assertEquals("u1", quit.get("enrollUserId").getAsString());
        assertEquals("2024-01-05", quit.get("enrollDt").getAsString());
        assertEquals("02", quit.get("managerCtg").getAsString());

        a.findViewById(R.id.tvPeopleNum).performClick();
        Intent toMembers = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0082.class.getName(), toMembers.getComponent().getClassName());
        server.answer("ly0080", "getMemberList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"enrollUserId\":\"u5\",\"enrollUserNm\":\"赵生\",\"orgNm\":\"林校\",\"enrollDt\":\"2024-01-05\"},"
                + "{\"enrollUserId\":\"u9\",\"enrollUserNm\":\"王老师\",\"enrollDt\":\"2024-01-02\"},"
                + "{\"enrollUserId\":\"u1\",\"enrollUserNm\":\"钱师\",\"enrollDt\":\"2024-01-06\"}]}"));
        LY0082 m = start(LY0082.class, toMembers);
        JsonObject sent = lastBody("getMemberList");
        assertEquals("a1", sent.get("actId").getAsString());
        // The members screen asks with memberAddedFlg 1, and the manage screen later asks with 0.
        assertEquals("1", sent.get("memberAddedFlg").getAsString());
        View member = row(m, R.id.lvPeopleList, 0);
        assertEquals("赵生", text(member, R.id.tvName));
        assertEquals("2024-01-05 加入", text(member, R.id.tvDate));
        // Only the creator's row gets the creator suffix; the other members show the plain name.
        assertEquals("王老师(创建者)", text(row(m, R.id.lvPeopleList, 1), R.id.tvName));
        assertEquals("钱师", text(row(m, R.id.lvPeopleList, 2), R.id.tvName));
    }

    @Test
    public void aFullActivityIsNotJoined() {
        // A limit of 3 with 3 already joined makes the activity full, so confirming only shows a
        // toast and joinAct is never called.
        LY0081 a = detail("u9", 3, "0");
        a.findViewById(R.id.tvManagerOrJoinOrExit).performClick();
        confirm();
        assertEquals("抱歉，参加活动人员已满", lastToast());
        assertTrue(server.calls("ly0080", "joinAct").isEmpty());
    }

    @Test
    public void theCreatorManagesMembersAndClosesTheActivity() {
        // When the user is the creator, the close row is shown and the main button opens the
        // manage screen instead of joining.
        LY0081 a = detail("u1", 30, "0");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlClose).getVisibility());
        a.findViewById(R.id.tvManagerOrJoinOrExit).performClick();
        Intent toManage = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0084.class.getName(), toManage.getComponent().getClassName());
        server.answer("ly0080", "getMemberList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":["
                + "{\"enrollUserId\":\"u5\",\"enrollUserNm\":\"赵生\",\"enrollDt\":\"2024-01-05\",\"adoptCtg\":\"02\"}]}"));
        LY0084 m = start(LY0084.class, toManage);
        assertEquals("0", lastBody("getMemberList").get("memberAddedFlg").getAsString());
        server.answer("ly0080", "managerMember", "1");
        // Agreeing to a member sends managerCtg 01 for that row's enrollUserId.
        row(m, R.id.lvMemberList, 0).findViewById(R.id.tvAgree).performClick();
        settle();
        JsonObject agree = lastBody("managerMember");
        assertEquals("u5", agree.get("enrollUserId").getAsString());
        assertEquals("01", agree.get("managerCtg").getAsString());

        server.answer("ly0080", "deleteAct", "1");
        a.findViewById(R.id.tvClose).performClick();
        confirm();
        assertEquals("a1", lastBody("deleteAct").get("actId").getAsString());
        // Closing deletes the activity and finishes with result code 1, the code the list answers
        // with a reload from page 1.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void creatingAnActivityRefusesEmptyFieldsAndSendsPickedDatesAndTimes() {
        // The stored UserDto provides the creator id that is sent as crUserId.
        prefs().edit().putString("UserDto", "{\"userId\":\"u1\",\"userNm\":\"李生\",\"identityCtg\":\"01\"}").commit();
        LY0083 a = start(LY0083.class);
        a.findViewById(R.id.btnCommitAct).performClick();
        // With every field empty, confirming writes the errors into the deadline text and the
        // title hint and sends no createAct.
        confirm();
        assertEquals("报名截止日期不能为空", text(a.getWindow().getDecorView(), R.id.tvEnrollDeadLineDate));
        assertEquals("活动标题不能为空", ((EditText) a.findViewById(R.id.etActTitle)).getHint().toString());
        assertTrue(server.calls("ly0080", "createAct").isEmpty());

        // Zero-based months again: (2098, 1, 1) is sent as 20980201 and (2098, 2, 1) as 20980301.
        pickDate(a, R.id.tvEnrollDeadLineDate, 2098, 1, 1);
        pickDate(a, R.id.tvBeginDate, 2098, 2, 1);
        pickDate(a, R.id.tvEndDate, 2098, 2, 2);
        int[] times = {R.id.tvEnrollDeadLineTime, R.id.tvBeginTime, R.id.tvEndTime};
        for (int t = 0; t < times.length; t++) {
            a.findViewById(times[t]).performClick();
            TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
            // Hours 8 + t give 08:30 for the deadline, 09:30 for the begin time and 10:30 for the
            // end time, sent as HHmm such as 0830 and 1030.
            d.updateTime(8 + t, 30);
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        ((EditText) a.findViewById(R.id.etActTitle)).setText("植树");
        ((EditText) a.findViewById(R.id.etPersonLimit)).setText("30");
        ((EditText) a.findViewById(R.id.etActContent)).setText("去山上");
        server.answer("ly0080", "createAct", "1");
        a.findViewById(R.id.btnCommitAct).performClick();
        confirm();
        JsonObject sent = lastBody("createAct");
        assertEquals("20980201", sent.get("enrollDeadlineDate").getAsString());
        assertEquals("0830", sent.get("enrollDeadlineTime").getAsString());
        assertEquals("20980301", sent.get("beginDate").getAsString());
        assertEquals("1030", sent.get("endTime").getAsString());
        assertEquals("30", sent.get("personLimit").getAsString());
        assertEquals("植树", sent.get("actTitle").getAsString());
        assertEquals("u1", sent.get("crUserId").getAsString());
        // A successful create finishes the screen with result code 5.
        assertEquals(5, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
