/*
 * Walks the app's screens under Robolectric and prints what each one shows. start builds and sets
 * up the splash activity, then MainActivity, then keeps building whichever activity the current
 * one started, passing along the intent that started it. show prints the screen's name, its title
 * and visible texts, any alert dialog still showing, and the analytics events recorded since the
 * previous screen. show only peeks at the next started intent, so start's later
 * getNextStartedActivity call still receives it.
 */
package com.ixnolin.mobiletoken;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): plays Android's part under Robolectric. It launches the
 * manifest's launcher, SplashActivity, then MainActivity, the screen behind its signing check,
 * and follows the activities each one starts, printing what every screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        // The splash screen is only printed; anything it starts is not followed, because
        // MainActivity is built directly next.
        show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        while (activity != null) {
            show(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The loop stops when nothing was started or the intent names no component class.
            // Passing next to buildActivity makes it the new activity's getIntent(), so its extras
            // arrive.
            activity = next == null || next.getComponent() == null ? null
                    : (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
        }
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // asSubclass throws ClassCastException if the named class is not an Activity.
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
        if (!activity.isFinishing()) {
            System.out.println("title: " + activity.getTitle());
            printTexts(activity.getWindow().getDecorView());
        }
        // The latest dialog may belong to an earlier screen, so it is printed only while it is
        // still showing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
        }
        for (String event : ShadowFirebaseAnalytics.sEvents) {
            System.out.println("analytics event: " + event);
        }
        // The shadow keeps its events in a static list. Clearing it here means each screen lists
        // only the events raised since the previous one.
        ShadowFirebaseAnalytics.sEvents.clear();
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("starts: " + (next == null ? "nothing" : next));
    }

    /**
     * Depth-first walk. A view that is not VISIBLE hides its whole subtree. Buttons are TextViews,
     * so their labels print too.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
