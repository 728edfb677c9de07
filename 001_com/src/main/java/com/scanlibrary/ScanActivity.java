/*
 * Runs a two-stage document scan over images passed in the launching intent. The scanner stage
 * shows one page per image in a ViewPager2 backed by ScannerPagerAdapter, plus a trailing empty
 * page. Pressing the crop button asks every real page to scan, and onPageCropped collects one
 * cropped URI per page before switching to the result stage. That stage shows the cropped images
 * in a second pager through CropPagerAdapter, where filter, rotate and apply-all controls act on
 * ResultFragment pages. Saving every result page ends the activity through onPageSaved, while Rx
 * bus events drive the pager hint animation, the delete/retake dialog and early finishing.
 */
package com.scanlibrary;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.scanlibrary.bus.BusEvents;
import com.scanlibrary.bus.RxBusBase;

import java.io.IOException;
import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The activity for scanning the photo.
 */
public class ScanActivity extends AppCompatActivity implements
        ComponentCallbacks2, IScanner {

    static {
        // Loaded in the static initializer so both libraries are in place when the class loads,
        // before any of the native methods declared at the end can be called.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("Scanner");
    }

    private Activity hostActivity;
    Handler handler = new Handler();
    /**
     * The same list object is handed to ScannerPagerAdapter, which appends a null entry for its
     * empty last page, so the last element here is that placeholder while the scanner stage is
     * shown.
     */
    ArrayList<Uri> scannedUris = new ArrayList<>();
    /**
     * Filled by onPageCropped in the order pages finish cropping, which is the order of the
     * pages: each crop is an AsyncTask started with execute(), and those run one at a time.
     */
    ArrayList<Uri> croppedUris = new ArrayList<>();
    /**
     * Collects one URI per onPageSaved call; the activity finishes once its size reaches that of
     * croppedUris.
     */
    private ArrayList<Uri> resultUris = new ArrayList<>();
    private ViewPager2 scannerPager;
    private CropPagerAdapter cropAdapter;

    private ScannerPagerAdapter scannerAdapter;

    int currentPosition;

    FrameLayout contentLayout;
    Button cropButton;
    private ViewPager2 pager;
    HorizontalScrollView topBar;
    ImageView originalImage;
    ImageView magicImage;
    Bitmap magicBitmap;
    ImageView grayImage;
    Bitmap grayBitmap;
    ImageView bwImage;
    Bitmap bwBitmap;

    TextView pageCountText;
    CheckBox applyAllCheckBox;
    LinearLayout cropLayout;
    LinearLayout rotateLayout;
    LinearLayout doneOption;
    ProgressBar cropProgress;
    CardView previousCard;
    CardView nextCard;


    /**
     * True after the crop button has asked every scanner page to scan, so the next press of the
     * same button saves the result pages instead.
     */
    boolean allPagesMode;
    /**
     * Mirrors the apply-all checkbox; when true, a filter click is applied to every created result
     * page instead of only the current one.
     */
    boolean applyAll;
    /**
     * Set when a scanner adapter is installed and cleared by the first ScanFinishedEvent after
     * that, so the hint animation runs once per adapter.
     */
    boolean scannerPending;
    /**
     * Same one-shot role as scannerPending, for the result pager and CropFinishedEvent.
     */
    boolean cropPending;

    RelativeLayout pageCountLayout;
    RelativeLayout doneBarLayout;

    /**
     * Stays null until the first filter click, which sets it before applyColorMode reads it.
     */
    ColorMode colorMode;
    Handler scrollHandler;
    /**
     * Holds every bus subscription made in subscribeEvents, so that onDestroy can dispose all of
     * them together.
     */
    CompositeDisposable subscription = new CompositeDisposable();
    private boolean fromGallery;

    public enum ColorMode {
        ORIGINAL_COLOR,
        MAGIC_COLOR,
        BLACK_WHITE_COLOR,
        GRAY_COLOR
    }

    ViewPager2.OnPageChangeCallback resultPageListener;


    /**
     * The views are looked up first because later steps use them. readIntentExtras fills
     * scannedUris and installs the scanner adapter before setupScannerPager reads the list size
     * for the offscreen limit.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_layout);
        hostActivity = this;
        // Locks the current orientation, so a rotation does not rebuild the activity and lose the
        // lists and adapters held in fields.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        contentLayout = findViewById(R.id.content);
        pager = findViewById(R.id.pager_view);
        cropButton = findViewById(R.id.btn_do_crop);
        topBar = findViewById(R.id.topBar);
        originalImage = findViewById(R.id.img_original);
        magicImage = findViewById(R.id.img_magic);
        grayImage = findViewById(R.id.img_gray);
        bwImage = findViewById(R.id.img_bw);
        pageCountText = findViewById(R.id.txt_page_count);
        scannerPager = findViewById(R.id.scanner_pager_view);
        previousCard = findViewById(R.id.crd_previous);
        nextCard = findViewById(R.id.crd_next);
        pageCountLayout = findViewById(R.id.rl_count_main_layout);
        doneBarLayout = findViewById(R.id.rl_done_layout);
        cropLayout = findViewById(R.id.img_crop);
        rotateLayout = findViewById(R.id.img_rotate);
        doneOption = findViewById(R.id.img_done);
        cropProgress = findViewById(R.id.crop_progress);
        applyAllCheckBox = findViewById(R.id.chk_apply_all);
        // In the scanner stage the page counter sits above the crop button; setupCroppedPages
        // moves it under the top bar later.
        anchorPageCount(R.id.btn_do_crop);
        readIntentExtras();
        setupScannerPager();
        setClickListeners();
        subscribeEvents();
        showCropButton();

    }

    void subscribeEvents() {

        // DataChangedEvent is subscribed to, but its handler does nothing.
        subscription.add(RxBusBase.bus.toObservable(BusEvents.DataChangedEvent.class)
                .subscribe(ScanActivity::onDataChanged));
        subscription.add(RxBusBase.bus.toObservable(BusEvents.ScanFinishedEvent.class).subscribe(this::onScanFinished));
        subscription.add(RxBusBase.bus.toObservable(BusEvents.CropFinishedEvent.class).subscribe(this::onCropFinished));
        subscription.add(RxBusBase.bus.toObservable(BusEvents.DeleteRequestEvent.class).subscribe(this::onDeleteRequested));
        subscription.add(RxBusBase.bus.toObservable(BusEvents.FinishEvent.class).subscribe(this::onFinishRequested));
    }


    private static void onDataChanged(BusEvents.DataChangedEvent event) {
    }

    /**
     * Reacts only to the first ScanFinishedEvent after showScannerPages armed the flag. After 3000
     * ms it plays the hidePager nudge on the scanner pager.
     */
    private void onScanFinished(BusEvents.ScanFinishedEvent done) {
        if (scannerPending) {
            scannerPending = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePager(scannerPager);
                }
            }, 3000);
        }
    }

    /**
     * Same one-shot pattern as onScanFinished, with a 2000 ms delay before nudging the result
     * pager.
     */
    private void onCropFinished(BusEvents.CropFinishedEvent done) {
        if (cropPending) {
            cropPending = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hidePager(pager);
                }
            }, 2000);
        }
    }

    /**
     * Posts to the main looper so the dialog is built on the UI thread whatever thread sent the
     * event.
     */
    private void onDeleteRequested(BusEvents.DeleteRequestEvent event) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                showDeleteDialog();
            }
        });

    }

    /**
     * Builds the result on the main thread. It drops the trailing null placeholder from
     * scannedUris first, so only real page URIs are returned, along with the retake flag carried
     * by the event.
     */
    private void onFinishRequested(BusEvents.FinishEvent event) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                if (scannedUris.size() > 0) {
                    scannedUris.remove(scannedUris.get(scannedUris.size() - 1));
                }
                data.putParcelableArrayListExtra("scannedResult", scannedUris);
                data.putExtra("open_ml_camera", 4);
                data.putExtra("retake_image", event.isRetakeImage());
                setResult(Activity.RESULT_OK, data);
                System.gc();
                ScanActivity.this.finish();
            }
        });
    }

    void setClickListeners() {

        applyAllCheckBox.setOnCheckedChangeListener(ScanActivity.this::onApplyAllToggled);

        cropButton.setOnClickListener(ScanActivity.this::onCropClick);

        grayImage.setOnClickListener(ScanActivity.this::onGrayClick);

        originalImage.setOnClickListener(ScanActivity.this::onOriginalClick);

        magicImage.setOnClickListener(ScanActivity.this::onMagicClick);

        bwImage.setOnClickListener(ScanActivity.this::onBwClick);

        nextCard.setOnClickListener(ScanActivity.this::onNextClick);

        previousCard.setOnClickListener(ScanActivity.this::onPreviousClick);

        doneOption.setOnClickListener(ScanActivity.this::onDoneClick);
        cropLayout.setOnClickListener(ScanActivity.this::onCropItemClick);
        rotateLayout.setOnClickListener(ScanActivity.this::onRotateClick);
    }

    /**
     * Copies the checkbox state into applyAll; both branches store the same value.
     */
    private void onApplyAllToggled(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.chk_apply_all) {
            if (isChecked) {
                applyAll = isChecked;
            } else {
                applyAll = isChecked;
            }
        }
    }

    /**
     * Acts as a toggle. The first press starts scanning every page through enterAllPagesMode; once
     * in that mode, a press saves every result page through exitAllPagesMode. In both cases the
     * progress bar is shown first.
     */
    private void onCropClick(View v) {
        if (allPagesMode) {
            showProgress();
            exitAllPagesMode();
        } else {
            showProgress();
            enterAllPagesMode();
            pageCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each filter click records the chosen mode. With applyAll on, applyColorMode runs that filter
     * on every created result fragment; otherwise only the fragment at the pager's current item
     * gets it.
     */
    private void onGrayClick(View v) {
        colorMode = ColorMode.GRAY_COLOR;

        if (applyAll) {
            applyColorMode();
        } else {
            int currentItem = pager.getCurrentItem();
            cropAdapter.getCropFragment(currentItem).applyGray();
        }
    }

    private void onOriginalClick(View v) {

        colorMode = ColorMode.ORIGINAL_COLOR;
        if (applyAll) {
            applyColorMode();
        } else {
            int currentItem = pager.getCurrentItem();
            cropAdapter.getCropFragment(currentItem).applyOriginal();
        }
    }

    private void onMagicClick(View v) {

        colorMode = ColorMode.MAGIC_COLOR;
        if (applyAll) {
            applyColorMode();
        } else {
            int currentItem = pager.getCurrentItem();
            cropAdapter.getCropFragment(currentItem).applyMagicColor();
        }
    }

    private void onBwClick(View v) {

        colorMode = ColorMode.BLACK_WHITE_COLOR;
        if (applyAll) {
            applyColorMode();
        } else {
            int currentItem = pager.getCurrentItem();
            cropAdapter.getCropFragment(currentItem).applyBlackWhite();
        }
    }

    /**
     * Loads the bitmap on the calling thread, then posts the view updates, which also compute the
     * three filtered thumbnails through the native methods. On an IOException the trace is printed
     * and the thumbnails keep their previous images.
     */
    void showPreview(Uri uri) {
        try {
            Bitmap preview = ScanUtils.Companion.loadBitmap(this, uri);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    originalImage.setImageBitmap(preview);
                    magicBitmap = getMagicColorBitmap(preview);
                    magicImage.setImageBitmap(magicBitmap);
                    grayBitmap = getGrayBitmap(preview);
                    grayImage.setImageBitmap(grayBitmap);
                    bwBitmap = getBWBitmap(preview);
                    bwImage.setImageBitmap(bwBitmap);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the fake drag started by hidePager with no extra offset, letting the pager settle
     * back, and turns the page buttons on again.
     */
    public void showPager(final ViewPager2 pagerView) {
        pagerView.fakeDragBy(0);
        pagerView.endFakeDrag();
        enableNavigation();
    }

    // Drags the pager aside briefly and then settles it back.
    public void hidePager(final ViewPager2 pagerView) {
        // The page buttons are disabled during the nudge so a click cannot start a real page
        // change while the fake drag is active; showPager enables them after 1100 ms.
        disableNavigation();
        pagerView.beginFakeDrag();
        pagerView.fakeDragBy(-250);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showPager(pagerView);
            }
        }, 1100);
    }


    /**
     * Steps whichever pager is on screen. The scanner pager counts as on screen only while it is
     * VISIBLE; otherwise the result pager moves.
     */
    private void onNextClick(View v) {

        if (scannerPager.getVisibility() == View.VISIBLE) {
            nextPage(scannerPager);
        } else {
            nextPage(pager);
        }

    }

    private void onPreviousClick(View v) {

        if (scannerPager.getVisibility() == View.VISIBLE) {
            previousPage(scannerPager);
        } else {
            previousPage(pager);
        }

    }

    private void onDoneClick(View v) {
        showProgress();
        exitAllPagesMode();
    }

    private void onCropItemClick(View v) {
        resetScan();

    }

    private void onRotateClick(View v) {
        rotateCurrentPage();
    }

    ViewPager2.OnPageChangeCallback scannerPageListener;

    /**
     * Installs the page counter for the scanner stage. It is also called from resetScan after the
     * old adapter is replaced, which creates a new callback and registers it again.
     */
    void setupScannerPager() {
        scannerPageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // The count leaves out the trailing empty page. For example, 3 images give a list
                // of 4; page index 0 shows "1/3", and the empty page at index 3 leaves the text
                // unchanged because 4 is not below 4.
                int j = i + 1;

                if (j < scannedUris.size()) {
                    pageCountText.setText(j + "/" + (scannedUris.size() - 1));
                }
                if (scannedUris.size() > 1) {
                    pageCountLayout.setVisibility(View.VISIBLE);
                    // Passes the index of the empty page as the maximum. With 4 entries, Next
                    // stays enabled up to index 2, which lets the user reach the empty page at
                    // index 3.
                    updateNavigation(i, scannedUris.size() - 1);
                } else {
                    pageCountLayout.setVisibility(View.GONE);
                }
            }
        };
        scannerPager.registerOnPageChangeCallback(scannerPageListener);
        // An offscreen limit equal to the page count keeps every scanner page's fragment alive
        // while the user swipes.
        scannerPager.setOffscreenPageLimit(scannedUris.size());
    }

    /**
     * Missing color extras arrive as 0. The scanner stage starts only when the selectedBitmap list
     * extra is present.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {

            applyColors(getIntent().getIntExtra("primary_color", 0), getIntent().getIntExtra("secondary_color", 0),
                    getIntent().getIntExtra("primary_text_color", 0), getIntent().getIntExtra("negative_color", 0));

            ArrayList<Uri> selectedBitmap = getIntent().getParcelableArrayListExtra("selectedBitmap");
            if (selectedBitmap != null && selectedBitmap.toString().trim().length() > 0) {
                fromGallery = getIntent().getBooleanExtra("from_gallery", false);
                // onImagesSelected ignores its argument and reads the list from the intent itself,
                // so null is passed here.
                onImagesSelected(null);
            }
        }
    }

    /**
     * Builds a fresh CropPagerAdapter over the cropped list and arms cropPending before installing
     * it, so the next CropFinishedEvent plays the hint once.
     */
    private void showCropPages(ArrayList<Uri> croppedImages) {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        scannerPager.setVisibility(View.GONE);
        pager.setVisibility(View.VISIBLE);
        cropAdapter = new CropPagerAdapter(this, croppedImages);
        cropPending = true;
        pager.setAdapter(cropAdapter);
    }

    /**
     * Building the adapter appends a null placeholder to the list passed in, which here is
     * scannedUris itself; callers that rebuild must remove the old placeholder first.
     */
    private void showScannerPages(ArrayList<Uri> pages) {
        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }
        pager.setVisibility(View.GONE);
        scannerPager.setVisibility(View.VISIBLE);
        scannerAdapter = new ScannerPagerAdapter(this, pages, scannerPager, fromGallery);
        scannerPending = true;
        scannerPager.setAdapter(scannerAdapter);
    }

    /**
     * Stops one short of the fragment count so the trailing empty page is never asked to scan;
     * onPageCropped waits for exactly that many results.
     */
    private void enterAllPagesMode() {
        for (int i = 0; i < scannerAdapter.getScannerFragments().size() - 1; i++) {
            if (i <= scannerAdapter.getScannerFragments().size() - 1) {
                ScanFragment scanFragment = scannerAdapter.getScannerFragment(i);
                scanFragment.onScanClicked();
            }
        }
        allPagesMode = true;
    }

    /**
     * Asks each created result fragment to save; onPageSaved counts the saved URIs and finishes
     * once all have come back.
     */
    private void exitAllPagesMode() {
        allPagesMode = false;
        for (int i = 0; i < cropAdapter.getCropFragments().size(); i++) {
            if (i <= cropAdapter.getCropFragments().size()) {
                ResultFragment resultFragment = cropAdapter.getCropFragment(i);
                resultFragment.save();
            }
        }
    }


    @Override
    public void onImagesSelected(ArrayList<Uri> selectedImages) {
        scannedUris.clear();
        Intent intent = getIntent();
        ArrayList<Uri> selectedBitmap = intent.getParcelableArrayListExtra("selectedBitmap");
        scannedUris = selectedBitmap;
        showScannerPages(scannedUris);

    }

    @Override
    public void onPageCropped(final Uri uri) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                croppedUris.add(uri);
                // Subtracts one for the trailing empty page. For example, with 3 images there are
                // 4 scanner fragments, so the switch happens when the third cropped URI arrives.
                if (croppedUris.size() == scannerAdapter.getScannerFragments().size() - 1) {
                    showCropPages(croppedUris);
                    setupCroppedPages();
                    hideProgress();
                }
            }
        });

    }

    @Override
    public void onPageSaved(Uri uri) {
        resultUris.add(uri);
        if (resultUris.size() == croppedUris.size()) {
            Intent data = new Intent();
            data.putParcelableArrayListExtra("scannedResult", resultUris);
            setResult(Activity.RESULT_OK, data);
            System.gc();
            ScanActivity.this.finish();
        }
    }

    @Override
    public void onTrimMemory(final int level) {

        if (level == ComponentCallbacks2.TRIM_MEMORY_BACKGROUND ||
                level == ComponentCallbacks2.TRIM_MEMORY_MODERATE ||
                level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE) {

            new AlertDialog.Builder(ScanActivity.this).setTitle(
                    R.string.low_memory).setMessage(
                    R.string.low_memory_message).create().show();
        }
    }

    /**
     * Stores the four colors from the intent in the shared ColorPreferences instance.
     */
    void applyColors(int primaryColor, int secondaryColor,
                     int primaryTextColor, int negativeColor) {
        ColorPreferences prefs = ColorPreferences.getInstance();
        prefs.setPrimaryColor(this, primaryColor);
        prefs.setSecondaryColor(this, secondaryColor);
        prefs.setPrimaryTextColor(this, primaryTextColor);
        prefs.setNegativeColor(this, negativeColor);
    }


    /**
     * Switches the page counter and navigation from the scanner pager to the result pager. It
     * unregisters the scanner callback, previews the first cropped page, moves the counter under
     * the top bar and shows the done bar.
     */
    void setupCroppedPages() {

        scrollHandler = new Handler();
        scannerPager.unregisterOnPageChangeCallback(scannerPageListener);
        resultPageListener = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int i, float v, int v1) {
                super.onPageScrolled(i, v, v1);

            }

            @Override
            public void onPageSelected(int i) {
                super.onPageSelected(i);
                // Stored for the delayed preview that runs after scrolling stops.
                currentPosition = i;
                // For example, index 1 of 3 cropped pages shows "2/3"; unlike the scanner stage,
                // there is no placeholder to subtract.
                pageCountText.setText((i + 1) + "/" + croppedUris.size());
                if (croppedUris.size() > 1) {
                    pageCountLayout.setVisibility(View.VISIBLE);
                    updateNavigation(i, croppedUris.size() - 1);
                } else {
                    pageCountLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                super.onPageScrollStateChanged(i);

                switch (i) {
                    case ViewPager2.SCROLL_STATE_IDLE:

                        // Once the pager comes to rest, the preview thumbnails are refreshed for
                        // the page it landed on after 50 ms. With a single page this is skipped,
                        // since setup already previewed page 0.
                        scrollHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (croppedUris.size() > 1) {
                                    showPreview(croppedUris.get(currentPosition));
                                }
                            }
                        }, 50);
                        break;
                    case ViewPager2.SCROLL_STATE_DRAGGING:
                        break;
                    case ViewPager2.SCROLL_STATE_SETTLING:
                }

            }
        };

        if (croppedUris.size() > 0) {
            showPreview(croppedUris.get(0));
        }
        pager.registerOnPageChangeCallback(resultPageListener);
        // Keeps every result page's fragment created and alive, so applyColorMode and
        // exitAllPagesMode can reach all pages through the adapter's list.
        pager.setOffscreenPageLimit(croppedUris.size());
        anchorPageCount(R.id.topBar);
        showDoneBar();
    }

    /**
     * ViewPager2 clamps the target index into range, so pressing Next on the last page leaves the
     * page unchanged. The return value is always 0.
     */
    int nextPage(ViewPager2 pager) {
        pager.setCurrentItem(pager.getCurrentItem() + 1, true);
        return 0;
    }

    int previousPage(ViewPager2 pager) {
        pager.setCurrentItem(pager.getCurrentItem() - 1, true);
        return 0;
    }

    /**
     * maxPages is the last reachable index. Next is dimmed and disabled when the current position
     * reaches it; Previous is only dimmed at index 0 and keeps its enabled state.
     */
    void updateNavigation(int currentPosition, int maxPages) {

        if (currentPosition < maxPages) {
            nextCard.setAlpha(1.0f);
            nextCard.setEnabled(true);
        } else {
            nextCard.setAlpha(0.5f);
            nextCard.setEnabled(false);
        }
        updatePreviousAlpha(currentPosition);
    }

    void updatePreviousAlpha(int currentPosition) {
        if (currentPosition > 0) {
            previousCard.setAlpha(1.0f);
        } else {
            previousCard.setAlpha(0.5f); // lower alpha if not swipeable
        }
    }

    /**
     * Layout for the scanner stage: only the crop button shows, and the done bar and top bar are
     * hidden.
     */
    void showCropButton() {
        cropButton.setVisibility(View.VISIBLE);
        doneBarLayout.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
    }


    /**
     * Layout for the result stage, the reverse of showCropButton, with the page counter shown as
     * well.
     */
    void showDoneBar() {
        topBar.setVisibility(View.VISIBLE);
        doneBarLayout.setVisibility(View.VISIBLE);
        cropButton.setVisibility(View.GONE);
        pageCountLayout.setVisibility(View.VISIBLE);
    }

    void rotateCurrentPage() {
        int currentItem = pager.getCurrentItem();
        cropAdapter.getCropFragment(currentItem).rotate();
    }


    /**
     * Calling addRule with the same verb replaces the earlier anchor, so each call moves the
     * counter to sit above the given view.
     */
    void anchorPageCount(int id) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageCountLayout.getLayoutParams();
        params.addRule(RelativeLayout.ABOVE, id);
    }

    /**
     * Returns from the result stage to the scanner stage with the same images. The old adapters
     * and cropped URIs are dropped first.
     */
    void resetScan() {
        pager.unregisterOnPageChangeCallback(resultPageListener);
        scannerAdapter.scannerFragments.clear();
        scannerAdapter = null;
        cropAdapter.cropFragments.clear();
        cropAdapter = null;
        croppedUris.clear();
        allPagesMode = false;
        // Removes the null placeholder left by the previous ScannerPagerAdapter; the new adapter
        // built by showScannerPages appends its own, so the list keeps exactly one.
        scannedUris.remove(scannedUris.get(scannedUris.size() - 1));
        anchorPageCount(R.id.btn_do_crop);
        showCropButton();
        showScannerPages(scannedUris);
        setupScannerPager();

    }

    /**
     * Deletes the cropped image files before clearing the lists, and disposes the bus
     * subscriptions so no events reach a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scrollHandler != null)
            scrollHandler.removeCallbacksAndMessages(null);
        ScanUtils.Companion.deleteFiles(this, croppedUris);
        croppedUris.clear();
        scannedUris.clear();
        pager.unregisterOnPageChangeCallback(resultPageListener);
        if (!subscription.isDisposed()) {
            subscription.dispose();
        }

    }

    /**
     * Posts the visibility change to a handler, so the progress bar appears on a later pass of the
     * message loop rather than during the click.
     */
    void showProgress() {
        new Handler().post(this::displayProgress);
    }

    private void displayProgress() {
        cropProgress.setVisibility(View.VISIBLE);
    }

    void hideProgress() {
        cropProgress.setVisibility(View.GONE);
    }


    /**
     * Called only from the filter click handlers after they set colorMode, since a switch on a
     * null enum would throw. Each branch runs the filter on every fragment in the crop adapter's
     * list.
     */
    void applyColorMode() {
        switch (colorMode) {
            case ORIGINAL_COLOR:
                for (int position = 0; position < cropAdapter.getCropFragments().size(); position++) {
                    cropAdapter.getCropFragment(position).applyOriginal();
                }

                break;
            case MAGIC_COLOR:
                for (int position = 0; position < cropAdapter.getCropFragments().size(); position++) {
                    cropAdapter.getCropFragment(position).applyMagicColor();
                }
                break;
            case BLACK_WHITE_COLOR:
                for (int position = 0; position < cropAdapter.getCropFragments().size(); position++) {
                    cropAdapter.getCropFragment(position).applyBlackWhite();
                }
                break;
            case GRAY_COLOR:
                for (int position = 0; position < cropAdapter.getCropFragments().size(); position++) {
                    cropAdapter.getCropFragment(position).applyGray();
                }
                break;
        }
    }

    /**
     * Skipped while the activity is finishing, so no dialog is attached to a window that is going
     * away.
     */
    void showDeleteDialog() {
        if (!hostActivity.isFinishing()) {
            ScanUtils.Companion.showDeleteRetakeDialog(hostActivity, "Unable to recover after deletion. If the effect is not good, just take a picture to replace current page",
                    "Delete", "Retake", "Cancel",
                    (view) -> onDeleteClick(view),
                    (view) -> onRetakeClick(view),
                    (view) -> onCancelClick(view));
        }
    }

    private static void onCancelClick(View v) {
    }

    /**
     * Removes the scanner page currently shown. When only the empty page is left, the adapter
     * sends a FinishEvent, which ends the activity through onFinishRequested.
     */
    private void onDeleteClick(View v) {
        scannerAdapter.removePage(scannerPager.getCurrentItem());
    }

    /**
     * Returns the real page URIs without the placeholder, together with the retake flag and the
     * index of the page to retake, then finishes.
     */
    private void onRetakeClick(View v) {
        Intent data = new Intent();
        if (scannedUris.size() > 0) {
            scannedUris.remove(scannedUris.get(scannedUris.size() - 1));
        }
        data.putParcelableArrayListExtra("scannedResult", scannedUris);
        data.putExtra("open_ml_camera", 4);
        data.putExtra("retake_image", true);
        data.putExtra("retake_image_position", scannerPager.getCurrentItem());
        setResult(Activity.RESULT_OK, data);
        System.gc();
        finish();
    }

    /**
     * Back does not leave at once; the activity exits through the default back behavior only when
     * Discard is chosen in the dialog.
     */
    @Override
    public void onBackPressed() {
        if (!hostActivity.isFinishing()) {

            ScanUtils.Companion.showDiscardCancelDialog(hostActivity, "Note", "Captured pictures can't be restored after quitting.\nAre you sure to discard the pictures?",
                    "Discard", "Cancel",
                    (v) -> onDiscardClick(v),
                    (v) -> onNoOpClick(v));
        }
    }

    private static void onNoOpClick(View v) {
    }

    private void onDiscardClick(View v) {
        super.onBackPressed();
    }

    void enableNavigation() {
        nextCard.setEnabled(true);
        previousCard.setEnabled(true);
    }

    /**
     * Used by hidePager during the fake drag; enableNavigation restores both buttons.
     */
    void disableNavigation() {
        nextCard.setEnabled(false);
        previousCard.setEnabled(false);
    }

    /**
     * Implemented in the native libraries loaded in the static initializer. getScannedBitmap takes
     * the four corner points as x, y pairs.
     */
    public native float[] getPoints(Bitmap image);

    public native Bitmap getGrayBitmap(Bitmap src);

    public native Bitmap getMagicColorBitmap(Bitmap src);

    public native Bitmap getBWBitmap(Bitmap src);

    public native Bitmap getScannedBitmap(Bitmap src, float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4);
}
