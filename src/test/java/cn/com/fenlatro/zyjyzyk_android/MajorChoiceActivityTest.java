/*
 * Checks MajorChoiceActivity. It lists majors from rl0010 getMajor, and a tap on a major is
 * accepted only after the agreement checkbox is ticked. An accepted tap saves the major's name, id
 * and server address in the preferences and opens LY0020. Further tests cover the tick surviving a
 * rebuild from saved state, a missing network, and what a change of major does to an existing
 * login.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.fenlatro.testing.ServerTest;

/** Choosing a major: rl0010 getMajor lists them; a tap saves the major and its server. */
public class MajorChoiceActivityTest extends ServerTest {

    private MajorChoiceActivity open() {
        // The single major's wsLocation is the test server's own address, so the saved SERVER_NM
        // can be compared with it.
        server.answer("rl0010", "getMajor", JsonParser.parseString("{\"detailDtoList\":[{\"majorId\":\"1\","
                + "\"majorNm\":\"林业技术\",\"logoUrl\":\"/logo.png\",\"wsLocation\":\"" + server.address() + "\"}]}"));
        return start(MajorChoiceActivity.class);
    }

    private void tapMajor(MajorChoiceActivity a) {
        GridView grid = a.findViewById(R.id.gvMajor);
        // The item view is built by the adapter and clicked directly, so the tap only registers if
        // the click handling is set on the item view itself; the grid's item-click listener is
        // never called.
        grid.getAdapter().getView(0, null, grid).performClick();
    }

    @Test
    public void withoutTheAgreementATapOnlyWarns() {
        MajorChoiceActivity a = open();
        tapMajor(a);
        assertEquals("使用前请先查看并同意下方服务协议及隐私政策！", lastToast());
        assertNull(nextScreen(a));
        // SERVER_NM stays at the empty default, showing that nothing was saved.
        assertEquals("", prefs().getString("SERVER_NM", ""));
    }

    @Test
    public void withTheAgreementTheMajorAndServerAreSavedAndHomeOpens() {
        MajorChoiceActivity a = open();
        a.findViewById(R.id.mCheckBox).performClick();
        tapMajor(a);
        assertEquals(LY0020.class.getName(), nextScreen(a));
        assertEquals("林业技术", prefs().getString("DWS0FT_MAJOR_NM", null));
        assertEquals("1", prefs().getString("DWS0FT_MAJOR_ID", null));
        assertEquals("http://" + server.address(), prefs().getString("SERVER_NM", null));
        assertEquals("04", server.calls("rl0010", "getMajor").get(0).header("DWS0FT_IDENTITY"));
    }

    @Test
    public void anAgreementTickedBeforeTheScreenTurnsStillLetsAMajorBeChosen() {
        MajorChoiceActivity a = open();
        a.findViewById(R.id.mCheckBox).performClick();
        Bundle state = new Bundle();
        // The activity is rebuilt from a Bundle saved while the box was ticked, so the tick has to
        // be restored from that state.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(a, state);
        a = Robolectric.buildActivity(MajorChoiceActivity.class).setup(state).get();
        settle();
        tapMajor(a);
        assertEquals(LY0020.class.getName(), nextScreen(a));
    }

    @Test
    public void withoutANetworkTheLoadingDialogCloses() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        open();
        assertEquals("似乎已断开与互联网的连接。", lastToast());
        // With no active network the screen shows a toast and closes the loading dialog instead of
        // leaving it open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anotherMajorClearsTheLoginAndTheSameMajorKeepsIt() {
        useServer();
        loggedInAs("01");
        prefs().edit().putString("DWS0FT_MAJOR_NM", "林业技术").commit();
        MajorChoiceActivity a = open();
        a.findViewById(R.id.mCheckBox).performClick();
        tapMajor(a);
        // The saved major name matches the chosen one, so the login token is kept.
        assertEquals("t1", prefs().getString("DWS0FT_TOKEN", null));
        prefs().edit().putString("DWS0FT_MAJOR_NM", "园林技术").commit();
        a = open();
        a.findViewById(R.id.mCheckBox).performClick();
        tapMajor(a);
        // A different saved major was chosen, so the token and user id are removed and DWS0FT_SKIP
        // becomes "1".
        assertNull(prefs().getString("DWS0FT_TOKEN", null));
        assertNull(prefs().getString("DWS0FT_USER_ID", null));
        assertEquals("1", prefs().getString("DWS0FT_SKIP", null));
    }
}
