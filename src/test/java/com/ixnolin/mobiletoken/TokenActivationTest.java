/*
 * Activates tokens for bank 104 against BankServer, which runs on the port of the first listed
 * bank's URL. setUp defines the pattern and starts the server. Each test issues a token on it,
 * scans its QR text, types the verification code and PIN, and confirms from the menu. A successful
 * run ends on the bank list, where the stored seed and both OTPs are checked; a failure must keep
 * the activation screen and show the matching snackbar. Network work finishes on other threads, so
 * waitFor keeps idling the main thread until the expected screen or message appears.
 */
package com.ixnolin.mobiletoken;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.remote.ApiClient;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.ui.activatetoken.ActivateTokenFragment;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import bankserver.BankServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activating a bank's tokens against the stand-in bank server, from the QR code to the OTPs.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenActivationTest {
    private static final int BANK_ID = 104;
    private static final String PIN = "4321";
    /**
     * The port of the first bank's URL, where every server in these tests listens.
     */
    private int mPort;
    private BankServer mServer;
    private MainActivity mActivity;

    @Before
    public void setUp() throws IOException {
        // On a device Retrofit calls back on the main thread, as it does on a VM named Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        // A new process: no HTTP client is left from an earlier test's application.
        ReflectionHelpers.setStaticField(ApiClient.class, "sRetrofit", null);
        mActivity = TestSupport.startWithPattern();
        mPort = URI.create(BankUtil.getAllBanks(mActivity).get(0).getUrl()).getPort();
        mServer = BankServer.start(mPort);
    }

    @After
    public void tearDown() {
        // networkFailuresShowErrors stops the server itself and clears the field, so teardown does
        // not stop it a second time.
        if (mServer != null) {
            mServer.stop();
        }
    }

    /**
     * Scans a QR code the bank issued and types its activation code and PIN.
     */
    private BankServer.IssuedToken openActivation() {
        BankServer.IssuedToken issued = mServer.issue(BANK_ID, "1234567");
        SelectBankTest.openScanner(mActivity, BANK_ID);
        // The QR text and verification code both come from the server, so they match what it will
        // check.
        TestSupport.scan(mActivity, issued.getQrText());
        type(issued.getVerificationCode(), PIN);
        return issued;
    }

    private void type(String code, String pin) {
        ((EditText) mActivity.findViewById(R.id.textinputedittext_activatedtoken_activationcode)).setText(code);
        ((EditText) mActivity.findViewById(R.id.textinputedittext_activatedtoken_pin)).setText(pin);
    }

    private void confirm() {
        shadowOf(mActivity).clickMenuItem(R.id.item_everywhere_confirm);
        TestSupport.idle();
    }

    private void waitForSnackbar(int message) {
        // waitFor gives up after ten seconds without failing, so the assert after it is what fails
        // a run that never showed the message.
        TestSupport.waitFor(() -> mActivity.getString(message).equals(TestSupport.snackbar(mActivity)));
        assertEquals(mActivity.getString(message), TestSupport.snackbar(mActivity));
        assertTrue(TestSupport.top(mActivity) instanceof ActivateTokenFragment);
        // This matters when the same message is expected twice, as in networkFailuresShowErrors;
        // without it, the second wait would pass on the old snackbar.
        TestSupport.dismissSnackbar();
    }

    private void confirmAndWaitForBankList() {
        confirm();
        TestSupport.waitFor(() -> TestSupport.top(mActivity) instanceof BankListFragment);
        assertTrue(TestSupport.top(mActivity) instanceof BankListFragment);
    }

    /**
     * Asserts the bank is the only one stored, with the server's secret and the PIN as its seed,
     * and that the list shows both its OTPs.
     */
    private void assertBothOtps(long firstWindow) throws Exception {
        List<Bank> banks = new ArrayList<>();
        RepositoryLocator.getInstance().getRepository(BankRepository.class).getAll(deal -> banks.addAll(deal.getModel()));
        assertEquals(1, banks.size());
        assertEquals(BANK_ID, banks.get(0).getId());
        String seed = ReflectionHelpers.getField(banks.get(0).getToken(), "mSeed");
        // The seed is 40 characters from the server followed by the PIN, so with PIN 4321 it is 44
        // characters long.
        assertEquals(40 + PIN.length(), seed.length());
        assertTrue(seed.endsWith(PIN));
        View row = BankListTest.row(mActivity, 0);
        assertEquals(BankUtil.getName(mActivity, new Bank(BANK_ID, null)), ((TextView) row.findViewById(R.id.textview_banklist_bankname)).getText().toString());
        // The first OTP has 6 digits and the second has 8, both computed from the same seed.
        BankListTest.assertOtp(seed, 6, firstWindow, row.findViewById(R.id.textview_banklist_firsttoken));
        BankListTest.assertOtp(seed, 8, firstWindow, row.findViewById(R.id.textview_banklist_secondtoken));
    }

    /**
     * The bank pins one certificate, which its plain HTTP connection does not use.
     */
    @Test
    public void activatesBothTokensAndShowsTheirOtps() throws Exception {
        long firstWindow = BankListTest.window();
        openActivation();
        Bank bank = TestSupport.top(mActivity).getArguments().getParcelable("bank");
        // Pins a certificate on the bank the screen holds; activation must still succeed because
        // the server speaks plain HTTP.
        bank.setCertificates(List.of("sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="));
        // The scan leaves the second token selected; tapping the first adds it, so both tokens are
        // activated.
        mActivity.findViewById(R.id.relativelayout_activatetoken_innerfirsttoken).performClick();
        confirmAndWaitForBankList();
        assertBothOtps(firstWindow);
    }

    @Test
    public void secondActivationAddsTheOtherToken() throws Exception {
        openActivation();
        confirmAndWaitForBankList();
        // Without that tap only the second token was activated, so the first token's row is
        // hidden.
        assertEquals(View.GONE, BankListTest.row(mActivity, 0).findViewById(R.id.relativelayout_banklist_firsttokenrowlayout).getVisibility());
        long firstWindow = BankListTest.window();
        BankServer.IssuedToken issued = mServer.issue(BANK_ID, "1234567");
        // The row's add button goes straight to the scanner for this bank, and after the scan the
        // second token is selected.
        BankListTest.row(mActivity, 0).findViewById(R.id.button_banklist_addtoken).performClick();
        TestSupport.idle();
        TestSupport.scan(mActivity, issued.getQrText());
        assertTrue(mActivity.findViewById(R.id.relativelayout_activatetoken_innersecondtoken).isSelected());
        type(issued.getVerificationCode(), PIN);
        mActivity.findViewById(R.id.relativelayout_activatetoken_innerfirsttoken).performClick();
        confirmAndWaitForBankList();
        assertBothOtps(firstWindow);
    }

    @Test
    public void wrongCodeShowsServerError() {
        BankServer.IssuedToken issued = openActivation();
        // Types any six digits that differ from the issued code: 111111 if that code is 000000,
        // and 000000 otherwise.
        type(issued.getVerificationCode().equals("000000") ? "111111" : "000000", PIN);
        confirm();
        waitForSnackbar(R.string.everywhere_servererror);
    }

    @Test
    public void missingInputShowsErrors() {
        openActivation();
        type("", "");
        TextInputLayout code = mActivity.findViewById(R.id.textinputlayout_activatetoken_activationcode);
        TextInputLayout pin = mActivity.findViewById(R.id.textinputlayout_activatetoken_pin);
        // Each confirm clears the error on a box once it is filled and shows the error for the
        // next missing input.
        confirm();
        assertEquals(mActivity.getString(R.string.everywhere_pleasefillbox), code.getError().toString());
        type("123456", "");
        confirm();
        assertTrue(TextUtils.isEmpty(code.getError()));
        assertEquals(mActivity.getString(R.string.everywhere_pleasefillboxpassword), pin.getError().toString());
        type("123456", PIN);
        // Tapping the selected second token clears it, so no token is chosen, and confirm reports
        // that in a snackbar.
        mActivity.findViewById(R.id.relativelayout_activatetoken_innersecondtoken).performClick();
        confirm();
        assertEquals(mActivity.getString(R.string.activatetoken_pleaseselecttoken), TestSupport.snackbar(mActivity));
        assertTrue(TextUtils.isEmpty(pin.getError()));
    }

    @Test
    public void networkFailuresShowErrors() throws IOException {
        openActivation();
        ConnectivityManager connectivity = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, confirm reports a connectivity error.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        confirm();
        waitForSnackbar(R.string.everywhere_connectivityerror);
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back but no server running, the request fails and the general failure
        // message shows.
        mServer.stop();
        mServer = null;
        confirm();
        waitForSnackbar(R.string.everywhere_fail);
        // A bank that answers a client error.
        HttpServer refusing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        refusing.createContext("/", exchange -> {
            // Answers 400 with no body on every path, which must show the same failure as having
            // no server at all.
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
        });
        refusing.start();
        try {
            confirm();
            waitForSnackbar(R.string.everywhere_fail);
        } finally {
            // Stops at once, even when an assert fails, so the port is freed.
            refusing.stop(0);
        }
    }
}
