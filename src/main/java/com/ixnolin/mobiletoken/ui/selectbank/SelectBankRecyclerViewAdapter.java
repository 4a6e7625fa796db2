/*
 * Binds each bank's name and logo into a row and highlights the selected one. A row tap goes from
 * the view holder to a callback built in onCreateViewHolder, which records the position, rebinds
 * every row and then notifies the fragment.
 */
package com.ixnolin.mobiletoken.ui.selectbank;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.util.BankUtil;

import java.util.List;

public class SelectBankRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so the adapter shows the very list object the caller passed in.
     */
    private List<Bank> mBankList;
    /**
     * -1 means no row is highlighted.
     */
    private int mSelectedPosition = -1;
    private IBankRecyclerViewCallback mCallback;

    SelectBankRecyclerViewAdapter(List<Bank> bankList, IBankRecyclerViewCallback callback) {
        this.mBankList = bankList;
        this.mCallback = callback;
    }

    /**
     * Changes only the field; rows already bound keep their look until they are bound again.
     */
    void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_selectbank, parent, false);
        // The lambda implements the same callback interface, so the holder reports to the adapter
        // first and the adapter forwards to mCallback.
        return new SelectBankViewHolder(view, position -> {
            mSelectedPosition = position;
            // Rebinding all rows clears the highlight from the previously chosen row.
            notifyDataSetChanged();
            mCallback.onBankSelected(position);

        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SelectBankViewHolder selectBankViewHolder = (SelectBankViewHolder) holder;

        selectBankViewHolder.mTextViewBankName.setText(BankUtil.getName(holder.itemView.getContext(), mBankList.get(position)));
        selectBankViewHolder.mImageViewBankLogo.setImageDrawable(BankUtil.getLogo(holder.itemView.getContext(), mBankList.get(position)));


        // Both branches set color and selected state because recycled views keep whatever an
        // earlier bind gave them.
        if (position == mSelectedPosition) {
            selectBankViewHolder.mTextViewBankName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorSecondary));
            selectBankViewHolder.itemView.setSelected(true);
        } else {
            selectBankViewHolder.mTextViewBankName.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.colorText));
            selectBankViewHolder.itemView.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mBankList.size();
    }

    private static class SelectBankViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageViewBankLogo;
        private TextView mTextViewBankName;

        SelectBankViewHolder(@NonNull View itemView, IBankRecyclerViewCallback callback) {
            super(itemView);
            mImageViewBankLogo = itemView.findViewById(R.id.imageview_selectbank_banklogo);
            mTextViewBankName = itemView.findViewById(R.id.textview_selectbank_bankname);

            itemView.setOnClickListener(view -> {
                // getAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the row has no
                // position, such as during a pending layout; that clears the highlight, and the
                // fragment then skips its visibility check.
                callback.onBankSelected(getAdapterPosition());
            });
        }
    }

    public interface IBankRecyclerViewCallback {
        void onBankSelected(int position);
    }
}
