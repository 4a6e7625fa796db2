/*
 * Resolves bank details from a JSON list bundled as the raw resource "banks", plus per-id logos
 * and display names fixed in code. getAllBanks parses the file with Gson, replaces each name with
 * the one from getName and sorts by it. getUrl, getPublicKey, getCertificates and getBankId all go
 * through getAllBanks, so each call re-reads, re-parses and re-sorts the whole file instead of
 * using a cache. Only ids 101 to 106 have a logo and name; other ids get null from getLogo and
 * getName. The class also copies an OTP to the clipboard.
 */
package com.ixnolin.mobiletoken.ui.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BankUtil {


    /**
     * Returns null for any id outside 101 to 106, so callers must handle a missing logo.
     */
    public static Drawable getLogo(Context context, Bank bank) {
        switch (bank.getId()) {
            case 101:
                return context.getResources().getDrawable(R.drawable.all_lightlogodeybank);
            case 102:
                return context.getResources().getDrawable(R.drawable.all_lightlogohekmateiranianbank);
            case 103:
                return context.getResources().getDrawable(R.drawable.all_lightlogosinabank);
            case 104:
                return context.getResources().getDrawable(R.drawable.all_lightlogoenbank);
            case 105:
                return context.getResources().getDrawable(R.drawable.all_lightlogoansarbank);
            case 106:
                return context.getResources().getDrawable(R.drawable.all_logogharzolhasanemehrbank);
        }
        return null;
    }

    public static String getName(Context context, Bank bank) {
        switch (bank.getId()) {
            case 101:
                return context.getString(R.string.everywhere_dey);
            case 102:
                return context.getString(R.string.everywhere_hekmateiranian);
            case 103:
                return context.getString(R.string.everywhere_sina);
            case 104:
                return context.getString(R.string.everywhere_eghtesadnovin);
            case 105:
                return context.getString(R.string.everywhere_ansar);
            case 106:
                return context.getString(R.string.everywhere_gharzolhasanemehr);
        }
        return null;
    }

    /**
     * Requires the bank's id to be present in the bundled file, since getBank returns null
     * otherwise.
     */
    public static String getUrl(Context context, Bank bank) {
        return getBank(context, bank).getUrl();
    }

    /**
     * Linear scan with an exact, case-sensitive URL comparison; the first match wins and -1 means
     * no bank has that URL.
     */
    public static int getBankId(Context context, String url) {
        List<Bank> banks = getAllBanks(context);
        for (Bank bank : banks) {
            if (bank.getUrl().equals(url)) {
                return bank.getId();
            }
        }
        return -1;
    }

    public static String getPublicKey(Context context, Bank bank) {
        return getBank(context, bank).getPublicKey();
    }

    public static List<String> getCertificates(Context context, Bank bank) {
        return getBank(context, bank).getCertificates();
    }

    /**
     * Matches on id only, so the argument can be a Bank that carries just an id; the result is the
     * parsed entry with its URL, key and certificates.
     */
    private static Bank getBank(Context context, Bank bank) {
        List<Bank> banks = getAllBanks(context);
        for (Bank knownBank : banks) {
            if (knownBank.getId() == bank.getId()) {
                return knownBank;
            }
        }
        return null;
    }

    public static List<Bank> getAllBanks(Context context) {
        List<Bank> banks = new ArrayList<>();

        // The resource is looked up by name at runtime; getIdentifier returns 0 when no raw
        // resource called "banks" exists.
        int resourceId =
                context.getResources().getIdentifier("banks",
                        "raw", context.getPackageName());

        InputStream stream = context.getResources().openRawResource(resourceId);

        try (InputStreamReader inputStreamReader = new InputStreamReader(stream, "UTF-8")) {
            // The anonymous TypeToken subclass keeps the generic List<Bank> type, which erasure
            // would otherwise lose, so Gson builds Bank objects rather than maps.
            Type listBanks = new TypeToken<List<Bank>>() {
            }.getType();

            Gson gson = new Gson();

            banks = gson.fromJson(inputStreamReader, listBanks);

            // sortBanks sorts and returns the same list instance it receives.
            return sortBanks(banks, context);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException; banks is then the empty list unless the parse had
        // already replaced it.
        return banks;
    }

    private static List<Bank> sortBanks(List<Bank> banks, Context context) {
        for (Bank bank : banks) {
            // The JSON name is overwritten. The sort below compares these names, so each bank in
            // the file needs an id that getName knows.
            bank.setName(getName(context, bank));
        }

        // String.compareTo orders by UTF-16 code units, not by locale-aware collation.
        Collections.sort(banks, (o1, o2) -> o1.getName().compareTo(o2.getName()));
        return banks;
    }

    /**
     * Copies the given OTP string to the clipboard.
     *
     * @param key          the string to place in the clipboard
     * @param context      the current app or activity context
     * */
    public static void copyToClipBoard(String key, Context context) {
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip =
                ClipData.newPlainText("OTP", key);
        // Replaces whatever is currently on the clipboard; "OTP" is only the clip's label, not its
        // content.
        clipboard.setPrimaryClip(clip);
    }
}
