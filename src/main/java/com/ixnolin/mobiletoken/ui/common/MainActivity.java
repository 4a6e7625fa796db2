/*
 * Hosts every screen of the app in one fragment container and drives startup, tab navigation, back
 * handling and an inactivity lock. onCreate builds the tab bar, creates the presenter and runs the
 * timezone, developer-option and root checks. onStart then sends first-time users to the intro, or
 * arms the screen locker for returning users and asks the presenter to check authentication. The
 * presenter answers through the View methods, which swap fragments or show blocking dialogs. The
 * locker replaces the container with the authentication screen after mLockTime ms without
 * interaction. It is restarted on user input and stopped when the activity pauses, is destroyed or
 * loses window focus.
 */
package com.ixnolin.mobiletoken.ui.common;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lantefen.helpdroid.application.Version;
import com.lantefen.helpdroid.util.ScreenLocker;
import com.google.android.material.tabs.TabLayout;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.activatetoken.ActivateTokenFragment;
import com.ixnolin.mobiletoken.ui.authentication.AuthenticationFragment;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.base.BaseActivity;
import com.ixnolin.mobiletoken.ui.intro.IntroActivity;
import com.ixnolin.mobiletoken.ui.lockscreen.LockFragment;
import com.ixnolin.mobiletoken.ui.registration.authenticationdefinition.AuthenticationDefinitionFragment;
import com.ixnolin.mobiletoken.ui.scanqrcode.QrCodeScanFragment;
import com.ixnolin.mobiletoken.ui.selectbank.SelectBankFragment;
import com.ixnolin.mobiletoken.ui.setting.authentication.SettingAuthenticationDefinition;
import com.ixnolin.mobiletoken.ui.setting.bankssupport.BanksSupportFragment;
import com.ixnolin.mobiletoken.ui.setting.base.SettingContract;
import com.ixnolin.mobiletoken.ui.setting.base.SettingFragment;
import com.ixnolin.mobiletoken.ui.setting.help.HelpAnswersFragment;
import com.ixnolin.mobiletoken.ui.setting.help.HelpQuestionsFragment;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;
import com.ixnolin.mobiletoken.util.Logger;

/**
 * all fragments are replaced on the activity
 */
public class MainActivity extends BaseActivity implements MainActivityContract.View {
    private TabLayout mTabLayout;
    private TextView mTextViewTabOne;
    private TextView mTextViewTabTwo;
    private TextView mTextViewTabThree;
    /**
     * Back-press state: whether one exit press is pending, and when it happened in
     * System.currentTimeMillis milliseconds.
     */
    private boolean mFirstBackPress;
    private long mFirstBackPressTime;
    /**
     * Inactivity timeout in milliseconds handed to the screen locker. It stays 60000 until
     * setScreenLockTime changes it.
     */
    private int mLockTime = 60000;
    private MainActivityContract.Presenter mPresenter;
    private View mRootView;

