/*
 * Binds a list of Bank objects to rows showing logo, name and phone number, and passes row taps to
 * an IBankSupportAdapter listener. Logo and name are resolved through BankUtil with a Context,
 * while the phone text is taken directly from the bank.
 */
package com.ixnolin.mobiletoken.ui.setting.bankssupport;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.util.BankUtil;

import java.util.List;

public class BanksSupportRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Bank> mBankList;
    private IBankSupportAdapter mBankSupportAdapter;
    /**
     * Holds the most recently inflated row. onBindViewHolder only uses it to reach a Context.
     */
    private View mRoot;


    /**
     * The list is kept by reference, so the caller's list is what getItemCount and binding read.
     */
    BanksSupportRecyclerViewAdapter(List<Bank> bankList,IBankSupportAdapter bankSupportAdapter) {
        mBankList = bankList;
        mBankSupportAdapter = bankSupportAdapter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        mRoot = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_banksupport, viewGroup, false);
        return new BankListViewHolder(mRoot,mBankSupportAdapter);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds a BankListViewHolder for every view
        // type.
        BankListViewHolder bankListViewHolder = (BankListViewHolder) viewHolder;
        bankListViewHolder.mImageViewBankLogo.setImageDrawable(BankUtil.getLogo(mRoot.getContext() ,mBankList.get(position)));
        bankListViewHolder.mTextViewBankName.setText(BankUtil.getName(mRoot.getContext(),mBankList.get(position)));
        bankListViewHolder.mTextViewBankPhoneNumber.setText(mBankList.get(position).getPhone());
    }

    @Override
    public int getItemCount() {
        return mBankList.size();
    }


    public static class BankListViewHolder extends RecyclerView.ViewHolder {

        BankListViewHolder(@NonNull View itemView,IBankSupportAdapter bankSupportAdapter) {
            super(itemView);
            mTextViewBankName = itemView.findViewById(R.id.textview_bankssupport_bankname);
            mTextViewBankPhoneNumber = itemView.findViewById(R.id.textview_bankssupport_banksphonenumber);
            mImageViewBankLogo = itemView.findViewById(R.id.imageview_bankssupport_bankslogo);

            // The tap reads the number from the row's own text view, so after recycling it dials
            // whatever onBindViewHolder last bound to that row.
            itemView.setOnClickListener(v -> {
                String phone = mTextViewBankPhoneNumber.getText().toString();
                bankSupportAdapter.callWithBank(phone);
            });
        }

        private TextView mTextViewBankName;
        private TextView mTextViewBankPhoneNumber;
        private ImageView mImageViewBankLogo;
    }


    /**
     * Implemented by the hosting screen to receive the phone number of a tapped row.
     */
    public interface IBankSupportAdapter {
        void callWithBank(String number);
    }

}
