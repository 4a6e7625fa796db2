/*
 * Covers two settings rows. Row 2 lists help questions; tapping question 3 loads answer.html at
 * anchor q3 in a WebView, and back returns to the list. Row 3 lists each bank from BankUtil with
 * its name and phone. Tapping a bank dials it, and the crash button opens a chooser wrapping a
 * mailto intent with the crash subject.
 */
package com.ixnolin.mobiletoken;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.setting.help.HelpAnswersFragment;
import com.ixnolin.mobiletoken.ui.setting.help.HelpQuestionsFragment;
import com.ixnolin.mobiletoken.ui.util.BankUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help questions and the banks' support page, both opened from the settings tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpAndSupportTest {

    @Test
    public void questionOpensItsAnswer() throws Exception {
        MainActivity activity = SettingsTest.openSettings();
        SettingsTest.clickSetting(activity, 2);
        assertTrue(TestSupport.top(activity) instanceof HelpQuestionsFragment);
        // Each row is itself a TextView. Row 3 shows the fourth entry of R.array.questions.
        TextView question = (TextView) TestSupport.row(activity, R.id.questions_recyclerview, 3);
        assertEquals(activity.getResources().getStringArray(R.array.questions)[3], question.getText().toString());

        question.performClick();
        TestSupport.idle();
        assertTrue(TestSupport.top(activity) instanceof HelpAnswersFragment);
        WebView answer = activity.findViewById(R.id.webview_helpfragment);
        // The question's index becomes the anchor, so question 3 opens #q3.
        assertEquals("file:///android_asset/answer.html#q3", shadowOf(answer).getLastLoadedUrl());
        try (InputStream page = activity.getAssets().open("answer.html")) {
            // The \A delimiter makes Scanner return the whole asset as one token, so the matching
            // anchor must exist in the page.
            assertTrue(new Scanner(page, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().contains("id=\"q3\""));
        }
        activity.onBackPressed();
        TestSupport.idle();
        assertTrue(TestSupport.top(activity) instanceof HelpQuestionsFragment);
    }

    @Test
    public void banksSupportListsPhonesDialsAndMailsCrashReport() {
        MainActivity activity = SettingsTest.openSettings();
        SettingsTest.clickSetting(activity, 3);
        List<Bank> banks = BankUtil.getAllBanks(activity);
        assertEquals(6, banks.size());
        // Rows are compared by index, so the list must keep getAllBanks' order.
        for (int i = 0; i < banks.size(); i++) {
            View row = TestSupport.row(activity, R.id.recyclerview_bankssupport_banklist, i);
            assertEquals(BankUtil.getName(activity, banks.get(i)), text(row, R.id.textview_bankssupport_bankname));
            assertEquals(banks.get(i).getPhone(), text(row, R.id.textview_bankssupport_banksphonenumber));
        }

        TestSupport.row(activity, R.id.recyclerview_bankssupport_banklist, 2).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Row 2 dials banks.get(2)'s phone as a tel: URI.
        assertEquals(Uri.fromParts("tel", banks.get(2).getPhone(), null), dial.getData());

        activity.findViewById(R.id.button_support_crashes).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real mail intent in EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.support_crashtitle), mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
