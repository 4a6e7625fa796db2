/*
 * Hosts the bank list screen: it builds the RecyclerView with BankListAdapter and drag support,
 * creates BankListPresenter, and loads settings and banks once the view exists. After setAllBank,
 * the fragment's mBankList is the same list object the adapter holds, so the sort values the
 * presenter stores and the swaps the adapter makes act on one list. It keeps every registered row
 * timer so onPause can cancel them. It shows a one-time reorder tutorial when there are two or
 * more banks, and on a row's add button it fills in the bank's connection data and opens the QR
 * scanner.
 */
package com.ixnolin.mobiletoken.ui.banklist;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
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

public class BankListFragment extends BaseFragment implements BankListContract.View, BankListAdapter.Callback {

    private BankListContract.Presenter mBankListPresenter;
    /**
     * Starts empty and is given to the adapter first; setAllBank later points it at the loaded
     * list.
     */
    private List<Bank> mBankList = new ArrayList<>();
    private RecyclerView recyclerViewBankList;
    private ImageView mImageViewEmptyBox;
    private BankListAdapter mBankListAdapter;
    private TextView mTextViewAlert;
    private View mViewRoot;
    private TapTargetView mTapTargetView;
    /**
     * Row timers registered by the adapter; an entry is removed only when its row starts a new
     * timer.
     */
    private List<CountDownTimer> mCountDownTimers = new ArrayList<>();


    public BankListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mViewRoot = inflater.inflate(R.layout.fragment_banklist, container, false);
        return mViewRoot;
    }

    @Override
    public void setPresenter(BankListContract.Presenter presenter) {
        mBankListPresenter = presenter;
    }

    /**
     * Sets up the list with a vertical LinearLayoutManager, the adapter and an ItemTouchHelper, so
     * long-press drags reach the adapter's onItemMove.
     */
    @Override
    public void initUiComponent() {
        ((MainActivity) getActivity()).hideBackButton();
        recyclerViewBankList = mViewRoot.findViewById(R.id.recyclerview_banklist_recyclerview);
        mTextViewAlert = mViewRoot.findViewById(R.id.textview_banklist_alert);
        mImageViewEmptyBox = mViewRoot.findViewById(R.id.imageview_banklist_box);
        recyclerViewBankList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares mBankList and reports back through this fragment's Callback methods.
        mBankListAdapter = new BankListAdapter(mBankList, this);
        recyclerViewBankList.setAdapter(mBankListAdapter);
        ItemTouchHelper.Callback callback = new ItemTouchHelperCallback(mBankListAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerViewBankList);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter registers itself through setPresenter in its constructor, so
        // mBankListPresenter is set before the next two calls.
        new BankListPresenter(this);
        // Both loads report back through setSetting and setAllBank.
        mBankListPresenter.getSetting();
        mBankListPresenter.getAllBank();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the stored attempt counter each time the screen starts.
        mBankListPresenter.resetAttempt();
        ((MainActivity) getActivity()).tabLayoutVisible();
        ((MainActivity) getActivity()).selectTabWithIndex(1);
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.banklist_toolbartitle));
        ((MainActivity) getActivity()).hideBackButton();
    }

    @Override
    public void setAllBank(List<Bank> bankList) {
        // An empty result changes nothing: the alert and the empty box keep whatever visibility
        // they had.
        if (bankList.size() != 0) {
            mTextViewAlert.setVisibility(View.GONE);
            mImageViewEmptyBox.setVisibility(View.GONE);
            // setBanks sorts bankList in place, so the list kept on the next line is already in
            // display order.
            mBankListAdapter.setBanks(bankList);
            this.mBankList = bankList;
            // The reorder tutorial only makes sense with at least two rows to drag.
            if (mBankList.size() > 1) {
                initTutorial();
            }
        }

    }

    private void initTutorial() {
        if (!TutorialUtil.getTutorialStatus(
                MyApp.getInstance().getApplicationContext(),
                TutorialUtil.Tutorials.BANK_LIST)) {

            // Posted so it runs after the RecyclerView lays out and the view at position 0 exists.
            recyclerViewBankList.post(() -> {

                TapTarget target = TapTarget.forView(
                        recyclerViewBankList.getLayoutManager().findViewByPosition(0),
                        getString(R.string.banklist_tutorial)
                ).outerCircleColor(R.color.colorAccent)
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
                        .targetRadius(40);

                mTapTargetView = TapTargetView.showFor(getActivity(), target);
            });


            // Marked as done as soon as the show is posted, not when the user finishes it, so
            // later loads skip it.
            TutorialUtil.setTutorialStatus(
                    MyApp.getInstance().getApplicationContext(),
                    TutorialUtil.Tutorials.BANK_LIST
            );

        }
    }

    /**
     * Hands the lock time from settings to the activity and restarts its screen locker.
     */
    @Override
    public void setSetting(Setting setting) {
        ((MainActivity) getActivity()).setScreenLockTime(setting.getLockTimer());
        ((MainActivity) getActivity()).setScreenLocker(MainActivity.ScreenLockerEnum.restart);

    }

    @Override
    public void generalError() {
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_generalerror), getContext());
    }

    @Override
    public void changeSortSuccessful(int fromPosition, int toPosition) {
        // The store succeeded, so only now are the rows reordered on screen.
        mBankListAdapter.onItemMoveSuccessfull(fromPosition, toPosition);
    }

    @Override
    public void changeSortFailed() {
        // The adapter list is not swapped on failure, so the rows keep their on-screen order.
        SnackbarUtil.showSnackbarError(mViewRoot, getString(R.string.everywhere_fail), getContext());
    }

    @Override
    public void onPause() {
        // Stops every registered timer so no codes are generated while paused; the list of timers
        // itself is kept.
        for (CountDownTimer countDownTimer : mCountDownTimers) {
            if (countDownTimer != null)
                countDownTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void navigationToQrScanner(int position) {
        Bundle bundle = new Bundle();
        // Fills in the bank's public key, URL and certificates from BankUtil before it is
        // parceled, so the scanner receives them with the bank.
        mBankList.get(position).setPublicKey(BankUtil.getPublicKey(getContext(), mBankList.get(position)));
        mBankList.get(position).setUrl(BankUtil.getUrl(getContext(), mBankList.get(position)));
        mBankList.get(position).setCertificates(BankUtil.getCertificates(getContext(), mBankList.get(position)));
        bundle.putParcelable("bank", mBankList.get(position));
        QrCodeScanFragment qrCodeScanFragment = new QrCodeScanFragment();
        qrCodeScanFragment.setArguments(bundle);
        // Adds the scanner into the main activity's fragment container.
        FragmentUtil.replaceFragmentWithFragmentWithAdd(
                getFragmentManager(),
                qrCodeScanFragment,
                R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void updateBankSort(int fromPosition, int toPosition) {
        // Passes the shared list, so the presenter sets new sort values on the same Bank objects
        // the adapter shows.
        mBankListPresenter.updateBanks(mBankList, fromPosition, toPosition);
    }

    @Override
    public void saveTimerInstance(CountDownTimer countDownTimer) {
        mCountDownTimers.add(countDownTimer);
    }

    @Override
    public void removeTimerInstance(CountDownTimer countDownTimer) {
        mCountDownTimers.remove(countDownTimer);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A tutorial still on screen is dismissed when the fragment stops.
        if (mTapTargetView != null && mTapTargetView.isVisible()) {
            mTapTargetView.dismiss(false);
        }

    }
}
