/*
 * Sets up process-wide state before any screen runs. attachBaseContext wraps the base context with
 * the locale manager's locale and installs multidex. onCreate then publishes the singleton, gets
 * Firebase Analytics, initializes Realm and registers four repositories with the locator.
 * sInstance must be set first because initFirebase and RealmUtil.initRealm both read
 * MyApp.getInstance().
 */
package com.ixnolin.mobiletoken;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.repository.activateResponse.ActivateResponseRealmRepository;
import com.ixnolin.mobiletoken.data.repository.activateResponse.ActivateResponseRepository;
import com.ixnolin.mobiletoken.data.repository.activateResponse.ActivateResponseRestRepository;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRealmRepository;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.bank.BankRealmRepository;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.data.repository.setting.SettingRealmRepository;
import com.ixnolin.mobiletoken.data.repository.setting.SettingRepository;
import com.ixnolin.mobiletoken.util.LocaleManager;

public class MyApp extends Application {


    /**
     * Created in attachBaseContext, which runs before onCreate, so it exists before sInstance
     * does.
     */
    public static LocaleManager sLocaleManager;
    private static MyApp sInstance;
    private static FirebaseAnalytics sFirebaseAnalytics;

    @Override
    protected void attachBaseContext(Context base) {
        sLocaleManager = new LocaleManager();
        super.attachBaseContext(sLocaleManager.setLocale(base));
        MultiDex.install(this);
    }


    /**
     * Returns null until onCreate has assigned the instance.
     */
    public static MyApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else in onCreate so that the following steps can reach the
        // application context through getInstance().
        sInstance = this;
        initFirebase();
        RealmUtil.getInstance().initRealm();
        initRepositories();
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private void initFirebase() {
        sFirebaseAnalytics = FirebaseAnalytics.getInstance(MyApp.getInstance());
    }

    /**
     * Each repository takes two sources. Authentication, bank and setting get null in one slot, so
     * only activate-response is given both a rest and a realm source.
     */
    private void initRepositories() {
        RepositoryLocator.getInstance().
                setRepository(new AuthenticationRepository(null, new AuthenticationRealmRepository()));
        RepositoryLocator.getInstance().
                setRepository(new ActivateResponseRepository(new ActivateResponseRestRepository(), new ActivateResponseRealmRepository()));
        RepositoryLocator.getInstance().
                setRepository(new BankRepository(new BankRealmRepository(), null));
        RepositoryLocator.getInstance().
                setRepository(new SettingRepository(new SettingRealmRepository(), null));

    }


    public FirebaseAnalytics getFirebaseAnalytics() {
        return sFirebaseAnalytics;
    }
}
