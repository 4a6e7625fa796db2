/*
 * Checks that changing the credential from settings re-encrypts the sensitive Realm file and
 * switches unlocking to the new credential. The pattern test saves a bank under the old pattern
 * and records the file's bytes and old configuration. It then draws the new pattern twice and
 * checks that the file changed and the old key no longer opens it. After a restart, the old
 * pattern is refused and the new one reaches the saved bank. The password test defines a password
 * twice, unlocks with it after a restart and reads the type shown in settings.
 */
package com.ixnolin.mobiletoken;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Token;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.ui.authentication.AuthenticationFragment;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.selectbank.SelectBankFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/**
 * Changing the credential from the settings tab re-keys the sensitive database.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialChangeTest {
    /**
     * Five dots, enough for the four-dot minimum that CredentialDefinitionTest checks.
     */
    private static final int[] NEW_PATTERN = {6, 7, 8, 5, 2};
    /**
     * Has a capital, a digit and a special character, the things the rejected passwords in
     * CredentialDefinitionTest each lack.
     */
    private static final String PASSWORD = "Secret@123";

    @Test
    public void newPatternReEncryptsTheBanksAndReplacesTheOldOne() throws Exception {
        MainActivity activity = SettingsTest.openSettings();
        // Saved while unlocked with the old pattern, so the file holds it under the old key.
        RepositoryLocator.getInstance().getRepository(BankRepository.class)
                .update(new Bank(101, new Token(30000, 6, 0, "0a0b")), deal -> { });
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), RealmUtil.SENSITIVE_REALM_NAME);
        byte[] before = Files.readAllBytes(file.toPath());
        // Built before the change, so this configuration carries the key in use before re-keying.
        RealmConfiguration oldKey = RealmUtil.getInstance().mSensitiveRealmConfiguration.build();

        // Settings row 1 opens credential definition. The first drawing is followed by the
        // confirming second one.
        SettingsTest.clickSetting(activity, 1);
        TestSupport.drawPattern(activity, R.id.patternview_authenticationdefinition_pattern, NEW_PATTERN);
        TestSupport.drawPattern(activity, R.id.patternview_authenticationdefinition_pattern, NEW_PATTERN);

        assertTrue(TestSupport.top(activity) instanceof AuthenticationFragment);
        assertFalse(Arrays.equals(before, Files.readAllBytes(file.toPath())));
        // Realm rejects a configuration whose key does not match the file by throwing
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Realm.getInstance(oldKey));

        MainActivity restarted = TestSupport.restart();
        TestSupport.drawPattern(restarted, R.id.patternview_authentication_pattern, TestSupport.PATTERN);
        assertTrue(TestSupport.top(restarted) instanceof AuthenticationFragment);
        // The single wrong try with the old pattern leaves four chances, and the snackbar reports
        // that.
        assertEquals(restarted.getString(R.string.authentication_just) + " 4 " + restarted.getString(R.string.authentication_chance),
                TestSupport.snackbar(restarted));
        TestSupport.drawPattern(restarted, R.id.patternview_authentication_pattern, NEW_PATTERN);
        assertTrue(TestSupport.top(restarted) instanceof BankListFragment);
        // An array slot lets the lambda store the result. This assumes getAll calls back before
        // the next line runs.
        List<?>[] banks = new List<?>[1];
        RepositoryLocator.getInstance().getRepository(BankRepository.class).getAll(deal -> banks[0] = deal.getModel());
        assertEquals(101, ((Bank) banks[0].get(0)).getId());
    }

    @Test
    public void passwordDefinedInSettingsUnlocksAndIsShown() {
        MainActivity activity = SettingsTest.openSettings();
        SettingsTest.clickSetting(activity, 1);
        activity.findViewById(R.id.radiobutton_authenticationdefinition_password).performClick();
        TestSupport.idle();
        // The first pass defines the password and the second confirms it.
        for (int i = 0; i < 2; i++) {
            ((EditText) activity.findViewById(R.id.textinputedittext_authenticationdefinitionpassword_password)).setText(PASSWORD);
            activity.findViewById(R.id.button_authenticationdefinitionpassword_confirm).performClick();
            TestSupport.idle();
        }

        MainActivity restarted = TestSupport.restart();
        // After the restart the saved type is PASSWORD, so the password field appears instead of
        // the pattern view.
        EditText password = restarted.findViewById(R.id.textinputedittext_authenticationpassword_password);
        password.setText(PASSWORD);
        // The keyboard's DONE action submits the password without a button tap.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TestSupport.idle();
        // This test saved no banks, and unlocking lands on SelectBankFragment.
        assertTrue(TestSupport.top(restarted) instanceof SelectBankFragment);
        // Tab index 2 is settings. Its row 1 is the same authentication row that
        // clickSetting(activity, 1) opens.
        restarted.selectTabWithIndex(2);
        TestSupport.idle();
        TextView type = TestSupport.row(restarted, R.id.recyclerview_setting_setting, 1).findViewById(R.id.textview_setting_authenticationtype);
        assertEquals(restarted.getString(R.string.everywhere_password), type.getText().toString());
    }
}
