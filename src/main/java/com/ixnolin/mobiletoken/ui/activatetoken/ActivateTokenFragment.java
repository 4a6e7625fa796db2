/*
 * Screen where the user activates tokens for a bank passed in the fragment arguments along with a
 * provisioning token. Two selectable token rows are shown, and rows for tokens the bank already
 * has are locked. After checking that the activation code, the PIN and at least one row are
 * filled, it hands everything to the presenter as SMS and app token flags. The presenter answers
 * through the View methods here. initUiComponent looks up the views, so it must run before
 * initListener and before any request.
 */
package com.ixnolin.mobiletoken.ui.activatetoken;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantefen.helpdroid.ui.Keyboard;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.ProvisioningToken;
import com.ixnolin.mobiletoken.ui.banklist.BankListFragment;
import com.ixnolin.mobiletoken.ui.base.BaseActivity;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;
import com.ixnolin.mobiletoken.util.Logger;

public class ActivateTokenFragment extends BaseFragment implements ActivateTokenContract.View {
    /**
     * Argument keys under which the caller stores the Bank and ProvisioningToken parcelables that
     * onCreateView reads.
     */
    public static final String BANK = "bank";
    public static final String PROVISIONING_TOKEN = "provisioning token";
    private View mViewRoot;
    private ImageView mImageViewTikFirstToken, mImageViewTikSecondToken;
    private TextView mTextViewFirstToken, mTextViewSecondToken;
    private RelativeLayout mRelativeLayoutFirstToken, mRelativeLayoutSecondToken;
    private TextInputEditText mTextInputEditTextPin, mTextInputEditTextActivationCode;
    private TextInputLayout mTextInputLayoutPin, mTextInputLayoutActivationCode;

