/*
 * Lets the user place signature boxes over a document's pages and then sign it. A vertical pager
 * builds one view per page. Each page image is loaded by its own keyed PreviewPageModelView and
 * cached in pageImages. Each page's SignatureBoxView lives in signatureBoxes and is moved into
 * whatever page view the pager builds. CONFIRM opens CaptureSignatureFragment, whose callback
 * turns the boxes of every page into page coordinates. These are sent through
 * ElectronicSignatureViewModel, and its progress and result come back through consumeResponse.
 */
package com.torvenor.in.ui.electronic_signature;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.torvenor.in.R;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.resource.Status;
import com.torvenor.in.ui.electronic_signature.model.SignatureCoordinates;
import com.torvenor.in.ui.pdf.preview.PreviewPageModelView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

/**
 * Drawn signature. The document's pages are shown one below the other; ADD SIGN places a
 * signature box on the page in view (up to three a page), CONFIRM asks for the signature in
 * CaptureSignatureFragment and sends it with the boxes of every page. Extras: document_id,
 * document_name, document_pages, and self_sign (true when the owner signs their own document).
 * Result code 1 means signed.
 */
public class ElectronicSignActivity extends Hilt_ElectronicSignActivity
        implements CaptureSignatureFragment.CaptureSignatureListener {

    RelativeLayout container;
    VerticalViewPager viewPager;
    ImageView closeButton;
    TextView pageNum;
    TextView fileName;
    TextView addSignButton;
    TextView confirmButton;
    FrameLayout fragmentContainer;

    private String documentId;
    /**
     * Read once from the intent and defaults to 1. It sets the pager's page count, the page-number
     * label and how many page loaders are observed.
     */
    private int noOfPages;
    /**
     * Chooses whether the captured signature goes to signDocument or to submitSignature.
     */
    private boolean selfSign;
    private ElectronicSignatureViewModel signatureViewModel;

    // By page index. The pager drops page views out of reach; the images and boxes stay here.
    private final SparseArray<Bitmap> pageImages = new SparseArray<>();
    /**
     * Holds only the pages the pager currently has built. destroyItem removes them, so a null
     * entry means that page is out of reach.
     */
    private final SparseArray<RelativeLayout> pageViews = new SparseArray<>();
    /**
     * Holds at most one SignatureBoxView per page. It keeps all of that page's boxes and outlives
     * the page view it sits in.
     */
    private final SparseArray<SignatureBoxView> signatureBoxes = new SparseArray<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_sign);
        ButterKnife.bind(this);
        initUI();
    }

    private void initUI() {
        documentId = getIntent().getStringExtra("document_id");
        noOfPages = getIntent().getIntExtra("document_pages", 1);
        selfSign = getIntent().getBooleanExtra("self_sign", false);
        fileName.setText(getIntent().getStringExtra("document_name"));
        initProgressDialog(this);

        signatureViewModel = new ViewModelProvider(this).get(ElectronicSignatureViewModel.class);
        signatureViewModel.getState().observe(this, this::consumeResponse);
        // One observer per page is registered up front. An image that arrives while its page view
        // does not exist is then still cached and shown when the page is built.
        for (int i = 0; i < noOfPages; i++) {
            final int position = i;
            pageModel(position).getResult().observe(this, response -> onPageLoaded(position, response));
        }

        viewPager.setAdapter(new PagesAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageNumber(position);
            }
        });
        // onPageSelected fires only when the page changes, so the label for the first page is set
        // here by hand, e.g. "1 / 5".
        showPageNumber(0);
    }

    /** One page loader for each page, kept by the activity. */
    private PreviewPageModelView pageModel(int position) {
        // The key gives each page its own instance: "page_0", "page_1" and so on. The same key
        // returns the same view model while the activity's ViewModelStore lives, so the adapter
        // reuses the loader and its last result.
        return new ViewModelProvider(this).get("page_" + position, PreviewPageModelView.class);
    }

    private void showPageNumber(int position) {
        pageNum.setText((position + 1) + " / " + noOfPages);
    }

    private void onPageLoaded(int position, Resource response) {
        // Loading states, and successes whose data is not a Bitmap, change nothing.
        if (response.getStatus() == Status.SUCCESS && response.getData() instanceof Bitmap) {
            pageImages.put(position, (Bitmap) response.getData());
            RelativeLayout page = pageViews.get(position);
            // The page view may not exist yet; in that case instantiateItem sets the cached bitmap
            // when it builds the page. Child 0 is the ImageView that instantiateItem adds first.
            if (page != null) {
                ((ImageView) page.getChildAt(0)).setImageBitmap(pageImages.get(position));
            }
        } else if (response.getStatus() == Status.ERROR) {
            showToast(response.getErrorMessage());
        }
    }

    void onCloseClick() {
        finish();
    }

    /**
     * The first box of a page brings its SignatureBoxView, laid over the page image as the image
     * view shows it (fit to the page view, centred).
     */
    void onAddSignClick() {
        int position = viewPager.getCurrentItem();
        RelativeLayout page = pageViews.get(position);
        Bitmap image = pageImages.get(position);
        // A box needs both the page view's size and the image's size to find where the shown image
        // lies, so both must be present.
        if (page == null || image == null) {
            showToast("The page is still loading");
            return;
        }
        SignatureBoxView boxes = signatureBoxes.get(position);
        if (boxes == null) {
            // This is the FIT_CENTER arithmetic. A 1000 x 1400 page view over a 2000 x 2000 image
            // gives scale min(0.5, 0.7) = 0.5, a shown size of 1000 x 1000 and offsets (0, 200).
            float scale = Math.min((float) page.getWidth() / image.getWidth(), (float) page.getHeight() / image.getHeight());
            int shownWidth = Math.round(image.getWidth() * scale);
            int shownHeight = Math.round(image.getHeight() * scale);
            boxes = new SignatureBoxView(this, this, (page.getWidth() - shownWidth) / 2, (page.getHeight() - shownHeight) / 2);
            boxes.setViewSize(shownWidth, shownHeight);
            boxes.setOnTouchListener(this::holdBoxGesture);
            // Added after the ImageView, so it is drawn above the page image and is offered
            // touches before it.
            page.addView(boxes);
            signatureBoxes.put(position, boxes);
        }
        boxes.addBox();
    }

    /**
     * A touch that starts on a box moves, resizes or deletes it: the pager must not take it for a
     * page swipe.
     */
    private boolean holdBoxGesture(View view, MotionEvent event) {
        // Only the first touch of a gesture is checked. If it lands inside any box, the pager
        // stops intercepting for the rest of that gesture, so dragging a box does not swipe the
        // page.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (SignatureOverlay box : ((SignatureBoxView) view).boxes) {
                Point[] corners = box.getCorners();
                // corners[0] is the top-left and corners[3] the bottom-right corner, so this tests
                // whether the point lies inside the box's rectangle.
                if (event.getX() >= corners[0].x && event.getX() <= corners[3].x
                        && event.getY() >= corners[0].y && event.getY() <= corners[3].y) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // Returning false lets the box view's own touch handling receive the event as well.
        return false;
    }

    void onConfirmButtonClick() {
        // The pad goes onto the back stack, so the two callbacks below and the back key all close
        // it the same way.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit)
                .replace(R.id.fragment_sub_container, CaptureSignatureFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onSignatureCaptured(String signImage) {
        // The pad is closed before the request goes out; progress and the result arrive through
        // consumeResponse.
        getSupportFragmentManager().popBackStack();
        if (selfSign) {
            signatureViewModel.signDocument(documentId, signImage, signCoordinates());
        } else {
            signatureViewModel.submitSignature(documentId, signImage, signCoordinates());
        }
    }

    @Override
    public void onSignatureCancelled() {
        getSupportFragmentManager().popBackStack();
    }

    /** The boxes of every page, in page coordinates, by page number (from 1). */
    private Map<Integer, List<SignatureCoordinates>> signCoordinates() {
        // Pages that have no SignatureBoxView, or whose view holds no boxes, get no key.
        Map<Integer, List<SignatureCoordinates>> coordinates = new HashMap<>();
        for (int i = 0; i < signatureBoxes.size(); i++) {
            int position = signatureBoxes.keyAt(i);
            SignatureBoxView boxes = signatureBoxes.valueAt(i);
            // The bounds are the whole box view, so SignatureCoordinates scales by the image
            // height over the view height. For example, a 1000 px high view over a 2000 px high
            // image turns a corner at (100, 300) into (200, 600).
            List<SignatureCoordinates> regions = boxes.toRegions(new Rect(0, 0, boxes.getWidth(), boxes.getHeight()),
                    boxes.getWidth(), boxes.getHeight(), pageImages.get(position).getHeight(), position + 1);
            if (!regions.isEmpty()) {
                // Keys count pages from 1, so pager position 0 becomes page 1.
                coordinates.put(position + 1, regions);
            }
        }
        return coordinates;
    }

    private void consumeResponse(Resource response) {
        switch (response.getStatus()) {
            case LOADING:
                showProgress("Signing document...");
                break;
            case SUCCESS:
                dismissProgress();
                showToast("Document signed.");
                // The result is set before finish so that the calling screen receives it.
                setResult(RESULT_FIRST_USER);
                finish();
                break;
            case ERROR:
                dismissProgress();
                showToast(response.getErrorMessage());
                break;
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Page views: the page image, and its SignatureBoxView once a box is placed there. */
    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The count is fixed by the intent, and pages are never added or removed while the
            // activity runs.
            return noOfPages;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view itself, so the view is its own key object.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup pager, int position) {
            RelativeLayout page = new RelativeLayout(ElectronicSignActivity.this);
            ImageView image = new ImageView(ElectronicSignActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(image, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            // A page that is rebuilt after scrolling away reuses the cached image instead of
            // waiting for another load.
            if (pageImages.get(position) != null) {
                image.setImageBitmap(pageImages.get(position));
            }
            SignatureBoxView boxes = signatureBoxes.get(position);
            if (boxes != null) {
                ((ViewGroup) boxes.getParent()).removeView(boxes);
                page.addView(boxes);
            }
            pager.addView(page);
            pageViews.put(position, page);

            PreviewPageModelView model = pageModel(position);
            // A page is only loaded while its loader has no result yet, so coming back to a page
            // does not load it again.
            if (model.getResult().getValue() == null) {
                model.loadPage(documentId, String.valueOf(position + 1));
            }
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup pager, int position, @NonNull Object object) {
            pager.removeView((View) object);
            // After this, onAddSignClick and onPageLoaded treat the page as absent, while its
            // image and boxes stay cached.
            pageViews.remove(position);
        }
    }
}
