/*
 * Binds a list of question strings to RecyclerView rows and reports row clicks through
 * NavigateToAnswersCallBack. The callback receives the row index, and the host uses that index to
 * choose which answer to show.
 */
package com.ixnolin.mobiletoken.ui.setting.help;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.R;

import java.util.List;

public class QuestionsAdapter extends RecyclerView.Adapter<QuestionsAdapter.ViewHolder> {
    private List<String> mQuestions;
    private NavigateToAnswersCallBack mNavigateToAnswersCallBack;

    /**
     * The list is stored as given, not copied; changing it later requires the matching notify call
     * for the RecyclerView to update.
     */
    QuestionsAdapter(List<String> questions, NavigateToAnswersCallBack navigateToAnswersCallBack) {
        mQuestions = questions;
        mNavigateToAnswersCallBack = navigateToAnswersCallBack;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_questions, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Row index maps directly to list index, so row 0 shows the first question.
        holder.mTextViewQuestion.setText(mQuestions.get(position));
    }

    @Override
    public int getItemCount() {
        return mQuestions.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTextViewQuestion;

        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTextViewQuestion = itemView.findViewById(R.id.textview_helpquestions);
            // The listener is attached once per holder, and the position is read at click time
            // rather than bind time, so a recycled holder reports the row it currently shows.
            itemView.setOnClickListener(v -> {
                mNavigateToAnswersCallBack.navigateToAnswers(getAdapterPosition());
            });
        }
    }

    public interface NavigateToAnswersCallBack {
        void navigateToAnswers(int position);
    }
}
