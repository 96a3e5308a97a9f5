/*
 * Follows a teacher, identity 02, through marking homework against the fake server. The homework
 * list LY0049Marking opens LY0049MarkingDetail with the homework's extras and a tab flag. That
 * screen holds one fragment per tab, each asking getStuListTeacher with stausFlg 0 for not marked,
 * 1 for not handed in and 2 for marked. A student row opens LY0049NRPY to mark a content answer,
 * or LY0049MarkDetail for a marked topic homework. A result code returned from either screen
 * reloads the students. The course history screens, LY0049HwHistory and LY0049HwHisDetail, ask
 * separate hw/CozHw calls and use each student's hkStatus to decide whether marking is allowed.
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
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.com.fenlatro.testing.ServerTest;
import standin.SchoolServer;

/** The teacher marks homework: the homework list, the students by tab, a mark and a comment; and the lesson's history. */
public class LY0049MarkingTest extends ServerTest {

    /**
     * One student row with canMark 1 and score 55. Tests pair it with passPoint 60.0, so the score
     * falls below the pass point.
     */
    private static final String STUDENT = "{\"stuUserId\":\"s1\",\"userNm\":\"张三\",\"orgNm\":\"林校\",\"handinDt\":\"20240302\","
            + "\"handinId\":\"hi1\",\"hwTitle\":\"造林设计\",\"canMark\":\"1\",\"score\":\"55\"}";

    @Before
    public void teacher() {
        useServer();
        loggedInAs("02");
    }

    private static ListView studentsShown(LY0049MarkingDetail a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Hidden tabs stay in the fragment manager, so the shown tab is the one that is not
            // hidden and whose view is attached.
            if (!f.isHidden() && f.getView() != null && f.getView().isAttachedToWindow()) {
                return ((PullToRefreshListView) f.getView().findViewById(R.id.lvCommunityReply)).getRefreshableView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /**
     * The extras LY0049Marking puts when a count is tapped. The title joins the homework title and
     * the group name with four spaces.
     */
    private Intent markingDetail(String hwType, String tab) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0049MarkingDetail.class);
        i.putExtra("hwId", "h1");
        i.putExtra("hwTitle", "造林设计    一班");
        i.putExtra("hwType", hwType);
        i.putExtra("hkStatus", tab);
        i.putExtra("passPoint", "60.0");
        i.putExtra("grpId", "g1");
        return i;
    }

    @Test
    public void aHandedInAnswerIsMarkedAndTheStudentsAreReloadedOnReturn() {
        server.answer("ly0040", "getHomeWorkListTeacher", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"hwId\":\"h1\","
                + "\"hwTitle\":\"造林设计\",\"grpNm\":\"一班\",\"grpId\":\"g1\",\"hwDt\":\"20240301\",\"hwType\":\"01\",\"checkedCnt\":\"12\","
                + "\"toHandinCnt\":\"30\",\"doHandinCnt\":\"25\",\"totalScore\":\"100\"}]}"));
        LY0049Marking marking = start(LY0049Marking.class);
        assertEquals("作业批改", text(marking.getWindow().getDecorView(), R.id.tvTitle));
        View hw = row(((PullToRefreshListView) marking.findViewById(R.id.lvCommunity)).getRefreshableView(), 0);
        assertEquals("造林设计    一班", text(hw, R.id.tvHwTitle));
        assertEquals("2024-03-01", text(hw, R.id.tvHwDt));
        assertEquals("内容型", text(hw, R.id.tvHwType));
        // checkedCnt 12 gives 已批改12. 30 to hand in minus 25 handed in gives 未提交5, and 25 handed in
        // minus 12 marked gives 未批改13.
        assertEquals("已批改12", text(hw, R.id.tvChecked));
        assertEquals("未提交5", text(hw, R.id.tvNoHandin));
        assertEquals("未批改13", text(hw, R.id.tvNoCheck));
        hw.findViewById(R.id.tvNoCheck).performClick();
        Intent open = shadowOf(marking).getNextStartedActivity();
        // Comparing the bundles' text checks every extra at once, including hkStatus 0 from the
        // not-marked count.
        assertEquals(markingDetail("01", "0").getExtras().toString(), open.getExtras().toString());

