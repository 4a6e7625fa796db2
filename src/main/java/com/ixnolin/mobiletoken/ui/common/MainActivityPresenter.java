package com.ixnolin.mobiletoken.ui.common;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;

import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;

import java.io.File;

/**
 * Runs the startup checks of MainActivity and answers through its View.
 */
public class MainActivityPresenter implements MainActivityContract.Presenter {
    /**
     * Where an su binary lies on a rooted device.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/su/bin/su"};

    private MainActivityContract.View mView;

    MainActivityPresenter(MainActivityContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    /**
     * The one-time passwords need a right clock, so automatic date and time and automatic time
     * zone must both be on. An absent setting counts as on, the device default.
     */
    @Override
    public void checkTimeZone() {
        ContentResolver contentResolver = MyApp.getInstance().getContentResolver();
        if (Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME, 1) == 0
                || Settings.Global.getInt(contentResolver, Settings.Global.AUTO_TIME_ZONE, 1) == 0) {
            mView.displayTimeZoneDialog();
        }
    }

    @Override
    public void checkDeveloperOption() {
        if (Settings.Global.getInt(MyApp.getInstance().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) != 0) {
            mView.displayDeveloperOptionDialog();
        }
    }

    /**
     * The device looks rooted when an su binary lies in a usual system path or the build is
     * signed with test keys.
     */
    @Override
    public void checkRootDetection() {
        boolean rooted = Build.TAGS != null && Build.TAGS.contains("test-keys");
        for (String path : SU_PATHS) {
            rooted |= new File(path).exists();
        }
        if (rooted) {
            mView.displayRootDialog();
        }
    }

    /**
     * No stored credential leads to its definition, a locked one to the lock screen, any other
     * to the unlock screen.
     */
    @Override
    public void checkAuthentication() {
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).get(deal -> {
            if (deal.getModel() == null) {
                mView.navigationToAuthenticationDefinition();
            } else if (deal.getModel().isLocked()) {
                mView.navigateToLockScreen();
            } else {
                mView.navigationToAuthentication();
            }
        });
    }
}
