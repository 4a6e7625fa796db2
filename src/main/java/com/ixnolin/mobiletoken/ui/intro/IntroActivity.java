package com.ixnolin.mobiletoken.ui.intro;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.annotation.Nullable;

import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseActivity;
import com.ixnolin.mobiletoken.ui.common.MainActivity;

/**
 * Shown to a new user: a short intro of the app. Its button marks the user as no longer new and
 * starts MainActivity again.
 */
public class IntroActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        findViewById(R.id.button_intro_start).setOnClickListener(view -> {
            PreferenceManager.getDefaultSharedPreferences(MyApp.getInstance().getApplicationContext())
                    .edit().putBoolean("newUser", false).apply();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
