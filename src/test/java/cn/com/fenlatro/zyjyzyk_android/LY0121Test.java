/*
 * Tests for lesson groups that open LY0121 from a lesson page and go on to LY0122, LY0124, LY0125
 * and LY0126, using the scripted server of ServerTest and the helpers imported from LY0120Test.
 * The private helpers build on each other: groups starts with fromLesson, and grouping starts with
 * groups, so every test begins at the lesson page with its replies registered in order before each
 * tap. Request bodies are compared either as strings, where key order matters, or as parsed JSON,
 * where it does not.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static cn.com.fenlatro.zyjyzyk_android.LY0120Test.confirm;
import static cn.com.fenlatro.zyjyzyk_android.LY0120Test.next;
import static cn.com.fenlatro.zyjyzyk_android.LY0120Test.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.com.fenlatro.testing.ServerTest;

/** Lesson groups: the members from the lesson page and one member's details; the groups, a new grouping and editing one. */
public class LY0121Test extends ServerTest {

    private static final String GRP = "grp/CozGrp.";

    private LY0121 fromLesson() {
        // Registers the lesson detail and a member list of two students, the second with no grpId
        // or grpNm, then taps the member link and takes LY0121.
        useServer();
        loggedInAs("02");
        server.answer("ly0110", "teaching/TeaHome.cozDetail", JsonParser.parseString("{\"hasCozFlg\":\"1\"}"));
        server.answer("ly0110", GRP + "selectCozGrpStuList", JsonParser.parseString("[{\"stuUserId\":\"st1\",\"stuNm\":\"张三\","
                + "\"grpId\":\"g1\",\"grpNm\":\"小组1\"},{\"stuUserId\":\"st2\",\"stuNm\":\"李四\"}]"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0101.class).putExtra("courseId", "c1")
                .putExtra("lessonId", "l1").putExtra("date", "20261215");
        LY0101 lesson = start(LY0101.class, i);
        lesson.findViewById(R.id.tvMember).performClick();
        return next(lesson, LY0121.class);
    }

    private LY0124 groups() {
        LY0121 members = fromLesson();
        // selectGrpList must be answered before tvSubmit, which opens LY0124 and loads its first
        // page.
        server.answer("ly0110", GRP + "selectGrpList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"grpId\":\"g1\","
                + "\"grpNm\":\"第一次分组\",\"createDt\":\"2026-12-01\"}]}"));
        members.findViewById(R.id.tvSubmit).performClick();
        LY0124 groups = next(members, LY0124.class);
        // Compared as parsed JSON, so the order of keys in the body is free.
        assertEquals(JsonParser.parseString("{\"courseId\":\"c1\",\"date\":\"20261215\",\"lessonId\":\"l1\",\"current_page_no\":\"1\"}"),
                server.calls("ly0110", GRP + "selectGrpList").get(0).json());
        return groups;
    }

    /** LY0125 with the group count typed and the course's students given by selectOpenStuList. */
    private LY0125 grouping(int students, String count) {
        LY0124 groups = groups();
        groups.findViewById(R.id.llGrp).performClick();
        // LY0124 finishes itself as it opens LY0125.
        assertTrue(groups.isFinishing());
        LY0125 a = next(groups, LY0125.class);
        // Students st1 to stN are built with names numbered to match, and the reply is registered
        // before llNext and the settle that follows it.
        JsonArray list = new JsonArray();
        for (int i = 1; i <= students; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("stuUserId", "st" + i);
            s.addProperty("stuNm", "学生" + i);
            list.add(s);
        }
        server.answer("ly0110", GRP + "selectOpenStuList", list);
        ((EditText) a.findViewById(R.id.etClassCount)).setText(count);
        a.findViewById(R.id.llNext).performClick();
        settle();
        return a;
    }

