/*
 * Connects the bank selection view to repositories obtained from RepositoryLocator, forwarding
 * each result to the view through callbacks. The constructor hands itself to the view, so creating
 * it is all the view must do before calling its methods.
 */
package com.ixnolin.mobiletoken.ui.selectbank;

import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.data.repository.setting.SettingRepository;

public class SelectBankPresenter implements SelectBankContract.Presenter {

    private SelectBankContract.View mView;

    SelectBankPresenter(SelectBankContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void getSetting() {
        RepositoryLocator.getInstance().getRepository(SettingRepository.class).get(deal -> {
            // A failed settings load is dropped without telling the view.
            if (deal.getThrowable() == null) {
                mView.setSetting(deal.getModel());
            }
        });
    }

    @Override
    public void getAllBanks() {
        RepositoryLocator.getInstance().getRepository(BankRepository.class).getAll(deal -> {
            if (deal.getThrowable() == null) {
                mView.setAllSavedBanks(deal.getModel());
            } else {
                mView.generalError();
            }
        });
    }

    @Override
    public void resetAttempt() {
        // Read the authentication record, clear its attempt counter and write it back; a failed
        // read does nothing, and the update's result is ignored.
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).get(deal -> {
            if (deal.getThrowable() == null) {
                deal.getModel().resetAttemptCounter();
                RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).update(deal.getModel(), updateDeal -> {

                });
            }
        });
    }
}
