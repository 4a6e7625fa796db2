/*
 * Pairs a view and a presenter for the main screen. The presenter runs the startup checks and,
 * based on their outcome, calls back into the view to navigate or to show a blocking dialog.
 */
package com.ixnolin.mobiletoken.ui.common;

import com.ixnolin.mobiletoken.ui.base.BasePresenter;
import com.ixnolin.mobiletoken.ui.base.BaseView;

/**
 * Define guidelines for screen changes during the MainActivity and  some cases like root detection,developer option and ... .
 */

public interface MainActivityContract {
    interface View extends BaseView<MainActivityContract.Presenter> {
        //navigating en routes guidelines
        void navigationToAuthenticationDefinition();

        void navigationToAuthentication();

        void navigateToLockScreen();

        //special cases guidelines
        void displayTimeZoneDialog();

        void displayDeveloperOptionDialog();

        void displayRootDialog();
    }

    /**
     * MainActivity calls the three environment checks from onCreate. It calls checkAuthentication
     * from onStart, for returning users only.
     */
    interface Presenter extends BasePresenter {
        void checkTimeZone();

        void checkDeveloperOption();

        void checkRootDetection();

        void checkAuthentication();
    }
}
