/*
 * Tests the course list screen LY0060, opened with the extras home puts, against the local server.
 * page builds a one-course getCourseList answer whose totalPageNo decides how far a pull can page,
 * so each request can be given a different course and the calls counted. Tests check the flags
 * sent with each load, what a row shows, that a pull at the end asks for the next page, and that a
 * sort, a course type or a search restarts at page one. Row clicks and the join label are checked
 * through the intents they start and the results relayed back.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.com.fenlatro.testing.ServerTest;
import standin.SchoolServer;

/** Browsing courses: getCourseList pages on a pull at the end, a course opens LY0061, CommonSearch's word searches. */
public class LY0060Test extends ServerTest {

    /**
     * Each answer holds one course; two teacher entries, only the first with orgNm, give the row's
     * teacher text.
     */
    private static String page(String id, String name, int pages) {
        return "{\"totalPageNo\":" + pages + ",\"detailDtoList\":[{\"courseId\":\"" + id + "\",\"courseNm\":\"" + name
                + "\",\"coverImgPath\":\"/" + id + ".png\",\"praiseCount\":\"4\",\"viewCount\":\"12\",\"resSecsSum\":\"30\",\"chooseTeaFlg\":\"0\","
                + "\"tlDtoList\":[{\"userNm\":\"王老师\",\"orgNm\":\"林校\"},{\"userNm\":\"赵老师\"}]}]}";
    }

