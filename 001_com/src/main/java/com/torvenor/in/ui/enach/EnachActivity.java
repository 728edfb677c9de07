/*
 * Builds and submits an eNACH mandate across several form pages. onCreate reads the mode and
 * routes both view models to one consumeResponse, then builds the pages and spinners. It then
 * loads the corporate profiles and, outside CANCEL, the templates. handleData tells the results
 * apart by type. Next validates the current page before moving on; on the last page submitMandate
 * has every page fill one mandate, adds the chosen profile's values and serialises the mandate
 * into a SignedMandateRequest. The e-Sign page then adds its fields before the request is sent.
 */
package com.torvenor.in.ui.enach;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.torvenor.in.R;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.models.mandate.FullMandateRequest;
import com.torvenor.in.data.models.mandate.MandateBase;
import com.torvenor.in.data.models.mandate.MandateCancellationRequest;
import com.torvenor.in.data.models.mandate.MandatePlaceholder;
import com.torvenor.in.data.models.mandate.MandateProfileSummary;
import com.torvenor.in.data.models.mandate.MandateRequest;
import com.torvenor.in.data.models.mandate.SignedMandateRequest;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.data.models.mandate.fields.MandateResponse;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.enach.corporate.CorporateProfilesViewModel;
import com.torvenor.in.ui.enach.custom.CustomViewPager;
import com.torvenor.in.ui.enach.custom.SpinnerItemAdapter;
import com.torvenor.in.ui.enach.form.EnachFormField;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The eNACH mandate form. The extra "mode" (CREATE, AMEND or CANCEL) chooses the pages; each page
 * is checked before the next one opens, and the last one submits the mandate for e-Sign. A
 * template (CREATE and AMEND) fixes the values it holds; a corporate profile gives the config id
 * and the sponsor bank.
 */
public class EnachActivity extends Hilt_EnachActivity {

