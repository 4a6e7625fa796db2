/*
 * Shows the settings screen as a four-row list, loads the lock timer setting and the
 * authentication through the presenter, and lets the user pick a new lock timer in a dialog. The
 * presenter reports back into setSetting and setAuthentication, which store values in a shared
 * SettingMediator. Only setSetting rebuilds the list adapter, so each row reads whatever the
 * mediator holds at that moment. A row click comes back through ICallback to open the timer dialog
 * or to push another fragment into the main activity's container. Each setting applied here also
 * updates the activity's screen lock time and restarts its locker.
 */
package com.ixnolin.mobiletoken.ui.setting.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantefen.helpdroid.application.Version;
import com.lantefen.helpdroid.util.ScreenLocker;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Authentication;
import com.ixnolin.mobiletoken.data.model.Setting;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.setting.authentication.SettingAuthenticationDefinition;
import com.ixnolin.mobiletoken.ui.setting.bankssupport.BanksSupportFragment;
import com.ixnolin.mobiletoken.ui.setting.help.HelpQuestionsFragment;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;

import org.jetbrains.annotations.NotNull;

public class SettingFragment extends BaseFragment implements SettingContract.View, SettingRecyclerViewAdapter.ICallback {
    private RecyclerView mRecyclerView;
    private AlertDialog mAlertDialog;
    /**
     * Dialog labels, one per timer choice, in the same order as the values 30, 60, 90 and 120 that
     * createAlertDialogWithRadioButtonGroup writes and getCheckedItem reads.
     */
    private String[] mValues = {"۳۰ ثانیه", "۶۰ ثانیه", "۹۰ ثانیه",
            "۱۲۰ ثانیه"};

