/*
 * Marker contract pairing the bank support view with its presenter. Neither side adds methods
 * beyond the base types.
 */
package com.ixnolin.mobiletoken.ui.setting.bankssupport;

import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

public interface BanksSupportContract {

    interface View extends BaseView<BanksSupportContract.Presenter> {
    }

    interface Presenter extends BasePresenter {
    }
}
