/*
 * Gives every activity in the app a shared base: resource context from the locale manager, toolbar
 * setup and a blocking wait dialog. Subclasses call setToolbarTitle once their layout holds a view
 * with id toolbar, and they pair showWaitAlertDialog with dismissWaitDialog around long work.
 */
package com.ixnolin.mobiletoken.ui.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;

/**
 * Base activity have common moves
 */
public abstract class BaseActivity extends AppCompatActivity {
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The framework receives whatever context the shared locale manager returns for base, so
        // every resource lookup in a subclass goes through it.
        super.attachBaseContext(MyApp.sLocaleManager.setLocale(base));
    }


    /**
     * setting toolbar as support action bar
     *
     * @param title toolbar title
     */
    public void setToolbarTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Layouts without a toolbar view make this a silent no-op. Once setSupportActionBar has
        // run, getSupportActionBar is non-null here.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setTitleTextAppearance(this, R.style.TextAppearanceToolbar);
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }


    /**
     * Enable back button on actionbar
     */
    public void setUpBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * hide back button on actionbar
     */
    public void hideBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    /**
     * Show the progress dialog.
     */
    public void showWaitAlertDialog() {
        // Each call builds a new dialog and overwrites the field, so only the latest dialog can be
        // dismissed later. The dialog is not cancelable, so only dismissWaitDialog closes it.
        mProgressDialog = new ProgressDialog(this, R.style.DialogTheme);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(getString(R.string.alertdialog_pleasewait));
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        // On API 19 and older, the dialog window background is made transparent.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            mProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        mProgressDialog.show();
    }

    /**
     * dismiss the progress dialog
     */
    public void dismissWaitDialog() {
        // The null check covers a dismiss with no earlier show. The field is not cleared, so
        // repeated calls target the same dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
