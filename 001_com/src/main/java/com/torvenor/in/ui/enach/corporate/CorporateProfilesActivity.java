/*
 * Lists the user's corporate profiles and hosts one form that either creates a profile or edits
 * the one last tapped. Two view models feed the same consumeResponse. The profiles model answers
 * with a list, which refreshes both the rows and the profiles field. The detail model answers a
 * save with a single MandateProfileSummary, which clears the form and reloads the list. configId
 * carries the edit target between editProfile, onNewProfileClick and onSaveClick.
 */
package com.torvenor.in.ui.enach.corporate;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.data.models.mandate.MandateProfileSummary;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.enach.custom.SpinnerItemAdapter;
import com.torvenor.in.utils.BankCodes;
import com.torvenor.in.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's eNACH corporate profiles: the list, and a form that adds a profile or, after a tap
 * on one, edits it. The sponsor bank's short code comes from BankCodes.
 */
public class CorporateProfilesActivity extends Hilt_CorporateProfilesActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.profiles_list)
    ListView profilesList;
    @BindView(R.id.config_profile_name)
    EditText profileNameET;
    @BindView(R.id.bank_spinner)
    Spinner bankSpinner;
    @BindView(R.id.ifsc_code)
    EditText ifscCodeET;
    @BindView(R.id.login_id)
    EditText loginIdET;
    @BindView(R.id.utility_code)
    EditText utilityCodeET;
    @BindView(R.id.bank_integration_id)
    EditText integrationIdET;

    private CorporateProfilesViewModel profilesViewModel;
    private CorporateProfileDetailViewModel detailViewModel;
    /**
     * Kept in the same order as the list rows, so a tapped position indexes the profile behind
     * that row.
     */
    private final List<MandateProfileSummary> profiles = new ArrayList<>();
    // Id of the profile being edited; empty for a new one
    private String configId = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corporate_profiles);
        ButterKnife.bind(this);

        // Both view models are scoped to this activity and share one observer; handleData tells
        // their answers apart by type.
        profilesViewModel = new ViewModelProvider(this).get(CorporateProfilesViewModel.class);
        profilesViewModel.getState().observe(this, this::consumeResponse);
        detailViewModel = new ViewModelProvider(this).get(CorporateProfileDetailViewModel.class);
        detailViewModel.getState().observe(this, this::consumeResponse);

        initProgressDialog(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Corporate Profiles");
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));
        // Bank names fill the spinner in AppConstants order; onSaveClick treats position 0 as no
        // bank chosen.
        bankSpinner.setAdapter(new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, Arrays.asList(AppConstants.bankNames)));
        profilesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index; it matches because handleData builds profiles and the
                // adapter's names together.
                editProfile(profiles.get(position));
            }
        });
        profilesViewModel.loadProfiles();
    }

    public void editProfile(MandateProfileSummary profile) {
        configId = profile.getId();
        profileNameET.setText(profile.getConfigProfileName());
        // A bank name not in the list gives -1, which Math.max turns into position 0, so saving
        // then asks for a bank again.
        int bank = Arrays.asList(AppConstants.bankNames).indexOf(profile.getSponsorBankName());
        bankSpinner.setSelection(Math.max(bank, 0));
        ifscCodeET.setText(profile.getSponsorBankId());
        loginIdET.setText(profile.getCorporateDcaUserId());
        utilityCodeET.setText(profile.getUtilityCode());
        integrationIdET.setText(profile.getPartnerEntityEmail());
    }

    @OnClick(R.id.new_profile_button)
    public void onNewProfileClick() {
        // Clearing configId makes the next save create a new profile instead of editing one.
        configId = "";
        for (EditText field : new EditText[]{profileNameET, ifscCodeET, loginIdET, utilityCodeET, integrationIdET}) {
            field.setText("");
        }
        bankSpinner.setSelection(0);
    }

    /**
     * All fields but the bank integration identifier are required.
     */
    @OnClick(R.id.save_button)
    public void onSaveClick() {
        // The checks stop at the first problem, bank first and then the fields in form order, each
        // with a single toast.
        if (bankSpinner.getSelectedItemPosition() == 0) {
            showToast("Please select the sponsor bank");
            return;
        }
        for (EditText field : new EditText[]{profileNameET, ifscCodeET, loginIdET, utilityCodeET}) {
            if (StringUtils.isEmpty(field.getText().toString())) {
                showToast("Please fill in all the required fields");
                return;
            }
        }
        String bankName = bankSpinner.getSelectedItem().toString();
        // Maps the bank name to its short code; a name missing from BankCodes is sent as an empty
        // code.
        String bankCode = BankCodes.getBankCodes().get(bankName);
        // configId goes last: empty for a new profile, or the tapped profile's id for an edit.
        detailViewModel.saveProfileDetails(profileNameET.getText().toString(), bankName,
                ifscCodeET.getText().toString(), bankCode == null ? "" : bankCode, loginIdET.getText().toString(),
                utilityCodeET.getText().toString(), integrationIdET.getText().toString(), configId);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Loading, success and error states from both view models land here, so one progress dialog
     * serves both loads and saves.
     */
    private void consumeResponse(Resource apiResponse) {
        switch (apiResponse.getStatus()) {
            case LOADING:
                showProgress("Please wait...");
                break;
            case SUCCESS:
                dismissProgress();
                handleData(apiResponse.getData());
                break;
            case ERROR:
                dismissProgress();
                showToast(apiResponse.getErrorMessage());
                break;
        }
    }

    private void handleData(Object data) {
        if (data instanceof List) {
            // Cleared before filling so the indices match the new rows instead of being appended
            // to the old ones.
            profiles.clear();
            List<String> names = new ArrayList<>();
            for (Object item : (List<?>) data) {
                profiles.add((MandateProfileSummary) item);
                names.add(((MandateProfileSummary) item).getConfigProfileName());
            }
            profilesList.setAdapter(new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, names));
        } else if (data instanceof MandateProfileSummary) {
            showToast("Corporate profile saved");
            onNewProfileClick();
            profilesViewModel.loadProfiles();
        }
    }
}
