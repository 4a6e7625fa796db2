package com.lantefen.helpdroid.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * This class includes helper methods related to the soft keyboard.
 */
public class Keyboard {

    /**
     * Hide the soft keyboard.
     *
     * @param view any view of the window the keyboard is shown for.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
