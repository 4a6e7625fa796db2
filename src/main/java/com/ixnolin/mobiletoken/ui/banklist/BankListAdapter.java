/*
 * Shows each stored bank as a row with one or two time-based passwords, a countdown bar and, when
 * only one password is set up, a button to add the other. Binding a row generates its codes, shows
 * them spaced out and starts a CountDownTimer aligned to the clock that regenerates them when the
 * interval ends. Timers are reported to the Callback so the host can cancel them, and taps on a
 * row copy its code. Drags are first sent to the Callback to be stored; the list is only reordered
 * when onItemMoveSuccessfull is called.
 */
package com.ixnolin.mobiletoken.ui.banklist;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Bank;
import com.ixnolin.mobiletoken.ui.util.BankUtil;
import com.ixnolin.mobiletoken.ui.util.SnackbarUtil;
import com.ixnolin.mobiletoken.util.Logger;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class BankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Host that stores reorders, opens the QR scanner and keeps track of live row timers; set once
     * in the constructor.
     */
    private Callback mCallback;
    /**
     * Backing list; setBanks sorts it in place, so a caller holding the same list object sees the
     * same order and later swaps.
     */
    private List<Bank> mBankList;


    /**
     * Lets the adapter hand work to its host: navigation, storing a drag, and registering or
     * unregistering each row timer so the host can cancel them all.
     */
    interface Callback {
        void navigationToQrScanner(int position);

        void updateBankSort(int fromPosition, int toPosition);

        void saveTimerInstance(CountDownTimer countDownTimer);

        void removeTimerInstance(CountDownTimer countDownTimer);
    }

    BankListAdapter(List<Bank> bankList, Callback callback) {
        this.mBankList = bankList;
        this.mCallback = callback;
    }

    /**
     * Replaces the backing list, sorts it ascending by sort value (sorts 2, 0, 1 become 0, 1, 2)
     * and redraws every row.
     */
    void setBanks(List<Bank> bankList) {
        this.mBankList = bankList;
        Collections.sort(this.mBankList, (firstBank, secondBank) -> Integer.compare(firstBank.getSort(), secondBank.getSort()));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank, parent, false);
        // The copy callback looks up the bank by adapter position at click time; taps without a
        // valid position are ignored by the row.
        return new BankListViewHolder(view, mCallback, (moduleId, position) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("crypto_module_id", moduleId);
            bundle.putInt("bank_id", mBankList.get(position).getId());
            Logger.getInstance().logEvent("copy_otp", bundle);
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only BankListViewHolder is created by this adapter, so the cast holds.
        BankListViewHolder bankListViewHolder = (BankListViewHolder) holder;
        Bank bank = mBankList.get(position);
        bankListViewHolder.mBankName.setText(BankUtil.getName(bankListViewHolder.itemView.getContext(), bank));
        // The bar gets the token interval in milliseconds, the same value startTimer divides by
        // 1000.
        bankListViewHolder.mProgressBarView.setTimeInterval(bank.getToken().getTimeInterval());
        // Only the second password is set up: hide the first row and offer to add the first.
        if (bank.getToken().getSecondOtpLength() != 0 && bank.getToken().getFirstOtpLength() == 0) {
            bankListViewHolder.mRelativeLayoutFirstTokenRowLayout.setVisibility(View.GONE);
            bankListViewHolder.mRelativeLayoutSecondTokenRowLayout.setVisibility(View.VISIBLE);
            bankListViewHolder.mSecondToken.setText(setSpaceBetweenCharacters(generateOtp(bank, 2)));
            bankListViewHolder.mButtonAddToken.setText(holder.itemView.getContext().getString(R.string.banklist_addfirsttoken));
            bankListViewHolder.mImageViewBankLogo.setImageDrawable(BankUtil.getLogo(holder.itemView.getContext(), mBankList.get(position)));
            startTimer(bankListViewHolder, bank, false, true);

            bankListViewHolder.mButtonAddToken.setVisibility(View.VISIBLE);
            bankListViewHolder.mCardViewAddToken.setVisibility(View.VISIBLE);
        } else if (bank.getToken().getFirstOtpLength() != 0 && bank.getToken().getSecondOtpLength() == 0) {
            bankListViewHolder.mRelativeLayoutSecondTokenRowLayout.setVisibility(View.GONE);
            bankListViewHolder.mRelativeLayoutFirstTokenRowLayout.setVisibility(View.VISIBLE);
            bankListViewHolder.mFirstToken.setText(setSpaceBetweenCharacters(generateOtp(bank, 1)));
            bankListViewHolder.mButtonAddToken.setText(holder.itemView.getContext().getString(R.string.banklist_addsecondtoken));
            bankListViewHolder.mImageViewBankLogo.setImageDrawable(BankUtil.getLogo(holder.itemView.getContext(), mBankList.get(position)));
            startTimer(bankListViewHolder, bank, true, false);
            bankListViewHolder.mButtonAddToken.setVisibility(View.VISIBLE);
            bankListViewHolder.mCardViewAddToken.setVisibility(View.VISIBLE);
        } else {
            bankListViewHolder.mRelativeLayoutFirstTokenRowLayout.setVisibility(View.VISIBLE);
            bankListViewHolder.mRelativeLayoutSecondTokenRowLayout.setVisibility(View.VISIBLE);
            bankListViewHolder.mFirstToken.setText(setSpaceBetweenCharacters(generateOtp(bank, 1)));
            bankListViewHolder.mSecondToken.setText(setSpaceBetweenCharacters(generateOtp(bank, 2)));
            bankListViewHolder.mButtonAddToken.setVisibility(View.GONE);
            bankListViewHolder.mCardViewAddToken.setVisibility(View.GONE);
            bankListViewHolder.mImageViewBankLogo.setImageDrawable(BankUtil.getLogo(holder.itemView.getContext(), mBankList.get(position)));
            startTimer(bankListViewHolder, bank, true, true);
        }
    }

    /**
     * Starts the row's countdown to the end of the current interval, replacing any timer the
     * recycled holder still had; the two flags say which codes to regenerate when it ends.
     */
    private void startTimer(BankListViewHolder bankListViewHolder, Bank bank, boolean isFirstOtp, boolean isSecondOtp) {
        // Seconds past the current minute, 0 to 59; intervals are counted from the top of the
        // minute.
        int elapsedTime = Calendar.getInstance().get(Calendar.SECOND);
        // Seconds left in the current interval: with a 30000 ms interval at second 47, 47 % 30 =
        // 17, so 30 - 17 = 13 seconds remain. It is never 0, since the remainder is below the
        // interval.
        int remainingTime = (bank.getToken().getTimeInterval() / 1000) - (elapsedTime % (bank.getToken().getTimeInterval() / 1000));

        // A recycled holder may still run the timer of the bank it showed before; cancelling it
        // and removing it from the host keeps one timer per row.
        if (bankListViewHolder.countDownTimer != null) {
            bankListViewHolder.countDownTimer.cancel();
            mCallback.removeTimerInstance(bankListViewHolder.countDownTimer);
        }
        // Ticks every 10 ms, but onTick does nothing; only onFinish has an effect.
        bankListViewHolder.countDownTimer = new CountDownTimer(remainingTime * 1000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (isFirstOtp) {
                    // The new code is set here without spaces; the rebind that
                    // notifyDataSetChanged triggers writes it again in spaced form.
                    bankListViewHolder.mFirstToken.setText(generateOtp(bank, 1));
                }
                if (isSecondOtp) {
                    bankListViewHolder.mSecondToken.setText(generateOtp(bank, 2));
                }
                // Rebinding the visible rows runs startTimer for each, which cancels this timer
                // and starts a fresh one aligned to the clock.
                notifyDataSetChanged();
                // Restarts this same timer for the length it was created with, remainingTime
                // seconds.
                this.start();
            }
        }.start();
        // Registered so the host's onPause can cancel it.
        mCallback.saveTimerInstance(bankListViewHolder.countDownTimer);
    }


    /**
     * Logs a generate_otp event with module and bank id, then returns the first code for moduleId
     * 1 and the second code for any other value. Every bind calls it, so each redraw logs again.
     */
    private String generateOtp(Bank bank, int moduleId) {
        Bundle bundle = new Bundle();
        bundle.putInt("crypto_module_id", moduleId);
        bundle.putInt("bank_id", bank.getId());
        Logger.getInstance().logEvent("generate_otp", bundle);
        return moduleId == 1 ? bank.getToken().generateTotp1() : bank.getToken().generateTotp2();
    }

    @Override
    public int getItemCount() {
        return mBankList.size();
    }

    /**
     * Called during a drag; only asks the host to store the new order and leaves the list as it is
     * until onItemMoveSuccessfull.
     */
    void onItemMove(int fromPosition, int toPosition) {
        mCallback.updateBankSort(fromPosition, toPosition);
    }

    /**
     * Moves the item by adjacent swaps so the rows in between shift by one: from 1 to 3 swaps
     * (1,2) then (2,3), putting the item at 3 and the old items at 2 and 3 at 1 and 2. This
     * matches the sort values the presenter stores.
     */
    void onItemMoveSuccessfull(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mBankList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mBankList, i, i - 1);
            }
        }
        // A single move notification animates this row instead of redrawing the whole list.
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Lets a row report a copy with which password it was, 1 or 2, and its adapter position.
     */
    interface CopyCallBack {
        void copy(int otpType, int position);
    }

    /**
     * Holds the views of one row and turns taps on either password row or on the add button into
     * copy or navigation calls.
     */
    private static class BankListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mImageViewBankLogo;
        private ProgressBarView mProgressBarView;
        private TextView mBankName, mFirstToken, mSecondToken;
        private Button mButtonAddToken;
        private CardView mCardViewAddToken;
        private RelativeLayout mRelativeLayoutSecondTokenRowLayout;
        private RelativeLayout mRelativeLayoutFirstTokenRowLayout;
        private Callback mCallback;
        private CopyCallBack mCopyCallBack;
        /**
         * The row's running timer, replaced by startTimer on each bind.
         */
        private CountDownTimer countDownTimer;

        BankListViewHolder(@NonNull View itemView, Callback callback, CopyCallBack copyCallBack) {
            super(itemView);
            mCallback = callback;
            mCopyCallBack = copyCallBack;
            mImageViewBankLogo = itemView.findViewById(R.id.imageview_banklist_logo);
            mProgressBarView = itemView.findViewById(R.id.imageview_overlay);
            mBankName = itemView.findViewById(R.id.textview_banklist_bankname);
            mFirstToken = itemView.findViewById(R.id.textview_banklist_firsttoken);
            mSecondToken = itemView.findViewById(R.id.textview_banklist_secondtoken);
            mButtonAddToken = itemView.findViewById(R.id.button_banklist_addtoken);
            mCardViewAddToken = itemView.findViewById(R.id.cardview_addtoken);
            mRelativeLayoutSecondTokenRowLayout = itemView.findViewById(R.id.relativelayout_banklist_secondtokenrowlayout);
            mRelativeLayoutFirstTokenRowLayout = itemView.findViewById(R.id.relativelayout_banklist_firsttokenrowlayout);

            // The holder itself is the listener for all three views; onClick tells them apart by
            // id.
            mButtonAddToken.setOnClickListener(this);
            mRelativeLayoutSecondTokenRowLayout.setOnClickListener(this);
            mRelativeLayoutFirstTokenRowLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // A tap while a data change is pending has no position and does nothing. The copied
            // text has spaces stripped so the raw code goes on the clipboard.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (view.getId() == R.id.relativelayout_banklist_firsttokenrowlayout) {
                mCopyCallBack.copy(1, getAdapterPosition());
                BankUtil.copyToClipBoard(mFirstToken.getText().toString().replace(" ", ""), view.getContext());
                SnackbarUtil.showSnackbarNotify(view, view.getContext().getString(R.string.banklist_copyotp), view.getContext());
            } else if (view.getId() == R.id.relativelayout_banklist_secondtokenrowlayout) {
                mCopyCallBack.copy(2, getAdapterPosition());
                BankUtil.copyToClipBoard(mSecondToken.getText().toString().replace(" ", ""), view.getContext());
                SnackbarUtil.showSnackbarNotify(view, view.getContext().getString(R.string.banklist_copyotp), view.getContext());
            } else if (view.getId() == R.id.button_banklist_addtoken) {
                // Passes the position so the host can find the bank whose missing password is to
                // be added.
                mCallback.navigationToQrScanner(getAdapterPosition());
            }
        }
    }

    /**
     * Puts a space after every character but the last, so "123456" becomes "1 2 3 4 5 6"; the
     * lookahead (?!$) prevents a trailing space.
     */
    private String setSpaceBetweenCharacters(String string) {
        return string.replaceAll(".(?!$)", "$0 ");
    }
}
