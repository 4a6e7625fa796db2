/*
 * Pairs the token activation screen's view with its presenter. The presenter receives the user's
 * input through getToken and updateBank, and calls back into the view to show progress, errors and
 * the updated bank, or to move to the bank list.
 */
package com.ixnolin.mobiletoken.ui.activatetoken;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

public interface ActivateTokenContract {
    interface View extends BaseView<Presenter> {
        void setBank(Bank bank);
        void navigateToBankList();
        void showConnectivityError();
        void showSslError();
        void generalError();
        void serverError();
        void showTimeoutError();
        void showDefaultError();
        void showProgressBar();
        void dismissProgressbar();
    }

    interface Presenter extends BasePresenter {
        void getToken(Bank bank, String token, String activationCode, String pin, String cif, boolean isSmsToken, boolean isAppToken);

        void updateBank(Bank bank);
    }

}
