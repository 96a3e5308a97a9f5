/*
 * Exercises the teacher's course-group screens LY0170 to LY0175 as role "02": the group list with
 * paging, delete and a name filter; creating a group in LY0172 with a course and members; a
 * group's member list in LY0174; and one member's activity statistics in LY0175. Screens are
 * chained as on a device: the test captures the started intents from the shadows, starts the next
 * screen with them, and passes activity results back. Each check reads either the views or the
 * JSON bodies that server.calls recorded.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.com.fenlatro.testing.ServerTest;
import standin.SchoolServer;

/** Course groups: the list with its filter and delete, a new group with its course and members, a group's members and their activity statistics. */
public class LY0170Test extends ServerTest {

    /**
     * One member of group 一组 in course c1 with an activityCnt of 3. It serves as the selectable
     * student in LY0173 and as a member in LY0174, where its courseId and stuUserId reach the
     * statistics request.
     */
    private static final String STU = "{\"courseId\":\"c1\",\"courseNm\":\"测树学\",\"stuUserId\":\"s1\",\"stuNm\":\"张三\","
            + "\"grpNm\":\"一组\",\"activityCnt\":\"3\",\"sumScore\":\"12\"}";

    @Before
    public void teacher() {
        useServer();
        loggedInAs("02");
    }

