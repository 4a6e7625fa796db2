/*
 * Drives the first tab, where the user picks a bank and then taps scan. openScanner grants the
 * camera permission and adds a camera before tapping through. chooseBank finds the bank's row by
 * its place in BankUtil's list and taps it. The tests check the prompt shown when no bank is
 * chosen, the bank handed on to the scanner, and that the scan card hides for a bank that already
 * holds both tokens.
 */
package com.ixnolin.mobiletoken;

import android.Manifest;
import android.hardware.Camera;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Token;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.scanqrcode.QrCodeScanFragment;
import com.ixnolin.mobiletoken.ui.selectbank.SelectBankFragment;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.nuesoft.oath.HashType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Choosing the bank a token is added for, on the first tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectBankTest {
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mActivity = TestSupport.startWithPattern();
    }

    /**
     * Opens the first tab, taps the bank's row and then the scan button, on a device with a
     * camera the app may use.
     */
    static void openScanner(MainActivity activity, int bankId) {
        // The permission and a camera are both set before the tap, so the scan screen opens on a
        // device with a camera the app may use.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity.selectTabWithIndex(0);
        TestSupport.idle();
        chooseBank(activity, bankId);
        activity.findViewById(R.id.button_selectbank_scanqr).performClick();
        TestSupport.idle();
    }

    private static void chooseBank(MainActivity activity, int bankId) {
        List<Bank> banks = BankUtil.getAllBanks(activity);
        int position = 0;
        // A linear search for the row; an id that is not in the list runs past the end and throws.
        while (banks.get(position).getId() != bankId) {
            position++;
        }
        RecyclerView list = activity.findViewById(R.id.recyclerview_selectbank_recyclerview);
        // Scrolling and idling first lays out the row, so its view holder is found rather than
        // null.
        list.scrollToPosition(position);
        TestSupport.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestSupport.idle();
    }

    @Test
    public void scanWithoutBankShowsError() {
        mActivity.selectTabWithIndex(0);
        TestSupport.idle();
        mActivity.findViewById(R.id.button_selectbank_scanqr).performClick();
        TestSupport.idle();
        // Tapping scan with no bank chosen only prompts for one and stays on the selection screen.
        assertEquals(mActivity.getString(R.string.selectbank_selectbank), TestSupport.snackbar(mActivity));
        assertTrue(TestSupport.top(mActivity) instanceof SelectBankFragment);
    }

    @Test
    public void chosenBankOpensScannerWithItsUrlAndKey() {
        // Takes the fifth bank in BankUtil's order, so the test does not depend on a fixed id.
        Bank expected = BankUtil.getAllBanks(mActivity).get(4);
        openScanner(mActivity, expected.getId());
        QrCodeScanFragment scanner = (QrCodeScanFragment) TestSupport.top(mActivity);
        Bank bank = scanner.getArguments().getParcelable("bank");
        assertEquals(expected.getId(), bank.getId());
        assertEquals(expected.getUrl(), bank.getUrl());
        assertEquals(expected.getPublicKey(), bank.getPublicKey());
    }

    @Test
    public void bankWithBothTokensHidesScanCard() {
        // Bank 104 gets both a six digit and an eight digit OTP; bank 105 gets only a first one,
        // since its second length is 0.
        BankListTest.save(104, new Token("3132333435363738393031323334353637383930", 30000, 6, 8, HashType.SHA1));
        BankListTest.save(105, new Token("3132333435363738393031323334353637383931", 30000, 6, 0, HashType.SHA1));
        mActivity.selectTabWithIndex(0);
        TestSupport.idle();
        View card = mActivity.findViewById(R.id.cardview_selectbank_scanqr);
        // Each pair is a bank and the card's expected visibility; choosing 104 again after 101
        // checks that the card hides on every choice, not only the first.
        for (int[] bankAndVisibility : new int[][]{{104, View.GONE}, {101, View.VISIBLE}, {104, View.GONE}, {105, View.VISIBLE}}) {
            chooseBank(mActivity, bankAndVisibility[0]);
            assertEquals("bank " + bankAndVisibility[0], bankAndVisibility[1], card.getVisibility());
        }
    }
}