    /**
     * Its token decides which rows start locked; setBank lets the presenter replace it.
     */
    private Bank mBank;
    private ProvisioningToken mProvisioningToken;
    /**
     * Set only through setPresenter; sendRequest calls it, so it must be assigned before the user
     * can submit.
     */
    private ActivateTokenContract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This changes the host activity's window, not a view of this fragment, so the pan mode
        // applies to the whole activity, and nothing here resets it when the fragment leaves.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_activatetoken, null);
        // The new presenter is not kept here; mPresenter is filled only when setPresenter is
        // called with it.
        new ActivateTokenPresenter(this);
        Bundle bundle = getArguments();
        // getArguments must be non-null and hold both keys: a missing bundle throws here, and a
        // missing bank leaves mBank null, which initUiComponent then dereferences.
        mProvisioningToken = bundle.getParcelable(PROVISIONING_TOKEN);
        mBank = bundle.getParcelable(BANK);
        return mViewRoot;
    }

    /**
     * Casts the host to MainActivity, so this fragment only works inside that activity. It sets up
     * the toolbar, looks up the views and sets the starting selection of the rows.
     */
    @Override
    public void initUiComponent() {
        ((MainActivity) getActivity()).tabLayoutGone();
        ((MainActivity) getActivity()).setScreenLocker(MainActivity.ScreenLockerEnum.restart);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.activatetoken_toolbartitle));
        ((MainActivity) getActivity()).setUpBackButton();
        // Without this, onCreateOptionsMenu is not called, the everywhere_menutoolbar menu is not
        // shown and onOptionsItemSelected never runs.
        setHasOptionsMenu(true);
        mRelativeLayoutFirstToken = mViewRoot.findViewById(R.id.relativelayout_activatetoken_innerfirsttoken);
        mRelativeLayoutSecondToken = mViewRoot.findViewById(R.id.relativelayout_activatetoken_innersecondtoken);

        mTextViewFirstToken = mViewRoot.findViewById(R.id.textview_activatetoken_firsttoken);
        mTextViewSecondToken = mViewRoot.findViewById(R.id.textview_activatetoken_secondtoken);

        mImageViewTikFirstToken = mViewRoot.findViewById(R.id.imageview_activatetoken_tikconfirmfirsttoken);
        mImageViewTikSecondToken = mViewRoot.findViewById(R.id.imageview_activatetoken_tikconfirmsecondtoken);

        mTextInputEditTextActivationCode = mViewRoot.findViewById(R.id.textinputedittext_activatedtoken_activationcode);
        mTextInputEditTextPin = mViewRoot.findViewById(R.id.textinputedittext_activatedtoken_pin);

        mTextInputLayoutActivationCode = mViewRoot.findViewById(R.id.textinputlayout_activatetoken_activationcode);
        mTextInputLayoutPin = mViewRoot.findViewById(R.id.textinputlayout_activatetoken_pin);

        ImageView imageViewBankLogo = mViewRoot.findViewById(R.id.imageview_activatetoken_banklogo);
        TextView textViewBankName = mViewRoot.findViewById(R.id.textview_activatetoken_bankname);
        //First deselect relatives
        mRelativeLayoutFirstToken.setSelected(false);
        mRelativeLayoutSecondToken.setSelected(false);

        // Both ticks start hidden, so a tick shows only for a row that gets selected below.
        mImageViewTikFirstToken.setVisibility(View.GONE);
        mImageViewTikSecondToken.setVisibility(View.GONE);

        textViewBankName.setText(BankUtil.getName(getContext(), mBank));
        imageViewBankLogo.setImageDrawable(BankUtil.getLogo(getContext(), mBank));
        //Second, mark the tokens the bank already has as selected and lock them
        if (mBank.getToken() != null) {
            if (mBank.getToken().getFirstOtpLength() != 0) {
                mRelativeLayoutFirstToken.setSelected(true);
                mRelativeLayoutFirstToken.setEnabled(false);
                mImageViewTikFirstToken.setVisibility(View.VISIBLE);
            }
            if (mBank.getToken().getSecondOtpLength() != 0) {
                mRelativeLayoutSecondToken.setSelected(true);
                mRelativeLayoutSecondToken.setEnabled(false);
                mImageViewTikSecondToken.setVisibility(View.VISIBLE);
            }
        }
        //The second token is always selected by default
        selectRelative(mRelativeLayoutSecondToken, mTextViewSecondToken, mImageViewTikSecondToken);
    }

    @Override
    public void initListener() {
        // The view's own selected state is what sendRequest later reads, so these toggles decide
        // the flags that are sent.
        mRelativeLayoutFirstToken.setOnClickListener(view -> {
            if (!mRelativeLayoutFirstToken.isSelected()) {
                selectRelative(mRelativeLayoutFirstToken, mTextViewFirstToken, mImageViewTikFirstToken);
            } else {
                unSelectRelative(mRelativeLayoutFirstToken, mTextViewFirstToken, mImageViewTikFirstToken);
            }
        });
        mRelativeLayoutSecondToken.setOnClickListener(view -> {
            if (!mRelativeLayoutSecondToken.isSelected()) {
                selectRelative(mRelativeLayoutSecondToken, mTextViewSecondToken, mImageViewTikSecondToken);
            } else {
                unSelectRelative(mRelativeLayoutSecondToken, mTextViewSecondToken, mImageViewTikSecondToken);
            }
        });

        // Done on the PIN keyboard submits the same way the toolbar item does; returning false
        // leaves the keyboard's default handling in place.
        mTextInputEditTextPin.setOnEditorActionListener((textView, i, keyEvent) -> {
            if (i == EditorInfo.IME_ACTION_DONE) { sendRequest(); }
            return false;
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item selection hides the keyboard and submits, whichever item was chosen; the super
        // result is returned, so the selection is not marked as handled here.
        Keyboard.hideKeyboard(mViewRoot);
        sendRequest();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks run in order and stop at the first failure: activation code, then PIN, then at least
     * one selected row. Each later branch clears the errors of the fields that passed; for
     * example, code 123 with an empty PIN clears the code error and shows the PIN error. The
     * presenter is called only when all checks pass.
     */
    private void sendRequest() {
        if (mTextInputEditTextActivationCode.getText().toString().isEmpty()) {
            mTextInputLayoutActivationCode.setError(getString(R.string.everywhere_pleasefillbox));
        } else if (mTextInputEditTextPin.getText().toString().isEmpty()) {
            mTextInputLayoutActivationCode.setError("");
            mTextInputLayoutPin.setError(getString(R.string.everywhere_pleasefillboxpassword));
        } else if (!mRelativeLayoutSecondToken.isSelected() && !mRelativeLayoutFirstToken.isSelected()) {
            SnackbarUtil.showSnackbarNotify(mViewRoot, getContext().getString(R.string.activatetoken_pleaseselecttoken),
                    getContext());
            mTextInputLayoutActivationCode.setError("");
            mTextInputLayoutPin.setError("");
        } else {
            // The first row maps to the SMS token and the second to the app token, and both may be
            // true at once.
            boolean isSmsToken = mRelativeLayoutFirstToken.isSelected();
            boolean isAppToken = mRelativeLayoutSecondToken.isSelected();
            // The typed texts are sent as entered, untrimmed, together with the provisioning token
            // string and its cif.
            mPresenter.getToken(mBank, mProvisioningToken.getToken(),
                    mTextInputEditTextActivationCode.getText().toString(),
                    mTextInputEditTextPin.getText().toString(),
                    mProvisioningToken.getCif(),
                    isSmsToken,
                    isAppToken);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.everywhere_menutoolbar, menu);
    }

    /**
     * Sets the text colour, tick, selected state and background together; unSelectRelative
     * reverses the same four, so the look always matches the state that sendRequest reads.
     */
    private void selectRelative(RelativeLayout relativeLayout, TextView textView, ImageView imageView) {
        textView.setTextColor(getResources().getColor(R.color.colorSecondary));
        imageView.setVisibility(View.VISIBLE);
        relativeLayout.setSelected(true);
        relativeLayout.setBackground(ContextCompat.getDrawable(mViewRoot.getContext(), R.drawable.activatetoken_backgroundbuttonwithradiusandcolorsecondary));
    }

    private void unSelectRelative(RelativeLayout relativeLayout, TextView textView, ImageView imageView) {
        textView.setTextColor(ContextCompat.getColor(mViewRoot.getContext(), R.color.colorText));
        imageView.setVisibility(View.GONE);
        relativeLayout.setSelected(false);
        relativeLayout.setBackground(ContextCompat.getDrawable(mViewRoot.getContext(), R.drawable.activatetoken_backgroundbuttonwithradiusandcolortext));
    }

    @Override
    public void setPresenter(ActivateTokenContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void setBank(Bank bank) {
        this.mBank = bank;
    }

    /**
     * Calls MainActivity's popBackStack first, then puts a new BankListFragment into the main
     * fragment container.
     */
    @Override
    public void navigateToBankList() {
        ((MainActivity) getActivity()).popBackStack();
        BankListFragment bankListFragment = new BankListFragment();
        FragmentUtil.replaceFragmentWithFragment(getFragmentManager(), bankListFragment,
                R.id.framelayout_mainactivity_fragmentcontainer);
    }


    /**
     * Each error method shows a snackbar error on the root view with its own string resource and
     * leaves the input and row selection unchanged.
     */
    @Override
    public void serverError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_servererror), getContext());
    }

    @Override
    public void generalError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getResources().getString(R.string.everywhere_generalerror), getContext());
    }

    @Override
    public void showTimeoutError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.network_timeout), getContext());
    }

    /**
     * Tries to update the device's security provider through Google Play services before reporting
     * the error. A repairable failure shows the Play services update dialog and a missing service
     * shows the missing-service dialog; the SSL snackbar appears in every case.
     */
    @Override
    public void showSslError() {
        try {
            ProviderInstaller.installIfNeeded(MyApp.getInstance().getApplicationContext());
        } catch (GooglePlayServicesRepairableException e) {
            Logger.getInstance().log(e);
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, 0).show();
        } catch (GooglePlayServicesNotAvailableException e) {
            Logger.getInstance().log(e);
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), ConnectionResult.SERVICE_MISSING, 0).show();
        }
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_sslexception), getContext());
    }

    @Override
    public void showConnectivityError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_connectivityerror), getContext());
    }

    @Override
    public void showDefaultError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_fail), getContext());
    }

    /**
     * Casts the host to BaseActivity, whose wait dialog serves as the progress indicator;
     * dismissProgressbar closes the same dialog.
     */
    @Override
    public void showProgressBar() {
        ((BaseActivity) getActivity()).showWaitAlertDialog();
    }

    @Override
    public void dismissProgressbar() {
        ((BaseActivity) getActivity()).dismissWaitDialog();
    }
}
