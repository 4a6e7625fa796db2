/*
 * Saves a newly defined credential and, once it is stored, sets up the encrypted local database
 * and a default setting before sending the view to the bank list. The presenter registers itself
 * with the view on construction. Each step runs inside the previous step's callback, so the order
 * is repository save, encryption setup, setting save, navigation.
 */
package com.ixnolin.mobiletoken.ui.registration.authenticationdefinition;

import androidx.annotation.NonNull;

import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.data.repository.setting.SettingRepository;

public class AuthenticationDefinitionPresenter implements AuthenticationDefinitionContract.Presenter {


    @NonNull
    private final AuthenticationDefinitionContract.View mAuthenticationDefinitionView;

    AuthenticationDefinitionPresenter(@NonNull AuthenticationDefinitionContract.View view) {
        this.mAuthenticationDefinitionView = view;
        mAuthenticationDefinitionView.setPresenter(this);
    }

    @Override
    public void saveCredential(String credential, Authentication.AuthenticationType authenticationType) {
        Authentication authentication = new Authentication(credential, authenticationType);

        // The update reports back through deal, and the model it carries, not the local
        // authentication object, is what encryption is initialized with.
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).update(authentication, deal -> {

            if (deal.getThrowable() != null) {
                // A failed save is shown on the view; the progress bar is not shown yet.
                mAuthenticationDefinitionView.generalError();
            } else {
                try {
                    mAuthenticationDefinitionView.showProgressbar();
                    RealmUtil.getInstance().initRealmEncryption(deal.getModel(), isSuccess -> {
                        if (isSuccess){
                            // The first definition stores the default setting, which the bank
                            // list and select bank screens read, before the bank list opens.
                            RepositoryLocator.getInstance().getRepository(SettingRepository.class).update(new Setting(60),
                                    settingDeal -> mAuthenticationDefinitionView.navigateToBankList());
                        }else {
                            mAuthenticationDefinitionView.generalError();
                        }
                        // Runs after either branch; on success it runs right after the setting
                        // update is started, and navigation follows whenever that update reports
                        // back, whatever its outcome.
                        mAuthenticationDefinitionView.dismissProgressbar();

                    });
                } catch (Exception e) {
                    // Exceptions from showing the progress bar or starting encryption are only
                    // printed; the view is given no error for them.
                    e.printStackTrace();
                }
            }
        });

    }

}
