/*
 * Checks where the launcher sends the user, depending only on whether a SERVER_NM preference is
 * saved. Each test starts whatever activity the manifest marks as launcher, not a named class, and
 * reads the first intent it started.
 */
package cn.com.fenlatro.zyjyzyk_android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the launcher opens the major choice, or home once a server is set. */
@RunWith(RobolectricTestRunner.class)
public class AdActivityTest {

    /** Starts the manifest's launcher activity and names the screen it opens. */
    private String nextScreen() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Taking the launch intent from the package manager keeps the test on the manifest's
        // launcher even if that activity changes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        // If the launcher started nothing, getNextStartedActivity is null and the test fails with
        // a NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensMajorChoiceWhenNoServerIsSet() throws Exception {
        assertEquals(MajorChoiceActivity.class.getName(), nextScreen());
    }

    @Test
    public void opensHomeWhenAServerIsSet() throws Exception {
        // Written before nextScreen(), since setup() runs the launcher's whole start-up in one go.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("SERVER_NM", "http://127.0.0.1:8080").commit();
        assertEquals(LY0020.class.getName(), nextScreen());
    }
}
