/*
 * Lets the user replace the stored login credential from settings by choosing between a password
 * entry screen and a pattern entry screen. A segmented control swaps one of two child entry
 * fragments into an inner container. Each child calls back with the entered value, which is
 * wrapped in an Authentication of the matching type and passed to the presenter. The presenter
 * answers through updateAuthentication on success or generalError on failure, and on success an
 * AuthenticationFragment is placed in the main activity's container.
 */
package com.ixnolin.mobiletoken.ui.setting.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantefen.helpdroid.ui.Keyboard;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.ui.authentication.AuthenticationFragment;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.registration.authenticationdefinition.AuthenticationDefinitionPasswordFragment;
import com.ixnolin.mobiletoken.ui.registration.authenticationdefinition.AuthenticationDefinitionPatternFragment;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

public class SettingAuthenticationDefinition extends BaseFragment implements AuthenticationDefinitionPasswordFragment.SaveCredentialCallback,
        AuthenticationDefinitionPatternFragment.SaveCredentialCallback, SettingAuthenticationDefinitionContract.View {
    private SegmentedGroup mSegmentedGroup;
    private View mViewRoot;
    private AuthenticationDefinitionPasswordFragment mAuthenticationDefinitionPasswordFragment;
    private AuthenticationDefinitionPatternFragment mAuthenticationDefinitionPatternFragment;
    private SettingAuthenticationDefinitionContract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the soft keyboard opens. The mode is set on
        // the activity's window, so it applies to the whole activity and not only to this
        // fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Both children are built once per instance of this fragment, and the same objects are
        // swapped in on every tab change.
        if (mAuthenticationDefinitionPasswordFragment == null)
            mAuthenticationDefinitionPasswordFragment = new AuthenticationDefinitionPasswordFragment();

        if (mAuthenticationDefinitionPatternFragment == null)
            mAuthenticationDefinitionPatternFragment = new AuthenticationDefinitionPatternFragment();

        // The presenter constructor calls setPresenter on this view, and that is what fills
        // mPresenter. Without this line the save callbacks would reach a null presenter.
        new SettingAuthenticationPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_authenticationdefinition, null);

        return mViewRoot;
    }


    /**
     * Tab content goes through the child fragment manager into this fragment's own inner
     * container, so it stays inside this screen.
     */
    private void changeAuthenticationDefinitionFragment(BaseFragment fragment) {
        FragmentUtil.replaceFragmentWithFragment(getChildFragmentManager(), fragment, R.id.framelayout_authenticationdefinition_fragmentcontainer);
    }

    @Override
    public void initUiComponent() {
        // Depends on mViewRoot from onCreateView. Must run before initListener, because
        // initListener registers on mSegmentedGroup.
        mSegmentedGroup = mViewRoot.findViewById(R.id.segmentedgroup_authenticationdefinition);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.authenticationdefinition_title));
        ((MainActivity) getActivity()).setUpBackButton();
        setHasOptionsMenu(true);
        // The pattern entry is the child shown when the screen first opens.
        changeAuthenticationDefinitionFragment(mAuthenticationDefinitionPatternFragment);
    }

    @Override
    public void initListener() {
        // Only the two known radio ids act. Any other checked id falls through the switch and
        // leaves the shown child unchanged.
        mSegmentedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.radiobutton_authenticationdefinition_password:
                    changeAuthenticationDefinitionFragment(mAuthenticationDefinitionPasswordFragment);
                    // Hiding the keyboard after the swap keeps a keyboard opened for the password
                    // field from staying over the new child.
                    Keyboard.hideKeyboard(mViewRoot);
                    break;
                case R.id.radiobutton_authenticationdefinition_pattern:
                    changeAuthenticationDefinitionFragment(mAuthenticationDefinitionPatternFragment);
                    Keyboard.hideKeyboard(mViewRoot);
                    break;
            }
        });

    }

    @Override
    public void saveCredentialFromPassword(String password) {
        // Password and pattern saves differ only in the type tag, and both go through the same
        // presenter call.
        Authentication authentication = new Authentication(password, Authentication.AuthenticationType.PASSWORD);
        mPresenter.changeCredential(authentication);
    }

    @Override
    public void saveCredentialFromPattern(String pattern) {
        Authentication authentication = new Authentication(pattern, Authentication.AuthenticationType.PATTERN);
        mPresenter.changeCredential(authentication);
    }

    @Override
    public void updateAuthentication(String credential, Authentication.AuthenticationType authenticationType) {
        // Called by the presenter after a successful change. The AuthenticationFragment goes to
        // the activity-level fragment manager and the main activity's container rather than the
        // child manager, so it takes over the main content area.
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getFragmentManager(), new AuthenticationFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void navigationToAuthentication() {
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getFragmentManager(), new AuthenticationFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void generalError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_generalerror), getContext());
    }

    @Override
    public void setPresenter(SettingAuthenticationDefinitionContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
