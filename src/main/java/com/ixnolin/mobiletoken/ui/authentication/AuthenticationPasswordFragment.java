/*
 * Shows a masked password field inside the authentication fragment and forwards the typed text to
 * the parent when the keyboard's done action or the toolbar confirm item is used. The parent must
 * implement NavigateToSelectBankCallback; onAttach checks this and keeps the reference, so this
 * fragment never talks to the presenter itself.
 */
package com.ixnolin.mobiletoken.ui.authentication;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantefen.helpdroid.ui.Keyboard;
import com.google.android.material.textfield.TextInputEditText;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;

public class AuthenticationPasswordFragment extends BaseFragment {

    private TextInputEditText mTextInputEditTextPassword;
    private View mRoot;
    private NavigateToSelectBankCallback mNavigateToSelectBankCallback;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_authenticationpassword, null);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Enabling the options menu is what makes the confirm item appear in the toolbar.
        setHasOptionsMenu(true);
    }

    @Override
    public void initUiComponent() {
        mTextInputEditTextPassword = mRoot.findViewById(R.id.textinputedittext_authenticationpassword_password);
        mTextInputEditTextPassword.setTransformationMethod(new PasswordTransformationMethod());
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.authentication_titletoolbar));
        ((MainActivity) getActivity()).hideBackButton();
    }

    @Override
    public void initListener() {
        mTextInputEditTextPassword.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // The text is passed on unchanged, even when empty; all checking is done by the
                // presenter.
                checkCredential(mTextInputEditTextPassword.getText().toString());
            }
            // Returning false lets the editor's default handling of the done action still run.
            return false;
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.everywhere_menutoolbar, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_everywhere_confirm) {
            // The confirm item sends the same text as the done action and then hides the keyboard.
            checkCredential(mTextInputEditTextPassword.getText().toString());
            Keyboard.hideKeyboard(mRoot);
        }
        return super.onOptionsItemSelected(item);
    }

    private void checkCredential(String credential) {
        mNavigateToSelectBankCallback.checkCredentialValue(credential);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Attaching under a parent fragment that lacks the callback throws immediately, rather
        // than failing later when a credential is submitted.
        if (!(getParentFragment() instanceof NavigateToSelectBankCallback))
            throw new ClassCastException(getParentFragment().toString() + " must implement SaveCredentialCallback");
        mNavigateToSelectBankCallback = (NavigateToSelectBankCallback) getParentFragment();
    }

    /**
     * Each child fragment declares its own copy of this interface, so the parent fragment
     * implements both.
     */
    interface NavigateToSelectBankCallback {
        void checkCredentialValue(String credentialValue);
    }
}
