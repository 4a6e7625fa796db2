/*
 * Drives unlocking: start reads the stored authentication record to choose pattern or password
 * input. checkCredentialValue hashes the entered value with SHA-512 and compares its hex form with
 * the stored digest, logging the result. A match stores the credential, records a successful
 * attempt, initialises Realm encryption from the record, then loads all banks for navigation; a
 * mismatch records a failure and either locks the app or reports the remaining attempts.
 */
package com.ixnolin.mobiletoken.ui.authentication;

import android.os.Bundle;

import com.lantefen.helpdroid.crypto.CryptoUtil;
import com.lantefen.helpdroid.util.Converter;
import com.ixnolin.mobiletoken.data.local.RealmUtil;
import com.ixnolin.mobiletoken.data.repository.authentication.AuthenticationRepository;
import com.ixnolin.mobiletoken.data.repository.bank.BankRepository;
import com.ixnolin.mobiletoken.data.repository.base.RepositoryLocator;
import com.ixnolin.mobiletoken.util.Logger;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class AuthenticationPresenter implements AuthenticationContract.Presenter {

    private AuthenticationContract.View mView;

    AuthenticationPresenter(AuthenticationContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void start() {
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).get(deal -> {
            if (deal.getThrowable() == null) {
                // Only PATTERN and PASSWORD lead to a layout; any other type shows nothing.
                switch (deal.getModel().getAuthenticationType()) {
                    case PATTERN:
                        mView.showPatternLayout();
                        break;

                    case PASSWORD:
                        mView.showPasswordLayout();
                        break;
                }
            } else
                mView.generalError();
        });
    }

    /**
     * Package-private, so it is reached through the concrete presenter held by the fragment rather
     * than through the contract.
     */
    void checkCredentialValue(final String credentialValue) {
        mView.showProgressbar();
        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).get(deal -> {
            if (deal.getThrowable() == null) {
                try {
                    byte[] hashCredential = CryptoUtil.sha512(credentialValue);
                    // The stored digest must be in the same hex text form that bytesToHexString
                    // produces, or even the right credential fails to match.
                    boolean isAuthenticate = deal.getModel().getDigestCredential().equals(Converter.bytesToHexString(hashCredential));
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("result", isAuthenticate);
                    Logger.getInstance().logEvent("authentication", bundle);
                    if (isAuthenticate)
                        try {
                            // set credential
                            deal.getModel().setCredential(credentialValue);
                            deal.getModel().successAttempts();
                            RealmUtil.getInstance().initRealmEncryption(deal.getModel(), success -> {
                                if (success) {

                                    // The result of saving the record is ignored; dismissing the
                                    // progress bar and loading banks do not wait for it.
                                    RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).update(deal.getModel(), updateDeal -> {
                                    });
                                    mView.dismissProgressbar();
                                    getAllBank();
                                } else
                                    mView.generalError();
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            mView.dismissProgressbar();
                        }
                    else {
                        // The failure is recorded and saved first, so getRemainNumber below
                        // already reflects this attempt; when it reaches 0 the lock event is
                        // logged and the lock screen shown.
                        deal.getModel().failAttempts();
                        RepositoryLocator.getInstance().getRepository(AuthenticationRepository.class).update(deal.getModel(), updateDeal -> {
                        });
                        if (deal.getModel().getRemainNumber() == 0) {
                            Logger.getInstance().logEvent("lock_app", null);
                            mView.lock();
                        } else {
                            mView.showPatternLockError(deal.getModel().getRemainNumber());
                        }
                        mView.dismissProgressbar();
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
            } else {
                mView.dismissProgressbar();
                mView.generalError();
            }
        });
    }

    private void getAllBank() {
        // The bank list decides the next screen in the view: empty leads to bank selection,
        // otherwise the bank list.
        RepositoryLocator.getInstance().getRepository(BankRepository.class).getAll(deal -> {
            if (deal.getThrowable() == null) {
                mView.navigateToNextFragment(deal.getModel());
            } else
                mView.generalError();
        });
    }
}
