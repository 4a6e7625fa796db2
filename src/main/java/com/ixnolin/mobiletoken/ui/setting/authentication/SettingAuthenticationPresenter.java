/*
 * Carries out credential changes for the settings screen through the AuthenticationRepository
 * obtained from RepositoryLocator. Each repository call takes a callback. A Deal with no throwable
 * counts as success and is forwarded to the view, while any throwable becomes a single generic
 * error.
 */
package com.ixnolin.mobiletoken.ui.setting.authentication;

import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.base.Deal;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;

public class SettingAuthenticationPresenter implements SettingAuthenticationDefinitionContract.Presenter {
    private SettingAuthenticationDefinitionContract.View mView;

    SettingAuthenticationPresenter(SettingAuthenticationDefinitionContract.View authenticationDefinitionView) {
        mView = authenticationDefinitionView;
        // Registering with the view here is what gives the fragment its presenter, so constructing
        // this object is enough to wire both sides.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void changeCredential(Authentication authentication) {
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class)
                .changeCredential(authentication, dealResult -> {
                    if (dealResult.getThrowable() == null) {
                        // The view receives the credential and type from the object that was sent,
                        // not from the Deal result.
                        mView.updateAuthentication(authentication.getCredential(), authentication.getAuthenticationType());
                    } else {
                        mView.generalError();
                    }
                });
    }

    @Override
    public void update(String credential, Authentication.AuthenticationType authenticationType) {
        Authentication authentication = new Authentication(credential, authenticationType);
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).update(authentication, (Deal<Authentication> dealResult) -> {
            if (dealResult.getThrowable() == null) {
                mView.navigationToAuthentication();
            } else {
                mView.generalError();
            }
        });
    }
}
