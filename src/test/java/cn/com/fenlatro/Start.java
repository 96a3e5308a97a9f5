package cn.com.fenlatro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;

import cn.com.fenlatro.testing.ServerTest;
import cn.com.fenlatro.zyjyzyk_android.LY0020;
import cn.com.fenlatro.zyjyzyk_android.MajorChoiceActivity;
import cn.com.fenlatro.zyjyzyk_android.R;

/**
 * The program's start, as a new user goes: the stand-in answers with stubs/standin/start-data.json,
 * the manifest's launcher opens, the user ticks the agreement and taps the first major, and home
 * shows. Prints each screen reached with its visible texts. Run by name only (see the README).
 */
public class Start extends ServerTest {

    @Test
    public void run() throws Exception {
        server.load(Paths.get("stubs/standin/start-data.json"));
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        while (!(screen instanceof LY0020) && next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            settle();
            print(screen);
            if (screen instanceof MajorChoiceActivity) {
                screen.findViewById(R.id.mCheckBox).performClick();
                GridView majors = screen.findViewById(R.id.gvMajor);
                majors.getChildAt(0).performClick();
                settle();
            }
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertTrue("the start did not reach home", screen instanceof LY0020);
    }

    /** Prints the screen's class name and the texts of its shown text views. */
    private static void print(Activity screen) {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(root);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
