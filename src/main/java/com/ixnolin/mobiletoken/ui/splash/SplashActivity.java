/*
 * Launch screen that runs integrity checks before any UI and then either shuts the app down or
 * forwards it. onCreate first runs the DexProtectorChecker probe, then the SecurityChecker checks.
 * A SecurityChecker detection takes precedence over the DexProtectorChecker.sTampered flag. Either
 * detection is logged to Firebase Analytics, the two Realm files in the app's files directory are
 * deleted, and the activity finishes. Otherwise startApplication opens an update link or
 * MainActivity.
 */
package com.ixnolin.mobiletoken.ui.splash;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.lantefen.helpdroid.datetime.ShamsiCalendar;
import com.lantefen.helpdroid.device.DeviceUtil;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.data.model.SecurityDetection;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.util.DexProtectorChecker;
import com.ixnolin.mobiletoken.util.Logger;
import com.ixnolin.mobiletoken.util.SecurityChecker;

import java.io.File;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sTampered is read below only after this probe has been called.
        DexProtectorChecker.doProbe(this);

        SecurityDetection result = checkSecurityCondition();
        // A non-null result means a check reported a detection; null means none did or the checker
        // threw (see checkSecurityCondition).
        if (result != null) {
            securityConditionLog(result);
            finish();
        } else if (DexProtectorChecker.sTampered) {
            // "DexProtector" becomes the analytics event name, with no extra data before the
            // device and date suffix.
            securityConditionLog(new SecurityDetection("DexProtector", null));
            finish();
        } else {
            startApplication();
        }

    }

    private void startApplication() {
        Intent intent = getIntent();
        // With a null intent nothing is started and the activity is not finished.
        if (intent != null) {
            // When the "update" extra is present, its string is opened as a URI by whatever app
            // handles ACTION_VIEW for it, and MainActivity is not started.
            if (intent.getStringExtra("update") != null) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("update"))));
                finish();
            } else {
                Intent intentStartNew = new Intent(this, MainActivity.class);

                startActivity(intentStartNew);
                finish();
            }
        }
    }

    private SecurityDetection checkSecurityCondition() {
        // Three checks are configured: a debuggable build, a package name other than the expected
        // one, and a signing certificate whose SHA-256 digest differs from the given value.
        SecurityChecker securityChecker = new SecurityChecker.Builder(MyApp.getInstance().getApplicationContext())
                .isDebuggable()
                .isPackageNameTampered("com.ixnolin.mobiletoken")
                .isSha256CertificateTampered("31EE23E5138CE23DCA417E75A52EB7A440E7EA5617286B2F4808C5F2FB8A9339")
                .build();
        // Any exception from run is logged and treated as no detection, so startup continues.
        try {
            return (securityChecker.run());
        } catch (Exception e) {
            Logger.getInstance().log(e);
        }
        return null;
    }

    private void securityConditionLog(SecurityDetection securityDetection) {
        Bundle params = new Bundle();
        // Builds "<data> Device: <name> Date: <date>", leaving out the leading part when the
        // detection carries no data.
        StringBuilder data = new StringBuilder();
        if (securityDetection.getData() != null)
            data.append(securityDetection.getData());
        data.append(" Device: ").
                append(DeviceUtil.getDeviceName()).
                append(" Date: ").append(ShamsiCalendar.getCurrentShamsiDate());
        params.putString("Data", data.toString());
        // The detection cause is the analytics event name, so each cause shows up as its own
        // event.
        MyApp.getInstance().getFirebaseAnalytics().logEvent(securityDetection.getCause(), params);
        File fileSensitive = new File(MyApp.getInstance().getApplicationContext().getFilesDir(), "Sensitive.realm");
        File fileInsensitive = new File(MyApp.getInstance().getApplicationContext().getFilesDir(), "Insensitive.realm");
        // The boolean results of delete are ignored, so missing files are not treated as an error.
        fileSensitive.delete();
        fileInsensitive.delete();
    }
}
