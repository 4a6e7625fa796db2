/*
 * Hosts the unlock screen: on UI setup it hides the tab layout and asks the presenter which
 * credential type is stored, then places the pattern or password child fragment in its container.
 * Those children hand the entered credential back through checkCredentialValue. The presenter
 * answers with errors, a lock, or navigateToNextFragment, which restores the screen locker and tab
 * layout before choosing the next screen.
 */
package com.ixnolin.mobiletoken.ui.authentication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.base.BaseActivity;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.lockscreen.LockFragment;
import com.ixnolin.mobiletoken.ui.selectbank.SelectBankFragment;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;

import java.util.List;

public class AuthenticationFragment extends BaseFragment implements AuthenticationContract.View
        , AuthenticationPasswordFragment.NavigateToSelectBankCallback,
        AuthenticationPatternFragment.NavigateToSelectBankCallback {

    private View mViewRoot;
    private AuthenticationPresenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode shifts the window so the focused password field stays visible while the
        // keyboard is open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_authentication, null);
        // The presenter's constructor calls setPresenter, which is the only place mPresenter is
        // filled, so this must run before getAuthenticationType uses it.
        new AuthenticationPresenter(this);
        return mViewRoot;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initUiComponent() {
        ((MainActivity) getActivity()).getTabLayout().setVisibility(View.GONE);
        getAuthenticationType();
    }

    private void getAuthenticationType() {
        mPresenter.start();
    }

    @Override
    public void showPatternLayout() {
        // The child fragment manager keeps the credential input inside this fragment, which lets
        // the child's onAttach find this class as its parent callback.
        FragmentUtil.replaceFragmentWithFragment(getChildFragmentManager(), new AuthenticationPatternFragment(), R.id.framelayout_authentication_fragmentcontainer);
    }

    @Override
    public void showPasswordLayout() {
        FragmentUtil.replaceFragmentWithFragment(getChildFragmentManager(), new AuthenticationPasswordFragment(), R.id.framelayout_authentication_fragmentcontainer);
    }

    @Override
    public void checkCredentialValue(String credentialValue) {
        mPresenter.checkCredentialValue(credentialValue);
    }

    private void navigationToSelectBank() {
        // The parent fragment manager replaces this whole screen in the activity's main container.
        FragmentUtil.replaceFragmentWithFragment(getFragmentManager(), new SelectBankFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    private void setEssentialFragment() {
        ((MainActivity) getActivity()).setScreenLocker(MainActivity.ScreenLockerEnum.start);
        ((MainActivity) getActivity()).getTabLayout().setVisibility(View.VISIBLE);
    }


    private void navigationToBankList() {
        FragmentUtil.replaceFragmentWithFragment(getFragmentManager(), new BankListFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void showTextInputLayoutError(int remainAttempts) {
        // The remaining attempt count is inserted between two string resources.
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.authentication_just) + " " + remainAttempts + " " + getString(R.string.authentication_chance), getContext());
    }

    @Override
    public void showPatternLockError(int remainAttempts) {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.authentication_just) + " " + remainAttempts + " " + getString(R.string.authentication_chance), getContext());
    }

    @Override
    public void lock() {
        FragmentUtil.replaceFragmentWithFragment(getFragmentManager(), new LockFragment(), R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void generalError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_generalerror), getContext());
    }

    @Override
    public void showProgressbar() {
        // The null check covers repository callbacks that arrive after the fragment is detached
        // from its activity.
        if (getActivity() != null)
            ((BaseActivity) getActivity()).showWaitAlertDialog();
    }

    @Override
    public void dismissProgressbar() {
        if (getActivity() != null)
            ((BaseActivity) getActivity()).dismissWaitDialog();

    }

    @Override
    public void navigateToNextFragment(List<Bank> bankList) {
        setEssentialFragment();
        // With more than one back stack entry the user returns to the screen that was interrupted;
        // otherwise an empty bank list leads to bank selection and a non-empty one to the bank
        // list.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStackImmediate();
        } else if (bankList.size() == 0) {
            navigationToSelectBank();
        } else {
            navigationToBankList();
        }
    }

    @Override
    public void setPresenter(AuthenticationContract.Presenter presenter) {
        // The cast to the concrete presenter is needed because checkCredentialValue is
        // package-private and not part of the contract.
        this.mPresenter = (AuthenticationPresenter) presenter;
    }
}
