/*
 * Feeds the settings list with four fixed rows: lock timer, authentication type, application
 * guidance and banks support. Each row position maps to a view type, each view type to its own
 * layout and holder, and each holder forwards a tap on its row to one ICallback method. Only the
 * first two rows bind data, which they read from the shared SettingMediator at bind time. The
 * mediator must therefore hold a Setting and an Authentication before those rows are bound.
 */
package com.ixnolin.mobiletoken.ui.setting.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.mobiletoken.R;
import com.ixnolin.mobiletoken.data.model.Authentication;

public class SettingRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder; no row uses 2, so from position 2 on each code is one more than its
     * position.
     */
    private static final int LOCK_SCREEN = 0;
    private static final int AUTHENTICATION_TYPE = 1;
    private static final int APPLICATION_GUIDANCE = 3;
    private static final int BANKS_SUPPORT = 4;

    private ICallback mICallback;
    private SettingMediator mSettingMediator;

    SettingRecyclerViewAdapter(SettingMediator settingMediator, ICallback callback) {
        this.mICallback = callback;
        this.mSettingMediator = settingMediator;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Each type inflates its own row layout and hands the host's callback to the holder.
        switch (viewType) {
            case LOCK_SCREEN:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lockscreentimersetting, parent, false);
                return new LockScreenTimer(view, mICallback);
            case AUTHENTICATION_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_authenticationtypesetting, parent, false);
                return new AuthenticationTypeViewHolder(view, mICallback);
            case APPLICATION_GUIDANCE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_applicationguidance, parent, false);
                return new ApplicationGuidance(view, mICallback);
            case BANKS_SUPPORT:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_settingbankssupport, parent, false);
                return new BanksSupport(view, mICallback);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's view type rather than the position; the guidance and banks rows
        // have nothing to bind.
        switch (holder.getItemViewType()) {
            case LOCK_SCREEN:
                // The timer is shown as a bare number, so a timer of 90 shows the text 90.
                int time = mSettingMediator.getSetting().getLockTimer();
                ((LockScreenTimer) holder).mTextView.setText(String.valueOf(time));
                break;
            case AUTHENTICATION_TYPE:
                // PATTERN shows the pattern label; any other authentication type shows the
                // password label.
                if (mSettingMediator.getAuthentication().getAuthenticationType() == Authentication.AuthenticationType.PATTERN)
                    ((AuthenticationTypeViewHolder) holder).mTextViewAuthenticationType.setText(holder.itemView.getContext().getString(R.string.everywhere_pattern));
                else
                    ((AuthenticationTypeViewHolder) holder).mTextViewAuthenticationType.setText(holder.itemView.getContext().getString(R.string.everywhere_password));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at four, matching the positions handled in getItemViewType.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 2 yields APPLICATION_GUIDANCE (3) and position 3 yields BANKS_SUPPORT (4); any
        // other position falls back to LOCK_SCREEN.
        switch (position) {
            case 0:
                return LOCK_SCREEN;
            case 1:
                return AUTHENTICATION_TYPE;
            case 2:
                return APPLICATION_GUIDANCE;
            case 3:
                return BANKS_SUPPORT;
        }
        return LOCK_SCREEN;
    }

    /**
     * Lock timer row: keeps the text view that shows the timer and opens the timer dialog through
     * the callback when the row is tapped.
     */
    public static class LockScreenTimer extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextView;
        private ICallback mCallback;

        LockScreenTimer(@NonNull View itemView, ICallback callback) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.textview_setting_lockscreentimer);
            itemView.setOnClickListener(this);
            mCallback = callback;
        }

        @Override
        public void onClick(View v) {
            mCallback.showAlertDialog();
        }
    }

    /**
     * Banks support row: a tap asks the callback to go to the banks support screen.
     */
    public static class BanksSupport extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ICallback mCallback;

        BanksSupport(@NonNull View itemView, ICallback callback) {
            super(itemView);
            itemView.setOnClickListener(this);
            mCallback = callback;
        }

        @Override
        public void onClick(View v) {
            mCallback.navigationToBanksSupport();
        }
    }

    /**
     * Application guidance row: a tap asks the callback to open the guidance screen.
     */
    public static class ApplicationGuidance extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ICallback mCallBack;

        ApplicationGuidance(@NonNull View itemView, ICallback callback) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.mCallBack = callback;
        }

        @Override
        public void onClick(View v) {
            mCallBack.navigateToApplicationGuidance();
        }
    }

    /**
     * Authentication type row: keeps the text view for the type label and asks the callback to
     * change the authentication when tapped.
     */
    public static class AuthenticationTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTextViewAuthenticationType;
        private ICallback mCallback;

        AuthenticationTypeViewHolder(@NonNull View itemView, ICallback callback) {
            super(itemView);
            mTextViewAuthenticationType = itemView.findViewById(R.id.textview_setting_authenticationtype);
            mCallback = callback;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mCallback.changeAuthentication();
        }
    }

    /**
     * Row actions the adapter needs from its host; SettingFragment implements them to show the
     * timer dialog or open other screens.
     */
    public interface ICallback {
        void changeAuthentication();

        void showAlertDialog();

        void navigationToBanksSupport();

        void navigateToApplicationGuidance();
    }

}
