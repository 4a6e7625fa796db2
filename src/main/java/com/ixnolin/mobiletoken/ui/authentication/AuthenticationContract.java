/*
 * Declares the contract between the unlock screen and its presenter: the presenter adds nothing to
 * its base, and the view exposes the pattern or password layout, attempt-count errors, locking,
 * progress, and navigation with the loaded bank list.
 */
package com.ixnolin.mobiletoken.ui.authentication;

import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

import java.util.List;

public interface AuthenticationContract {
    interface Presenter extends BasePresenter {

    }

    interface View extends BaseView<Presenter>{

        void showPatternLayout();

        void showPasswordLayout();

        void showTextInputLayoutError(int remainAttempts);

        void showPatternLockError(int remainAttempts);

        void lock();

        void generalError();

        void showProgressbar();

        void dismissProgressbar();

        void navigateToNextFragment(List<Bank> bankList);

    }
}
