/*
 * Shows a pattern lock grid inside the authentication fragment and turns each completed pattern of
 * at least four dots into a string credential for the parent's checkCredentialValue. Shorter
 * patterns only show a notice, and the grid is cleared after every attempt either way. The parent
 * must implement NavigateToSelectBankCallback, which onAttach checks.
 */
package com.ixnolin.mobiletoken.ui.authentication;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;

import java.util.List;

public class AuthenticationPatternFragment extends BaseFragment {
    private PatternLockView mPatternLockView;
    private View mRoot;
    /**
     * Holds the last submitted pattern string; it is only used to pass that value on.
     */
    private String mCredentialValue;
    private NavigateToSelectBankCallback mNavigateToSelectBankCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_authenticationpattern, null);
        return mRoot;
    }

    @Override
    public void initUiComponent() {
        mPatternLockView = mRoot.findViewById(R.id.patternview_authentication_pattern);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.authentication_titletoolbar));
        ((MainActivity) getActivity()).hideBackButton();
    }

    @Override
    public void initListener() {
        mPatternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // A pattern of three dots or fewer shows a notice and sends nothing.
                if (pattern.size() < 4) {
                    SnackbarUtil.showSnackbarNotify(mRoot, getContext().getString(R.string.authenticationpattern_connectfourdots), getContext());
                    mPatternLockView.clearPattern();
                } else {
                    // The credential is the dot list's toString, so the same dots in the same
                    // order always give the same string, which the presenter hashes and compares
                    // with the stored digest.
                    mCredentialValue = mPatternLockView.getPattern().toString();
                    checkCredential(mCredentialValue);
                    mPatternLockView.clearPattern();
                }
            }

            @Override
            public void onCleared() {
            }
        });
    }

    private void checkCredential(String credential) {
        mNavigateToSelectBankCallback.checkCredentialValue(credential);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching under a parent fragment that lacks the callback throws at once.
        if (!(getParentFragment() instanceof NavigateToSelectBankCallback))
            throw new ClassCastException(getParentFragment().toString() + " must implement SaveCredentialCallback");
        mNavigateToSelectBankCallback = (NavigateToSelectBankCallback) getParentFragment();
    }

    interface NavigateToSelectBankCallback {
        void checkCredentialValue(String credentialValue);
    }
}
