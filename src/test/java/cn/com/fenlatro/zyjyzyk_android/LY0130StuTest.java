/*
 * Checks the student side of the in-lesson raise hand and responder. Each test starts LY0130Stu
 * with the intent LY0101Stu would send and lets it load the activity's state by id, then acts and
 * reads back both the screen and the requests sent. The UserDto stored before every test supplies
 * the student id and name that the history request and the score view show.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.testing.ServerTest;

/** The student's raise hand and responder in the lesson, and their own history. */
public class LY0130StuTest extends ServerTest {

    private static final String HOME = "teaching/TeaHome.";

    @Before
    public void student() {
        useServer();
        loggedInAs("01");
        // The stored UserDto gives userId u1 and the student's name, which later appear as stuId
        // in the history request and in tvNm.
        prefs().edit().putString("UserDto", "{\"userId\":\"u1\",\"identityCtg\":\"01\",\"userNm\":\"张三\"}").commit();
    }

    /** LY0130Stu as LY0101Stu starts it for a started raise hand or responder. */
    private static Intent activity(String actType, String actId) {
        return new Intent(RuntimeEnvironment.getApplication(), LY0130Stu.class).putExtra("actType", actType)
                .putExtra("actId", actId).putExtra("courseId", "c1").putExtra("lessonId", "l1");
    }

    @Test
    public void aStudentRaisesAHandAndFindsItInTheHistory() {
        // With state "0", the page shows the raise control labelled 举手.
        server.answer("ly0110", HOME + "stuRaiseHandDetail", JsonParser.parseString("[{\"raiseHandState\":\"0\"}]"));
        server.answer("ly0110", HOME + "addStuRaiseHand", new JsonObject());
        LY0130Stu a = start(LY0130Stu.class, activity("hand", "A1"));
        // Opening asks for the detail of A1, taken from the actId extra.
        assertEquals("A1", server.calls("ly0110", HOME + "stuRaiseHandDetail").get(0).json().get("raiseHandId").getAsString());
        assertEquals("举手", text(a, R.id.tvTitle));
        assertEquals("举手", text(a, R.id.tvActIng));

        // The detail reply is switched to state "1" before the tap, because raising the hand is
        // followed by a fresh detail request.
        server.answer("ly0110", HOME + "stuRaiseHandDetail", JsonParser.parseString("[{\"raiseHandState\":\"1\"}]"));
        a.findViewById(R.id.ivActIng).performClick();
        settle();
        assertEquals("{\"raiseHandId\":\"A1\"}", server.calls("ly0110", HOME + "addStuRaiseHand").get(0).bodyText());
        // Two detail calls: one on opening and one after addStuRaiseHand.
        assertEquals(2, server.calls("ly0110", HOME + "stuRaiseHandDetail").size());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlAction).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.rlActIng).getVisibility());
        // State "1" hides the raise control and shows the raised label 已举手.
        assertEquals("已举手", text(a, R.id.tvAction));

        server.answer("ly0110", HOME + "stuRaiseHandHisList", JsonParser.parseString("{\"totalPageNo\":1,\"maxRows\":3,"
                + "\"detailDtoList\":[{\"createDt\":\"12-01\",\"lessonNm\":\"第1节\",\"raiseHandState\":\"0\"},"
                + "{\"createDt\":\"12-08\",\"raiseHandState\":\"1\"},{\"createDt\":\"12-15\",\"raiseHandState\":\"2\",\"score\":\"4\"}]}"));
        a.findViewById(R.id.tvSubmit).performClick();
        // History is started without being run, so its intent is taken and LY0134 is started from
        // it by hand.
        Intent toHistory = shadowOf(a).getNextStartedActivity();
        assertEquals("hand", toHistory.getStringExtra("actType"));
        LY0134 h = start(LY0134.class, toHistory);
        // The history request takes courseId from the intent extras and stuId from the stored
        // UserDto.
        JsonObject asked = server.calls("ly0110", HOME + "stuRaiseHandHisList").get(0).json();
        assertEquals("c1", asked.get("courseId").getAsString());
        assertEquals("u1", asked.get("stuId").getAsString());
        // The count shows maxRows, 3.
        assertEquals("3", text(h, R.id.tvNum));
        // A state "0" row is marked as not joined and has no hand image; state "1" shows the hand
        // icon; state "2" shows its score with 分 appended.
        View missed = row(list(h, R.id.lvActivity), 0);
        assertEquals(View.VISIBLE, missed.findViewById(R.id.tvIsJoin).getVisibility());
        assertEquals(View.GONE, missed.findViewById(R.id.llImg).getVisibility());
        assertEquals(View.VISIBLE, row(list(h, R.id.lvActivity), 1).findViewById(R.id.ivHand).getVisibility());
        assertEquals("4分", ((TextView) row(list(h, R.id.lvActivity), 2).findViewById(R.id.tvStuScore)).getText().toString());
    }

    @Test
    public void aGradedResponderShowsTheStudentsScore() {
        // State "2" is a graded responder, and the score arrives as the number 3.
        server.answer("ly0110", HOME + "stuResponderDetail", JsonParser.parseString("[{\"responderState\":\"2\",\"grpNm\":\"一组\","
                + "\"score\":3}]"));
        LY0130Stu a = start(LY0130Stu.class, activity("responder", "R1"));
        assertEquals("R1", server.calls("ly0110", HOME + "stuResponderDetail").get(0).json().get("responderId").getAsString());
        assertEquals("抢答", text(a, R.id.tvTitle));
        // The graded view replaces the setup area and shows the stored name, the group name, and
        // the score both as text and as three stars.
        assertEquals(View.GONE, a.findViewById(R.id.llSetUp).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.llGetScore).getVisibility());
        assertEquals("张三", text(a, R.id.tvNm));
        assertEquals("一组", text(a, R.id.tvClass));
        assertEquals("3分", text(a, R.id.tvScore));
        assertEquals(3f, ((RatingBar) a.findViewById(R.id.rbScore)).getRating(), 0f);
    }
}
