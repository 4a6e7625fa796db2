/*
 * Holds the latest Setting and Authentication given to the settings screen. The fragment, its
 * dialog and the list adapter share one instance, so the dialog's timer edits change the same
 * Setting object the rows read.
 */
package com.ixnolin.mobiletoken.ui.setting.base;

import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.model.Setting;

public class SettingMediator {
    private Setting mSetting;
    private Authentication mAuthentication;

    SettingMediator() {
    }

    public void setSetting(Setting setting) {
        this.mSetting = setting;
    }

    public void setAuthentication(Authentication authentication) {
        this.mAuthentication = authentication;
    }

    public Setting getSetting() {
        return mSetting;
    }

    public Authentication getAuthentication() {
        return mAuthentication;
    }
}
