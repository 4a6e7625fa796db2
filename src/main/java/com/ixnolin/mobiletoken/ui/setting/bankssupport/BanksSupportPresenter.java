/*
 * Minimal presenter for the bank support screen. It keeps a reference to its view and does nothing
 * when started.
 */
package com.ixnolin.mobiletoken.ui.setting.bankssupport;

public class BanksSupportPresenter implements BanksSupportContract.Presenter{
    private BanksSupportContract.View mView;
    public BanksSupportPresenter(BanksSupportContract.View view){
        this.mView = view;
    }

    @Override
    public void start() {

    }
}
