/*
 * Checks two small screens against the scripted server. LY0041 posts the typed feedback to ly0040
 * feedback and closes on success, and it refuses empty input with a hint and no request. LY0042,
 * started with AboutFlg, asks ly0010 aboutUs and shows the returned text. @Before logs in as
 * identity 01 for every test.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.testing.ServerTest;

/** Feedback sends its words through ly0040 feedback; about shows ly0010 aboutUs. */
public class LY0041Test extends ServerTest {

    @Before
    public void loggedIn() {
        useServer();
        loggedInAs("01");
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        // Code 1 with no message or data is enough for the screen to treat the send as done and
        // close.
        server.answer("ly0040", "feedback", 1, null, null);
        LY0041 a = start(LY0041.class);
        ((EditText) a.findViewById(R.id.etFeedbackWords)).setText("希望增加视频");
        a.findViewById(R.id.btnAddOrEdit).performClick();
        settle();
        // The body must be exactly this one field; it is compared as parsed JSON, so key order and
        // spacing do not matter.
        assertEquals(JsonParser.parseString("{\"feedbackWords\":\"希望增加视频\"}"), server.calls("ly0040", "feedback").get(0).json());
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeAnyRequest() {
        LY0041 a = start(LY0041.class);
        a.findViewById(R.id.btnAddOrEdit).performClick();
        settle();
        assertEquals("反馈意见不能为空", ((EditText) a.findViewById(R.id.etFeedbackWords)).getHint().toString());
        // requests() covers every service, so not even some other call may be made.
        assertTrue(server.requests().isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aboutShowsTheTextOfAboutUs() {
        // The answer's data is a bare JSON string, not an object, and it becomes the about text.
        server.answer("ly0010", "aboutUs", new JsonPrimitive("林业技术教学平台"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0042.class).putExtra("AboutFlg", "1");
        LY0042 a = start(LY0042.class, i);
        // The AboutFlg extra is sent as aboutFlg in the request body.
        assertEquals(JsonParser.parseString("{\"aboutFlg\":\"1\"}"), server.calls("ly0010", "aboutUs").get(0).json());
        assertEquals("关于我们", ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("林业技术教学平台", ((TextView) a.findViewById(R.id.tvAboutUs)).getText().toString());
    }
}
