/*
 * Opens the scan screen for bank 103 before each test, then hands the scanner text as if the
 * camera had read it. A provisioning JSON with cif, token and pinLength must move on to the
 * activation screen, carrying the token and the chosen bank. Any other text must leave the scan
 * screen in place, show an error and keep the camera open.
 */
package com.ixnolin.mobiletoken;

import android.widget.TextView;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.ProvisioningToken;
import com.ixnolin.mobiletoken.ui.activatetoken.ActivateTokenFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.scanqrcode.QrCodeScanFragment;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Reading the bank's provisioning QR code on the scan screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCodeScanTest {
    private MainActivity mActivity;

    @Before
    public void setUp() {
        mActivity = TestSupport.startWithPattern();
        // Bank 103 must be among BankUtil's banks, or the search in openScanner runs past the end
        // of the list.
        SelectBankTest.openScanner(mActivity, 103);
    }

    @Test
    public void provisioningJsonOpensActivation() {
        TestSupport.scan(mActivity, "{\"cif\":\"7654321\",\"token\":\"0a1b2c\",\"pinLength\":\"4\"}");
        ActivateTokenFragment activation = (ActivateTokenFragment) TestSupport.top(mActivity);
        ProvisioningToken token = activation.getArguments().getParcelable(ActivateTokenFragment.PROVISIONING_TOKEN);
        assertEquals("7654321", token.getCif());
        assertEquals("0a1b2c", token.getToken());
        Bank bank = activation.getArguments().getParcelable(ActivateTokenFragment.BANK);
        assertEquals(103, bank.getId());
        TextView bankName = mActivity.findViewById(R.id.textview_activatetoken_bankname);
        // The activation screen shows the name of the bank passed in its arguments.
        assertEquals(BankUtil.getName(mActivity, bank), bankName.getText().toString());
    }

    @Test
    public void wrongCodeShowsErrorAndKeepsScanning() {
        DecoratedBarcodeView scanner = mActivity.findViewById(R.id.qrcodescanner_container);
        // Neither plain text nor a JSON with no cif counts as a provisioning token.
        for (String text : new String[]{"not a provisioning token", "{\"token\":\"0a1b2c\"}"}) {
            TestSupport.scan(mActivity, text);
            assertTrue(text, TestSupport.top(mActivity) instanceof QrCodeScanFragment);
            assertEquals(text, mActivity.getString(R.string.qrcodescanner_wrongqrcodesnackbarerror), TestSupport.snackbar(mActivity));
            // An open camera means the scanner was resumed.
            assertNotNull(text, scanner.getBarcodeView().getCameraInstance());
            // Lets this snackbar time out, so the next pass reads only its own error.
            TestSupport.dismissSnackbar();
        }
    }
}
