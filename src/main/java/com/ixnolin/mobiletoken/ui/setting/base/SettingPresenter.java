/*
 * Loads and saves the screen's setting and authentication through repositories found by
 * RepositoryLocator, and reports each result to the view. Each repository call takes a callback
 * whose result carries either a throwable or a model. A throwable sends the view to generalError;
 * otherwise the model goes to setSetting or setAuthentication.
 */
package com.ixnolin.mobiletoken.ui.setting.base;

import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.data.repository.setting.SettingRepository;

public class SettingPresenter implements SettingContract.Presenter {
    private SettingContract.View mView;

    SettingPresenter(SettingContract.View view) {
        this.mView = view;
        // The presenter registers itself with the view here, so creating it is enough to wire both
        // sides.
        this.mView.setPresenter(this);
    }

    @Override
    public void getSetting() {
        RepositoryLocator.getInstance().getRepository(SettingRepository.class).get(deal -> {
            if (deal.getThrowable() == null) {
                // With no stored setting, a new Setting with a lock timer of 60 is shown instead,
                // so a successful load always hands the view a setting.
                if (deal.getModel() == null) {
                    Setting setting = new Setting();
                    setting.setLockTimer(60);
                    mView.setSetting(setting);
                } else
                    mView.setSetting(deal.getModel());
            } else {
                mView.generalError();
            }
        });
    }

    @Override
    public void getAuthentication() {
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).get(deal -> {
            if (deal.getThrowable() == null) {
                mView.setAuthentication(deal.getModel());
            } else {
                mView.generalError();
            }
        });
    }

    @Override
    public void updateSetting(Setting setting) {
        RepositoryLocator.getInstance().getRepository(SettingRepository.class).update(setting, deal -> {
            if (deal.getThrowable() == null) {
                // The view gets the model the repository returns after the update, while
                // updateAuthentication below hands back the object it was given.
                mView.setSetting(deal.getModel());
            } else {
                mView.generalError();
            }
        });
    }

    @Override
    public void updateAuthentication(Authentication authentication) {
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).update(authentication, deal -> {
            if (deal.getThrowable() == null) {
                mView.setAuthentication(authentication);
            } else {
                mView.generalError();
            }
        });
    }

    @Override
    public void start() {

    }
}