    /** Taps the entry of the latest action sheet that shows the given text. */
    private static void tapSheet(String entry) {
        // Searches the newest dialog's decor view for a view showing the entry text and taps it,
        // so the sheet's entries need no ids.
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), entry);
    }

    @Test
    public void groupsAreListedFilteredByNameAndDeleted() {
        server.answer("ly0110", "grp/CozGrp.cozGrpList", JsonParser.parseString("{\"totalPageNo\":3,\"detailDtoList\":[{\"grpId\":\"g1\","
                + "\"grpNm\":\"一组\",\"courseNm\":\"测树学\",\"stuCnt\":\"4\"}]}"));
        server.answer("ly0110", "grp/CozGrp.deleteCozGrp", JsonParser.parseString("{}"));
        // Uses an ActivityController rather than start(), so the test can later drive pause, stop,
        // restart and resume itself.
        ActivityController<LY0170> c = Robolectric.buildActivity(LY0170.class).setup();
        settle();
        LY0170 a = c.get();
        // totalPageNo is 3, so this pull-up requests page 2.
        pullUp(a, R.id.lvActivity);
        View g = row(a, R.id.lvActivity, 0);
        assertEquals("一组", text(g, R.id.tvGrpNm));
        assertEquals("人数:4", text(g, R.id.tvStuNum));
        // Tapping a group opens LY0174 without asking for a result, passing the row's id as the
        // grpId extra.
        g.findViewById(R.id.llItem).performClick();
        Intent members = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0174.class.getName(), members.getComponent().getClassName());
        assertEquals("g1", members.getStringExtra("grpId"));

        // ibMore opens an action sheet. Its delete entry posts deleteCozGrp with the row's grpId
        // straight away, with no dialog in between.
        g.findViewById(R.id.ibMore).performClick();
        tapSheet("删除");
        settle();
        assertEquals("g1", server.calls("ly0110", "grp/CozGrp.deleteCozGrp").get(0).json().get("grpId").getAsString());
        List<SchoolServer.Request> calls = server.calls("ly0110", "grp/CozGrp.cozGrpList");
        // The opening load, the page-2 pull-up, and the reload after the delete, which starts
        // again at page 1.
        assertEquals(3, calls.size());
        assertEquals("1", calls.get(2).json().get("current_page_no").getAsString());
        // This pull-up leaves the paging past page 1, so the filter request below has to reset it.
        pullUp(a, R.id.lvActivity);

        a.findViewById(R.id.llSelGrp).performClick();
        ShadowActivity.IntentForResult toName = shadowOf(a).getNextStartedActivityForResult();
        LY0171 name = start(LY0171.class, toName.intent);
        ((EditText) name.findViewById(R.id.etGrpNm)).setText("一组");
        name.findViewById(R.id.llGrpSure).performClick();
        // Android's return order is replayed here: restart, then the result, then resume. Together
        // these must cause exactly one new list request, which carries grpNm and asks for page 1.
        int before = server.calls("ly0110", "grp/CozGrp.cozGrpList").size();
        c.pause().stop().restart();
        shadowOf(a).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        c.resume();
        settle();
        calls = server.calls("ly0110", "grp/CozGrp.cozGrpList");
        assertEquals(before + 1, calls.size());
        assertEquals("一组", calls.get(calls.size() - 1).json().get("grpNm").getAsString());
        assertEquals("1", calls.get(calls.size() - 1).json().get("current_page_no").getAsString());
        // The reload replaces the rows instead of appending to them, leaving one row even though
        // earlier pages had been loaded.
        assertEquals(1, list(a, R.id.lvActivity).getAdapter().getCount());
        pullUp(a, R.id.lvActivity);
        // Restarting after a pull-up, with no result delivered, also makes a new list request for
        // page 1.
        c.pause().stop().restart();
        settle();
        calls = server.calls("ly0110", "grp/CozGrp.cozGrpList");
        assertEquals("1", calls.get(calls.size() - 1).json().get("current_page_no").getAsString());
    }

    @Test
    public void aNewGroupTakesItsCourseAndTheStudentsPickedInLY0173() {
        server.answer("ly0110", "grp/CozGrp.cozSelStuList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[" + STU + "]}"));
        server.answer("ly0110", "grp/CozGrp.addCozGrpStu", JsonParser.parseString("{}"));
        LY0172 a = start(LY0172.class);
        // LY0172 checks its inputs before any request: a missing name blocks submitting, and a
        // missing course blocks choosing students.
        a.findViewById(R.id.ivSubmit).performClick();
        assertEquals("请填写小组名称", lastToast());
        a.findViewById(R.id.llStu).performClick();
        assertEquals("请先选择课程", lastToast());

        // The course picker is not run; its result, code 10 with courseId and courseNm, is built
        // by hand.
        a.findViewById(R.id.llCoz).performClick();
        ShadowActivity.IntentForResult toCoz = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LY0102SelCoz.class.getName(), toCoz.intent.getComponent().getClassName());
        shadowOf(a).receiveResult(toCoz.intent, 10, new Intent().putExtra("courseId", "c1").putExtra("courseNm", "测树学"));
        assertEquals("测树学", text(a.getWindow().getDecorView(), R.id.tvCoz));

        a.findViewById(R.id.llStu).performClick();
        ShadowActivity.IntentForResult toStu = shadowOf(a).getNextStartedActivityForResult();
        LY0173 pick = start(LY0173.class, toStu.intent);
        // The course chosen in LY0172 reaches LY0173 and is sent as courseId in cozSelStuList.
        assertEquals("c1", server.calls("ly0110", "grp/CozGrp.cozSelStuList").get(0).json().get("courseId").getAsString());
        pick.findViewById(R.id.tvSubmit).performClick();
        // Submitting with nobody selected only shows a toast. After btnAll and a tap on the only
        // row, LY0173 returns code 30, and LY0172 reports one student.
        assertEquals("您还没选择学生", lastToast());
        pick.findViewById(R.id.btnAll).performClick();
        row(pick, R.id.lvActivity, 0).findViewById(R.id.llItem).performClick();
        pick.findViewById(R.id.tvSubmit).performClick();
        assertEquals(30, shadowOf(pick).getResultCode());
        shadowOf(a).receiveResult(toStu.intent, 30, shadowOf(pick).getResultIntent());
        assertEquals("已选择1名学生", text(a.getWindow().getDecorView(), R.id.tvStu));

        ((EditText) a.findViewById(R.id.etGrpNm)).setText("二组");
        // With name, course and students set, a confirmation dialog comes first. Its positive
        // button posts addCozGrpStu with grpJson as a JSON array string of stuUserIds, and LY0172
        // finishes after that.
        a.findViewById(R.id.ivSubmit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        JsonObject sent = server.calls("ly0110", "grp/CozGrp.addCozGrpStu").get(0).json();
        assertEquals("c1", sent.get("courseId").getAsString());
        assertEquals("[\"s1\"]", sent.get("grpJson").getAsString());
        assertEquals("二组", sent.get("grpNm").getAsString());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aGroupWithoutMembersShowsThatItHasNone() {
        // An empty member array makes tvNoData visible instead of rows.
        server.answer("ly0110", "grp/CozGrp.cozGrpStu", JsonParser.parseString("[]"));
        LY0174 a = start(LY0174.class, new Intent(RuntimeEnvironment.getApplication(), LY0174.class).putExtra("grpId", "g1"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvNoData).getVisibility());
        assertEquals("暂时没有学生数据", text(a, R.id.tvNoData));
    }

    @Test
    public void aMembersActivityOpensItsStatisticsUnlessItHasNone() {
        // The second member has no activityCnt; tapping that member only shows a toast and opens
        // nothing.
        server.answer("ly0110", "grp/CozGrp.cozGrpStu", JsonParser.parseString("[" + STU + ",{\"stuUserId\":\"s2\",\"stuNm\":\"李四\"}]"));
        server.answer("ly0110", "grp/CozGrp.cozStuActivityStats", JsonParser.parseString("[{\"activityNm\":\"举手\",\"activityCnt\":\"3\",\"sumScore\":\"12\"}]"));
        LY0174 a = start(LY0174.class, new Intent(RuntimeEnvironment.getApplication(), LY0174.class).putExtra("grpId", "g1"));
        assertEquals("g1", server.calls("ly0110", "grp/CozGrp.cozGrpStu").get(0).json().get("grpId").getAsString());
        // Only grpId was passed in, so the header's group name comes from the member rows.
        assertEquals("一组", text(a.getWindow().getDecorView(), R.id.tvGrpNm));
        View first = row(a, R.id.lvActivity, 0);
        assertEquals("活动参与3次", text(first, R.id.tvActNum));
        row(a, R.id.lvActivity, 1).findViewById(R.id.llItem).performClick();
        assertEquals("该同学暂未参与课堂活动", lastToast());
        first.findViewById(R.id.llItem).performClick();
        Intent stats = shadowOf(a).getNextStartedActivity();
        assertEquals("s1", stats.getStringExtra("stuId"));

        LY0175 s = start(LY0175.class, stats);
        // The statistics request carries the member's courseId c1 as well as the stuId s1 passed
        // as an extra.
        JsonObject sent = server.calls("ly0110", "grp/CozGrp.cozStuActivityStats").get(0).json();
        assertEquals("c1", sent.get("courseId").getAsString());
        assertEquals("s1", sent.get("stuId").getAsString());
        View act = row(s, R.id.lvActivity, 0);
        assertEquals("举手", text(act, R.id.tvAct));
        assertEquals("12", text(act, R.id.tvScore));
        StringBuilder shown = new StringBuilder();
        // Joins the texts of every child after the first, casting each one to TextView, so this
        // check depends on the row layout keeping that shape.
        for (int i = 1; i < ((ViewGroup) act).getChildCount(); i++) {
            shown.append(((TextView) ((ViewGroup) act).getChildAt(i)).getText());
        }
        assertEquals("举手3次12分", shown.toString());
    }
}
