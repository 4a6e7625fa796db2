/*
 * Inflates the locked-state layout and, once the UI is set up, hides the host's tab bar and back
 * button. It has no listeners of its own.
 */
package com.ixnolin.mobiletoken.ui.lockscreen;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;

/**
 * Shown once the wrong credential has used up its attempts: it says that the app is locked.
 */
public class LockFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_lock, container, false);
    }

    /**
     * Casts the host to MainActivity, so this fragment throws ClassCastException in any other
     * activity.
     */
    @Override
    public void initUiComponent() {
        ((MainActivity) getActivity()).tabLayoutGone();
        ((MainActivity) getActivity()).hideBackButton();
    }

    @Override
    public void initListener() {
    }
}
