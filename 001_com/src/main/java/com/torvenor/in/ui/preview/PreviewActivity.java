/*
 * Loads a document's pages in a chain and handles deleting it. onCreate reads the extras, wires
 * both view models' results to their consumers and requests the first page. Each page that arrives
 * is appended as an ImageView, and only then is the next page requested, so there is one request
 * at a time and the pages stay in order. A delete goes through a confirmation dialog to
 * deleteModelView. A true answer posts a refresh event, sets the result and closes the screen; any
 * other answer only shows a toast.
 */
package com.torvenor.in.ui.preview;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.squareup.otto.Bus;
import com.torvenor.in.R;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.pdf.preview.PreviewDeleteModelView;
import com.torvenor.in.ui.pdf.preview.PreviewPageModelView;
import com.torvenor.in.utils.AppHelper;

import javax.inject.Inject;

/**
 * Shows a document's pages, one image per page loaded in turn from the server, and deletes the
 * document. Extras: document_name, document_id, document_pages, document_type (the list the
 * document was opened from, sent with the delete); callers also pass status, sign_state and
 * expiry_status, which this screen does not use.
 */
public class PreviewActivity extends Hilt_PreviewActivity {

    /**
     * Injection happens when the context becomes available, which is before onCreate's body runs.
     * The bus is used only for the refresh event after a successful delete.
     */
    @Inject
    Bus eventBus;

    private PreviewPageModelView pageModelView;
    private PreviewDeleteModelView deleteModelView;

    private String documentId;
    private String documentName;
    private String documentType;
    private int noOfPages;

    /**
     * The page being loaded, 1-based; the next one is asked for when it arrives.
     */
    private int page = 0;

    private LinearLayout pagesLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        documentId = getIntent().getStringExtra("document_id");
        documentName = getIntent().getStringExtra("document_name");
        documentType = getIntent().getStringExtra("document_type");
        // The page count defaults to 0 when the extra is missing; loadNextPage then requests
        // nothing and the page list stays empty.
        noOfPages = getIntent().getIntExtra("document_pages", 0);

        pagesLayout = findViewById(R.id.preview_pages);
        findViewById(R.id.delete_button).setOnClickListener(view -> onDeleteClick());
        initToolbar();
        initProgressDialog(this);

        // ViewModelProvider(this) uses getDefaultViewModelProviderFactory, which
        // Hilt_PreviewActivity routes to the app component's factory.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        pageModelView = viewModelProvider.get(PreviewPageModelView.class);
        deleteModelView = viewModelProvider.get(PreviewDeleteModelView.class);
        // With this activity as the owner, results reach the consumers only while the activity is
        // at least started.
        pageModelView.getResult().observe(this, this::consumePage);
        deleteModelView.getResult().observe(this, this::consumeDelete);

        // This starts the page chain; consumePage continues it after each success.
        loadNextPage();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(documentName);
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        backIcon.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));
    }

    private void loadNextPage() {
        // page is raised before the request, so the progress text names the page being fetched.
        // For example, with three pages, page goes 0→1, 1→2 and 2→3, and the next check (3 < 3)
        // fails, so the chain stops.
        if (page < noOfPages) {
            page++;
            pageModelView.loadPage(documentId, String.valueOf(page));
        }
    }

    private void consumePage(Resource resource) {
        switch (resource.getStatus()) {
            case LOADING:
                // The page number and the total are the string's arguments, for example 2 and 3
                // while the second of three pages is loading.
                showProgress(getString(R.string.docs_loading_page, page, noOfPages));
                break;
            case SUCCESS:
                dismissProgress();
                ImageView pageView = new ImageView(this);
                pageView.setAdjustViewBounds(true);
                // The page view model's data is cast to Bitmap, so it must deliver one on SUCCESS.
                pageView.setImageBitmap((Bitmap) resource.getData());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bottom margin puts a gap between consecutive pages.
                params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.docs_page_gap);
                pagesLayout.addView(pageView, params);
                // The next page is requested only after this one is on screen, which keeps the
                // pages in order.
                loadNextPage();
                break;
            case ERROR:
                dismissProgress();
                // An error ends the chain: no later page is requested, and the pages already shown
                // stay.
                showToast(resource.getErrorMessage());
                break;
        }
    }

    /**
     * The delete request is sent only from the dialog's confirm button. The list type goes with
     * the id.
     */
    public void onDeleteClick() {
        AppHelper.Companion.showDialog(this, getString(R.string.docs_delete_confirm, documentName),
                getString(R.string.docs_delete), getString(R.string.docs_cancel),
                view -> deleteModelView.deleteDocument(documentId, documentType), null);
    }

    private void consumeDelete(Resource resource) {
        switch (resource.getStatus()) {
            case LOADING:
                showProgress(getString(R.string.docs_deleting));
                break;
            case SUCCESS:
                dismissProgress();
                // A null or non-Boolean answer is treated the same as false and shows the "not
                // deleted" toast.
                if (Boolean.TRUE.equals(resource.getData())) {
                    showToast(getString(R.string.docs_deleted));
                    eventBus.post(new BusEvents.RefreshDocumentsEvent("default"));
                    // RESULT_FIRST_USER lets the caller tell a deletion apart from a plain back
                    // press, which leaves the result as RESULT_CANCELED.
                    setResult(RESULT_FIRST_USER);
                    finish();
                } else {
                    showToast(getString(R.string.docs_not_deleted));
                }
                break;
            case ERROR:
                dismissProgress();
                showToast(resource.getErrorMessage());
                break;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back. Any other item returns false, so it is not
        // consumed here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
