/*
 * Runs initUiComponent and then initListener once the fragment's view exists. The order matters
 * because listeners can then use the views found in the first step.
 */
package com.ixnolin.mobiletoken.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base fragment have common moves
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initUiComponent();
        initListener();
    }

    public abstract void initUiComponent();

    public abstract void initListener();
}
