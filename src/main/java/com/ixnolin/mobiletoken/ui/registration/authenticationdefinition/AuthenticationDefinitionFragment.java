/*
 * Lets the user define a first credential by switching between the pattern and password child
 * fragments with a segmented control. The child fragments are created once in onCreate, so each
 * segment switch shows one of the same two instances. A child hands its confirmed text back
 * through a SaveCredentialCallback method. That method tags it with PASSWORD or PATTERN and passes
 * it to the presenter, which answers through the View methods: progress, bank list or error.
 * mPresenter is filled only through setPresenter.
 */
package com.ixnolin.mobiletoken.ui.registration.authenticationdefinition;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lantefen.helpdroid.ui.Keyboard;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.base.BaseActivity;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * First-run screen where the user defines a pattern or a password. It hosts the pattern and
 * password child fragments and saves what they hand on through its presenter.
 */
public class AuthenticationDefinitionFragment extends BaseFragment implements AuthenticationDefinitionPasswordFragment.SaveCredentialCallback,
        AuthenticationDefinitionPatternFragment.SaveCredentialCallback, AuthenticationDefinitionContract.View {
    private SegmentedGroup mSegmentedGroup;
    private View mViewRoot;
    private AuthenticationDefinitionPasswordFragment mAuthenticationDefinitionPasswordFragment;
    private AuthenticationDefinitionPatternFragment mAuthenticationDefinitionPatternFragment;
    private AuthenticationDefinitionContract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAuthenticationDefinitionPasswordFragment = new AuthenticationDefinitionPasswordFragment();
        mAuthenticationDefinitionPatternFragment = new AuthenticationDefinitionPatternFragment();
        // The instance is not stored here; saveCredentialFrom* methods depend on mPresenter having
        // been set through setPresenter before a child calls them.
        new AuthenticationDefinitionPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_authenticationdefinition, container, false);
        return mViewRoot;
    }

    @Override
    public void initUiComponent() {
        // initListener reads mSegmentedGroup, so this method must run before it, and after
        // onCreateView has set mViewRoot.
        mSegmentedGroup = mViewRoot.findViewById(R.id.segmentedgroup_authenticationdefinition);
        ((MainActivity) getActivity()).tabLayoutGone();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.authenticationdefinition_title));
        ((MainActivity) getActivity()).hideBackButton();
        // The pattern child is shown first, as its segment is checked in the layout.
        changeAuthenticationDefinitionFragment(mAuthenticationDefinitionPatternFragment);
    }

    @Override
    public void initListener() {
        // An id other than the two radio buttons changes no child, but the keyboard is still
        // hidden.
        mSegmentedGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radiobutton_authenticationdefinition_password) {
                changeAuthenticationDefinitionFragment(mAuthenticationDefinitionPasswordFragment);
            } else if (checkedId == R.id.radiobutton_authenticationdefinition_pattern) {
                changeAuthenticationDefinitionFragment(mAuthenticationDefinitionPatternFragment);
            }
            // Closes a keyboard the password field may have opened before the pattern child takes
            // its place.
            Keyboard.hideKeyboard(mViewRoot);
        });
    }

    private void changeAuthenticationDefinitionFragment(BaseFragment fragment) {
        // Uses the child fragment manager so the pattern or password screen lives inside this
        // fragment's own container.
        FragmentUtil.replaceFragmentWithFragment(getChildFragmentManager(), fragment, R.id.framelayout_authenticationdefinition_fragmentcontainer);
    }

    @Override
    public void saveCredentialFromPassword(String password) {
        mPresenter.saveCredential(password, Authentication.AuthenticationType.PASSWORD);
    }

    @Override
    public void saveCredentialFromPattern(String pattern) {
        mPresenter.saveCredential(pattern, Authentication.AuthenticationType.PATTERN);
    }

    @Override
    public void showProgressbar() {
        ((BaseActivity) getActivity()).showWaitAlertDialog();
    }

    @Override
    public void dismissProgressbar() {
        ((BaseActivity) getActivity()).dismissWaitDialog();
    }

    /**
     * Leaves the user in the app as an unlock does: tab bar shown, screen locker started and the
     * bank list open.
     */
    @Override
    public void navigateToBankList() {
        ((MainActivity) getActivity()).setScreenLocker(MainActivity.ScreenLockerEnum.start);
        ((MainActivity) getActivity()).tabLayoutVisible();
        // Uses the parent's fragment manager to replace this whole screen in the activity's main
        // container, unlike the child swaps above.
        FragmentUtil.replaceFragmentWithFragment(getFragmentManager(), new BankListFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void generalError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_generalerror), getContext());
    }

    @Override
    public void setPresenter(AuthenticationDefinitionContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
