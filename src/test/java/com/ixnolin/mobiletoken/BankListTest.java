package com.ixnolin.mobiletoken;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Token;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.scanqrcode.QrCodeScanFragment;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.nuesoft.oath.HashType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.HexFormat;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The saved banks' list: their one-time passwords, copying them, their order and adding a token.
 */
@RunWith(RobolectricTestRunner.class)
public class BankListTest {
    private static final String SEED = "3132333435363738393031323334353637383930";
    private static final String OTHER_SEED = "00112233445566778899aabbccddeeff00112233";
    private MainActivity mActivity;
    private long mFirstWindow;

    /**
     * Saves six banks, the first with both tokens, the second with the first token only, the
     * third with the second only and the rest, more than the screen holds, with both, then starts
     * the app again and unlocks it.
     */
    @Before
    public void setUp() {
        TestSupport.startWithPattern();
        save(101, new Token(SEED, 30000, 6, 8, HashType.SHA1));
        save(102, new Token(OTHER_SEED, 30000, 6, 0, HashType.SHA1));
        save(103, new Token(SEED + "ab", 30000, 0, 8, HashType.SHA1));
        for (int bankId = 104; bankId <= 106; bankId++) {
            save(bankId, new Token(SEED, 30000, 6, 8, HashType.SHA1));
        }
        mFirstWindow = window();
        mActivity = reopen();
    }

    /**
     * Stores the bank through the app's repository; the app must be unlocked.
     */
    static void save(int bankId, Token token) {
        RepositoryLocator.getInstance().getRepository(BankRepository.class).update(new Bank(bankId, token), deal -> {
        });
    }

    /**
     * Starts the app again as a new process would and unlocks it with PATTERN.
     */
    static MainActivity reopen() {
        MainActivity activity = TestSupport.restart();
        TestSupport.drawPattern(activity, R.id.patternview_authentication_pattern, TestSupport.PATTERN);
        return activity;
    }

    /**
     * The RFC 6238 time step, of 30 s, now.
     */
    static long window() {
        return System.currentTimeMillis() / 30000;
    }