    /** Opened from home's course tab, with the extras it puts. */
    private LY0060 fromHome() {
        // The server must be up before start, because the first getCourseList call is already
        // recorded when start returns.
        useServer();
        loggedInAs("01");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0060.class);
        i.putExtra("tvLearnCourses_message", "0");
        // tvResources_message 3 is later read back from the bottom bar.
        i.putExtra("tvResources_message", "3");
        i.putExtra("tvMyself_message", "");
        return start(LY0060.class, i);
    }

    private static ListView list(LY0060 a) {
        // Both helpers point ServerTest's list and row helpers at the course list id.
        return list(a, R.id.lvAc0091CourList);
    }

    private static View row(LY0060 a, int position) {
        return row(a, R.id.lvAc0091CourList, position);
    }

    @Test
    public void coursesListAndPageOnAPullAndACourseOpensItsDetail() {
        server.answer("ly0060", "getCourseList", JsonParser.parseString(page("c1", "森林培育", 2)));
        LY0060 a = fromHome();
        JsonObject sent = server.calls("ly0060", "getCourseList").get(0).json();
        assertEquals("1", sent.get("current_page_no").getAsString());
        assertEquals("1", sent.get("newFlg").getAsString());
        assertEquals("1", sent.get("hotFlg").getAsString());
        View r = row(a, 0);
        assertEquals("森林培育", text(r, R.id.tvLy0060CourName));
        // Teacher names are joined with / and followed by the only orgNm given.
        assertEquals("王老师/赵老师 林校", text(r, R.id.tvLy0060TeaName));
        assertEquals("4", text(r, R.id.tvPraiseTimes));
        // chooseTeaFlg 0 shows the join label.
        assertEquals("参加学习", text(r, R.id.tvLy0060StudyStatus));
        assertEquals("3", text(a.getWindow().getDecorView(), R.id.tvResources_message));

        // A new answer is queued before the pull, so page two's row is c2.
        server.answer("ly0060", "getCourseList", JsonParser.parseString(page("c2", "测树学", 2)));
        // totalPageNo 2 lets the pull ask for page 2; its row is appended, making two rows.
        pullUp(a, R.id.lvAc0091CourList);
        assertEquals("2", server.calls("ly0060", "getCourseList").get(1).json().get("current_page_no").getAsString());
        assertEquals(2, list(a).getAdapter().getCount());
        ImageView cover = row(a, 1).findViewById(R.id.ivLy0060Image);
        // Only the end of the cover URL is checked, since its start comes from the server address.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(cover).contains("/c2.png"));
        list(a).performItemClick(row(a, 1), 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0061.class.getName(), next.getComponent().getClassName());
        // Position 1 is the second page's course, so the detail screen gets c2.
        assertEquals("c2", next.getStringExtra("courseId"));
    }

    @Test
    public void aSortOrACourseTypeRestartsTheListAtPageOne() {
        server.answer("ly0060", "getCourseList", JsonParser.parseString(page("c1", "森林培育", 3)));
        LY0060 a = fromHome();
        // rbNew sends newFlg 0 and restarts at page 1, as the second request shows.
        a.findViewById(R.id.rbNew).performClick();
        settle();
        JsonObject sorted = server.calls("ly0060", "getCourseList").get(1).json();
        assertEquals("0", sorted.get("newFlg").getAsString());
        assertEquals("1", sorted.get("current_page_no").getAsString());
        a.findViewById(R.id.tvTitle).performClick();
        // The title opens a popup; tvDemonsCourse sends modelFlg 1 and changes the title.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvDemonsCourse).performClick();
        settle();
        assertEquals("1", server.calls("ly0060", "getCourseList").get(2).json().get("modelFlg").getAsString());
        assertEquals("示范课程", text(a.getWindow().getDecorView(), R.id.tvTitle));
        // One row after three loads shows the list was replaced, not appended.
        assertEquals(1, list(a).getAdapter().getCount());
    }

    @Test
    public void joiningACourseChoosesItsTeacherAndMarksTheRowJoined() {
        server.answer("ly0060", "getCourseList", JsonParser.parseString(page("c1", "森林培育", 1)));
        LY0060 a = fromHome();
        // Tapping the status label starts LY004BChooseTeacher with the course id and the extra
        // course set to course.
        row(a, 0).findViewById(R.id.tvLy0060StudyStatus).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(LY004BChooseTeacher.class.getName(), choose.getComponent().getClassName());
        assertEquals("c1", choose.getStringExtra("courseId"));
        assertEquals("course", choose.getStringExtra("course"));
        // The chooser's answer is result code 10 with the row position it was given; the row then
        // reads joined.
        shadowOf(a).receiveResult(choose, 10, new Intent().putExtra("position", choose.getIntExtra("position", -1)));
        assertEquals("已参加", text(row(a, 0), R.id.tvLy0060StudyStatus));
    }

    @Test
    public void theWordTypedInCommonSearchSearchesCourses() {
        server.answer("ly0060", "getCourseList", JsonParser.parseString(page("c1", "森林培育", 1)));
        // The search answer uses praiseCnt, viewCnt and classHourStr rather than the list's field
        // names, and the row must still fill its views from them.
        server.answer("ly0060", "searchCourse", JsonParser.parseString("{\"totalPageNo\":2,\"detailDtoList\":[{\"courseId\":\"c9\","
                + "\"courseNm\":\"林木育种\",\"praiseCnt\":2,\"viewCnt\":7,\"classHourStr\":\"16\",\"tlDtoList\":[]}]}"));
        LY0060 a = fromHome();
        // Switching to a course type first lets the back press show that title and modelFlg are
        // reset.
        a.findViewById(R.id.tvTitle).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tvDemonsCourse).performClick();
        settle();
        a.findViewById(R.id.ibFunction).performClick();
        Intent toSearch = shadowOf(a).getNextStartedActivity();
        // The search screen starts with the intent the list built, so its hint is the course one.
        CommonSearch s = start(CommonSearch.class, toSearch);
        EditText box = s.findViewById(R.id.etSearch);
        assertEquals("搜索课程名称、课程简介、授课教师、学校", box.getHint().toString());
        box.setText("林木");
        s.findViewById(R.id.ibFunction).performClick();
        // The search button sets result code 1, which is relayed by hand to the list.
        assertEquals(1, shadowOf(s).getResultCode());
        shadowOf(a).receiveResult(toSearch, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        settle();
        assertEquals("林木", server.calls("ly0060", "searchCourse").get(0).json().get("words").getAsString());
        View r = row(a, 0);
        assertEquals("林木育种", text(r, R.id.tvLy0060CourName));
        assertEquals("7", text(r, R.id.tvViewTimes));
        assertEquals("16", text(r, R.id.tvResSize));
        // The bottom bar is hidden while a search is shown.
        assertEquals(View.GONE, a.findViewById(R.id.inbottom).getVisibility());
        pullUp(a, R.id.lvAc0091CourList);
        // Paging during a search calls searchCourse, not getCourseList.
        assertEquals("2", server.calls("ly0060", "searchCourse").get(1).json().get("current_page_no").getAsString());
        // Back leaves the search and reloads page 1 of all courses.
        a.onBackPressed();
        settle();
        List<SchoolServer.Request> list = server.calls("ly0060", "getCourseList");
        assertEquals("1", list.get(list.size() - 1).json().get("current_page_no").getAsString());
        // Back out of the search: all courses again, under their title.
        assertFalse(list.get(list.size() - 1).json().has("modelFlg"));
        assertEquals("学习课程", text(a.getWindow().getDecorView(), R.id.tvTitle));
        assertEquals("森林培育", text(row(a, 0), R.id.tvLy0060CourName));
    }
}