    @Override// MainActivityContract View
    public void navigationToAuthenticationDefinition() {
        FragmentUtil.replaceFragmentWithFragment(getSupportFragmentManager(), new AuthenticationDefinitionFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override// MainActivityContract View
    public void navigationToAuthentication() {
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getSupportFragmentManager(), new AuthenticationFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override// MainActivityContract  View
    public void navigateToLockScreen() {
        FragmentUtil.replaceFragmentWithFragment(getSupportFragmentManager(), new LockFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override// MainActivityContract  View
    public void displayTimeZoneDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so it can only be left through a button. Both buttons
        // finish the activity, and the settings button also opens the system date settings.
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.timezonedialog_title));
        builder.setMessage(getString(R.string.timezonedialog_body));
        builder.setNegativeButton(getString(R.string.everywhere_setting), (dialog, which) -> {
            finish();
            startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
        });
        builder.setPositiveButton(getString(R.string.everywhere_exit), (dialog, which) ->
                finish());

        builder.show();
    }

    @Override// MainActivityContract  View
    public void displayDeveloperOptionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.developerdialog_title));
        builder.setMessage(getString(R.string.developerdialog_body));
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
        // The settings button is added only when some activity can handle the developer-settings
        // intent; otherwise the dialog shows only the exit button.
        if (intent.resolveActivity(getPackageManager()) != null) {
            builder.setNegativeButton(getString(R.string.everywhere_setting), (dialog, which) -> {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                finish();
            });
        }
        builder.setPositiveButton(getString(R.string.developerdialog_exit), (dialog, which) -> finish());
        builder.show();
    }

    @Override
    public void displayRootDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(getString(R.string.rootdialog_title));
        builder.setMessage(getString(R.string.rootdialog_body));
        builder.setNegativeButton(getString(R.string.rootdialog_report), (dialog, which) -> {
            // Builds manufacturer_device_model_sdk_ and appends the version name. If the package
            // lookup fails, the exception is logged and the string keeps its trailing underscore.
            String deviceInfo = Build.MANUFACTURER + "_" + Build.DEVICE + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_";
            try {
                deviceInfo = deviceInfo + Version.getVersionName(MyApp.getInstance().getApplicationContext());
            } catch (PackageManager.NameNotFoundException ex) {
                Logger.getInstance().log(ex);
            }
            String emailBody = getString(R.string.support_crashbody, deviceInfo);
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "support@token-support.example", null));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.support_roottitle));
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
            // A chooser lets the user pick the mail app. The subject and body come from string
            // resources, with the body formatted around the device string.
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.support_crashintent)));
        });
        builder.setPositiveButton(getString(R.string.developerdialog_exit), (dialog, which) -> finish());

        builder.show();

    }

    @Override
    public void setPresenter(MainActivityContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRootView = findViewById(R.id.framelayout_mainactivity_fragmentcontainer);
        // The presenter's constructor must call setPresenter on this view, because the checks
        // below use mPresenter right away.
        new MainActivityPresenter(this);
        // Tabs are built before the listener is attached, so the first selection of tab 0 does not
        // trigger a fragment replacement.
        initUiComponent();
        initListener();
        initTimezone();
        initDeveloperOption();
        initRootDetection();
    }

    private void initRootDetection() {
        mPresenter.checkRootDetection();
    }

    private void initDeveloperOption() {
        mPresenter.checkDeveloperOption();
    }

    @Override
    public void onBackPressed() {
        // The listed screens use the default back behaviour and pop the back stack. Any other
        // screen needs two presses to exit the app.
        final Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.framelayout_mainactivity_fragmentcontainer);
        if (topFragment instanceof SettingContract) {
            super.onBackPressed();
        } else if (topFragment instanceof QrCodeScanFragment) {
            super.onBackPressed();
        } else if (topFragment instanceof ActivateTokenFragment) {
            super.onBackPressed();
        } else if (topFragment instanceof SettingAuthenticationDefinition) {
            super.onBackPressed();
        } else if (topFragment instanceof HelpAnswersFragment) {
            super.onBackPressed();
        } else if (topFragment instanceof BanksSupportFragment) {
            super.onBackPressed();
        } else if (topFragment instanceof HelpQuestionsFragment) {
            super.onBackPressed();
        } else {
            // Double-press exit: the first press shows a snackbar and records the time, and a
            // second press within 3000 ms finishes. For example, presses at 0 ms and 2000 ms exit.
            // Presses at 0 ms and 5000 ms only clear the flag, so a third press starts the cycle
            // again with a new snackbar.
            if (!mFirstBackPress) {
                mFirstBackPress = true;
                SnackbarUtil.showSnackbarNotify(mRootView, getString(R.string.snackbar_exitapp), this);
                mFirstBackPressTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - mFirstBackPressTime < 3000) {
                    finish();
                } else {
                    mFirstBackPress = false;
                }
            }
        }
    }

    /**
     * Do initial moves of the screen
     */
    private void initScreen() {
        mPresenter.checkAuthentication();
    }

    /**
     * Define the number of the screen on first run
     */
    private void initPages() {
        // A new user is sent to the intro and this activity finishes, so no locker and no
        // authentication check run for them.
        if (checkNewUser()) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
        } else {
            // Arms the inactivity locker with the current mLockTime before the authentication
            // check. This runs on every onStart, so the locker is set up again each time the
            // activity becomes visible.
            setScreenLocker(ScreenLockerEnum.initial);
            initScreen();
        }
    }

    /**
     * checking first run
     *
     * @return true if the user has not been through the intro yet
     */
    private boolean checkNewUser() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance().getApplicationContext());
        // The flag defaults to true when absent, so a fresh install counts as a new user until the
        // flag is stored as false.
        return prefs.getBoolean("newUser", true);
    }

    private void initTimezone() {
        mPresenter.checkTimeZone();
    }

    /**
     * Single entry point for locker commands. initial sets the timeout and the action that
     * replaces the container with the authentication screen. stop is skipped when the locker is
     * not running. restart passes the current mLockTime, so a changed timeout takes effect at the
     * next interaction.
     */
    public void setScreenLocker(ScreenLockerEnum order) {
        switch (order) {
            case initial:
                ScreenLocker.getInstance().init(mLockTime,
                        () -> FragmentUtil.replaceFragmentWithFragment(getSupportFragmentManager(), new AuthenticationFragment(), R.id.framelayout_mainactivity_fragmentcontainer));
                break;
            case start:
                ScreenLocker.getInstance().start();
                break;
            case stop:
                if (ScreenLocker.getInstance().isRunning()) {
                    ScreenLocker.getInstance().stop();
                }
                break;
            case restart:
                ScreenLocker.getInstance().restart(mLockTime);
                break;
        }
    }

    @Override
    protected void onPause() {
        // Halted on pause; when the activity comes back, onStart sets it up again through
        // initPages.
        ScreenLocker.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        ScreenLocker.getInstance().stop();
        super.onDestroy();
    }

    @Override
    public void setUpBackButton() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.toolbar_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    private void setupTabIcons() {
        mTextViewTabOne.setText(getString(R.string.tablayout_add));
        selectTab(mTextViewTabOne, 0);
        // Tab 0 starts selected with selected styling, and the other two get unselected styling.
        // These custom TextViews replace the default tab content, so all tab text and icons come
        // from them.
        mTabLayout.getTabAt(0).setCustomView(mTextViewTabOne).select();
        unSelectTab(mTextViewTabTwo, 1);
        mTextViewTabTwo.setText(getString(R.string.tablayout_banks));
        mTabLayout.getTabAt(1).setCustomView(mTextViewTabTwo);
        unSelectTab(mTextViewTabThree, 2);
        mTextViewTabThree.setText(getString(R.string.tablayout_setting));
        mTabLayout.getTabAt(2).setCustomView(mTextViewTabThree);
    }

    public void initUiComponent() {
        // Each tab gets its own TextView, inflated without a parent; the layout root is cast to
        // TextView.
        mTextViewTabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        mTextViewTabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        mTextViewTabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        mTabLayout = findViewById(R.id.tablayout_mainactivity_slidingtabs);
        mTabLayout.addTab(mTabLayout.newTab(), 0, true);
        mTabLayout.addTab(mTabLayout.newTab(), 1, false);
        mTabLayout.addTab(mTabLayout.newTab(), 2, false);
        setupTabIcons();

    }

    public void initListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        selectTab(mTextViewTabOne, 0);
                        // Replaces the container only when it does not already hold exactly this
                        // fragment class, so selecting the tab from its own screen does not stack
                        // a duplicate. The check matches the exact class, so a subclass counts as
                        // different. The container must already hold a fragment whenever a tab is
                        // selected, because its class is read directly.
                        boolean isSelectBankShown = getSupportFragmentManager().findFragmentById(R.id.framelayout_mainactivity_fragmentcontainer).getClass().equals(SelectBankFragment.class);
                        if (!isSelectBankShown) {
                            FragmentUtil.replaceFragmentWithFragment(getSupportFragmentManager(), new SelectBankFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
                        }
                        break;
                    case 1:
                        selectTab(mTextViewTabTwo, 1);
                        boolean isBankListShown = getSupportFragmentManager().findFragmentById(R.id.framelayout_mainactivity_fragmentcontainer).getClass().equals(BankListFragment.class);
                        if (!isBankListShown) {
                            FragmentUtil.replaceFragmentWithFragment(getSupportFragmentManager(), new BankListFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
                        }
                        break;
                    case 2:
                        selectTab(mTextViewTabThree, 2);
                        boolean isSettingShown = getSupportFragmentManager().findFragmentById(R.id.framelayout_mainactivity_fragmentcontainer).getClass().equals(SettingFragment.class);
                        if (!isSettingShown) {
                            FragmentUtil.replaceFragmentWithFragment(getSupportFragmentManager(), new SettingFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Restores the colorText colour and the unselected icon of the tab being left.
                switch (tab.getPosition()) {
                    case 0:
                        unSelectTab(mTextViewTabOne, 0);
                        break;
                    case 1:
                        unSelectTab(mTextViewTabTwo, 1);
                        break;
                    case 2:
                        unSelectTab(mTextViewTabThree, 2);
                        break;
                }
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void tabLayoutVisible() {
        mTabLayout.setVisibility(View.VISIBLE);
    }

    public void tabLayoutGone() {
        mTabLayout.setVisibility(View.GONE);
    }

    public void popBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
            getFragmentManager().beginTransaction().commit();
        }
    }

    public TabLayout getTabLayout() {
        return mTabLayout;
    }


    /**
     * Takes seconds: 30 becomes 30000 ms, used by the next initial or restart command.
     */
    public void setScreenLockTime(int lockTime) {
        this.mLockTime = lockTime * 1000;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus stops the locker. The next interaction with this activity restarts it,
        // except on the authentication screens.
        if (!hasFocus) {
            setScreenLocker(ScreenLockerEnum.stop);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        final Fragment topFragment = getSupportFragmentManager().findFragmentById(R.id.framelayout_mainactivity_fragmentcontainer);
        // Every touch or key on this activity resets the inactivity timeout. The exception is
        // while the authentication, authentication-definition or lock screen is on top, where the
        // locker is left as it is, so it cannot replace the lock screen with the unlock screen.
        if (!(topFragment instanceof AuthenticationFragment) && !(topFragment instanceof AuthenticationDefinitionFragment)
                && !(topFragment instanceof LockFragment)) {
            setScreenLocker(ScreenLockerEnum.restart);
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        super.setToolbarTitle(title);
    }

    public void selectTabWithIndex(int index) {
        // Selecting a tab fires the listener, which navigates. Selecting the tab that is already
        // selected only reaches onTabReselected, which does nothing.
        mTabLayout.getTabAt(index).select();
    }

    private void selectTab(TextView textView, int number) {
        // A selected tab gets colorSecondary and the selected icon for its index; an unknown index
        // only changes the colour.
        textView.setTextColor(getResources().getColor(R.color.colorSecondary));
        switch (number) {
            case 0:
                setDrawable(textView, R.drawable.mainactivity_addbankicon);
                break;
            case 1:
                setDrawable(textView, R.drawable.mainactivity_banklisticon);
                break;
            case 2:
                setDrawable(textView, R.drawable.mainactivity_settingicon);
                break;
        }
    }

    private void unSelectTab(TextView textView, int number) {
        textView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorText));
        switch (number) {
            case 0:
                setDrawable(textView, R.drawable.mainactivity_unselectedaddbankicon);
                break;
            case 1:
                setDrawable(textView, R.drawable.mainactivity_unselectedbanklisticon);
                break;
            case 2:
                setDrawable(textView, R.drawable.mainactivity_unselectedsettingicon);
                break;
        }
    }

    private void setDrawable(TextView textView, int drawable) {
        // Puts the drawable above the text; the zeros leave the other sides empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
    }

    /**
     * Hides the tab layout, the same as tabLayoutGone; the toolbar itself is untouched.
     */
    public void hideToolbar() {
        getTabLayout().setVisibility(View.GONE);
    }

    public void showToolbar() {
        getTabLayout().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from the background, so the new-user check and
        // the authentication check repeat each time.
        initPages();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button pops one back stack entry instead of finishing the activity.
        if (item.getItemId() == android.R.id.home) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Commands accepted by setScreenLocker.
     */
    public enum ScreenLockerEnum {initial, stop, restart, start}


}
