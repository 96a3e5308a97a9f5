/*
 * Robolectric tests of a course's test catalog and the skill-test screens, run against a scripted
 * server whose canned replies are checked against the recorded request bodies. The catalog test
 * goes from getItemList through the catalog's links into LY0063SkillTest and its attachment
 * download. The LY0048 test registers no replies, because that screen takes every value from its
 * intent extras. Downloads are checked through the service intent a screen starts, which the
 * download helper returns.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

import cn.com.fenlatro.testing.ServerTest;

/** A course's tests: the catalog LY0062 (getItemList), its skill test LY0063SkillTest and the skill result LY0048. */
public class LY0062Test extends ServerTest {

    /**
     * Each test starts with its own scripted server and a logged-in session.
     */
    @Before
    public void student() {
        useServer();
        loggedInAs("01");
    }

    /** Taps a download link; on a mobile network the app asks first, and the user goes on. */
    private static Intent download(Activity a, int id) {
        a.findViewById(id).performClick();
        // getLatestAlertDialog returns the last dialog created, which may already be closed, so
        // the button is pressed only while the dialog is showing.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        if (ask != null && ask.isShowing()) {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        // This takes the service intent the tap started, so each download call gets its own intent
        // and the two downloads in the result test stay apart.
        return shadowOf(a).getNextStartedService();
    }

    @Test
    public void theCatalogOffersEachUnitAndSkillTestAndTheSkillTestsAttachmentDownloads() {
        // One floor of each level: floor2 has testType "1" and exam x1, and floor3 has testType
        // "2" and skill test s1. The catalog draws one row per floor, three in all, in nesting
        // order.
        server.answer("ly0060", "getItemList", JsonParser.parseString("{\"floor1List\":[{\"floor1Name\":\"森林\",\"floor1Id\":\"1\","
                + "\"floor2List\":[{\"floor2Name\":\"造林\",\"floor2Id\":\"2\",\"floor1Id\":\"1\",\"testType\":\"1\",\"examId\":\"x1\","
                + "\"skilltestId\":\"\",\"passedFlg\":\"0\",\"floor3List\":[{\"floor3Name\":\"整地\",\"floor3Id\":\"3\",\"floor2Id\":\"2\","
                + "\"floor1Id\":\"1\",\"testType\":\"2\",\"examId\":\"\",\"skilltestId\":\"s1\",\"passedFlg\":\"0\"}]}]}]}"));
        server.answer("ly0060", "getSkillTestInfo", JsonParser.parseString("{\"skillTestName\":\"整地操作\",\"skillTestContent\":\"挖穴\","
                + "\"attachName\":\"guide.pdf\",\"attachType\":\"pdf\",\"attachPath\":\"/files/guide.pdf\"}"));
        LY0062 a = start(LY0062.class, new Intent(RuntimeEnvironment.getApplication(), LY0062.class).putExtra("courseId", "c1"));
        assertEquals("c1", server.calls("ly0060", "getItemList").get(0).json().get("courseId").getAsString());
        ViewGroup catalog = a.findViewById(R.id.llCatalog);
        assertEquals(3, catalog.getChildCount());
        assertEquals("森林", text(catalog.getChildAt(0), R.id.tvFloor1Nm));
        View duty = catalog.getChildAt(1);
        assertEquals("造林", text(duty, R.id.tvFloor2Nm));
        // A floor with testType "1" shows only the unit-test link, and one with testType "2" shows
        // only the skill-test link.
        assertEquals(View.GONE, duty.findViewById(R.id.tvSkillTest).getVisibility());
        duty.findViewById(R.id.tvUnitTest).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(LY0064.class.getName(), i.getComponent().getClassName());
        assertEquals("x1", i.getStringExtra("examId"));
        View res = catalog.getChildAt(2);
        assertEquals("整地", text(res, R.id.tvFloor3Nm));
        assertEquals(View.GONE, res.findViewById(R.id.tvUnitTest).getVisibility());
        res.findViewById(R.id.tvSkillTest).performClick();
        i = shadowOf(a).getNextStartedActivity();
        assertEquals("s1", i.getStringExtra("skilltestId"));

        LY0063SkillTest s = start(LY0063SkillTest.class, i);
        // The skill-test screen sends the id as skillTestId, although the catalog passed it as the
        // extra skilltestId.
        assertEquals("s1", server.calls("ly0060", "getSkillTestInfo").get(0).json().get("skillTestId").getAsString());
        assertEquals("整地操作", text(s.getWindow().getDecorView(), R.id.tvSkillTitle));
        assertEquals("guide.pdf", text(s.getWindow().getDecorView(), R.id.tvHwFileTitle));
        Intent service = download(s, R.id.tvHwDownload);
        assertEquals("http://" + server.address() + "/files/guide.pdf", service.getStringExtra("url"));
        assertEquals("guide.pdf", service.getStringExtra("fileName"));
        assertEquals("下载开始", lastToast());
        // The content link opens a screen that gets the full skillTestContent as hwcontent.
        s.findViewById(R.id.tvHwContent).performClick();
        assertEquals("挖穴", shadowOf(s).getNextStartedActivity().getStringExtra("hwcontent"));
    }

