/*
 * Pairs a settings screen's view and presenter: the view asks the presenter to load or save the
 * lock timer setting and the authentication, and the presenter answers through setSetting,
 * setAuthentication or generalError.
 */
package com.ixnolin.mobiletoken.ui.setting.base;

import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

public interface SettingContract {
    interface Presenter extends BasePresenter {
        void getSetting();

        void getAuthentication();

        void updateSetting(Setting setting);

        void updateAuthentication(Authentication authentication);
    }

    interface View extends BaseView<Presenter> {
        void setSetting(Setting setting);

        void setAuthentication(Authentication authentication);

        void generalError();
    }
}
