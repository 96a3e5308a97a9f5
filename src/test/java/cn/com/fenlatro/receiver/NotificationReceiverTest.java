/*
 * Checks the push notification path end to end. A JPush message broadcast reaches the receiver
 * registered in the manifest, which must post notification 99, and the test reads its texts back
 * by inflating the notification's remote view. A second push must raise the unread counter to 2
 * and replace the content with a count message. Tapping the notification must start home, and
 * opening home with a homePageData reply of empty lists must reset the counter to 0.
 */
package cn.com.fenlatro.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.com.fenlatro.application.NotificationApplication;
import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.zyjyzyk_android.LY0020;
import cn.com.fenlatro.zyjyzyk_android.R;
import cn.jpush.android.api.JPushInterface;

/** A JPush message reaches the receiver through the manifest and posts one notification that opens home. */
public class NotificationReceiverTest extends ServerTest {

    private static Notification push(Application app, String title, String message) {
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, message));
        // Idling the main looper delivers the broadcast and runs the receiver before the
        // notification manager is read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Both pushes are read under the same id 99, so the second notification replaces the
        // first.
        return shadowOf(nm).getNotification(99);
    }

    private static String shown(Application app, Notification n, int id) {
        // Applying the remote view into a throwaway parent gives real views whose texts can be
        // read.
        View v = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void aPushedMessageIsNotifiedAndItsTapOpensHomeWhichCountsItRead() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The counter is static and outlives a single test, so it is reset before counting.
        NotificationApplication.numOfNotReadNotices = 0;
        Notification n = push(app, "作业提醒", "请提交作业");
        assertEquals("作业提醒", shown(app, n, R.id.tvTitle));
        assertEquals("请提交作业", shown(app, n, R.id.tvContent));
        n = push(app, "通知", "明天停课");
        assertEquals(2, NotificationApplication.numOfNotReadNotices);
        assertEquals("您有2条未读消息", shown(app, n, R.id.tvContent));

        n.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(LY0020.class.getName(), tap.getComponent().getClassName());
        useServer();
        server.answer("ly0020", "homePageData", JsonParser.parseString("{\"courseList\":[],\"resList\":[]}"));
        prefs().edit().putString("DWS0FT_SKIP", "1").commit();
        start(LY0020.class, tap);
        assertEquals(0, NotificationApplication.numOfNotReadNotices);
    }
}
