/*
 * Covers the personal info flow across three screens. LY0030 loads getPersonInfo and its function
 * button starts LY0031. LY0031 sends updateUserInfo with an optional picked photo and passes the
 * edit back as a result. LY0031's password entry starts LY0032, which fetches an RSA key from
 * getRsaKey and sends both passwords encrypted to updatePwd. editor() builds the chain up to the
 * editor and keeps LY0030 in the field, so a test can check the editor and then feed its result
 * back to the info screen.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.HexFormat;

import javax.crypto.Cipher;

import cn.com.fenlatro.testing.ServerTest;

/** Personal info: LY0030 shows getPersonInfo, LY0031 sends the edit (and a new head photo), LY0032 the encrypted passwords. */
public class LY0030Test extends ServerTest {

    /**
     * Set by editor() and holds the info screen that started the editor, so the editor's result
     * can be delivered back to it later.
     */
    private LY0030 info;

    private LY0031 editor() {
        useServer();
        loggedInAs("01");
        // The cached UserDto, not getPersonInfo, supplies the name the info screen shows, as the
        // check on tvName below expects.
        prefs().edit().putString("UserDto", "{\"userId\":\"u1\",\"identityCtg\":\"01\",\"userNm\":\"张三\",\"ulMaxImgSize\":\"5000000\"}").commit();
        // The userId S001 from this answer is what the user id label shows, not the login's u1.
        server.answer("ly0030", "getPersonInfo", JsonParser.parseString("{\"userId\":\"S001\",\"gender\":\"男\",\"identityNm\":\"学生\","
                + "\"mobileNo\":\"13800000000\",\"email\":\"a@b.cn\",\"qqId\":\"123\",\"wechatId\":\"wx\"}"));
        info = start(LY0030.class);
        info.findViewById(R.id.ibFunction).performClick();
        // The editor is built from the Intent the info screen started, and it shows the loaded
        // phone and email.
        return Robolectric.buildActivity(LY0031.class, shadowOf(info).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theInfoShowsAndTheEditWithANewHeadPhotoIsSentAndShownBack() throws Exception {
        LY0031 edit = editor();
        assertEquals("张三", text(info, R.id.tvName));
        assertEquals("S001", text(info, R.id.tvUserId));
        assertEquals("学生", text(info, R.id.tvIdentity));
        // The profile label stays hidden while no profile has been loaded.
        assertEquals(View.GONE, info.findViewById(R.id.tvProfile).getVisibility());
        assertEquals("13800000000", text(edit, R.id.etPhoneNo));
        assertEquals("a@b.cn", text(edit, R.id.etEmail));

        // A real file in the app cache dir, so the pick result below can point at it with a file
        // Uri.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
        Files.write(photo.toPath(), "png".getBytes(UTF_8));
        edit.findViewById(R.id.llUserPhoto).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands the editor the pick result with the file's Uri, as a picker would return it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        type(edit, R.id.etPhoneNo, "13911112222");
        type(edit, R.id.etProfile, "种树");
        // updateDt is the value the timestamp pref must hold after the save.
        server.answer("ly0030", "updateUserInfo", JsonParser.parseString("{\"updateDt\":\"20240105\"}"));
        edit.findViewById(R.id.btnAddOrEdit).performClick();
        // Lets the request and its callback finish before the checks.
        settle();

        JsonObject sent = server.calls("ly0030", "updateUserInfo").get(0).json();
        assertEquals("png", sent.get("picFileType").getAsString());
        String temp = sent.get("tempFilePath").getAsString();
        assertTrue(temp.endsWith("head.png"));
        // userInfoDto arrives as a JSON string inside the JSON body, so it is parsed a second
        // time; the unchanged email is in it too, so the whole record is sent, not only the edited
        // fields.
        JsonObject user = JsonParser.parseString(sent.get("userInfoDto").getAsString()).getAsJsonObject();
        assertEquals("13911112222", user.get("mobileNo").getAsString());
        assertEquals("种树", user.get("profile").getAsString());
        assertEquals("a@b.cn", user.get("email").getAsString());
        // After success, the picked file's path and the server's updateDt are kept in prefs.
        assertEquals(photo.getPath(), prefs().getString("DWS0FT_LOCAL_HEAD_PHOTO", null));
        assertEquals("20240105", prefs().getString("DWS0FT_TIMESTAMP", null));
        assertTrue(edit.isFinishing());

        Intent back = shadowOf(edit).getResultIntent();
        // The editor's result is delivered by hand with an Intent naming LY0031; the info screen
        // must then show the new phone and profile and make the profile label visible.
        shadowOf(info).receiveResult(new Intent(info, LY0031.class), shadowOf(edit).getResultCode(), back);
        assertEquals("13911112222", text(info, R.id.tvMobileNo));
        assertEquals("种树", text(info, R.id.tvProfile));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tvProfile).getVisibility());
    }

