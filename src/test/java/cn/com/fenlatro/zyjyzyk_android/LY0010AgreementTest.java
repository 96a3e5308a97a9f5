/*
 * Opens the agreement screen once per secretFlg value and checks its title and the start of its
 * body text. No server is involved, so it runs on Robolectric alone.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The agreement screen: secretFlg "1" shows the service terms, "2" the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class LY0010AgreementTest {

    private static LY0010Agreement open(String secretFlg) {
        // setup() runs create, start and resume, so the views hold their text by the time the test
        // reads them.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), LY0010Agreement.class).putExtra("secretFlg", secretFlg);
        return Robolectric.buildActivity(LY0010Agreement.class, i).setup().get();
    }

    private static String text(LY0010Agreement a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void flagOneShowsTheTermsAndFlagTwoThePrivacyPolicy() {
        LY0010Agreement terms = open("1");
        assertEquals("服务协议", text(terms, R.id.tvTitle));
        // Only the opening of the long body is compared, so the rest of the text can change
        // without breaking the test.
        assertTrue(text(terms, R.id.tvAgreement).startsWith("　　1、服务条款的确认和接纳"));
        // The back button finishes the screen.
        terms.findViewById(R.id.ibBack).performClick();
        assertTrue(terms.isFinishing());

        // A new, separate instance; the first screen's state does not carry over.
        LY0010Agreement privacy = open("2");
        assertEquals("隐私政策", text(privacy, R.id.tvTitle));
        assertTrue(text(privacy, R.id.tvAgreement).startsWith("本应用非常重视用户隐私政策"));
    }
}
