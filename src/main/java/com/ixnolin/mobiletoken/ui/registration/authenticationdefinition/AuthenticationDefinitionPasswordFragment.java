/*
 * Collects a password in two rounds, and mFirstAttemptPassword records which round is active. In
 * the first round the text is checked against the validator rules. If it passes, it is stored, the
 * field is cleared and the user is asked to enter it again. In the second round a matching entry
 * goes to the parent fragment's SaveCredentialCallback, while a mismatch discards both entries and
 * starts over. The callback is taken from the parent fragment in onAttach and dropped in onDetach.
 */
package com.ixnolin.mobiletoken.ui.registration.authenticationdefinition;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.lantefen.helpdroid.ui.Keyboard;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;
import com.ixnolin.mobiletoken.util.CustomPasswordValidator;

/**
 * Two-step password entry: a first password that passes every CustomPasswordValidator rule is
 * kept, and a second matching password is passed to the parent fragment as the credential.
 */
public class AuthenticationDefinitionPasswordFragment extends BaseFragment {

    private TextInputLayout mTextInputLayoutPassword;
    private TextInputEditText mTextInputEditTextPassword;
    /**
     * null while waiting for the first password; a mismatch sets it back to null.
     */
    private String mFirstAttemptPassword;
    private SaveCredentialCallback mSaveCredentialCallback;
    private View mRoot;

    public interface SaveCredentialCallback {
        void saveCredentialFromPassword(String password);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_authenticationdefinitionpassword, container, false);
        return mRoot;
    }

    @Override
    public void initUiComponent() {
        mTextInputLayoutPassword = mRoot.findViewById(R.id.textinputlayout_authenticationdefinitionpassword_password);
        mTextInputEditTextPassword = mRoot.findViewById(R.id.textinputedittext_authenticationdefinitionpassword_password);
    }

    @Override
    public void initListener() {
        mRoot.findViewById(R.id.button_authenticationdefinitionpassword_confirm).setOnClickListener(view -> checkPassword());
        // Pressing Done on the keyboard runs the same check as the confirm button.
        mTextInputEditTextPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                checkPassword();
            }
            // Returning false leaves the action unconsumed, so the default handling of Done still
            // runs after the check.
            return false;
        });
    }

    private void checkPassword() {
        String password = mTextInputEditTextPassword.getText().toString();
        if (mFirstAttemptPassword == null) {
            String error = getRuleError(password);
            // A null error clears any message left from an earlier failed attempt.
            mTextInputLayoutPassword.setError(error);
            if (error == null) {
                mFirstAttemptPassword = password;
                mTextInputEditTextPassword.setText("");
                SnackbarUtil.showSnackbarNotify(mRoot, getString(R.string.authenticationdefinitionpassword_tryforsecondtime), getContext());
            }
        } else if (mFirstAttemptPassword.equals(password)) {
            Keyboard.hideKeyboard(mRoot);
            // Reached only when the second entry equals the stored first one, so either string
            // would do.
            mSaveCredentialCallback.saveCredentialFromPassword(password);
        } else {
            // A mismatch also throws away the first entry, so the user must type both again, and
            // the rules are checked afresh.
            mFirstAttemptPassword = null;
            mTextInputEditTextPassword.setText("");
            SnackbarUtil.showSnackbarNotify(mRoot, getString(R.string.message_password_doesnotmatch), getContext());
        }
    }

    /**
     * The message of the first CustomPasswordValidator rule the password breaks, or null.
     */
    private String getRuleError(String password) {
        // The rules are tried in this order and only the first failure is reported. For example,
        // "abc" gets the minimum-length message even though it also lacks a capital letter and a
        // digit.
        if (!CustomPasswordValidator.hasMinimumLength(password)) {
            return getString(R.string.password_minimumlength);
        } else if (!CustomPasswordValidator.hasSpecialCharacters(password)) {
            return getString(R.string.password_specialcharacter);
        } else if (!CustomPasswordValidator.hasCapitalLetter(password)) {
            return getString(R.string.password_capitalletter);
        } else if (!CustomPasswordValidator.hasDigit(password)) {
            return getString(R.string.password_digit);
        }
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Checks the parent fragment, not the activity, since AuthenticationDefinitionFragment is
        // the host that implements the callback.
        if (!(getParentFragment() instanceof SaveCredentialCallback)) {
            throw new ClassCastException(context.toString() + " must implement SaveCredentialCallback");
        }
        mSaveCredentialCallback = (SaveCredentialCallback) getParentFragment();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so that this fragment holds no reference to its parent once detached.
        mSaveCredentialCallback = null;
    }
}
