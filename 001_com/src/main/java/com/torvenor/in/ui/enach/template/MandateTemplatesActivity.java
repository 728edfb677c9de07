/*
 * Shows the saved mandate templates in a vertical RecyclerView and opens the detail screen when
 * the floating button is tapped. onCreate gets the view model, observes its UI state, binds views,
 * registers on the Otto bus, styles the toolbar and starts the first load. Each emitted Resource
 * goes through consumeResponse. A LOADING status shows progress, a SUCCESS status passes a
 * MandateResponse's list to the adapter, and an ERROR status shows a toast. A MandateTemplateAdded
 * event sets two flags, so the next onResume refetches the list and the result replaces the
 * adapter's rows instead of being appended to them.
 */
package com.torvenor.in.ui.enach.template;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.torvenor.in.R;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.models.mandate.fields.MandateField;
import com.torvenor.in.data.models.mandate.fields.MandateResponse;
import com.torvenor.in.data.resource.Resource;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import javax.inject.Inject;

public class MandateTemplatesActivity extends Hilt_MandateTemplatesActivity {

    @Inject
    MandateTemplatesAdapter adapter;

    @BindView(R.id.mandate_templates_recycler_view)
    RecyclerView recyclerView;

    @BindView(R.id.new_template_button)
    FloatingActionButton newTemplateButton;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.message_layout)
    RelativeLayout messageLayout;

    @Inject
    Bus eventBus;

    private LinearLayoutManager layoutManager;
    private MandateTemplatesViewModel templatesViewModel;
    /**
     * Starts false and is set only by onMandateTemplateAdded and never cleared, so after the first
     * added template every later fetch replaces the rows.
     */
    private boolean replaceList = false;
    /**
     * A one-shot request read by onResume, which clears it after starting a reload, so only the
     * first resume after an event refetches.
     */
    private boolean reloadList = false;

    public MandateTemplatesActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandate_templates);

        templatesViewModel = new ViewModelProvider(this).get(MandateTemplatesViewModel.class);
        // Observing before ButterKnife.bind is fine because LiveData delivers only once the
        // activity is at least STARTED, and by then the views consumeResponse touches are bound.
        templatesViewModel.getUiState().observe(this, this::consumeResponse);

        ButterKnife.bind(this);
        // Otto keeps a reference to this activity until the matching unregister in onDestroy. The
        // @Subscribe method receives events only while the activity is registered.
        eventBus.register(this);
        setSupportActionBar(toolbar);
        // After setSupportActionBar, getSupportActionBar returns the toolbar-backed bar, so these
        // calls do not hit null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Mandate Templates");
        Drawable arrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        // SRC_ATOP tints only the arrow's opaque pixels with primaryBlue, which keeps its shape.
        arrow.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(arrow);
        toolbar.setTitle("Mandate Templates");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        initProgressDialog(this);
        // On the first load replaceList is still false, so the result is appended to the adapter's
        // empty list.
        getMandatesTemplates();
    }

    public void getMandatesTemplates() {
        templatesViewModel.loadTemplates();
    }

    // A new template was saved: refetch and replace the list on the next resume.
    @Subscribe
    public void onMandateTemplateAdded(BusEvents.MandateTemplateAdded mandateTemplateAdded) {
        replaceList = true;
        reloadList = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the user saves a template on the detail screen, the event sets both flags, and
        // on return this block loads once and clears reloadList, so a later pause and resume does
        // not fetch again.
        if (reloadList) {
            getMandatesTemplates();
            reloadList = false;
        }
    }

    @OnClick(R.id.new_template_button)
    public void onNewTemplateButtonClick() {
        Intent intent = new Intent(MandateTemplatesActivity.this, MandateTemplateDetailActivity.class);
        startActivity(intent);
    }

    public void onMandateTemplatesFetched(ArrayList<MandateField> templates) {
        // Without replacing, a refetch after an addition would append the whole list again and
        // show every old template twice.
        if (replaceList) {
            adapter.replaceTemplates(templates);
        } else {
            adapter.addTemplates(templates);
        }
        // Visibility follows the size of this fetched list, not the adapter's running total.
        if (templates.size() == 0) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }
    }

    public void onApiFailure(String errorMessage, String errorCode) {
        showToast(errorMessage);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's home arrow is handled here. Any other item returns false and is left
        // to default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops the bus from delivering events to an activity
        // that is being torn down.
        eventBus.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void consumeResponse(Resource apiResponse) {
        // Each of the three statuses maps to one UI reaction. Any other status value falls through
        // and changes nothing.
        switch (apiResponse.getStatus()) {

            case LOADING:
                showProgress("Loading...");
                break;

            case SUCCESS:
                dismissProgress();
                handleData(apiResponse.getData());
                break;

            case ERROR:
                dismissProgress();
                onApiFailure(apiResponse.getErrorMessage(), apiResponse.getErrorCode());
                break;
        }
    }

    private void handleData(Object data) {
        // Data of any other type is ignored after the progress dialog has already been dismissed,
        // so the list stays as it was.
        if (data != null && data instanceof MandateResponse) {
            onMandateTemplatesFetched(((MandateResponse) data).getResponse());
        }
    }
}
