/*
 * Static flag and payload that only positiveCheck changes, setting sTampered and keeping its
 * argument; the other two methods do nothing.
 */
package com.ixnolin.mobiletoken.util;

import android.content.Context;

public class DexProtectorChecker {
    public static boolean sTampered;
    public static Object sData;

    public static void doProbe(Context context) {
    }

    public static void negativeCheck(Object data) {
    }

    public static void positiveCheck(Object data) {
        sTampered = true;
        sData = data;
    }
}
