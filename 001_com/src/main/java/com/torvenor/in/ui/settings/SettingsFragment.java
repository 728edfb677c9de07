/*
 * Builds the settings page in onCreateView. It shows the credits, wires the buttons, then creates
 * SettingsModelView and starts loadSettings. Both the profile and the password answer come back
 * through one LiveData, and consumeResponse tells them apart by the data's type.
 * setSettingsListener and setCredits must be called before the view is created: the credits are
 * read only in onCreateView, and the click handlers use listener without a null check. onResume
 * keeps the PIN button's label in step with the stored PIN, and onDestroyView clears the view
 * model's disposables.
 */
package com.torvenor.in.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;
import com.torvenor.in.R;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.data.models.UserProfile;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.pin.PinActivity;
import com.torvenor.in.utils.AppHelper;

import javax.inject.Inject;

/**
 * The settings page of SettingsActivity: the credits the host passes, the account as the server
 * has it (SettingsModelView.loadSettings), changing the password, setting or changing the PIN and
 * log-out. Updating the Aadhaar number and buying a plan are the host's screens (SettingsListener).
 */
public class SettingsFragment extends Hilt_SettingsFragment {

    /**
     * The bus is used only to post LogoutEvent after the log-out dialog is confirmed.
     */
    @Inject
    Bus eventBus;

    /**
     * The preferences helper is read for the stored PIN, where an empty string means no PIN is
     * set.
     */
    @Inject
    PreferencesHelper preferencesHelper;

    /**
     * The listener must be set before the update-Aadhaar or buy-plan button is clicked, because
     * both call it unchecked.
     */
    SettingsListener listener;

    /**
     * Null when the host passed none; the credits line is then hidden.
     */
    private String aadhaarCredits;
    /**
     * electronicCredits is shown only together with aadhaarCredits.
     */
    private String electronicCredits;

    private SettingsModelView settingsModelView;

    private TextView account;
    private TextView aadhaar;
    private EditText oldPassword;
    private EditText newPassword;
    private TextView pinButton;

    public void setSettingsListener(SettingsListener listener) {
        this.listener = listener;
    }

    /**
     * The credits are read only when the view is created, so a call after that does not change a
     * page already shown.
     */
    public void setCredits(String aadhaarCredits, String electronicCredits) {
        this.aadhaarCredits = aadhaarCredits;
        this.electronicCredits = electronicCredits;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        TextView credits = v.findViewById(R.id.settings_credits);
        // Whether the credits line is shown depends on aadhaarCredits alone.
        if (aadhaarCredits != null) {
            credits.setText(getString(R.string.settings_credits, aadhaarCredits, electronicCredits));
        } else {
            credits.setVisibility(View.GONE);
        }
        account = v.findViewById(R.id.settings_account);
        aadhaar = v.findViewById(R.id.settings_aadhaar);
        oldPassword = v.findViewById(R.id.settings_old_password);
        newPassword = v.findViewById(R.id.settings_new_password);
        pinButton = v.findViewById(R.id.settings_pin);

        v.findViewById(R.id.settings_update_aadhaar).setOnClickListener(view -> listener.updateAadhaar());
        v.findViewById(R.id.settings_buy_plan).setOnClickListener(view -> listener.upgradeClick());
        // The new password is passed first and the old one second. Both are read at click time.
        v.findViewById(R.id.settings_change_password).setOnClickListener(view -> settingsModelView.changePassword(
                newPassword.getText().toString(), oldPassword.getText().toString()));
        // The mode is chosen at click time: an empty stored PIN opens the PIN screen in pin_set
        // mode, otherwise in pin_change mode.
        pinButton.setOnClickListener(view -> startActivity(new Intent(getActivity(), PinActivity.class)
                .putExtra("mode", preferencesHelper.getUserPin().isEmpty() ? "pin_set" : "pin_change")));
        // The fragment only posts LogoutEvent after confirmation; the subscribers carry out the
        // log-out.
        v.findViewById(R.id.settings_log_out).setOnClickListener(view -> AppHelper.Companion.showDialog(requireActivity(),
                getString(R.string.main_log_out_question), getString(R.string.main_log_out),
                getString(R.string.main_cancel), button -> eventBus.post(new BusEvents.LogoutEvent()), null));

        initProgressDialog(getActivity());
        // The view model is scoped to this fragment and built by the factory from
        // Hilt_SettingsFragment, so it can outlive a single view.
        settingsModelView = new ViewModelProvider(this).get(SettingsModelView.class);
        // The view's lifecycle owner drops this observer when the view is destroyed, so results
        // never reach the old views.
        settingsModelView.getResult().observe(getViewLifecycleOwner(), this::consumeResponse);
        // The account is loaded again each time the view is created.
        settingsModelView.loadSettings();
        return v;
    }

    /**
     * The PIN screen may have set a PIN since the page was shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        // pinButton is assigned in onCreateView, which runs before onResume, so it is set here.
        pinButton.setText(preferencesHelper.getUserPin().isEmpty() ? R.string.settings_set_pin : R.string.settings_change_pin);
    }

    @Override
    public void onDestroyView() {
        // The disposables are cleared with each view teardown, while the view model itself stays
        // with the fragment.
        settingsModelView.clearDisposable();
        super.onDestroyView();
    }

    /**
     * loadSettings answers with the profile, changePassword with its success flag.
     */
    private void consumeResponse(Resource resource) {
        switch (resource.getStatus()) {
            case LOADING:
                showProgress("Please wait...");
                break;
            case SUCCESS:
                dismissProgress();
                // Any data that is not a UserProfile is taken as the password answer. A null or
                // false value counts as "not changed".
                if (resource.getData() instanceof UserProfile) {
                    onSettingsLoaded((UserProfile) resource.getData());
                } else if (Boolean.TRUE.equals(resource.getData())) {
                    // The fields are cleared only on success, so after a failed attempt the input
                    // is still there to correct.
                    oldPassword.setText("");
                    newPassword.setText("");
                    AppHelper.Companion.showToast(requireActivity(), getString(R.string.settings_password_changed));
                } else {
                    AppHelper.Companion.showToast(requireActivity(), getString(R.string.settings_password_not_changed));
                }
                break;
            case ERROR:
                dismissProgress();
                AppHelper.Companion.showToast(requireActivity(), resource.getErrorMessage());
                break;
        }
    }

    private void onSettingsLoaded(UserProfile profile) {
        account.setText(profile.getIdentifierValue());
        // A null or empty Aadhaar id both show the "no Aadhaar" text.
        boolean seeded = profile.getAadhaarId() != null && !"".equals(profile.getAadhaarId());
        aadhaar.setText(seeded ? getString(R.string.settings_aadhaar, profile.getAadhaarId())
                : getString(R.string.settings_no_aadhaar));
    }

    public interface SettingsListener {
        void updateAadhaar();

        void upgradeClick();
    }
}
