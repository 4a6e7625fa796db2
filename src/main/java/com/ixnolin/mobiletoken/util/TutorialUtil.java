/*
 * Records seen tutorials in the private tutorials preferences file, keyed by the lowercased enum
 * name, so SELECT_BANK is stored as select_bank.
 */
package com.ixnolin.mobiletoken.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TutorialUtil {
    public enum Tutorials {
        SELECT_BANK, BANK_LIST
    }

    public static boolean getTutorialStatus(Context context, Tutorials key) {
        SharedPreferences prefs = context.getSharedPreferences("tutorials", Context.MODE_PRIVATE);
        // A tutorial never marked reads as false.
        return prefs.getBoolean(key.name().toLowerCase(), false);
    }

    public static void setTutorialStatus(Context context, Tutorials tutorials) {
        SharedPreferences prefs = context.getSharedPreferences("tutorials", Context.MODE_PRIVATE);
        // commit writes synchronously, and this only ever sets true.
        prefs.edit().putBoolean(tutorials.name().toLowerCase(), true).commit();
    }

}