    /**
     * Used only to post MandateUploaded once the mandate has been accepted.
     */
    @Inject
    Bus eventBus;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.template_label)
    TextView templateLabel;
    @BindView(R.id.template_spinner)
    Spinner templateSpinner;
    @BindView(R.id.corporate_profile_spinner)
    Spinner profileSpinner;
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.back_button)
    Button backButton;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.page_number)
    TextView pageNumber;

    private String mode;
    private EnachModelView enachModelView;
    /**
     * Built once in initUI, in mode order. The adapter, page counter, validation and submit loop
     * all read this list, and each entry is cast to EnachFormField.
     */
    private final List<Fragment> pages = new ArrayList<>();
    /**
     * Also the last entry of pages. It is kept in its own field because only this page fills the
     * e-Sign fields of the request.
     */
    private EnachEsignDetailsFragment esignDetailsFragment;
    /**
     * Filled by handleData. Spinner position n shows templates.get(n - 1), because position 0 is
     * "No template".
     */
    private final List<MandateField> templates = new ArrayList<>();
    /**
     * Filled by handleData. As with templates, spinner position n maps to profiles.get(n - 1),
     * because position 0 is the prompt.
     */
    private final List<MandateProfileSummary> profiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enach);
        ButterKnife.bind(this);
        mode = getIntent().getStringExtra("mode");
        // A missing extra means CREATE. Any value other than AMEND or CANCEL follows the CREATE
        // paths below, although that value is still sent as the eNACH type.
        if (mode == null) {
            mode = "CREATE";
        }

        enachModelView = new ViewModelProvider(this).get(EnachModelView.class);
        enachModelView.getState().observe(this, this::consumeResponse);
        CorporateProfilesViewModel profilesViewModel = new ViewModelProvider(this).get(CorporateProfilesViewModel.class);
        // Both view models report to the same consumeResponse, and handleData sorts their results
        // by data type.
        profilesViewModel.getState().observe(this, this::consumeResponse);

        // initUI runs before the loads start, so the spinners and page list exist when results
        // reach handleData.
        initUI();
        profilesViewModel.loadProfiles();
        if (!mode.equals("CANCEL")) {
            // CANCEL hides the template spinner, so no templates are fetched in that mode.
            enachModelView.fetchTemplates();
        }
    }

    public void initUI() {
        initProgressDialog(this);
        setSupportActionBar(toolbar);
        String title = mode.equals("AMEND") ? "Amend Mandate" : mode.equals("CANCEL") ? "Cancel Mandate" : "Create Mandate";
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        // The back arrow is tinted blue to match the title colour set below.
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));

        // Pages by mode; the e-Sign page is always the last one
        if (mode.equals("AMEND")) {
            // CREATE gives mandate details, customer, customer bank and e-Sign, which is 4 pages.
            // AMEND adds amend details in front, for 5. CANCEL gives cancel details, customer and
            // e-Sign, for 3.
            pages.add(new EnachAmendDetailsFragment());
        } else if (mode.equals("CANCEL")) {
            pages.add(new EnachCancelDetailsFragment());
        }
        if (!mode.equals("CANCEL")) {
            pages.add(EnachMandateDetailsFragment.getInstance(mode));
        }
        pages.add(EnachCustomerDetailsFragment.getInstance(mode));
        if (!mode.equals("CANCEL")) {
            pages.add(EnachCustomerBankDetailsFragment.getInstance(mode));
        }
        esignDetailsFragment = new EnachEsignDetailsFragment();
        pages.add(esignDetailsFragment);

        // With swiping off, pages change only through Back and Next, and Next validates first.
        viewPager.setScrollingEnabled(false);
        // Every page stays created, so all of them can be filled on submit
        viewPager.setOffscreenPageLimit(pages.size());
        // The adapter hands out the fragment instances stored in pages instead of creating new
        // ones.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }
        });
        // Sets the counter and buttons for the first page, e.g. "1 / 4" with Back hidden.
        showPage(0);

        if (mode.equals("CANCEL")) {
            templateLabel.setVisibility(View.GONE);
            templateSpinner.setVisibility(View.GONE);
        }
        // At this point each spinner holds only its first entry; handleData rebuilds them when the
        // lists arrive.
        showTemplates();
        showProfiles();
        templateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is "No template": the pages are unlocked again
                MandateField template = position == 0 ? null : templates.get(position - 1);
                // Pages whose view has not been created yet are skipped.
                for (Fragment page : pages) {
                    if (page.getView() != null) {
                        ((EnachFormField) page).refreshWithTemplate(template);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showTemplates() {
        List<String> names = new ArrayList<>();
        names.add("No template");
        for (MandateField template : templates) {
            names.add(template.getKey());
        }
        // A new adapter is built on each call, so the names always line up with templates at an
        // offset of 1.
        templateSpinner.setAdapter(new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, names));
    }

    private void showProfiles() {
        List<String> names = new ArrayList<>();
        names.add("Select Corporate Profile");
        for (MandateProfileSummary profile : profiles) {
            names.add(profile.getConfigProfileName());
        }
        profileSpinner.setAdapter(new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, names));
    }

    /**
     * Keeps the counter and buttons in step with the pager. On 4 pages, position 3 shows "4 / 4"
     * and turns Next into Submit.
     */
    private void showPage(int position) {
        viewPager.setCurrentItem(position);
        pageNumber.setText((position + 1) + " / " + pages.size());
        backButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
        nextButton.setText(position == pages.size() - 1 ? "Submit" : "Next");
    }

    @OnClick(R.id.back_button)
    public void onBackButtonClick() {
        // Back does not validate, and it never goes below the first page.
        if (viewPager.getCurrentItem() > 0) {
            showPage(viewPager.getCurrentItem() - 1);
        }
    }

    /**
     * Opens the next page once the current one is valid; on the last page sends the mandate.
     */
    @OnClick(R.id.next_button)
    public void onNextButtonClick() {
        int current = viewPager.getCurrentItem();
        // An invalid page keeps the user where they are; nothing is submitted.
        if (!((EnachFormField) pages.get(current)).areFieldsValid()) {
            return;
        }
        if (current < pages.size() - 1) {
            showPage(current + 1);
        } else {
            submitMandate();
        }
    }

    public void submitMandate() {
        MandateBase mandate;
        if (mode.equals("AMEND")) {
            mandate = new FullMandateRequest();
        } else if (mode.equals("CANCEL")) {
            mandate = new MandateCancellationRequest();
        } else {
            mandate = new MandateRequest();
        }
        // Every page writes its fields into the same mandate in list order, so a later page
        // overrides any field an earlier page set.
        for (Fragment page : pages) {
            ((EnachFormField) page).fillFormFields(mandate, mode);
        }
        // The timestamp is device local time in the yyyy-MM-dd'T'HH:mm:ss pattern, with no zone.
        // Locale.US keeps the digits ASCII.
        mandate.setMandateCreationDateTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));

        SignedMandateRequest request = new SignedMandateRequest();
        int profilePosition = profileSpinner.getSelectedItemPosition();
        // Position 0 is the prompt, so with no profile chosen the config id, sponsor bank, login
        // id and utility code stay unset.
        if (profilePosition > 0) {
            MandateProfileSummary profile = profiles.get(profilePosition - 1);
            request.setCorporateConfigId(profile.getId());
            mandate.setSponsorBankName(profile.getSponsorBankName());
            mandate.setLoginId(profile.getCorporateDcaUserId());
            // Only the CREATE and AMEND request types take a utility code; a cancellation request
            // gets none.
            if (mandate instanceof MandateRequest) {
                ((MandateRequest) mandate).setServiceProviderUtilityCode(profile.getUtilityCode());
            } else if (mandate instanceof FullMandateRequest) {
                ((FullMandateRequest) mandate).setServiceProviderUtilityCode(profile.getUtilityCode());
            }
        }
        // The mandate is placed in the request as a JSON string, not as a nested object.
        request.setContent(new Gson().toJson(mandate));
        request.setEnachType(mode);
        // The e-Sign page fills the request last, after the content and type are set.
        esignDetailsFragment.fillEsignDetails(request);
        enachModelView.createMandate(request);
    }

    public void onMandateCreated() {
        showToast("Mandate sent for e-Sign");
        // Posted after the toast and before the activity finishes.
        eventBus.post(new BusEvents.MandateUploaded());
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like the back key, so the form is left without submitting.
            onBackPressed();
            return true;
        }
        return false;
    }

    private void consumeResponse(Resource apiResponse) {
        switch (apiResponse.getStatus()) {
            case LOADING:
                showProgress("Please wait...");
                break;
            case SUCCESS:
                dismissProgress();
                // Successes from both view models land here; only the type of the data tells which
                // call answered.
                handleData(apiResponse.getData());
                break;
            case ERROR:
                dismissProgress();
                showToast(apiResponse.getErrorMessage());
                break;
        }
    }

    private void handleData(Object data) {
        if (data instanceof MandateResponse) {
            templates.clear();
            // A MandateResponse with a null list leaves the template spinner with just "No
            // template".
            if (((MandateResponse) data).getResponse() != null) {
                templates.addAll(((MandateResponse) data).getResponse());
            }
            showTemplates();
        } else if (data instanceof List) {
            // A list result is taken as the corporate profiles, and it replaces any profiles
            // loaded earlier.
            profiles.clear();
            for (Object profile : (List<?>) data) {
                profiles.add((MandateProfileSummary) profile);
            }
            showProfiles();
        } else if (data instanceof MandatePlaceholder) {
            // A MandatePlaceholder is taken as the answer to createMandate, and it closes the
            // form.
            onMandateCreated();
        }
    }
}
