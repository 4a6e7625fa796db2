/*
 * Robolectric tests of the pattern unlock screen, which drive MainActivity through TestSupport and
 * read the remaining-attempt count from saved(). A correct pattern opens SelectBankFragment while
 * no bank is stored and BankListFragment once one is, and it resets the count to 5. Each wrong
 * four-dot pattern lowers the count by one, while a two-dot pattern only shows a hint. At zero
 * attempts LockFragment takes over, and neither the idle timer nor a restart leaves it. The idle
 * timer brings back the unlock screen, which is not timed out again until the pattern is drawn.
 */
package com.ixnolin.mobiletoken;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Token;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.ui.authentication.AuthenticationFragment;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.lockscreen.LockFragment;
import com.ixnolin.mobiletoken.ui.selectbank.SelectBankFragment;
import com.nuesoft.oath.HashType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.ixnolin.mobiletoken.CredentialDefinitionTest.after;
import static com.ixnolin.mobiletoken.CredentialDefinitionTest.saved;
import static com.ixnolin.mobiletoken.CredentialDefinitionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {
    private static final int PATTERN_VIEW = R.id.patternview_authentication_pattern;
    /**
     * This pattern is long enough to be checked but is not the defined pattern, so each drawing
     * spends one attempt.
     */
    private static final int[] WRONG = {0, 3, 6, 7};

    @Test
    public void rightPatternOpensSelectBankOrTheSavedBanksAndClearsTheCount() {
        MainActivity activity = restartAfterDefining();
        assertTrue(TestSupport.top(activity) instanceof AuthenticationFragment);
        TestSupport.drawPattern(activity, PATTERN_VIEW, WRONG);
        // One wrong pattern takes the count from 5 to 4, and the correct pattern below restores it
        // to 5.
        assertEquals(4, saved().getRemainNumber());
        TestSupport.drawPattern(activity, PATTERN_VIEW, TestSupport.PATTERN);
        assertTrue(TestSupport.top(activity) instanceof SelectBankFragment);
        assertEquals(View.VISIBLE, activity.getTabLayout().getVisibility());
        assertEquals(5, saved().getRemainNumber());

        Token token = new Token("3132333435363738393031323334353637383930", 30000, 6, 0, HashType.SHA1);
        // Storing a bank before the restart is what makes the next unlock lead to BankListFragment
        // instead of SelectBankFragment.
        RepositoryLocator.getInstance().getRepository(BankRepository.class).update(new Bank(101, token), deal -> {
        });
        activity = TestSupport.restart();
        TestSupport.drawPattern(activity, PATTERN_VIEW, TestSupport.PATTERN);
        assertTrue(TestSupport.top(activity) instanceof BankListFragment);
    }

    @Test
    public void fiveWrongPatternsLockTheAppAcrossRestarts() {
        MainActivity activity = restartAfterDefining();
        // Two dots are rejected for their length with a hint, and the count stays at 5.
        assertEquals(text(R.string.authenticationpattern_connectfourdots),
                after(activity, () -> TestSupport.drawPattern(activity, PATTERN_VIEW, 0, 1)));
        assertEquals(5, saved().getRemainNumber());
        // left runs 4, 3, 2, 1: each wrong pattern shows the attempts left in its message and
        // stores the same number.
        for (int left = 4; left > 0; left--) {
            assertEquals(text(R.string.authentication_just) + " " + left + " " + text(R.string.authentication_chance),
                    after(activity, () -> TestSupport.drawPattern(activity, PATTERN_VIEW, WRONG)));
            assertEquals(left, saved().getRemainNumber());
        }
        TestSupport.drawPattern(activity, PATTERN_VIEW, WRONG);
        assertTrue(TestSupport.top(activity) instanceof LockFragment);
        // User activity followed by 61 idle seconds would fire the inactivity timeout on other
        // screens, but the lock screen must stay.
        activity.onUserInteraction();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(TestSupport.top(activity) instanceof LockFragment);
        assertTrue(TestSupport.top(TestSupport.restart()) instanceof LockFragment);
    }

    @Test
    public void inactivityBringsBackTheUnlockScreenWhichWaitsForTheCredential() {
        MainActivity activity = TestSupport.startWithPattern();
        // 59 seconds is under the timeout and 2 more pass it, so the limit lies between 59 and 61
        // seconds.
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertTrue(TestSupport.top(activity) instanceof BankListFragment);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Fragment unlock = TestSupport.top(activity);
        assertTrue(unlock instanceof AuthenticationFragment);

        activity.onUserInteraction();
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // assertSame checks that the waiting unlock screen is not replaced by a new one when the
        // timer runs out again.
        assertSame(unlock, TestSupport.top(activity));
        TestSupport.drawPattern(activity, PATTERN_VIEW, TestSupport.PATTERN);
        assertTrue(TestSupport.top(activity) instanceof SelectBankFragment);
        // After unlocking, the idle timer runs again.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertTrue(TestSupport.top(activity) instanceof AuthenticationFragment);
    }

    /**
     * Defining the pattern and then restarting makes the app open on the unlock screen.
     */
    private static MainActivity restartAfterDefining() {
        TestSupport.startWithPattern();
        return TestSupport.restart();
    }
}
