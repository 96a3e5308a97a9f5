package cn.com.fenlatro.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;

import cn.com.fenlatro.base.BaseActivity;
import standin.SchoolServer;

/**
 * Runs screens against the stand-in school server: the fixed example hosts reach it through the
 * JVM's http proxy, and the school server is the SERVER_NM preference.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected SchoolServer server;

    @Before
    public void startServer() throws Exception {
        server = new SchoolServer();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() throws Exception {
        settle();
        server.stop();
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The school server is the stand-in, as the app's own major choice would set it. */
    protected void useServer() {
        prefs().edit().putString("SERVER_NM", "http://" + server.address()).commit();
    }

    /** Logs in as the given identity ("01" student, "02" teacher), as LY0010 saves a login. */
    protected void loggedInAs(String identity) {
        prefs().edit().putString("DWS0FT_USER_ID", "u1").putString("DWS0FT_TOKEN", "t1")
                .putString("DWS0FT_IDENTITY", identity).putString("DWS0FT_SKIP", "0")
                .putString("UserDto", "{\"userId\":\"u1\",\"identityCtg\":\"" + identity + "\"}").commit();
    }

    /** Waits for the web service pool, then runs what it posted to the main thread, until both rest. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseActivity.asyncThreadPool;
        for (int round = 0; round < 200; round++) {
            // A task just handed to a worker is for a moment neither queued nor active: the pool
            // counts as resting only when it is seen so on several checks in a row.
            for (int quiet = 0; quiet < 4; quiet++) {
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    quiet = -1;
                }
                try {
                    Thread.sleep(3);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            if (shadowOf(Looper.getMainLooper()).isIdle() && pool.getActiveCount() == 0 && pool.getQueue().isEmpty()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Starts a screen and lets its first web calls finish. */
    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return c.get();
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
