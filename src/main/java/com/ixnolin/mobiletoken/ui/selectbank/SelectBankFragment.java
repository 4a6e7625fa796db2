/*
 * Shows a horizontal list of banks, tracks which one the user picks, and opens the QR code scanner
 * for it. onCreate builds the presenter, which registers itself through setPresenter, then asks it
 * for settings and saved banks. The answers come back through setSetting and setAllSavedBanks. The
 * adapter reports taps through onBankSelected, which stores the position and shows or hides the
 * scan card depending on whether a saved bank with that id already has a complete token. The scan
 * button passes the chosen bank, preferring its saved copy, to QrCodeScanFragment in a bundle.
 */
package com.ixnolin.mobiletoken.ui.selectbank;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.scanqrcode.QrCodeScanFragment;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;
import com.ixnolin.mobiletoken.util.TutorialUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SelectBankFragment extends BaseFragment implements SelectBankContract.View, SelectBankRecyclerViewAdapter.IBankRecyclerViewCallback {
    private SelectBankContract.Presenter mPresenter;

    private View mViewRoot;
    private RecyclerView mRecyclerViewSelectBank;
    private Button mButtonScanQr;
    private CardView mCardViewScan;

    /**
     * Index into mBankList of the chosen bank; -1 means nothing is selected yet, which both the
     * scan button and onBankSelected treat as no choice.
     */
    private int mSelectedBankPosition = -1;
    /**
     * Banks already saved in the repository, replaced wholesale by setAllSavedBanks and searched
     * by bank id for token data and for the copy handed to the scanner.
     */
    private List<Bank> mRegisteredBankList = new ArrayList<>();
    /**
     * Every bank offered for selection, as returned by BankUtil.getAllBanks; positions here match
     * adapter positions.
     */
    private List<Bank> mBankList = new ArrayList<>();
    private TapTargetView mTapTargetView;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter's constructor calls setPresenter, so mPresenter is assigned before the two
        // requests below run.
        new SelectBankPresenter(this);
        mPresenter.getSetting();
        mPresenter.getAllBanks();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_selectbank, container, false);

        return mViewRoot;
    }

    @Override
    public void initUiComponent() {
        setHasOptionsMenu(true);
        mRecyclerViewSelectBank = mViewRoot.findViewById(R.id.recyclerview_selectbank_recyclerview);
        mButtonScanQr = mViewRoot.findViewById(R.id.button_selectbank_scanqr);
        mCardViewScan = mViewRoot.findViewById(R.id.cardview_selectbank_scanqr);

        initBanks();
    }

    @Override
    public void initListener() {
        mButtonScanQr.setOnClickListener(view -> {
            // Without a selection there is no bank to pass on, so an error snackbar asks the user
            // to pick one.
            if (mSelectedBankPosition == -1) {
                SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.selectbank_selectbank), getContext());
            } else {
                navigationToQrCodeScanner();
            }
        });
    }

    /**
     * goto qr code scan page
     */
    private void navigationToQrCodeScanner() {
        Bundle bundle = new Bundle();
        QrCodeScanFragment qrCodeScanFragment = new QrCodeScanFragment();

        // Start from the catalog entry, then swap in the saved bank with the same id if one
        // exists, so the scanner receives the stored copy.
        Bank bank = mBankList.get(mSelectedBankPosition);
        for (Bank registeredBank : mRegisteredBankList) {
            if (registeredBank.getId() == mBankList.get(mSelectedBankPosition).getId()) {
                bank = registeredBank;
                break;
            }
        }
        // Public key, URL and certificates are filled in from BankUtil on whichever object was
        // chosen, before it is put in the bundle.
        bank.setPublicKey(BankUtil.getPublicKey(getContext(), bank));
        bank.setUrl(BankUtil.getUrl(getContext(), bank));
        bank.setCertificates(BankUtil.getCertificates(getContext(), bank));

        bundle.putParcelable("bank", bank);
        qrCodeScanFragment.setArguments(bundle);
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getFragmentManager(), qrCodeScanFragment, R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void setPresenter(SelectBankContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    private void initBanks() {
        // Reloading here rebuilds mBankList each time the views are set up.
        mBankList = BankUtil.getAllBanks(getContext());
        // With reverseLayout true, a horizontal list starts at the right edge in a left-to-right
        // layout, so position 0 appears rightmost.
        mRecyclerViewSelectBank.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        SelectBankRecyclerViewAdapter selectBankRecyclerViewAdapter = new SelectBankRecyclerViewAdapter(mBankList, this);
        mRecyclerViewSelectBank.setAdapter(selectBankRecyclerViewAdapter);

        // Carry an earlier selection into the new adapter and reapply the scan card visibility for
        // it; with -1 the adapter highlights nothing and onBankSelected changes nothing.
        selectBankRecyclerViewAdapter.setSelectedPosition(mSelectedBankPosition);
        onBankSelected(mSelectedBankPosition);

        initTutorial();
    }

    private void initTutorial(){
        if (!TutorialUtil.getTutorialStatus(MyApp.getInstance().getApplicationContext(), TutorialUtil.Tutorials.SELECT_BANK)) {
            // Posting defers the lookup until after the list is laid out, when
            // findViewByPosition(0) can return the first row's view.
            mRecyclerViewSelectBank.post(() -> {
                TapTarget target = TapTarget.forView(mRecyclerViewSelectBank.getLayoutManager().findViewByPosition(0), getString(R.string.selectbank_tutorial))
                        .outerCircleColor(R.color.colorAccent)
                        .outerCircleAlpha(0.9f)
                        .targetCircleColor(R.color.white)
                        .titleTextSize(14)
                        .titleTextColor(R.color.white)
                        .textTypeface(Typeface.createFromAsset(getContext().getAssets(), "iran_sans_medium.ttf"))
                        .dimColor(R.color.colorBlack)
                        .drawShadow(true)
                        .cancelable(true)
                        .tintTarget(false)
                        .transparentTarget(false)
                        .targetRadius(60);
                mTapTargetView = TapTargetView.showFor(getActivity(), target);
            });
            // The status is stored as soon as the overlay is queued, so later calls skip this
            // block whether or not the user finished the tutorial.
            TutorialUtil.setTutorialStatus(MyApp.getInstance(), TutorialUtil.Tutorials.SELECT_BANK);
        }
    }

    @Override
    public void onBankSelected(int position) {
        mSelectedBankPosition = position;

        // For a real position, each saved bank is compared with the selected catalog entry by id.
        if (mSelectedBankPosition >= 0) {
            /**
             * check selected bank exists in saved Banks
             */
            for (int i = 0; i < mRegisteredBankList.size(); i++) {
                if (mBankList.get(mSelectedBankPosition).getId() == (mRegisteredBankList.get(i).getId())) {
                    // A matching saved bank whose token has both OTP lengths non-zero hides the
                    // scan card and ends the method.
                    if (mRegisteredBankList.get(i).getToken().getFirstOtpLength() != 0 && mRegisteredBankList.get(i).getToken().getSecondOtpLength() != 0) {
                        /**
                         * selected bank already has a token with both otp lengths set
                         */
                        mCardViewScan.setVisibility(View.GONE);
                        return;
                    }
                } else {
                    // Each saved bank with a different id makes the card visible; with saved banks
                    // A (complete token) then B, selecting B sets it visible at A, while selecting
                    // A hides it at once. With no saved banks, visibility stays as it was.
                    mCardViewScan.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reset the attempt counter every time this screen starts, then set tab, title and back
        // button on the host; the casts require the host activity to be MainActivity.
        mPresenter.resetAttempt();
        ((MainActivity) getActivity()).tabLayoutVisible();
        ((MainActivity) getActivity()).selectTabWithIndex(0);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.selectbank_toolbartitle));
        ((MainActivity) getActivity()).hideBackButton();
    }

    /**
     * Applies the stored lock timer to the hosting activity and restarts its screen locker.
     */
    @Override
    public void setSetting(Setting setting) {
        ((MainActivity) getActivity()).setScreenLockTime(setting.getLockTimer());
        ((MainActivity) getActivity()).setScreenLocker(MainActivity.ScreenLockerEnum.restart);
    }

    @Override
    public void setAllSavedBanks(List<Bank> bankList) {
        // Only the list is swapped; the scan card visibility is not recomputed until the next
        // onBankSelected call.
        mRegisteredBankList = bankList;

    }

    @Override
    public void generalError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_generalerror), getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismiss a tutorial overlay that is still showing so it does not stay on screen after the
        // fragment stops.
        if (mTapTargetView != null && mTapTargetView.isVisible()) {
            mTapTargetView.dismiss(false);
        }
    }

}