    private static String names(ListView list) {
        // Joins the tvNm text of every adapter row with commas, so one assert checks a whole group
        // and its order.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.tvNm));
        }
        return sb.toString();
    }

    @Test
    public void aMemberTappedInTheLessonShowsItsScoresAndCharts() {
        LY0121 members = fromLesson();
        assertEquals(JsonParser.parseString("{\"courseId\":\"c1\",\"date\":\"20261215\",\"lessonId\":\"l1\"}"),
                server.calls("ly0110", GRP + "selectCozGrpStuList").get(0).json());
        ListView list = members.findViewById(R.id.lvStuList);
        assertEquals("小组1", text(row(list, 0), R.id.tvClass));
        // A member with no grpNm gets the no-group label.
        assertEquals("暂无小组", text(row(list, 1), R.id.tvClass));
        server.answer("ly0110", "portal/CozPortal.stuDetail", JsonParser.parseString("{\"name\":\"张三\",\"minScore\":60,\"maxScore\":95,"
                + "\"avgScore\":\"80.5\",\"passRate\":\"90\",\"handCnt\":5,\"handJoinCnt\":3,\"handSumScore\":6,\"randomCnt\":2,"
                + "\"randomJoinCnt\":1,\"randomSumScore\":2,\"respinderCnt\":0,\"choiceCnt\":0,\"stormScoreList\":[{\"publishDate\":"
                + "\"2026-12-01\",\"score\":8},{\"publishDate\":\"2026-12-08\",\"score\":9}],\"hwScoreList\":[]}"));
        // Tapping a member sends its stuUserId as stuId, together with the lesson's course, date
        // and lesson ids.
        list.performItemClick(row(list, 0), 0, 0);
        LY0122 detail = next(members, LY0122.class);
        assertEquals(JsonParser.parseString("{\"courseId\":\"c1\",\"stuId\":\"st1\",\"date\":\"20261215\",\"lessonId\":\"l1\"}"),
                server.calls("ly0110", "portal/CozPortal.stuDetail").get(0).json());
        assertEquals("张三", text(detail, R.id.tvStuNm));
        assertEquals("小组1", text(detail, R.id.tvGrpNm));
        // passRate "90" is shown with a percent sign, and the raised-hand figures as joined over
        // total, 3/5.
        assertEquals("90%", text(detail, R.id.tvPassRate));
        assertEquals("3/5", text(detail, R.id.tvHandCnt));
        assertEquals("6分", text(detail, R.id.tvHandScore));
        LineChart storm = detail.findViewById(R.id.lineChartStorm);
        // Publish dates become day/month labels, so "2026-12-01" is shown as "01/12", and the
        // second point holds the score 9.
        assertEquals("[01/12, 08/12]", storm.getData().getXVals().toString());
        assertEquals(9f, storm.getData().getDataSets().get(0).getEntries().get(1).getVal(), 0f);
    }

    @Test
    public void aNewGroupingSplitsTheStudentsIsEditedAndSaved() {
        LY0125 a = grouping(10, "3");
        assertEquals("{\"courseId\":\"c1\"}", server.calls("ly0110", GRP + "selectOpenStuList").get(0).bodyText());
        ListView list = a.findViewById(R.id.lvStuList);
        assertEquals(View.GONE, a.findViewById(R.id.llGrpCnt).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvSubmit).getVisibility());
        assertEquals("小组1", text(a, R.id.tvGrpNm));
        // Ten students in three groups: group 1 shows students 1, 2, 3 and 10, so each group takes
        // three in order and the leftover tenth joins the first; group 3 holds 7, 8 and 9.
        assertEquals("学生1,学生2,学生3,学生10", names(list));

        // Moving student 1 to group 3 from its row removes it from group 1 and appends it at the
        // end of group 3, as the next two asserts show.
        row(list, 0).findViewById(R.id.llItem).performClick();
        tapInDialog("小组3");
        assertEquals("学生2,学生3,学生10", names((ListView) a.findViewById(R.id.lvStuList)));
        a.findViewById(R.id.llSelectedGrp).performClick();
        tapInDialog("小组3");
        assertEquals("学生7,学生8,学生9,学生1", names((ListView) a.findViewById(R.id.lvStuList)));
        // Renaming through the dialog's text box changes the shown name of the group now selected.
        a.findViewById(R.id.llEditGrp).performClick();
        findEdit().setText("第三组");
        confirm();
        assertEquals("第三组", text(a, R.id.tvGrpNm));

        server.answer("ly0110", GRP + "addLessonGrp", null);
        a.findViewById(R.id.tvSubmit).performClick();
        settle();
        // grpJson is a JSON string inside the body, so it is parsed again; it holds all three
        // groups, each with course, lesson and start date, and every student of the renamed group
        // carries the new name.
        JsonArray sent = JsonParser.parseString(server.calls("ly0110", GRP + "addLessonGrp").get(0).json().get("grpJson").getAsString())
                .getAsJsonArray();
        assertEquals(3, sent.size());
        JsonObject third = sent.get(2).getAsJsonObject();
        assertEquals("第三组", third.get("grpNm").getAsString());
        assertEquals("c1", third.get("courseId").getAsString());
        assertEquals("l1", third.get("lessonId").getAsString());
        assertEquals("20261215", third.get("startDt").getAsString());
        assertEquals(4, third.getAsJsonArray("stuList").size());
        assertEquals("第三组", third.getAsJsonArray("stuList").get(3).getAsJsonObject().get("grpNm").getAsString());
        assertEquals(3, sent.get(0).getAsJsonObject().getAsJsonArray("stuList").size());
        assertTrue(a.isFinishing());
    }

    /** The name box of the latest dialog. */
    private static EditText findEdit() {
        // The custom view of the latest alert dialog is cast to EditText.
        return (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    @Test
    public void moreGroupsThanStudentsOrNoCountGoesBackToTheCountAndANewCountStartsAtTheFirstGroup() {
        LY0125 a = grouping(2, "3");
        // Two students with three groups is refused with a toast, the count panel stays and the
        // list and submit button are hidden.
        assertEquals("人数为2,组数不可大于人数，请重新输入", lastToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llGrpCnt).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.llStuList).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tvSubmit).getVisibility());
        ((EditText) a.findViewById(R.id.etClassCount)).setText("");
        a.findViewById(R.id.llNext).performClick();
        // An empty count gives its own toast and sends no new request, so selectOpenStuList stays
        // at one call.
        assertEquals("组数不可为空", lastToast());
        assertEquals(1, server.calls("ly0110", GRP + "selectOpenStuList").size());
        ((EditText) a.findViewById(R.id.etClassCount)).setText("2");
        a.findViewById(R.id.llNext).performClick();
        settle();
        // Group 2 is selected before going back, so the check after the count "1" shows that a new
        // count restarts at group 1.
        a.findViewById(R.id.llSelectedGrp).performClick();
        tapInDialog("小组2");
        a.findViewById(R.id.ibBack).performClick();
        ((EditText) a.findViewById(R.id.etClassCount)).setText("1");
        a.findViewById(R.id.llNext).performClick();
        settle();
        assertEquals("小组1", text(a, R.id.tvGrpNm));
        a.findViewById(R.id.ibBack).performClick();
        ((EditText) a.findViewById(R.id.etClassCount)).setText("12345678901");
        a.findViewById(R.id.llNext).performClick();
        settle();
        assertEquals("人数为2,组数不可大于人数，请重新输入", lastToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llGrpCnt).getVisibility());
    }

    @Test
    public void aGroupIsRenamedAndDeleted() {
        LY0124 groups = groups();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) groups.findViewById(R.id.lvGrpList)).getRefreshableView();
        // Group list rows show grpNm inside brackets.
        assertEquals("【第一次分组】", text(row(list, 0), R.id.tvGrpType));
        server.answer("ly0110", GRP + "selectGrpStuList", JsonParser.parseString("[{\"stuUserId\":\"st1\",\"stuNm\":\"张三\","
                + "\"grpNm\":\"小组1\"}]"));
        // Tapping a group opens LY0126, which loads its students by grpId.
        list.performItemClick(row(list, 0), 0, 0);
        LY0126 a = next(groups, LY0126.class);
        assertEquals("{\"grpId\":\"g1\"}", server.calls("ly0110", GRP + "selectGrpStuList").get(0).bodyText());
        assertEquals("小组1", text(a, R.id.tvGrpNm));
        assertEquals("张三", text(row((ListView) a.findViewById(R.id.lvStuList), 0), R.id.tvNm));

        server.answer("ly0110", GRP + "editLessonGrp", null);
        // Renaming posts editLessonGrp with group, course, date, lesson and the new name, then
        // reloads the students, which makes the second selectGrpStuList call.
        a.findViewById(R.id.llEditGrp).performClick();
        findEdit().setText("一组");
        confirm();
        assertEquals(JsonParser.parseString("{\"grpId\":\"g1\",\"courseId\":\"c1\",\"date\":\"20261215\",\"lessonId\":\"l1\","
                + "\"grpNm\":\"一组\"}"), server.calls("ly0110", GRP + "editLessonGrp").get(0).json());
        assertEquals(2, server.calls("ly0110", GRP + "selectGrpStuList").size());

        server.answer("ly0110", GRP + "deleteLessonGrp", null);
        // Deleting asks for confirmation, posts the same keys without a name, and closes the
        // screen.
        a.findViewById(R.id.tvSubmit).performClick();
        confirm();
        assertEquals(JsonParser.parseString("{\"grpId\":\"g1\",\"courseId\":\"c1\",\"date\":\"20261215\",\"lessonId\":\"l1\"}"),
                server.calls("ly0110", GRP + "deleteLessonGrp").get(0).json());
        assertTrue(a.isFinishing());
    }
}
