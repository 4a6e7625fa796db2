/*
 * Opens the settings tab after defining the pattern and checks the lock timer end to end. It
 * covers the row's default text, picking a new time in the dialog, the value stored through
 * SettingRepository, and the screen locking once that time passes without a touch. Time moves on
 * by advancing the main looper's clock, not by real waiting.
 */
package com.ixnolin.mobiletoken;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.data.repository.setting.SettingRepository;
import com.ixnolin.mobiletoken.ui.authentication.AuthenticationFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.setting.base.SettingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings tab: the lock-time dialog, the stored setting and the screen locker that uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void chosenLockTimeIsStoredShownAndLocksTheScreen() {
        MainActivity activity = openSettings();
        // Row 1 names the credential type, which is the pattern here; row 0 shows the lock time,
        // 60 by default.
        assertEquals(activity.getString(R.string.everywhere_pattern), rowText(activity, 1, R.id.textview_setting_authenticationtype));
        assertEquals("60", rowText(activity, 0, R.id.textview_setting_lockscreentimer));

        AlertDialog dialog = openLockTimeDialog(activity);
        // Item 0 of the dialog's list is 30, as the stored value below shows.
        pick(dialog, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();

        assertEquals(30, storedLockTimer());
        assertEquals("30", rowText(activity, 0, R.id.textview_setting_lockscreentimer));
        // The touch at 20 seconds restarts the count. At 29 seconds after the touch the settings
        // screen is still open, and at 31 the unlock screen has replaced it. Without the restart,
        // the 30 seconds would have run out only 10 seconds later.
        idleFor(20);
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(29);
        assertTrue(TestSupport.top(activity) instanceof SettingFragment);
        idleFor(2);
        assertTrue(TestSupport.top(activity) instanceof AuthenticationFragment);
    }

    /**
     * Defines PATTERN and opens the settings tab.
     */
    static MainActivity openSettings() {
        MainActivity activity = TestSupport.startWithPattern();
        activity.selectTabWithIndex(2);
        TestSupport.idle();
        return activity;
    }

    /**
     * Taps the settings row at the position.
     */
    static void clickSetting(Activity activity, int position) {
        TestSupport.row(activity, R.id.recyclerview_setting_setting, position).performClick();
        TestSupport.idle();
    }

    /**
     * Reads a text view in the row at the position, once row has scrolled the row into place and
     * laid out the list.
     */
    private static String rowText(Activity activity, int position, int textId) {
        return ((TextView) TestSupport.row(activity, R.id.recyclerview_setting_setting, position).findViewById(textId)).getText().toString();
    }

    private static AlertDialog openLockTimeDialog(Activity activity) {
        clickSetting(activity, 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pick(AlertDialog dialog, int item) {
        ListView list = dialog.getListView();
        // performItemClick needs the row view, so it is built from the adapter just as the list
        // would show it.
        list.performItemClick(list.getAdapter().getView(item, null, list), item, item);
    }

    private static int storedLockTimer() {
        Setting[] stored = new Setting[1];
        // Reads through the same repository the app writes to; the callback is expected to have
        // run before get returns.
        RepositoryLocator.getInstance().getRepository(SettingRepository.class).get(deal -> stored[0] = deal.getModel());
        return stored[0].getLockTimer();
    }

    private static void idleFor(int seconds) {
        // Runs everything that falls due on the main thread within the given seconds of its clock,
        // so timers fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