        server.answer("ly0040", "getStuListTeacher", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[" + STUDENT + "]}"));
        LY0049MarkingDetail detail = start(LY0049MarkingDetail.class, open);
        // total_pages 0 and current_page_no 1 are the first-page values, with stausFlg 0 for the
        // not-marked tab.
        assertEquals(JsonParser.parseString("{\"hwId\":\"h1\",\"stausFlg\":\"0\",\"grpId\":\"g1\",\"total_pages\":\"0\","
                + "\"current_page_no\":\"1\"}"), server.calls("ly0040", "getStuListTeacher").get(0).json());
        detail.findViewById(R.id.btnChecked).performClick();
        settle();
        detail.findViewById(R.id.btnNoCheck).performClick();
        ListView students = studentsShown(detail);
        View stu = row(students, 0);
        assertEquals("张三", text(stu, R.id.tvStuNm));
        // On the not-marked tab a row with canMark 1 shows the edit mark and opens LY0049NRPY.
        assertEquals(View.VISIBLE, stu.findViewById(R.id.ivUpdate).getVisibility());
        students.performItemClick(stu, 0, 0);
        Intent mark = shadowOf(detail).getNextStartedActivity();
        assertEquals(LY0049NRPY.class.getName(), mark.getComponent().getClassName());
        assertEquals("1", mark.getStringExtra("canMark"));

        server.answer("ly0040", "getHomeworkContentByStuId", JsonParser.parseString("{\"handinContent\":\"<p>答案</p>\","
                + "\"handinFileMediaType\":\"2\",\"hwHiFileDtoList\":[{\"handinFilePath\":\"/hw/a.png\",\"thumbFilePath\":\"/hw/a_s.png\","
                + "\"handinFileNm\":\"a.png\"}],\"score\":0}"));
        server.answer("ly0040", "updateHwContentByTea", 1, null, null);
        LY0049NRPY nrpy = start(LY0049NRPY.class, mark);
        // stuId comes from the row's stuUserId and hiId from its handinId.
        assertEquals(JsonParser.parseString("{\"hwId\":\"h1\",\"hiId\":\"hi1\",\"stuId\":\"s1\"}"),
                server.calls("ly0040", "getHomeworkContentByStuId").get(0).json());
        // On the mark screen tvStuNm holds the homework title.
        assertEquals("造林设计", text(nrpy.getWindow().getDecorView(), R.id.tvStuNm));
        // handinFileMediaType 2 with one file gives one picture in the grid.
        assertEquals(1, ((AdapterView<?>) nrpy.findViewById(R.id.gridView1)).getAdapter().getCount());
        nrpy.findViewById(R.id.tvHwContent).performClick();
        assertEquals("<p>答案</p>", shadowOf(nrpy).getNextStartedActivity().getStringExtra("hwcontent"));
        ((RatingBar) nrpy.findViewById(R.id.rbTeaRemarkStar)).setRating(4);
        ((EditText) nrpy.findViewById(R.id.etTeaRemark)).setText("很好");
        nrpy.findViewById(R.id.tvSubmit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(JsonParser.parseString("{\"hwId\":\"h1\",\"hiId\":\"hi1\",\"score\":\"4\",\"hkComment\":\"很好\"}"),
                server.calls("ly0040", "updateHwContentByTea").get(0).json());
        // Result code 4 tells the student list that a mark was saved.
        assertEquals(4, shadowOf(nrpy).getResultCode());
        assertTrue(nrpy.isFinishing());

        int before = server.calls("ly0040", "getStuListTeacher").size();
        // Feeding result 4 back adds at least one getStuListTeacher call, and the newest call asks
        // for page 1.
        shadowOf(detail).receiveResult(mark, 4, shadowOf(nrpy).getResultIntent());
        settle();
        int calls = server.calls("ly0040", "getStuListTeacher").size();
        assertTrue(calls > before);
        assertEquals("1", server.calls("ly0040", "getStuListTeacher").get(calls - 1).json().get("current_page_no").getAsString());
        assertEquals("张三", text(row(studentsShown(detail), 0), R.id.tvStuNm));
        // The same canned answer serves the marked tab as well.
        detail.findViewById(R.id.btnChecked).performClick();
        settle();
        assertEquals("张三", text(row(studentsShown(detail), 0), R.id.tvStuNm));
    }