    private SettingContract.Presenter mPresenter;
    private View mRoot;
    private SettingMediator mSettingMediator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainActivity) getActivity()).hideBackButton();
        ((MainActivity) getActivity()).selectTabWithIndex(2);
        mSettingMediator = new SettingMediator();
        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is set
        // here, before onViewCreated uses it; the new presenter is kept only through that field.
        new SettingPresenter(this);
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_setting, container, false);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Authentication is requested first because setAuthentication only stores into the
        // mediator, while setSetting builds the adapter whose authentication row reads that stored
        // value.
        getAuthenticationData();
        getSettingData();
    }

    @Override
    public void initUiComponent() {
        mRecyclerView = mRoot.findViewById(R.id.recyclerview_setting_setting);
        TextView textViewVersion = mRoot.findViewById(R.id.textview_setting_version);
        // If the version lookup fails, the version text keeps whatever the layout gives it and the
        // stack trace is only printed.
        try {
            textViewVersion.setText(Version.getVersionName(getContext()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), linearLayoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

    }

    @Override
    public void initListener() {

    }

    private void getAuthenticationData() {
        mPresenter.getAuthentication();
    }

    private void getSettingData() {
        mPresenter.getSetting();
    }

    @Override
    public void setPresenter(SettingContract.Presenter presenter) {
        this.mPresenter = presenter;
    }


    @Override
    public void setSetting(Setting setting) {
        // Replacing the mediator's setting and then building a fresh adapter redraws every row,
        // including a timer value that was just saved.
        mSettingMediator.setSetting(setting);
        setData(mSettingMediator);
        // The activity calls are wrapped so that any exception, such as getActivity() returning
        // null after the fragment is detached, is printed and ignored; the list has already been
        // rebuilt by then.
        try {
            ((MainActivity) getActivity()).setScreenLockTime(setting.getLockTimer());
            ((MainActivity) getActivity()).setScreenLocker(MainActivity.ScreenLockerEnum.restart);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAuthentication(Authentication authentication) {
        // Nothing is redrawn here; the authentication row picks up this value the next time
        // setSetting builds an adapter.
        mSettingMediator.setAuthentication(authentication);
    }

    @Override
    public void generalError() {
        // The same general error message is shown over the root view for any failed load or save.
        SnackbarUtil
                .showSnackbarError(
                        mRoot, getString(
                                R.string.everywhere_generalerror
                        ), getContext()
                );
    }

    private void setData(SettingMediator settingMediator) {
        // A new adapter is created on each call, bound to the same mediator and to this fragment
        // as its row-click callback.
        SettingRecyclerViewAdapter settingRecyclerViewAdapter = new SettingRecyclerViewAdapter(settingMediator, this);
        mRecyclerView.setAdapter(settingRecyclerViewAdapter);
    }

    @Override
    public void changeAuthentication() {
        // Each of the three navigation callbacks works this way: it places a new fragment into the
        // main activity's fragment container through FragmentUtil.
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getFragmentManager(), new SettingAuthenticationDefinition(),
                R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void showAlertDialog() {
        createAlertDialogWithRadioButtonGroup();
    }

    @Override
    public void navigationToBanksSupport() {
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getFragmentManager(), new BanksSupportFragment(),
                R.id.framelayout_mainactivity_fragmentcontainer);
    }

    @Override
    public void navigateToApplicationGuidance() {
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getFragmentManager(), new HelpQuestionsFragment(),
                R.id.framelayout_mainactivity_fragmentcontainer);

    }

    private void createAlertDialogWithRadioButtonGroup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.RadioDialogTheme);
        // The preselected index is read first, then the current timer is kept so Cancel can
        // restore it; for a timer of 90, index 2 is checked and 90 is kept.
        int checkedItem = getCheckedItem();
        int lockTimer = mSettingMediator.getSetting().getLockTimer();
        builder.setTitle(getString(R.string.setting_chooseyourtime));
        // Each tap writes the timer immediately; cancelling puts the timer shown before back.
        builder.setSingleChoiceItems(mValues, checkedItem, (dialog, which) -> {
            // which is the tapped label's index into mValues, so tapping the fourth label sets
            // 120.
            switch (which) {
                case 0:
                    mSettingMediator.getSetting().setLockTimer(30);
                    break;
                case 1:
                    mSettingMediator.getSetting().setLockTimer(60);
                    break;
                case 2:
                    mSettingMediator.getSetting().setLockTimer(90);
                    break;
                case 3:
                    mSettingMediator.getSetting().setLockTimer(120);
                    break;
            }
        });
        // Select sends the changed shared Setting to the presenter, whose success path calls
        // setSetting to redraw the list and reset the screen locker.
        builder.setPositiveButton(getResources().getString(R.string.setting_select), (dialog, which) -> mPresenter.updateSetting(mSettingMediator.getSetting()));
        builder.setNegativeButton(getResources().getString(R.string.setting_selectcancel), (dialog, which) -> {
            mSettingMediator.getSetting().setLockTimer(lockTimer);
            mAlertDialog.cancel();
        });
        mAlertDialog = builder.create();
        // Because the dialog is not cancelable, the back key or a touch outside cannot close it;
        // the user has to go through Select or Cancel.
        mAlertDialog.setCancelable(false);
        mAlertDialog.show();
    }

    /**
     * Maps the current timer to its mValues index: 30 gives 0, 60 gives 1, 90 gives 2 and 120
     * gives 3, and each matching case writes the same value back. A timer of 45 matches no case,
     * so index 1 is preselected and 45 stays in the Setting.
     */
    private int getCheckedItem() {
        // unknown timer values fall back to the 60 second entry
        int checkedItem = 1;
        switch (mSettingMediator.getSetting().getLockTimer()) {
            case 30:
                checkedItem = 0;
                mSettingMediator.getSetting().setLockTimer(30);
                break;
            case 60:
                checkedItem = 1;
                mSettingMediator.getSetting().setLockTimer(60);
                break;
            case 90:
                checkedItem = 2;
                mSettingMediator.getSetting().setLockTimer(90);
                break;
            case 120:
                checkedItem = 3;
                mSettingMediator.getSetting().setLockTimer(120);
                break;
        }
        return checkedItem;
    }

    @Override
    public void onStart() {
        // The tab bar, the toolbar title and the hidden back button are set again on every start,
        // not only at creation.
        super.onStart();
        ((MainActivity) getActivity()).tabLayoutVisible();
        ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.setting_toolbartitle));
        ((MainActivity) getActivity()).hideBackButton();
    }

    @Override
    public void onStop() {
        // The dialog is closed while the fragment stops, so it is not left showing over a stopped
        // screen.
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.dismiss();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops the shared ScreenLocker instance when this screen is destroyed.
        ScreenLocker.getInstance().stop();
        super.onDestroy();
    }


}
