package cn.com.fenlatro.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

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

    /** The intent the screen started, which must be for the given screen. */
    protected static Intent opened(Activity a, Class<?> screen) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Hands the result the started screen gave back to the screen that started it. */
    protected static void back(Activity caller, Activity started) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).receiveResult(next, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }

    protected static String nextScreen(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The content of the latest popup window. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Types the text into the EditText with the id on the screen. */
    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of the TextView with the id inside the root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The text of the TextView with the id on the screen. */
    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the view showing the text, inside the root. */
    protected static boolean tapText(View root, String label) {
        if (root instanceof TextView && label.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The list inside the screen's pull-to-refresh list with the id. */
    protected static ListView list(Activity a, int id) {
        return (ListView) ((PullToRefreshBase<?>) a.findViewById(id)).getRefreshableView();
    }

    /** The view the list's adapter gives for the position. */
    protected static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The view for the position in the screen's pull-to-refresh list with the id. */
    protected static View row(Activity a, int id, int position) {
        return row(list(a, id), position);
    }

    /** Lays the screen out as a 540x960 phone would. */
    protected static void layout(Activity a) {
        View v = a.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(960, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 540, 960);
    }

    /** A finger drag on the view, from (x1, y1) to (x2, y2) in its own coordinates. */
    protected static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** The user's upward drag at the end of a laid-out pull-to-refresh list; then its calls finish. */
    protected static void pullUp(View list) {
        drag(list, 100, 400, 100, 100);
        settle();
    }

    /** Lays the screen out and pulls up the pull-to-refresh list with the id. */
    protected static void pullUp(Activity a, int id) {
        layout(a);
        pullUp(a.findViewById(id));
    }
}
