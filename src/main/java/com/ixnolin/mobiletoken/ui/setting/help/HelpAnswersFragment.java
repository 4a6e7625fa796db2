/*
 * Shows the answer to one help question by loading a bundled HTML page into a WebView, positioned
 * at the anchor for that question. newInstance stores the position in the fragment arguments,
 * onCreateView reads it back into mPosition and keeps the inflated root, and initUiComponent uses
 * both fields to set up the MainActivity toolbar and load the page. initUiComponent therefore has
 * to run after onCreateView.
 */
package com.ixnolin.mobiletoken.ui.setting.help;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;

public class HelpAnswersFragment extends BaseFragment {
    private View mViewRoot;
    private int mPosition;
    private static final String POSITION = "position";

    /**
     * Static initialization of this Fragment
     *
     * @param position is position of this fragment
     * @return this Fragment
     */
    static HelpAnswersFragment newInstance(int position) {

        // Passing the position through arguments rather than a constructor lets the framework
        // recreate the fragment with the same position, because arguments are restored with it.
        Bundle args = new Bundle();
        HelpAnswersFragment fragment = new HelpAnswersFragment();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mViewRoot = inflater.inflate(R.layout.fragment_helpanswer, container, false);
        // getArguments() is only filled when the fragment was built through newInstance; a missing
        // key yields 0.
        mPosition = getArguments().getInt(POSITION);
        setHasOptionsMenu(true);
        return mViewRoot;
    }

    @Override
    public void initUiComponent() {
        WebView webView = mViewRoot.findViewById(R.id.webview_helpfragment);
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.answer_title);
        ((MainActivity) getActivity()).setUpBackButton();
        ((MainActivity) getActivity()).tabLayoutGone();

        webView.getSettings().setBuiltInZoomControls(true);
        // Alpha 1 out of 255 makes the page background almost fully transparent, so the layout
        // behind the WebView shows through.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

        // The anchor is "q" plus the position, e.g. position 3 loads answer.html#q3, so the
        // anchors in the asset must follow the order of the questions array.
        webView.loadUrl("file:///android_asset/answer.html#q" + mPosition);

    }

    @Override
    public void initListener() {

    }
}
