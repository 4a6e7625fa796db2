/*
 * Starts MainActivity under Robolectric and checks what the user meets first: warning dialogs
 * raised by device settings and build tags, the support email sent from the root dialog, the path
 * a new user takes through the intro, and the double press that leaves a tab screen. A setting or
 * build tag set in a test stays set for the rest of that test. Each step of the dialog test
 * therefore clears the previous condition before raising the next. dialogsAtStart restarts the
 * activity and reads back the titles of the dialogs left showing.
 */
package com.ixnolin.mobiletoken;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.intro.IntroActivity;
import com.ixnolin.mobiletoken.ui.registration.authenticationdefinition.AuthenticationDefinitionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void eachDeviceCheckShowsItsDialogOnlyForItsCondition() {
        ContentResolver resolver = mApp.getContentResolver();
        String timeZone = mApp.getString(R.string.timezonedialog_title);
        // Robolectric's default settings and build tags trip none of the checks, so no dialog
        // shows.
        assertEquals(List.of(), dialogsAtStart());
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 0);
        // Turning off automatic time alone shows the time zone dialog, and so does turning off
        // automatic time zone below: both checks share that title.
        assertEquals(List.of(timeZone), dialogsAtStart());
        // Each condition is undone before the next one is set, so every expected list holds one
        // title; two conditions left set would show two dialogs.
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, 0);
        assertEquals(List.of(timeZone), dialogsAtStart());
        Settings.Global.putInt(resolver, Settings.Global.AUTO_TIME_ZONE, 1);
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        assertEquals(List.of(mApp.getString(R.string.developerdialog_title)), dialogsAtStart());
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0);
        // A tag list that holds test-keys beside other tags still raises the root dialog.
        ShadowBuild.setTags("release-keys,test-keys");
        assertEquals(List.of(mApp.getString(R.string.rootdialog_title)), dialogsAtStart());
    }

    @Test
    public void rootDialogReportsTheDeviceToSupportByEmail() throws Exception {
        ShadowBuild.setTags("test-keys");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setDevice("device");
        ShadowBuild.setModel("Model");
        MainActivity activity = TestSupport.startMain();
        // The root dialog is the latest one shown, and idle runs the work its negative button
        // posts before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        String version = mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionName;
        // The body must carry the three build fields set above, then 35, then the app's version
        // name, all joined by underscores.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Maker_device_Model_35_" + version));
    }

    @Test
    public void newUserGoesThroughTheIntroToTheCredentialDefinition() {
        // Unlike startMain, this leaves newUser unset, so the activity treats the user as new,
        // starts the intro and finishes itself.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertTrue(first.isFinishing());

        IntroActivity introActivity = Robolectric.buildActivity(IntroActivity.class, intro).setup().get();
        introActivity.findViewById(R.id.button_intro_start).performClick();
        // The lookup defaults to true, so reading false proves the start button wrote the flag.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(mApp).getBoolean("newUser", true));
        Intent main = shadowOf(introActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity second = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // No credential is defined yet, so once idle commits the fragment the relaunched activity
        // shows the definition screen.
        TestSupport.idle();
        assertTrue(TestSupport.top(second) instanceof AuthenticationDefinitionFragment);
    }

    @Test
    public void backLeavesATabScreenOnlyOnASecondPressWithinThreeSeconds() throws Exception {
        MainActivity activity = TestSupport.startWithPattern();
        assertTrue(TestSupport.top(activity) instanceof BankListFragment);
        // Clears the snackbar left from defining the pattern, so the next read sees only the exit
        // prompt.
        TestSupport.dismissSnackbar();
        activity.onBackPressed();
        TestSupport.idle();
        assertEquals(mApp.getString(R.string.snackbar_exitapp), TestSupport.snackbar(activity));
        // This waits out real time, not the looper's clock, so the first press's three second
        // window has passed.
        Thread.sleep(3100);
        // Once that window has passed, these two presses still leave the activity open; only the
        // third closes it.
        activity.onBackPressed();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private List<String> dialogsAtStart() {
        // Forgets dialogs from earlier starts in the same test, so only this start's dialogs are
        // listed; dismissed ones are skipped below, and each shown dialog is read as an
        // AlertDialog.
        ShadowDialog.reset();
        TestSupport.startMain();
        List<String> titles = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                titles.add(shadowOf((AlertDialog) dialog).getTitle().toString());
            }
        }
        return titles;
    }
}
