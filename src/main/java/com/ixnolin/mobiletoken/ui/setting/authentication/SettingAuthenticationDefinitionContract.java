/*
 * Defines the two sides of the settings credential-change screen: a presenter that stores or
 * updates an Authentication, and a view that is told of success, of navigation onward or of a
 * general error.
 */
package com.ixnolin.mobiletoken.ui.setting.authentication;

import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

public interface SettingAuthenticationDefinitionContract {
    interface Presenter extends BasePresenter {
        void changeCredential(Authentication authentication);

        void update(String credential, Authentication.AuthenticationType authenticationType);
    }

    interface View extends BaseView<Presenter> {
        void updateAuthentication(String credential, Authentication.AuthenticationType authenticationType);

        void generalError();

        void navigationToAuthentication();
    }
}