    @Test
    public void aMarkWithoutStarsIsRefusedAndOneTheServerRefusesKeepsTheScreen() {
        server.answer("ly0040", "getHomeworkContentByStuId", JsonParser.parseString("{\"handinContent\":\"<p>答案</p>\","
                + "\"handinFileMediaType\":\"0\",\"score\":0}"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0049NRPY.class);
        i.putExtra("hwId", "h1");
        i.putExtra("handinId", "hi1");
        i.putExtra("canMark", "1");
        LY0049NRPY a = start(LY0049NRPY.class, i);
        ((EditText) a.findViewById(R.id.etTeaRemark)).setText("很好");
        a.findViewById(R.id.tvSubmit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // With no stars rated the mark is refused before any request: a toast and no call.
        assertEquals("请先选择评分", lastToast());
        assertTrue(server.calls("ly0040", "updateHwContentByTea").isEmpty());

        // Code 0 with a message is a server refusal. Its message is toasted and the screen stays
        // open.
        server.answer("ly0040", "updateHwContentByTea", 0, "作业已被批阅", null);
        ((RatingBar) a.findViewById(R.id.rbTeaRemarkStar)).setRating(3);
        a.findViewById(R.id.tvSubmit).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("3", server.calls("ly0040", "updateHwContentByTea").get(0).json().get("score").getAsString());
        assertEquals("作业已被批阅", lastToast());
        assertFalse(a.isFinishing());
    }

    @Test
    public void theTabsListTheirStudentsAndATopicHomeworkOpensItsMarkedPage() {
        server.answer("ly0040", "getStuListTeacher", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[" + STUDENT + "]}"));
        LY0049MarkingDetail a = start(LY0049MarkingDetail.class, markingDetail("02", "1"));
        assertEquals("1", server.calls("ly0040", "getStuListTeacher").get(0).json().get("stausFlg").getAsString());
        // On the not-handed-in tab the score is hidden.
        assertEquals(View.GONE, row(studentsShown(a), 0).findViewById(R.id.tvScore).getVisibility());
        a.findViewById(R.id.btnChecked).performClick();
        settle();
        assertEquals("2", server.calls("ly0040", "getStuListTeacher").get(1).json().get("stausFlg").getAsString());
        ListView checked = studentsShown(a);
        TextView score = row(checked, 0).findViewById(R.id.tvScore);
        assertEquals("55分", score.getText().toString());
        // Score 55 is below passPoint 60, so it is shown in red.
        assertEquals(a.getResources().getColor(R.color.red), score.getCurrentTextColor());
        checked.performItemClick(row(checked, 0), 0, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0049MarkDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("hi1", open.getStringExtra("handinId"));

        LY0049MarkDetail marked = start(LY0049MarkDetail.class, open);
        // A topic homework, hwType 02, on the marked tab opens LY0049MarkDetail, which loads the
        // server's check page for the handinId in a web view.
        assertEquals("http://" + server.address() + "/ekc0028/checkTopic?handinId=hi1",
                shadowOf((WebView) marked.findViewById(R.id.ly0049_webView)).getLastLoadedUrl());
    }

    @Test
    public void aRecreatedScreenRestoresEachTabForTheSameHomework() {
        server.answer("ly0040", "getStuListTeacher", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[" + STUDENT + "]}"));
        ActivityController<LY0049MarkingDetail> c = Robolectric.buildActivity(LY0049MarkingDetail.class, markingDetail("02", "0")).setup();
        c.get().findViewById(R.id.btnNoHandin).performClick();
        // Visiting the other two tabs creates their fragments before the recreate.
        c.get().findViewById(R.id.btnChecked).performClick();
        settle();
        int before = server.calls("ly0040", "getStuListTeacher").size();
        c.recreate();
        settle();
        List<SchoolServer.Request> again = server.calls("ly0040", "getStuListTeacher");
        Set<String> tabs = new HashSet<>();
        for (SchoolServer.Request r : again.subList(before, again.size())) {
            assertEquals("h1", r.json().get("hwId").getAsString());
            assertEquals("g1", r.json().get("grpId").getAsString());
            tabs.add(r.json().get("stausFlg").getAsString());
        }
        // After recreation all three stausFlg values appear among the new calls, each with the
        // same hwId and grpId.
        assertEquals(new HashSet<>(Arrays.asList("0", "1", "2")), tabs);
    }

    @Test
    public void aMarkedContentHomeworkShowsTheMarkAndOpensTheComment() {
        // handinFileMediaType 1 is a document answer. The fourteen-digit stamps are shown with
        // dashes and colons, and score 4 becomes four stars.
        server.answer("ly0040", "getHomeWorkDetailContent", JsonParser.parseString("[{\"hwContent\":\"<p>题目</p>\","
                + "\"correctionDt\":\"20240305143000\",\"score\":4,\"hkComment\":\"很好\",\"handDt\":\"20240302100000\","
                + "\"handinContent\":\"<p>答案</p>\",\"handinFileMediaType\":\"1\",\"hwHiFileDtoList\":[{\"handinFileNm\":\"答案.doc\","
                + "\"handinFilePath\":\"/hi/da.doc\"}],"
                + "\"hwFileName\":\"题目.doc\",\"hwFilePath\":\"/hw/tm.doc\",\"hwFileType\":\"doc\"}]"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0049MarkDetail.class);
        i.putExtra("hwId", "h1");
        i.putExtra("handinId", "hi1");
        i.putExtra("hwType", "01");
        LY0049MarkDetail a = start(LY0049MarkDetail.class, i);
        // The marked page asks with completeFlg 1.
        assertEquals(JsonParser.parseString("{\"hwId\":\"h1\",\"completeFlg\":\"1\"}"),
                server.calls("ly0040", "getHomeWorkDetailContent").get(0).json());
        View root = a.getWindow().getDecorView();
        assertEquals("2024-03-05 14:30:00", text(root, R.id.tvHwMakTime));
        assertEquals("2024-03-02 10:00:00", text(root, R.id.tvHwTime));
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.rbHwScore)).getRating(), 0f);
        assertEquals("答案.doc", text(root, R.id.tvHwFileTitle2));
        assertEquals("题目.doc", text(root, R.id.tvHwFileTitle));
        a.findViewById(R.id.tvHwDownload2).performClick();
        // LY0051FileTest.confirmMobileData is called before settling, so the download service for
        // the answer file is started.
        LY0051FileTest.confirmMobileData();
        settle();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("答案.doc", download.getStringExtra("fileName"));
        assertEquals("http://" + server.address() + "/hi/da.doc", download.getStringExtra("url"));
        a.findViewById(R.id.tvHwDownload).performClick();
        LY0051FileTest.confirmMobileData();
        settle();
        download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("http://" + server.address() + "/hw/tm.doc", download.getStringExtra("url"));
        // The remark link opens LY0049NRXX as the teacher comment page, with the comment filled in
        // and the web view hidden.
        a.findViewById(R.id.tvHwRemark).performClick();
        LY0049NRXX remark = start(LY0049NRXX.class, shadowOf(a).getNextStartedActivity());
        assertEquals("教师评语", text(remark.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("很好", ((EditText) remark.findViewById(R.id.etTeaRemark)).getText().toString());
        assertEquals(View.GONE, remark.findViewById(R.id.wvContent).getVisibility());
    }

    @Test
    public void theLessonsHistoryListsItsHomeworkAndItsStudentsOpenForMarkingOrViewing() {
        server.answer("ly0110", "hw/CozHw.getHwHistoryList", JsonParser.parseString("{\"totalPageNo\":1,\"detailDtoList\":[{\"hwId\":\"h1\","
                + "\"hwTitle\":\"造林设计\",\"createDt\":\"2024-03-01\",\"stuCntSub\":\"\",\"stuCnt\":\"30\"}]}"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0049HwHistory.class);
        i.putExtra("courseId", "c1");
        LY0049HwHistory history = start(LY0049HwHistory.class, i);
        assertEquals(JsonParser.parseString("{\"total_pages\":\"0\",\"current_page_no\":\"1\",\"courseId\":\"c1\"}"),
                server.calls("ly0110", "hw/CozHw.getHwHistoryList").get(0).json());
        assertEquals("1", text(history.getWindow().getDecorView(), R.id.tvHisCnt));
        ListView hws = ((PullToRefreshListView) history.findViewById(R.id.lvHw)).getRefreshableView();
        // An empty stuCntSub is shown as 0.
        assertEquals("0", text(row(hws, 0), R.id.tvSubCnt));
        hws.performItemClick(row(hws, 0), 0, 0);
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals("h1", open.getStringExtra("hwId"));
        assertEquals("造林设计", open.getStringExtra("hwNm"));

        // hkStatus 02 is handed in but not marked, 09 is marked with a score and 01 is not handed
        // in. The rows read 未批阅, 90分 and 未提交.
        server.answer("ly0110", "hw/CozHw.getHwStuList", JsonParser.parseString("[{\"stuNm\":\"张三\",\"hkStatus\":\"02\",\"handinId\":\"hi1\","
                + "\"stuId\":\"s1\",\"hwContent\":\"<p>题目</p>\"},{\"stuNm\":\"李四\",\"hkStatus\":\"09\",\"score\":\"90\",\"handinId\":\"hi2\","
                + "\"stuId\":\"s2\"},{\"stuNm\":\"王五\",\"hkStatus\":\"01\"}]"));
        LY0049HwHisDetail detail = start(LY0049HwHisDetail.class, open);
        assertEquals("{\"hwId\":\"h1\"}", server.calls("ly0110", "hw/CozHw.getHwStuList").get(0).bodyText());
        ListView stus = detail.findViewById(R.id.lvStu);
        assertEquals("未批阅", text(row(stus, 0), R.id.tvScore));
        assertEquals("90分", text(row(stus, 1), R.id.tvScore));
        assertEquals("未提交", text(row(stus, 2), R.id.tvScore));
        row(stus, 0).findViewById(R.id.llCell).performClick();
        Intent mark = shadowOf(detail).getNextStartedActivity();
        assertEquals(LY0049NRPY.class.getName(), mark.getComponent().getClassName());
        assertEquals("hi1", mark.getStringExtra("handinId"));
        assertEquals("1", mark.getStringExtra("canMark"));
        row(stus, 1).findViewById(R.id.llCell).performClick();
        // Only the unmarked answer opens with canMark 1. The marked one opens with 0.
        assertEquals("0", shadowOf(detail).getNextStartedActivity().getStringExtra("canMark"));
        // Even a cancelled result with no data reloads the students, which is the second
        // getHwStuList call.
        shadowOf(detail).receiveResult(mark, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(2, server.calls("ly0110", "hw/CozHw.getHwStuList").size());
        detail.findViewById(R.id.llHwInfo).performClick();
        // The info bar opens the question HTML taken from a row's hwContent.
        assertEquals("<p>题目</p>", shadowOf(detail).getNextStartedActivity().getStringExtra("hwcontent"));
    }
}
