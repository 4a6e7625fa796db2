/*
 * Lists the help questions from a string array resource and opens the matching answer when one is
 * tapped. initUiComponent sets up the MainActivity toolbar, then builds a RecyclerView with a
 * vertical LinearLayoutManager, row dividers and a QuestionsAdapter that receives this fragment as
 * its click callback. When a row is clicked the adapter calls navigateToAnswers with that row's
 * index. That call swaps in a HelpAnswersFragment for the index and records the swap on the back
 * stack, so Back returns to the list.
 */
package com.ixnolin.mobiletoken.ui.setting.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.ui.base.BaseFragment;
import com.ixnolin.mobiletoken.ui.common.MainActivity;
import com.ixnolin.mobiletoken.ui.util.FragmentUtil;

import java.util.Arrays;

public class HelpQuestionsFragment extends BaseFragment implements QuestionsAdapter.NavigateToAnswersCallBack {
    private View mViewRoot;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mViewRoot = inflater.inflate(R.layout.fragment_helpquestion, container, false);
        setHasOptionsMenu(true);
        return mViewRoot;
    }

    @Override
    public void initUiComponent() {
        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.answer_title);
        ((MainActivity) getActivity()).setUpBackButton();
        ((MainActivity) getActivity()).tabLayoutGone();
        RecyclerView recyclerViewQuestion = mViewRoot.findViewById(R.id.questions_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Adapter positions are indices into R.array.questions, and these same indices select the
        // answer anchor, so the array order and the answer page must stay in step.
        QuestionsAdapter questionsAdapter = new QuestionsAdapter(Arrays.asList(getResources().getStringArray(R.array.questions)), this);
        // The divider orientation comes from the layout manager (vertical by default), so a
        // divider is drawn between consecutive rows.
        recyclerViewQuestion.addItemDecoration(new DividerItemDecoration(recyclerViewQuestion.getContext(), linearLayoutManager.getOrientation()));
        recyclerViewQuestion.setLayoutManager(linearLayoutManager);
        recyclerViewQuestion.setAdapter(questionsAdapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void navigateToAnswers(int position) {
        // Replaces the main container's fragment and adds the transaction to the back stack, so
        // pressing Back pops the answer and shows this list again.
        FragmentUtil.replaceFragmentWithFragmentWithAdd(getActivity().getSupportFragmentManager(), HelpAnswersFragment.newInstance(position), R.id.framelayout_mainactivity_fragmentcontainer);
    }
}
