/*
 * Shows the user's mandates in one of two ways: a page at a time for the state picked in the
 * spinner, or as the single list a text search returns. onCreate connects the view model's one
 * state stream to consumeResponse and asks for the config first. Page 0 is requested only when the
 * config response, tagged "CONFIG", arrives, so the list always loads after the toolbar subtitle
 * is set. Every later response goes through the same observer, and handleData tells them apart by
 * extra tag or data type. The page field is shared by the click handlers and showMandates, which
 * uses it to set the paging buttons and label.
 */
package com.torvenor.in.ui.enach;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.R;
import com.torvenor.in.data.models.mandate.MandateItem;
import com.torvenor.in.data.models.mandate.MandateListResponse;
import com.torvenor.in.data.models.mandate.MandateProfileSummary;
import com.torvenor.in.data.models.mandate.MandatesBookViewModel;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.enach.custom.SpinnerItemAdapter;
import com.torvenor.in.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The mandates book: the user's mandates by state, a page at a time, or the ones a search finds.
 * The corporate profiles load first and name the book in the toolbar.
 */
public class MandatesBookActivity extends Hilt_MandatesBookActivity {

    /**
     * Rows asked for per page. showMandates also takes a page of exactly this many rows as a sign
     * that another page may follow.
     */
    public static final int PAGE_SIZE = 20;
    /**
     * Spinner choices, sent as the state filter; position 0, "all", stays selected until the user
     * picks another.
     */
    private static final String[] MANDATE_STATES = {"all", "pending", "active", "amended", "cancelled", "expired"};

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.search_input)
    EditText searchET;
    @BindView(R.id.status_spinner)
    Spinner statusSpinner;
    @BindView(R.id.mandates_list)
    ListView mandatesList;
    @BindView(R.id.previous_button)
    Button previousButton;
    @BindView(R.id.next_button)
    Button nextButton;
    @BindView(R.id.page_number)
    TextView pageNumber;

    private MandatesBookViewModel bookViewModel;
    /**
     * Zero-based index of the page last requested. loadPage sets it before fetching, so
     * showMandates reads the page its results belong to.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mandates_book);
        // Runs after setContentView so that the bound views exist.
        ButterKnife.bind(this);

        bookViewModel = new ViewModelProvider(this).get(MandatesBookViewModel.class);
        // This one observer handles loading, success and error for config, page and search
        // requests alike.
        bookViewModel.getState().observe(this, this::consumeResponse);

        initProgressDialog(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Mandates Book");
        Drawable backArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        backArrow.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backArrow);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));
        statusSpinner.setAdapter(new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, Arrays.asList(MANDATE_STATES)));
        // The page list is not requested here; handleData asks for page 0 once the config answer
        // comes back.
        bookViewModel.loadConfig();
    }

    public void loadPage(int page) {
        this.page = page;
        // Reads the spinner's current state on every call, so a new choice takes effect on the
        // next Show, Previous or Next.
        bookViewModel.fetchMandates(statusSpinner.getSelectedItem().toString(), page, PAGE_SIZE, null, null);
    }

    @OnClick(R.id.show_button)
    public void onShowClick() {
        loadPage(0);
    }

    @OnClick(R.id.previous_button)
    public void onPreviousClick() {
        // Reachable only when page > 0, because showMandates disables the button otherwise; from
        // page 2 this asks for page 1.
        loadPage(page - 1);
    }

    @OnClick(R.id.next_button)
    public void onNextClick() {
        loadPage(page + 1);
    }

    @OnClick(R.id.search_button)
    public void onSearchClick() {
        // Input that is only whitespace trims to nothing, and no search is sent.
        if (!StringUtils.isEmpty(searchET.getText().toString().trim())) {
            bookViewModel.searchMandates(searchET.getText().toString().trim());
        }
    }

    /**
     * A page shows the paging buttons; search results come as one list without them.
     */
    public void showMandates(List<MandateItem> mandates, boolean paged) {
        List<String> rows = new ArrayList<>();
        for (MandateItem mandate : mandates) {
            String name = mandate.getDocDetails() == null ? "" : " - " + mandate.getDocDetails().getFileName();
            // Each row reads "id (state) - file", then the update time on a new line; the file
            // part is dropped when there are no doc details.
            rows.add(mandate.getMandateId() + " (" + mandate.getState() + ")" + name + "\n" + mandate.getUpdatedAt());
        }
        // A placeholder row keeps the list from being blank; it does not count toward
        // mandates.size() below.
        if (rows.isEmpty()) {
            rows.add("No mandates");
        }
        mandatesList.setAdapter(new SpinnerItemAdapter(this, R.layout.item_spinner_dropdown, rows));
        previousButton.setEnabled(paged && page > 0);
        // Next stays enabled only after a full page: 20 items enable it, while 13 mark the last
        // page.
        nextButton.setEnabled(paged && mandates.size() == PAGE_SIZE);
        // Shown one-based, so page 0 reads "Page 1"; search results clear the label.
        pageNumber.setText(paged ? "Page " + (page + 1) : "");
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
     * Progress is dismissed on both success and error, so the dialog never stays up after either.
     */
    private void consumeResponse(Resource apiResponse) {
        switch (apiResponse.getStatus()) {
            case LOADING:
                showProgress("Loading...");
                break;
            case SUCCESS:
                dismissProgress();
                handleData(apiResponse.getData(), apiResponse.getExtra());
                break;
            case ERROR:
                dismissProgress();
                showToast(apiResponse.getErrorMessage());
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void handleData(Object data, Object extra) {
        // Config answer: the profile names are joined with ", ", so two profiles give "A, B" as
        // the subtitle, and then the first page is fetched.
        if ("CONFIG".equals(extra)) {
            List<String> names = new ArrayList<>();
            for (Object profile : (List<?>) data) {
                names.add(((MandateProfileSummary) profile).getConfigProfileName());
            }
            toolbar.setSubtitle(TextUtils.join(", ", names));
            loadPage(0);
        } else if (Integer.valueOf(1).equals(extra)) {
            showMandates(data == null ? new ArrayList<MandateItem>() : (List<MandateItem>) data, true);
        } else if (data instanceof MandateListResponse) {
            List<MandateItem> found = ((MandateListResponse) data).getResponse();
            showMandates(found == null ? new ArrayList<MandateItem>() : found, false);
        }
    }
}
