/*
 * Follows a login whose reply marks the mobile number as unchecked. The login is not saved at
 * first; LY0010ProvMobileNo is built from the intent login started, sends an SMS, checks the code,
 * saves the flag and only then stores the login and opens home. All answers are registered before
 * the flow starts.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;

import cn.com.fenlatro.testing.ServerTest;
import cn.jpush.android.api.JPushInterface;

/** A login without a checked mobile number goes here: the number is checked by SMS, then the login is saved. */
public class LY0010ProvMobileNoTest extends ServerTest {

    private ActivityController<LY0010ProvMobileNo> screen;

    @After
    public void close() {
        // Null when a test fails before the screen is built.
        if (screen != null) screen.destroy();
    }

    private JsonElement sent(String method) {
        return server.calls("ly0010", method).get(0).json();
    }

    @Test
    public void theCheckedNumberIsSavedAndTheLoginCompletes() throws Exception {
        useServer();
        // A fresh key each run; modulus and exponent are sent as hex strings, the form getRsaKey
        // replies with.
        RSAPublicKey key = (RSAPublicKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic();
        server.answer("ly0010", "getRsaKey", JsonParser.parseString("{\"modulus\":\"" + key.getModulus().toString(16)
                + "\",\"exponent\":\"" + key.getPublicExponent().toString(16) + "\"}"));
        // mobileNoAuthFlg "0" is the case under test; mobileNo, userId and specialtyCd from this
        // reply are reused below.
        server.answer("ly0010", "login", JsonParser.parseString("{\"userId\":\"u-9\",\"identityCtg\":\"01\",\"appTokenKey\":\"tk\","
                + "\"mobileNo\":\"13812345678\",\"mobileNoAuthFlg\":\"0\",\"specialtyCd\":\"sp\"}"));
        server.answer("ly0010", "sendSmsCd", new JsonPrimitive("biz1"));
        server.answer("ly0010", "validSmsCd", 1, null, null);
        server.answer("ly0010", "saveMobileNoAuthFlg", JsonParser.parseString("{\"updateDt\":\"20240102\"}"));
        LY0010 login = start(LY0010.class);
        type(login, R.id.etUserName, "s001");
        type(login, R.id.etPassword, "pw");
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        // No token yet: the login reply alone does not save the login in this case.
        assertNull(prefs().getString("DWS0FT_TOKEN", null));
        screen = Robolectric.buildActivity(LY0010ProvMobileNo.class, shadowOf(login).getNextStartedActivity()).setup();
        LY0010ProvMobileNo a = screen.get();

        // Here the SMS row sends sendSmsCd, whose bizId "biz1" reappears in validSmsCd.
        a.findViewById(R.id.llSmsCode).performClick();
        settle();
        type(a, R.id.etSmsCode, "1234");
        a.findViewById(R.id.btnSubmit).performClick();
        settle();
        assertEquals(JsonParser.parseString("{\"mobilePhoneNo\":\"13812345678\"}"), sent("sendSmsCd"));
        assertEquals(JsonParser.parseString("{\"mobilePhoneNo\":\"13812345678\",\"smsCode\":\"1234\",\"bizId\":\"biz1\"}"), sent("validSmsCd"));
        // The number and user id come from the login reply, not from anything typed.
        assertEquals(JsonParser.parseString("{\"mobileNo\":\"13812345678\",\"userId\":\"u-9\"}"), sent("saveMobileNoAuthFlg"));
        assertEquals("u-9", prefs().getString("DWS0FT_USER_ID", null));
        assertEquals("tk", prefs().getString("DWS0FT_TOKEN", null));
        assertEquals("01", prefs().getString("DWS0FT_IDENTITY", null));
        // The timestamp comes from saveMobileNoAuthFlg's updateDt, not from the login reply.
        assertEquals("20240102", prefs().getString("DWS0FT_TIMESTAMP", null));
        // The tag is specialtyCd, an underscore and userId: "sp" and "u-9" give "sp_u-9".
        assertEquals(Collections.singleton("sp_u-9"), JPushInterface.getTags(a));
        // Home opens only after all three SMS steps succeed.
        assertEquals(LY0020.class.getName(), nextScreen(a));
    }
}
