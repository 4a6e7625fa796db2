/*
 * Connects the bank list view to repositories obtained from RepositoryLocator: each call starts a
 * repository request and reports the outcome to the view from its callback. It loads banks and
 * settings, resets the stored attempt counter, and rewrites every bank's sort value after a drag
 * before telling the view whether to move the row.
 */
package com.ixnolin.mobiletoken.ui.banklist;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.data.repository.setting.SettingRepository;

import java.util.List;

public class BankListPresenter implements BankListContract.Presenter {

    private BankListContract.View mView;

    /**
     * Registers itself with the view, so creating it is enough to connect both sides.
     */
    BankListPresenter(BankListContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void getAllBank() {
        RepositoryLocator.getInstance().getRepository(BankRepository.class).getAll(bankListDeal -> {
            if (bankListDeal.getThrowable() == null) {
                mView.setAllBank(bankListDeal.getModel());
            } else {
                // A failed bank load shows a general error, while getSetting below ignores a
                // failure.
                mView.generalError();
            }
        });
    }

    @Override
    public void getSetting() {
        RepositoryLocator.getInstance().getRepository(SettingRepository.class).get(settingDeal -> {
            if (settingDeal.getThrowable() == null) {
                mView.setSetting(settingDeal.getModel());
            }
        });
    }

    @Override
    public void resetAttempt() {
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).get(authenticationDeal -> {
            if (authenticationDeal.getThrowable() == null) {
                // The counter is reset on the loaded model and saved back; the result of the
                // update is not checked.
                authenticationDeal.getModel().resetAttemptCounter();
                RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).update(authenticationDeal.getModel(), updateDeal -> {
                });
            } else {
                mView.generalError();
            }
        });
    }

    @Override
    public void updateBanks(List<Bank> bankList, int fromPosition, int toPosition) {
        // Every bank takes the position it has after the move, as the adapter moves it: the banks
        // between the two end positions shift by one toward fromPosition, and the moved bank takes
        // toPosition. The whole list is stored, since banks that were never moved all hold sort 0.
        for (int position = 0; position < bankList.size(); position++) {
            // From 1 to 3 with five banks: 0 stays 0, 2 gets 1, 3 gets 2, 4 stays 4, and 1 gets 3
            // below. From 3 to 1, bank 1 gets 2 and bank 2 gets 3 instead.
            if (position > fromPosition && position <= toPosition)
                bankList.get(position).setSort(position - 1);
            else if (position < fromPosition && position >= toPosition)
                bankList.get(position).setSort(position + 1);
            else
                bankList.get(position).setSort(position);
        }
        Bank fromBank = bankList.get(fromPosition);
        // Set after the loop, because the loop gave this bank its old position.
        fromBank.setSort(toPosition);
        // The view moves the row only after the whole list has been stored.
        RepositoryLocator.getInstance().getRepository(BankRepository.class).updateBanks(bankList, bankListDeal -> {
            if (bankListDeal.getThrowable() == null) {
                mView.changeSortSuccessful(fromPosition, toPosition);
            } else {
                mView.changeSortFailed();
            }
        });
    }
}
