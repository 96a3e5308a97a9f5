/*
 * Walks the forgotten-password flow through the test server's ly0010 service. fromLogin() opens
 * login, types a user id, taps forgot and builds LY0010FndPwd from the intent login started. Each
 * test registers its answers before calling fromLogin(), because the calls happen during the flow,
 * and then checks the JSON bodies the screen posted.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.com.fenlatro.testing.ServerTest;

/** Finding a password: login's "forgot" opens it with the user's phone; an SMS code checked, then the new password. */
public class LY0010FndPwdTest extends ServerTest {

    private ActivityController<LY0010FndPwd> screen;

    @After
    public void close() {
        // Null when a test fails before fromLogin() builds the screen.
        if (screen != null) screen.destroy();
    }

    private LY0010FndPwd fromLogin() {
        useServer();
        // This number is the one every later request carries; the user never types it.
        server.answer("ly0010", "getUserPhoneNo", new JsonPrimitive("13812345678"));
        LY0010 login = start(LY0010.class);
        type(login, R.id.etUserName, "S001");
        login.findViewById(R.id.tvForgetPwd).performClick();
        // The lookup runs on the web pool, so settle() is needed before the started intent and the
        // request exist.
        settle();
        assertEquals(JsonParser.parseString("{\"userId\":\"S001\"}"), sent("getUserPhoneNo"));
        // The screen is built from login's own intent, so it gets the number exactly as login
        // passed it.
        screen = Robolectric.buildActivity(LY0010FndPwd.class, shadowOf(login).getNextStartedActivity()).setup();
        return screen.get();
    }

    /**
     * Only the first call of the method is returned.
     */
    private JsonElement sent(String method) {
        return server.calls("ly0010", method).get(0).json();
    }

    @Test
    public void theSmsCodeIsCheckedAndThenTheNewPasswordIsSaved() {
        // The bizId returned here must reappear in the validSmsCd body.
        server.answer("ly0010", "findPwd", new JsonPrimitive("biz1"));
        // Answers with flag 1 and no message or data; the failing test uses 0 with a message.
        server.answer("ly0010", "validSmsCd", 1, null, null);
        server.answer("ly0010", "changePassword", 1, null, null);
        LY0010FndPwd a = fromLogin();
        // The number is shown with its middle four digits replaced by asterisks.
        assertEquals("138****5678", ((TextView) a.findViewById(R.id.tvMobileNo)).getText().toString());
        // Tapping the SMS row is what sends findPwd.
        a.findViewById(R.id.llSmsCode).performClick();
        settle();
        type(a, R.id.etSmsCode, "1234");
        type(a, R.id.etPassWord, "new-pw");
        // One tap sends validSmsCd and, after its success, changePassword; settle() lets both
        // finish.
        a.findViewById(R.id.btnFindPwd).performClick();
        settle();
        assertEquals(JsonParser.parseString("{\"mobilePhoneNo\":\"13812345678\"}"), sent("findPwd"));
        assertEquals(JsonParser.parseString("{\"mobilePhoneNo\":\"13812345678\",\"smsCode\":\"1234\",\"bizId\":\"biz1\"}"), sent("validSmsCd"));
        assertEquals(JsonParser.parseString("{\"mobilePhoneNo\":\"13812345678\",\"newPwd\":\"new-pw\"}"), sent("changePassword"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMissingCodeSendsNothingAndAWrongCodeChangesNoPassword() {
        // A failing answer: flag 0 with the message the screen should show.
        server.answer("ly0010", "validSmsCd", 0, "验证码错误", null);
        LY0010FndPwd a = fromLogin();
        type(a, R.id.etPassWord, "new-pw");
        // The code field is still empty here.
        a.findViewById(R.id.btnFindPwd).performClick();
        settle();
        // An empty code is refused through the field's hint, not a toast.
        assertEquals("验证码不能为空", ((EditText) a.findViewById(R.id.etSmsCode)).getHint().toString());
        assertTrue(server.calls("ly0010", "validSmsCd").isEmpty());
        type(a, R.id.etSmsCode, "0000");
        a.findViewById(R.id.btnFindPwd).performClick();
        settle();
        // The server's message is shown as the toast.
        assertEquals("验证码错误", lastToast());
        assertEquals(1, server.calls("ly0010", "validSmsCd").size());
        // After a failed check, changePassword is never sent and the screen stays open.
        assertTrue(server.calls("ly0010", "changePassword").isEmpty());
        assertFalse(a.isFinishing());
    }
}
