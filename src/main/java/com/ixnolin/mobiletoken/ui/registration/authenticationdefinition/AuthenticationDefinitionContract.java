/*
 * Pairs the definition screen with its presenter. The presenter takes the entered credential and
 * its type; the view shows and hides progress, opens the bank list on success or reports a general
 * error.
 */
package com.ixnolin.mobiletoken.ui.registration.authenticationdefinition;

import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.ui.base.BaseView;

/**
 * Contract between the first-run credential definition screen and its presenter.
 */
public interface AuthenticationDefinitionContract {
    interface View extends BaseView<Presenter> {
        void showProgressbar();

        void dismissProgressbar();

        void navigateToBankList();

        void generalError();
    }

    interface Presenter {
        void saveCredential(String credential, Authentication.AuthenticationType authenticationType);
    }
}
