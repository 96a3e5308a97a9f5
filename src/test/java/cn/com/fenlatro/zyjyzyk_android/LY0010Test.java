/*
 * Checks the login screen against the test server. logIn() registers a getRsaKey answer with a
 * fresh RSA key, types an id and password and taps login, so each test only adds the login answer
 * it needs. The first test decrypts the password the screen posted with the private key, which
 * proves the screen used the key it was given. The others cover a refused login, input refused
 * before any request, the forgot link and the password eye.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Collections;
import java.util.HexFormat;

import javax.crypto.Cipher;

import cn.com.fenlatro.testing.ServerTest;
import cn.jpush.android.api.JPushInterface;

/** Logging in: the password goes encrypted with getRsaKey's key; the login is saved and tagged for push. */
public class LY0010Test extends ServerTest {

    /**
     * Kept so a test can decrypt the password that was sent.
     */
    private KeyPair keys;

    private LY0010 logIn(String id, String pwd) throws Exception {
        useServer();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // 1024 bits allow at most 128 - 11 = 117 bytes of PKCS#1 plaintext, plenty for these
        // passwords.
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        // toString(16) writes hex without leading zeros or a sign.
        server.answer("ly0010", "getRsaKey", JsonParser.parseString("{\"modulus\":\"" + key.getModulus().toString(16)
                + "\",\"exponent\":\"" + key.getPublicExponent().toString(16) + "\"}"));
        // start() settles the screen before the fields are typed into.
        LY0010 a = start(LY0010.class);
        ((EditText) a.findViewById(R.id.etUserName)).setText(id);
        ((EditText) a.findViewById(R.id.etPassword)).setText(pwd);
        a.findViewById(R.id.btnLogin).performClick();
        // Lets getRsaKey and login, run one after the other on the pool, finish.
        settle();
        return a;
    }

    @Test
    public void theEncryptedPasswordLogsInAndTheUserIsSavedAndTagged() throws Exception {
        server.answer("ly0010", "login", JsonParser.parseString("{\"userId\":\"u-9\",\"identityCtg\":\"01\",\"appTokenKey\":\"tk\","
                + "\"updateDt\":\"20240101\",\"orgId\":\"o1\",\"photoPath\":\"/h.png\",\"mobileNo\":\"13812345678\","
                + "\"mobileNoAuthFlg\":\"1\",\"specialtyCd\":\"sp\"}"));
        // A lowercase id and a password with a space check both the case change and that the text
        // survives encryption unchanged.
        LY0010 a = logIn("s001", "pw 1");
        JsonObject sent = server.calls("ly0010", "login").get(0).json();
        // The id is sent upper-cased.
        assertEquals("S001", sent.get("userId").getAsString());
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // The hex string, decrypted with the private key, must give back the exact password.
        assertEquals("pw 1", new String(rsa.doFinal(HexFormat.of().parseHex(sent.get("password").getAsString())), UTF_8));
        // USER_KEY keeps the id as typed, upper-cased, while USER_ID keeps the server's id.
        assertEquals("S001", prefs().getString("DWS0FT_USER_KEY", null));
        assertEquals("u-9", prefs().getString("DWS0FT_USER_ID", null));
        assertEquals("tk", prefs().getString("DWS0FT_TOKEN", null));
        assertEquals("01", prefs().getString("DWS0FT_IDENTITY", null));
        assertEquals("0", prefs().getString("DWS0FT_SKIP", null));
        assertEquals("20240101", prefs().getString("DWS0FT_TIMESTAMP", null));
        assertEquals("o1", prefs().getString("DWS0FT_ORG_ID", null));
        assertEquals("/h.png", prefs().getString("DWS0FT_HEAD_PHOTO", null));
        // The tag is specialtyCd, an underscore and userId.
        assertEquals(Collections.singleton("sp_u-9"), JPushInterface.getTags(a));
        // A checked mobile number lets login finish directly.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndSavesNothing() throws Exception {
        // A failing answer: flag 0 with the message to show.
        server.answer("ly0010", "login", 0, "密码错误", null);
        LY0010 a = logIn("s001", "bad");
        assertEquals("密码错误", lastToast());
        assertNull(prefs().getString("DWS0FT_TOKEN", null));
        assertFalse(a.isFinishing());
    }

    @Test
    public void anEmptyIdOrBlankPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // A password of spaces counts as blank.
        LY0010 a = logIn("", "   ");
        assertEquals("帐号不能为空", ((EditText) a.findViewById(R.id.etUserName)).getHint().toString());
        assertEquals("密码不能为空", ((EditText) a.findViewById(R.id.etPassword)).getHint().toString());
        // Nothing reached the server, so not even getRsaKey was fetched.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void forgettingThePasswordAsksForThePhoneOfTheUpperCasedId() {
        useServer();
        LY0010 a = start(LY0010.class);
        type(a, R.id.etUserName, "s001");
        a.findViewById(R.id.tvForgetPwd).performClick();
        settle();
        // The phone lookup sends the id upper-cased, as login does.
        assertEquals("S001", server.calls("ly0010", "getUserPhoneNo").get(0).json().get("userId").getAsString());
    }

    @Test
    public void thePasswordStartsMaskedAndTheEyeShowsAndHidesIt() {
        // No server is set; the screen needs none to toggle the password view.
        LY0010 a = start(LY0010.class);
        EditText pwd = a.findViewById(R.id.etPassword);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each tap of the eye swaps the transformation: the first shows the text, the second masks
        // it again.
        a.findViewById(R.id.pwBtn).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.pwBtn).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