    @Test
    public void withNoInfoLoadedTheEditOpensNothing() {
        useServer();
        loggedInAs("01");
        // Code 0 with a message makes getPersonInfo fail, so no info is loaded and the function
        // button must start nothing.
        server.answer("ly0030", "getPersonInfo", 0, "系统繁忙", null);
        LY0030 a = start(LY0030.class);
        a.findViewById(R.id.ibFunction).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyOrMalformedContactsAreRefusedBeforeAnyRequest() throws Exception {
        LY0031 edit = editor();
        // Both fields are empty, and each error appears as that field's hint, so one press reports
        // both fields.
        type(edit, R.id.etPhoneNo, "");
        type(edit, R.id.etEmail, "");
        edit.findViewById(R.id.btnAddOrEdit).performClick();
        assertEquals("请输入手机号", ((EditText) edit.findViewById(R.id.etPhoneNo)).getHint().toString());
        assertEquals("请输入邮箱", ((EditText) edit.findViewById(R.id.etEmail)).getHint().toString());
        // A seven-digit phone number fails the format check with a toast, while the email is
        // valid.
        type(edit, R.id.etPhoneNo, "1391111");
        type(edit, R.id.etEmail, "a@b.cn");
        edit.findViewById(R.id.btnAddOrEdit).performClick();
        assertEquals("手机号格式不规范", lastToast());
        settle();
        // Checked after settle, so a request sent late would still be caught.
        assertTrue(server.calls("ly0030", "updateUserInfo").isEmpty());
    }

    private LY0032 passwordScreen() throws Exception {
        LY0031 edit = editor();
        edit.findViewById(R.id.tvEditPwd).performClick();
        return Robolectric.buildActivity(LY0032.class, shadowOf(edit).getNextStartedActivity()).setup().get();
    }

    @Test
    public void thePasswordsGoEncryptedWithGetRsaKeysKeyAndTheNewTokenIsSaved() throws Exception {
        // A fresh 1024-bit key pair: the public half is served as hex modulus and exponent in the
        // getRsaKey answer, and the private half decrypts what the screen sends.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        RSAPublicKey key = (RSAPublicKey) keys.getPublic();
        server.answer("ly0010", "getRsaKey", JsonParser.parseString("{\"modulus\":\"" + key.getModulus().toString(16)
                + "\",\"exponent\":\"" + key.getPublicExponent().toString(16) + "\"}"));
        // appTokenKey must replace the saved token and updateDt the timestamp.
        server.answer("ly0030", "updatePwd", JsonParser.parseString("{\"appTokenKey\":\"t2\",\"updateDt\":\"20240106\"}"));
        LY0032 a = passwordScreen();
        type(a, R.id.etOldPwd, "old123");
        type(a, R.id.etNewPwd, "new456");
        type(a, R.id.etConfirmPwd, "new456");
        a.findViewById(R.id.btnAddOrEdit).performClick();
        settle();
        JsonObject sent = server.calls("ly0030", "updatePwd").get(0).json();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        // Each password is sent as the hex of one PKCS#1 v1.5 RSA block, and decrypting it with
        // the private key must give back the typed text in UTF-8.
        assertEquals("old123", new String(rsa.doFinal(HexFormat.of().parseHex(sent.get("pwd").getAsString())), UTF_8));
        assertEquals("new456", new String(rsa.doFinal(HexFormat.of().parseHex(sent.get("newPwd").getAsString())), UTF_8));
        assertEquals("t2", prefs().getString("DWS0FT_TOKEN", null));
        assertEquals("20240106", prefs().getString("DWS0FT_TIMESTAMP", null));
        assertTrue(a.isFinishing());
    }

    @Test
    public void emptyOrUnmatchedPasswordsAreRefusedBeforeAnyRequest() throws Exception {
        LY0032 a = passwordScreen();
        a.findViewById(R.id.btnAddOrEdit).performClick();
        // On the empty press only the old and confirm hints are checked.
        assertEquals("旧密码不能为空", ((EditText) a.findViewById(R.id.etOldPwd)).getHint().toString());
        assertEquals("确认密码不能为空", ((EditText) a.findViewById(R.id.etConfirmPwd)).getHint().toString());
        type(a, R.id.etOldPwd, "old123");
        type(a, R.id.etNewPwd, "new456");
        type(a, R.id.etConfirmPwd, "new789");
        a.findViewById(R.id.btnAddOrEdit).performClick();
        // The mismatch is caught before the key fetch, so getRsaKey is never called and the screen
        // stays open.
        assertEquals("新密码和确认密码必须相同", lastToast());
        settle();
        assertTrue(server.calls("ly0010", "getRsaKey").isEmpty());
        assertFalse(a.isFinishing());
    }
}