    @Test
    public void aSkillResultShowsTheTestAndTheAnswerFilesAndTheTeachersStars() {
        // Every value LY0048 shows comes from these extras; score is passed as an int and becomes
        // the star rating of 4.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0048.class).putExtra("hwType", "01")
                .putExtra("SkillTitle", "嫁接").putExtra("SkillContent", "嫁接一株").putExtra("TestFileTitle", "task.doc")
                .putExtra("TestFileDownload", "/a/task.doc").putExtra("AnsFileTitle", "ans.doc").putExtra("AnsFileDownload", "/a/ans.doc")
                .putExtra("skillTestId", "s1").putExtra("skillTestAnsId", "sa1").putExtra("score", 4).putExtra("subSkillTestContent", "已嫁接");
        LY0048 a = start(LY0048.class, i);
        View d = a.getWindow().getDecorView();
        // With hwType "01", the web view for the exam resolve stays hidden.
        assertEquals(View.GONE, d.findViewById(R.id.wvExamResolve).getVisibility());
        assertEquals("task.doc", text(d, R.id.tvTestFileTitle));
        assertEquals("ans.doc", text(d, R.id.tvAnsFileTitle));
        assertEquals("已嫁接", text(d, R.id.tvSkillAns));
        assertEquals(4f, ((android.widget.RatingBar) d.findViewById(R.id.rbTeaRemarkStar)).getRating(), 0f);
        // Both file links build their URL from a fixed host, not from server.address(), followed
        // by the path in the extra.
        assertEquals("http://www.download-host.example/a/task.doc", download(a, R.id.tvTestFileDownload).getStringExtra("url"));
        Intent service = download(a, R.id.tvAnsFileDownload);
        assertEquals("http://www.download-host.example/a/ans.doc", service.getStringExtra("url"));
        // The local directory path contains skillTestAnsId sa1, and the path itself is the failure
        // message.
        assertTrue(service.getStringExtra("localfileDir"), service.getStringExtra("localfileDir").contains("sa1"));

        // An answer of a file alone shows it under the heading.
        LY0048 fileOnly = start(LY0048.class, new Intent(i).putExtra("subSkillTestContent", ""));
        // new Intent(i) copies every extra, so only the answer text differs. The heading has no id
        // and is found by its text; the parent and index checks show it sits in the same container
        // as llAnsFile, ahead of it.
        ArrayList<View> heading = new ArrayList<>();
        fileOnly.getWindow().getDecorView().findViewsWithText(heading, "我的答案", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, heading.size());
        ViewGroup page = (ViewGroup) fileOnly.findViewById(R.id.llAnsFile).getParent();
        assertEquals(page, heading.get(0).getParent());
        assertTrue(page.indexOfChild(heading.get(0)) < page.indexOfChild(fileOnly.findViewById(R.id.llAnsFile)));
    }
}