    /**
     * Asserts the OTP is RFC 6238 (HMAC-SHA1, 30 s) of the hex seed, one digit apart, for a
     * window from firstWindow to now.
     */
    static void assertOtp(String seed, int digits, long firstWindow, TextView shown) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(HexFormat.of().parseHex(seed), "HmacSHA1"));
        StringBuilder expected = new StringBuilder();
        for (long window = firstWindow; window <= window(); window++) {
            byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(window).array());
            int binary = ByteBuffer.wrap(hash, hash[19] & 0xf, 4).getInt() & 0x7fffffff;
            String otp = String.join(" ", String.format(Locale.ROOT, "%0" + digits + "d", binary % (int) Math.pow(10, digits)).split(""));
            if (otp.equals(shown.getText().toString())) {
                return;
            }
            expected.append(expected.length() == 0 ? "" : " or ").append(otp);
        }
        assertEquals(expected.toString(), shown.getText().toString());
    }

    static View row(MainActivity activity, int position) {
        return TestSupport.row(activity, R.id.recyclerview_banklist_recyclerview, position);
    }

    private TextView text(int position, int id) {
        return row(mActivity, position).findViewById(id);
    }

    private String name(int bankId) {
        return BankUtil.getName(mActivity, new Bank(bankId, null));
    }

    /**
     * Asserts each digit of the shown OTP is drawn right of the one before it.
     */
    private static void assertDrawnInReadingOrder(TextView shown) {
        Layout layout = shown.getLayout();
        for (int i = 2; i < shown.length(); i += 2) {
            assertTrue(shown.getText() + " drawn out of order at " + i,
                    layout.getPrimaryHorizontal(i - 2) < layout.getPrimaryHorizontal(i));
        }
    }

    /**
     * The OTPs, drawn left to right in the app's right-to-left Persian layout, are RFC 6238 of the stored seeds.
     */
    @Test
    @Config(qualifiers = "fa")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void otpsAreRfc6238OfStoredSeeds() throws Exception {
        assertEquals(name(101), text(0, R.id.textview_banklist_bankname).getText().toString());
        assertOtp(SEED, 6, mFirstWindow, text(0, R.id.textview_banklist_firsttoken));
        assertOtp(SEED, 8, mFirstWindow, text(0, R.id.textview_banklist_secondtoken));
        assertDrawnInReadingOrder(text(0, R.id.textview_banklist_firsttoken));
        assertDrawnInReadingOrder(text(0, R.id.textview_banklist_secondtoken));
        assertOtp(OTHER_SEED, 6, mFirstWindow, text(1, R.id.textview_banklist_firsttoken));
        assertEquals(View.GONE, row(mActivity, 1).findViewById(R.id.relativelayout_banklist_secondtokenrowlayout).getVisibility());
        assertOtp(SEED + "ab", 8, mFirstWindow, text(2, R.id.textview_banklist_secondtoken));
        assertEquals(View.GONE, row(mActivity, 2).findViewById(R.id.relativelayout_banklist_firsttokenrowlayout).getVisibility());
        // Scrolled down and back, the first row is drawn in a row the one-token banks used.
        for (int position = 3; position <= 6; position++) {
            row(mActivity, position % 6);
        }
        assertEquals(View.VISIBLE, row(mActivity, 0).findViewById(R.id.relativelayout_banklist_firsttokenrowlayout).getVisibility());
        assertEquals(View.VISIBLE, row(mActivity, 0).findViewById(R.id.relativelayout_banklist_secondtokenrowlayout).getVisibility());
    }

    @Test
    public void tapOnOtpCopiesItWithoutSpaces() {
        ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int[] ids : new int[][]{
                {R.id.relativelayout_banklist_firsttokenrowlayout, R.id.textview_banklist_firsttoken},
                {R.id.relativelayout_banklist_secondtokenrowlayout, R.id.textview_banklist_secondtoken}}) {
            row(mActivity, 0).findViewById(ids[0]).performClick();
            TestSupport.idle();
            String shown = text(0, ids[1]).getText().toString();
            assertEquals(shown.replace(" ", ""), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(mActivity.getString(R.string.banklist_copyotp), TestSupport.snackbar(mActivity));
        }
        // A tap before the list is laid out again after the OTPs are renewed.
        View firstToken = row(mActivity, 0).findViewById(R.id.relativelayout_banklist_firsttokenrowlayout);
        ((RecyclerView) mActivity.findViewById(R.id.recyclerview_banklist_recyclerview)).getAdapter().notifyDataSetChanged();
        firstToken.performClick();
    }

    /**
     * A row dragged one place up, then, on a screen tall enough for three rows, one dragged past
     * two rows at once.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void draggedOrderIsKeptAfterRestart() {
        RecyclerView list = mActivity.findViewById(R.id.recyclerview_banklist_recyclerview);
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(0);
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        callback.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        TestSupport.idle();
        assertOrder(102, 101, 103);
        callback.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(0));
        TestSupport.idle();
        assertOrder(103, 102, 101);
        mActivity = reopen();
        assertOrder(103, 102, 101);
    }

    private void assertOrder(int... bankIds) {
        for (int i = 0; i < bankIds.length; i++) {
            assertEquals("row " + i, name(bankIds[i]), text(i, R.id.textview_banklist_bankname).getText().toString());
        }
    }

    @Test
    public void bankWithOneTokenOffersTheOther() {
        assertEquals(View.GONE, row(mActivity, 0).findViewById(R.id.button_banklist_addtoken).getVisibility());
        assertEquals(mActivity.getString(R.string.banklist_addfirsttoken), text(2, R.id.button_banklist_addtoken).getText().toString());
        TextView addSecond = text(1, R.id.button_banklist_addtoken);
        assertEquals(View.VISIBLE, addSecond.getVisibility());
        assertEquals(mActivity.getString(R.string.banklist_addsecondtoken), addSecond.getText().toString());
        addSecond.performClick();
        TestSupport.idle();
        Bundle arguments = ((QrCodeScanFragment) TestSupport.top(mActivity)).getArguments();
        // Android parcels the arguments when it saves the screen's state.
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(arguments);
        parcel.setDataPosition(0);
        for (Bundle saved : new Bundle[]{arguments, parcel.readBundle(Bank.class.getClassLoader())}) {
            Bank bank = saved.getParcelable("bank");
            assertEquals(102, bank.getId());
            assertEquals(6, bank.getToken().getFirstOtpLength());
            assertEquals(BankUtil.getUrl(mActivity, bank), bank.getUrl());
        }
    }
}
