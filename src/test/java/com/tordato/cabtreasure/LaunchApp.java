/*
 * Opens the app's start screen under Robolectric and follows the screens it starts, one after
 * another, up to ten hops. It then prints the text and controls of the screen left on top. System
 * properties change the run: launch.activated seeds a company row and office address first,
 * launch.office gives that address, and launch.wait sets the pause in milliseconds before each
 * step. print() walks the window's view tree depth-first.
 */
package com.tordato.cabtreasure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (scripts/start.sh), not a test: launches the manifest's launcher activity under Robolectric,
 * follows the screens it opens, and prints what the screen on top shows. Left out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // Only when launch.activated is "1" is the company row written and the office URL and
        // server IP put into the default preferences.
        if ("1".equals(System.getProperty("launch.activated"))) {
            // A try behind the licence check: the company row and the office's address, as a verified install holds them.
            new DatabaseHandler(RuntimeEnvironment.getApplication()).addcompanyinfo("Stand-in company");
            androidx.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("_WebServerUrl", System.getProperty("launch.office")).putString("_serverip", "127.0.0.1").commit();
        }
        Activity top = Robolectric.buildActivity(StartActivity.class).setup().get();
        // At most ten hops, so a chain of screens that keeps starting new ones still ends.
        for (int i = 0; i < 10; i++) {
            // Waits launch.wait milliseconds (1500 by default) before idling, so background work
            // can post its results.
            Thread.sleep(Long.getLong("launch.wait", 1500));
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // No further started activity, or an intent without a component, means the current
            // screen stays on top.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // Builds the started class with the intent that started it, so its extras reach it.
            top = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        Thread.sleep(Long.getLong("launch.wait", 1500));
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder screen = new StringBuilder("== screen on top: " + top.getClass().getSimpleName() + "\n");
        print(top.getWindow().getDecorView(), screen);
        System.out.println(screen);
    }

    private static void print(View view, StringBuilder out) {
        // An invisible view is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Button extends TextView, so buttons print here with their text and a disabled mark.
        if (view instanceof TextView) {
            out.append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText())
                    .append(view.isEnabled() ? "" : " (disabled)").append('\n');
        } else if (view.isClickable() && !(view instanceof ViewGroup)) {
            out.append(view.getClass().getSimpleName()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
