/*
 * Shows a settings screen that lists supported banks with their phone numbers and offers a
 * crash-report email. The bank list comes from BankUtil and is handed to a RecyclerView adapter,
 * which calls back into callWithBank when a row is tapped, and that opens the dialer. The crash
 * button builds a device description and opens an email chooser. initUiComponent must run before
 * initListener, because the listener is attached to the button found there.
 */
package com.ixnolin.mobiletoken.ui.setting.bankssupport;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantefen.helpdroid.application.Version;
import com.ixnolin.mobiletoken.MyApp;
import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.ixnolin.mobiletoken.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BanksSupportFragment extends BaseFragment implements BanksSupportContract.View,BanksSupportRecyclerViewAdapter.IBankSupportAdapter{
    private BanksSupportContract.Presenter mPresenter;
    private View mRoot;
    private RecyclerView mRecyclerViewBankList;
    private List<Bank> mBankList = new ArrayList<>();
    private Button mButtonCrashReport;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_bankssupport, null);
        return mRoot;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Toolbar setup happens in onViewCreated, after the view exists, and assumes the host
        // activity is a MainActivity.
        setHasOptionsMenu(true);
        ((MainActivity) getActivity()).setToolbarTitle(getResources().getString(R.string.banksupport_toolbartitle));
        ((MainActivity) getActivity()).setUpBackButton();
    }

    @Override
    public void initUiComponent() {
        mRecyclerViewBankList = mRoot.findViewById(R.id.recyclerview_bankssupport_banklist);
        mButtonCrashReport = mRoot.findViewById(R.id.button_support_crashes);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        mRecyclerViewBankList.setLayoutManager(linearLayoutManager);
        setBankList();
    }

    private void setBankList(){
        mBankList.clear();
        // The field is replaced by the list BankUtil returns, and that same list is passed to a
        // new adapter each time this runs.
        mBankList = BankUtil.getAllBanks(getContext());
        BanksSupportRecyclerViewAdapter banksSupportRecyclerViewAdapter = new BanksSupportRecyclerViewAdapter(mBankList,this);
        mRecyclerViewBankList.setAdapter(banksSupportRecyclerViewAdapter);
    }

    @Override
    public void initListener() {
        mButtonCrashReport.setOnClickListener(v -> {
            // Fields are joined with underscores. For example, on API level 30 this gives
            // manufacturer_device_model_30_, and the app version name is appended after the last
            // underscore.
            String phoneInfo = Build.MANUFACTURER + "_" + Build.DEVICE + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT + "_";
            try {
                phoneInfo += Version.getVersionName(MyApp.getInstance().getApplicationContext());
            } catch (PackageManager.NameNotFoundException e) {
                Logger.getInstance().log(e);
            }
            String body = getString(R.string.support_crashbody, phoneInfo);
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps. The subject and
            // body come from string resources.
            Intent sendEmail = new Intent(Intent.ACTION_SENDTO);
            sendEmail.setData(Uri.fromParts("mailto", "support@tokenapp.example", null));
            sendEmail.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.support_crashtitle));
            sendEmail.putExtra(Intent.EXTRA_TEXT, body);

            startActivity(Intent.createChooser(sendEmail, getString(R.string.support_crashintent)));
        });
    }

    @Override
    public void setPresenter(BanksSupportContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void callWithBank(String number) {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        startActivity(intent);
    }
}
