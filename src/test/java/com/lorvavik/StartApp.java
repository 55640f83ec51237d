/*
 * Starts the app from its manifest launcher with the Backend replacement running, follows it to
 * the main screen and prints every visible text of each screen. The one test waits for the
 * launcher to start its next activity, then waits until the main screen shows a text containing
 * "元/" before checking its tabs.
 */
package com.lorvavik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches the launcher as the manifest declares it, with the backend replacement up,
 * follows it to the next screen and prints what each screen shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherReadsConfigAndOpensMainWithFourTabs() throws Exception {
        // Backend must be up before the launcher builds, as it loads its configuration at start.
        Backend.up();
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent is resolved from the manifest instead of naming the launcher class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = show(launch);
        print(launcher);
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda store the intent it polled for.
        Backend.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("com.lorvavik.activity.MainActivity", next[0].getComponent().getClassName());
        Activity main = show(next[0]);
        Backend.await(() -> texts(main.getWindow().getDecorView(), new ArrayList<>()).toString().contains("元/"));
        print(main);
        // The tab bar is the parent of line1 and has four children.
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.line1).getParent()).getChildCount());
        launcher.finish();
    }

    private static Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Prints every shown text of the screen, one line each. */
    static void print(Activity activity) {
        System.out.println("== screen: " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView(), new ArrayList<>())) {
            System.out.println("   " + text);
        }
    }

    /** The texts the view shows, in order. */
    private static List<String> texts(View view, List<String> texts) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }
}
