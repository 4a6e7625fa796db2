/*
 * Defines the contract for the bank selection screen: the presenter loads settings and saved banks
 * and resets the attempt counter, and the view receives those results or a general error.
 */
package com.ixnolin.mobiletoken.ui.selectbank;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

import java.util.List;

public interface SelectBankContract {
    interface View extends BaseView<Presenter> {

        void setSetting(Setting setting);
        void setAllSavedBanks(List<Bank> bankList);
        void generalError();

    }

    interface Presenter extends BasePresenter {
        void getSetting();
        void getAllBanks();
        void resetAttempt();
    }
}
