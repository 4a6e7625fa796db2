/*
 * Declares both sides of the bank list screen: presenter requests that load banks and settings,
 * reset the attempt counter and store a new order, and the view callbacks that receive their
 * results or failures.
 */
package com.ixnolin.mobiletoken.ui.banklist;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

import java.util.List;

public interface BankListContract {

    interface Presenter extends BasePresenter {

        void getAllBank();

        void getSetting();

        void resetAttempt();

        void updateBanks(List<Bank> bankList, int fromPosition, int toPosition);
    }

    interface View extends BaseView<Presenter> {

        void setAllBank(List<Bank> bankList);

        void setSetting(Setting setting);

        void generalError();

        void changeSortSuccessful(int fromPosition, int toPosition);

        void changeSortFailed();
    }
}
