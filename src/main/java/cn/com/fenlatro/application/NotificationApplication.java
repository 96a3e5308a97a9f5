package cn.com.fenlatro.application;

import android.app.Application;

/**
 * The application class; holds the count of pushed notices not yet read.
 */
public class NotificationApplication extends Application {

    /** Raised by NotificationReceiver for each pushed message, cleared when LY0020 shows. */
    public static int numOfNotReadNotices = 0;
}
