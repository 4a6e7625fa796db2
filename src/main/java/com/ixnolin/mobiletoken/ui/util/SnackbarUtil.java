/*
 * Builds and shows styled Material Snackbars. Each public method creates a snackbar on the given
 * view and runs the shared config for font, margins and elevation. It then sets a background
 * drawable by message kind and shows the snackbar. Notify and error messages are timed and differ
 * only in background; the permission variant stays until dismissed and is returned to the caller.
 */
package com.ixnolin.mobiletoken.ui.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.snackbar.Snackbar;
import com.ixnolin.mobiletoken.R;

public final class SnackbarUtil {

    public static void showSnackbarNotify(View view, String message, Context context) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        config(snackbar, context);
        snackbar.getView().setBackground(ContextCompat.getDrawable(context, R.drawable.all_snackbar));
        snackbar.show();
    }

    public static void showSnackbarError(View view, String message, Context context) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        config(snackbar, context);
        snackbar.getView().setBackground(ContextCompat.getDrawable(context, R.drawable.all_snackbarerror));
        snackbar.show();
    }


    private static void config(Snackbar snackbar, Context context) {
        // snackbar_text and snackbar_action are the message and action views inside the Material
        // snackbar layout.
        TextView textViewContent = snackbar.getView().findViewById(R.id.snackbar_text);
        TextView textViewAction = snackbar.getView().findViewById(R.id.snackbar_action);

        Typeface iranMedium = ResourcesCompat.getFont(context, R.font.iran_sans_medium);
        textViewContent.setTypeface(iranMedium);
        textViewAction.setTypeface(iranMedium);
        // The cast requires the snackbar view's layout params to support margins. The 12 values
        // are pixels, so the visible gap changes with screen density.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
        marginLayoutParams.setMargins(12, 12, 12, 12);
        // The params are set again so the changed margins are applied on the next layout.
        snackbar.getView().setLayoutParams(marginLayoutParams);
        // 6f is the elevation in pixels, which raises the snackbar above the content it overlaps.
        ViewCompat.setElevation(snackbar.getView(), 6f);
    }

    public static Snackbar showSnackBarPermission(View view, String message, Context context, String action, View.OnClickListener onClickListener) {
        // LENGTH_INDEFINITE keeps the snackbar until its action is pressed or it is dismissed, so
        // the returned reference is how the caller can dismiss it.
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);
        config(snackbar, context);
        snackbar.getView().setBackground(ContextCompat.getDrawable(context, R.drawable.all_snackbar));
        snackbar.setAction(action, onClickListener);
        snackbar.setActionTextColor(ContextCompat.getColor(context, R.color.colorSnackBarAction));
        snackbar.show();
        return snackbar;
    }


}
