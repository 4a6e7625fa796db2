/*
 * Lets the user define a pattern credential by drawing it twice, then hands the confirmed drawing,
 * as a string, to the parent fragment through SaveCredentialCallback. onCreateView keeps the root,
 * initUiComponent finds the lock view in it and initListener attaches the listener, so they must
 * run in that order. Two fields carry state between drawings: a first drawing of four or more dots
 * moves on to confirmation, and a second drawing that differs starts over.
 */
package com.ixnolin.mobiletoken.ui.registration.authenticationdefinition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AuthenticationDefinitionPatternFragment extends BaseFragment {

    private PatternLockView mPatternLockView;
    /**
     * 0 while waiting for the first drawing, 1 while waiting for the confirming one.
     */
    private int mAttemptTimeNumber;
    private String mFirstAttemptPattern;
    private SaveCredentialCallback mSaveCredentialCallback;

    private View mRoot;

    public interface SaveCredentialCallback {
        void saveCredentialFromPattern(String pattern);
    }

    @Override
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_authenticationdefinitionpattern, container, false);

        return mRoot;
    }

    @Override
    public void initUiComponent() {

        mPatternLockView = mRoot.findViewById(R.id.patternview_authenticationdefinition_pattern);
        mPatternLockView.setEnabled(true);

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
                if (mAttemptTimeNumber == 0) {
                    //first Run
                    mFirstAttemptPattern = pattern.toString();
                    // The first drawing is stored before the size check, so a short one stays at
                    // step 0 and the next drawing replaces it. Example: three dots show the error,
                    // while four dots advance to confirmation.
                    if (pattern.size() < 4) {
                        SnackbarUtil.showSnackbarNotify(mRoot, getContext().getString(R.string.authenticationdefinitionpatter_lessthan4dotserror), getContext());
                    } else {
                        mAttemptTimeNumber++;

                        SnackbarUtil.showSnackbarNotify(mRoot, getContext().getString(R.string.authenticationdefinition_tryforsecondtime), getContext());

                    }
                    mPatternLockView.clearPattern();
                } else {
                    //second run
                    String secondAttemptPattern = pattern.toString();
                    // Drawings are compared by the string forms of their dot lists.
                    if (mFirstAttemptPattern.equals(secondAttemptPattern)) {
                        // Read before the clear below, which would empty the view's pattern.
                        String confirmedPattern = mPatternLockView.getPattern().toString();
                        saveCredential(confirmedPattern);

                        mPatternLockView.clearPattern();

                    } else {
                        // Resetting the counter makes the next drawing a new first attempt.
                        mPatternLockView.clearPattern();
                        mAttemptTimeNumber = 0;
                        SnackbarUtil.showSnackbarNotify(mRoot, getContext().getString(R.string.message_pattern_doesnotmatch), getContext());
                    }
                }
            }

            @Override
            public void onCleared() {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment, not the host context, must implement the callback; otherwise
        // attaching fails with ClassCastException.
        if (!(getParentFragment() instanceof SaveCredentialCallback)) {
            throw new ClassCastException(context.toString() + " must implement SaveCredentialCallback");
        }
        mSaveCredentialCallback = (SaveCredentialCallback) getParentFragment();
    }


    private void saveCredential(String pattern) {
        mSaveCredentialCallback.saveCredentialFromPattern(pattern);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released on detach so the parent is no longer referenced.
        mSaveCredentialCallback = null;

    }
}
