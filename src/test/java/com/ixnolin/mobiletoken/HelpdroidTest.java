/*
 * Calls the helper library directly under Robolectric. It converts Gregorian dates to Shamsi
 * around three new years, and saves, reads and deletes JWTs in the app's shared preferences. It
 * also copies and deletes files with FileManager and checks ApplicationUtil's restart intent and
 * debuggable flag.
 */
package com.ixnolin.mobiletoken;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.ixnolin.mobiletoken.ui.splash.SplashActivity;
import com.lantefen.helpdroid.application.ApplicationUtil;
import com.lantefen.helpdroid.datetime.ShamsiCalendar;
import com.lantefen.helpdroid.device.FileManager;
import com.lantefen.helpdroid.network.SharedPreferencesJwtPersistor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The helper library's calendar, token store, file and application calls.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpdroidTest {

    @Test
    public void shamsiDateTurnsAtNowruzAndKeepsLeapYears() {
        // Each pair straddles Nowruz: the 2023 and 2025 years turn on 21 March, 2024 on 20 March.
        // Year 1401 ends on day 29 of its last month, while leap year 1403 ends on day 30.
        assertEquals("1401/12/29", shamsi(2023, 3, 20));
        assertEquals("1402/01/01", shamsi(2023, 3, 21));
        assertEquals("1402/12/29", shamsi(2024, 3, 19));
        assertEquals("1403/01/01", shamsi(2024, 3, 20));
        assertEquals("1403/10/12", shamsi(2025, 1, 1));
        assertEquals("1403/12/30", shamsi(2025, 3, 20));
        assertEquals("1404/01/01", shamsi(2025, 3, 21));
    }

    @Test
    public void jwtPersistorKeepsDefaultAndKeyedTokens() {
        // The store shares the app's preferences, which hold other values too.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putBoolean("newUser", false).commit();
        SharedPreferencesJwtPersistor persistor = new SharedPreferencesJwtPersistor(preferences);
        // A save without a key sets the default token, kept apart from keyed ones.
        assertTrue(persistor.save("default-token"));
        assertTrue(persistor.save("bank-token", "bank"));
        assertEquals("default-token", persistor.get());
        assertEquals("bank-token", persistor.get("bank"));
        assertTrue(persistor.contains("bank"));
        assertFalse(persistor.contains("other"));
        assertEquals("bank", persistor.getIdentifier("bank-token"));
        // getIdentifier looks keys up by token and returns null for an unknown token.
        assertNull(persistor.getIdentifier("other-token"));
        // Two tokens; the newUser value in the same preferences is not counted.
        assertEquals(2, persistor.size());

        // Deleting the keyed token leaves the default one.
        assertTrue(persistor.delete("bank"));
        assertNull(persistor.get("bank"));
        assertEquals("default-token", persistor.get());
        persistor.save("bank-token", "bank");
        // deleteAll removes the default token too.
        assertTrue(persistor.deleteAll());
        assertEquals(0, persistor.size());
        assertNull(persistor.get());
    }

    @Test
    public void fileManagerCopiesInChunksAndDeletes() throws IOException {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        byte[] data = "eleven byte".getBytes(StandardCharsets.UTF_8);
        File copy = new File(dir, "copy.bin");
        FileInputStream input = new FileInputStream(writeFile(dir, "source.bin", data));
        // Eleven bytes in four-byte chunks gives 4, 4 and 3, so the short last chunk must also be
        // written.
        FileManager.copy(input, new FileOutputStream(copy), 4);
        assertArrayEquals(data, Files.readAllBytes(copy.toPath()));
        // FileInputStream.read throws IOException once closed, so this shows copy closed the
        // input.
        assertThrows(IOException.class, input::read);

        FileManager.delete(dir.getPath(), "copy.bin");
        assertFalse(copy.exists());
        // Deleting a file that is already gone does not throw and leaves other files in the
        // directory alone.
        FileManager.delete(dir.getPath(), "copy.bin");
        assertTrue(new File(dir, "source.bin").exists());
    }

    @Test
    public void restartStartsTheLauncherOnTopAndDebuggableFollowsTheManifest() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ApplicationUtil.restartApplication(application);
        Intent started = shadowOf(application).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        assertNotEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // isDebuggable is checked with FLAG_DEBUGGABLE cleared, then with it set.
        application.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(ApplicationUtil.isDebuggable(application));
        application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(ApplicationUtil.isDebuggable(application));
    }

    private static String shamsi(int year, int month, int day) {
        // GregorianCalendar months start at zero, hence month - 1.
        return ShamsiCalendar.convertToShamsiDate(new GregorianCalendar(year, month - 1, day).getTime());
    }

    private static File writeFile(File dir, String name, byte[] data) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), data);
        return file;
    }
}
