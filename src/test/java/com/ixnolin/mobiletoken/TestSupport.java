package com.ixnolin.mobiletoken;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.andrognito.patternlockview.PatternLockView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: starting the app as Android would, letting its main thread run, and
 * touching its screens as a user does.
 */
final class TestSupport {
    /**
     * The pattern most tests define: the top row, then down the right side.
     */
    static final int[] PATTERN = {0, 1, 2, 5};
    private static ActivityController<MainActivity> sController;

    private TestSupport() {
    }

    /**
     * Starts the app for a returning user with no credential yet and defines PATTERN, which
     * leaves the bank list open.
     */
    static MainActivity startWithPattern() {
        MainActivity activity = startMain();
        drawPattern(activity, R.id.patternview_authenticationdefinition_pattern, PATTERN);
        drawPattern(activity, R.id.patternview_authenticationdefinition_pattern, PATTERN);
        return activity;
    }

    /**
     * Closes the running MainActivity and starts the app again as a new process would: the
     * databases' keys are forgotten, and MainActivity opens the unlock screen.
     */
    static MainActivity restart() {
        sController.pause().stop().destroy();
        RealmUtil.getInstance().initRealm();
        return startMain();
    }

    /**
     * Lets the main thread run until the condition holds, for work that ends on another thread
     * (the network); gives up after ten seconds.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /**
     * Hands the text to the QR screen's scanner as if the camera had read it.
     */
    static void scan(MainActivity activity, String text) {
        DecoratedBarcodeView scanner = activity.findViewById(R.id.qrcodescanner_container);
        BarcodeCallback callback = ReflectionHelpers.getField(scanner.getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        idle();
    }

    /**
     * Starts MainActivity for a user who has been through the intro. AsyncTask work runs inline,
     * so each idle() delivers its result.
     */
    static MainActivity startMain() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("newUser", false).commit();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        sController = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return sController.get();
    }

    /**
     * Runs everything due on the main thread.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Fragment top(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout_mainactivity_fragmentcontainer);
    }

    /**
     * Draws a pattern through the given dots, numbered 0 to 8 row by row.
     */
    static void drawPattern(Activity activity, int viewId, int... dots) {
        PatternLockView view = activity.findViewById(viewId);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = (dots[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (dots[i] / 3 + 0.5f) * view.getHeight() / 3;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            if (i == dots.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    /**
     * The row at the position of the list on screen, scrolled to and laid out.
     */
    static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Lets the snackbar on screen time out, so the next one is the only one there.
     */
    static void dismissSnackbar() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * The text of the snackbar on screen, or null.
     */
    static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
