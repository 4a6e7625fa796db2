/*
 * Tests defining the first credential on a fresh start, both as a pattern and as a password. Each
 * needs a valid first entry and a matching second one before anything is stored. after pairs an
 * action with the snackbar it raises, saved reads the stored Authentication, and sha512Hex
 * recomputes the expected digest. A mismatched second entry stores nothing and makes the next
 * entry count as a first one again. On success the test checks the stored type and digest and that
 * the bank list opens.
 */
package com.ixnolin.mobiletoken;

import android.view.View;
import android.widget.EditText;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.google.android.material.textfield.TextInputLayout;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CredentialDefinitionTest {
    private static final int PATTERN_VIEW = R.id.patternview_authenticationdefinition_pattern;

    @Test
    public void patternNeedsFourDotsAndTheSameSecondDrawing() throws Exception {
        // A fresh start has no credential, so definition is shown and the tab bar stays hidden
        // until one is saved.
        MainActivity activity = TestSupport.startMain();
        assertEquals(View.GONE, activity.getTabLayout().getVisibility());
        assertEquals(text(R.string.authenticationdefinitionpatter_lessthan4dotserror),
                after(activity, () -> TestSupport.drawPattern(activity, PATTERN_VIEW, 0, 1, 2)));
        String again = text(R.string.authenticationdefinition_tryforsecondtime);
        assertEquals(again, after(activity, () -> TestSupport.drawPattern(activity, PATTERN_VIEW, TestSupport.PATTERN)));
        // The mismatch resets the flow; the next valid drawing asks for a second time again.
        assertEquals(text(R.string.message_pattern_doesnotmatch),
                after(activity, () -> TestSupport.drawPattern(activity, PATTERN_VIEW, 0, 3, 6, 7)));
        assertNull(saved());
        assertEquals(again, after(activity, () -> TestSupport.drawPattern(activity, PATTERN_VIEW, TestSupport.PATTERN)));

        // This records PatternLockView's own text for the completed dots. The stored digest is
        // expected to be SHA-512 of that text, not of the dot indexes.
        List<String> drawn = new ArrayList<>();
        ((PatternLockView) activity.findViewById(PATTERN_VIEW)).addPatternLockListener(new PatternLockViewListener() {
            public void onStarted() {
            }

            public void onProgress(List<PatternLockView.Dot> pattern) {
            }

            public void onComplete(List<PatternLockView.Dot> pattern) {
                drawn.add(pattern.toString());
            }

            public void onCleared() {
            }
        });
        TestSupport.drawPattern(activity, PATTERN_VIEW, TestSupport.PATTERN);
        Authentication authentication = saved();
        assertEquals(Authentication.AuthenticationType.PATTERN, authentication.getAuthenticationType());
        assertEquals(sha512Hex(drawn.get(0)), authentication.getDigestCredential());
        // The salt is 32 uppercase hex digits, yet the digest is checked against the unsalted hash
        // of the drawing.
        assertTrue(authentication.getSalt().matches("[0-9A-F]{32}"));
        assertTrue(TestSupport.top(activity) instanceof BankListFragment);
        assertEquals(View.VISIBLE, activity.getTabLayout().getVisibility());
    }

    @Test
    public void passwordMustKeepEveryRuleAndBeTypedTwice() throws Exception {
        MainActivity activity = TestSupport.startMain();
        activity.findViewById(R.id.radiobutton_authenticationdefinition_password).performClick();
        TestSupport.idle();
        TextInputLayout field = activity.findViewById(R.id.textinputlayout_authenticationdefinitionpassword_password);
        // Each entry breaks one rule: seven characters, then no special character, then no
        // capital, then no digit. Each is paired with its expected error.
        String[][] broken = {{"Abcde1@", text(R.string.password_minimumlength)},
                {"Abcdefg1", text(R.string.password_specialcharacter)},
                {"abcdef1@", text(R.string.password_capitalletter)}, {"Abcdefg@", text(R.string.password_digit)}};
        for (String[] password : broken) {
            type(activity, password[0]);
            // Passing the password as the message names the input that failed.
            assertEquals(password[0], password[1], String.valueOf(field.getError()));
        }
        String again = text(R.string.authenticationdefinitionpassword_tryforsecondtime);
        // A valid first entry clears the error and asks for the second.
        assertEquals(again, type(activity, "Abcdef1@"));
        assertNull(field.getError());
        // Valid on its own, but different from the first entry, so it is a mismatch.
        assertEquals(text(R.string.message_password_doesnotmatch), type(activity, "Abcdef1#"));
        assertNull(saved());
        assertEquals(again, type(activity, "Abcdef1@"));

        type(activity, "Abcdef1@");
        Authentication authentication = saved();
        assertEquals(Authentication.AuthenticationType.PASSWORD, authentication.getAuthenticationType());
        assertEquals(sha512Hex("Abcdef1@"), authentication.getDigestCredential());
        assertTrue(TestSupport.top(activity) instanceof BankListFragment);
    }

    /**
     * Lets any earlier snackbar leave, does the action and returns the snackbar it shows.
     */
    static String after(MainActivity activity, Runnable action) {
        // Dismissing first keeps snackbar() from returning a message left by an earlier step.
        TestSupport.dismissSnackbar();
        action.run();
        TestSupport.idle();
        return TestSupport.snackbar(activity);
    }

    static Authentication saved() {
        // Stays null when nothing is stored. This relies on get calling back before the return.
        Authentication[] authentication = new Authentication[1];
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class)
                .get(deal -> authentication[0] = deal.getModel());
        return authentication[0];
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String type(MainActivity activity, String password) {
        return after(activity, () -> {
            ((EditText) activity.findViewById(R.id.textinputedittext_authenticationdefinitionpassword_password)).setText(password);
            activity.findViewById(R.id.button_authenticationdefinitionpassword_confirm).performClick();
        });
    }

    private static String sha512Hex(String text) throws Exception {
        // BigInteger(1, ...) reads the digest as positive. %0128X pads to 128 uppercase hex digits
        // (64 bytes), keeping leading zero bytes.
        byte[] digest = MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%0128X", new BigInteger(1, digest));
    }
}
