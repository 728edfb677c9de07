/*
 * The app's main screen, joining several view models, an event bus and a document-scanning flow.
 * Each view model's LiveData feeds one consume method, which fills the counts, credits, picture
 * and list, or opens a dialog. refresh() reloads everything for the list chosen by documentType
 * and documentStatus, and bus events, sign results and uploads all lead back to it. Pictures go
 * from the picker to the scanner, and from there either to upload or to the ML camera and back.
 * scannedPages and retakePosition carry the pages across that round trip, so onScanned must set
 * them before the camera opens.
 */
package com.torvenor.in.ui.main;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.camera.in.mycamera.mlkit.TorvenorMLCameraFragment;
import com.google.gson.Gson;
import com.scanlibrary.ScanOptions;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.torvenor.in.R;
import com.torvenor.in.Refreshable;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.in.data.menu.DashboardMenuItem;
import com.torvenor.in.data.menu.MenuItem;
import com.torvenor.in.data.menu.MyFilesMenuItem;
import com.torvenor.in.data.menu.MyRequestsMenuItem;
import com.torvenor.in.data.menu.MySignaturesMenuItem;
import com.torvenor.in.data.models.ActivityItem;
import com.torvenor.in.data.models.ActivityListResponse;
import com.torvenor.in.data.models.Document;
import com.torvenor.in.data.models.DocumentCount;
import com.torvenor.in.data.models.DocumentListResponse;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.resource.Status;
import com.torvenor.in.ui.dashboard.DashboardViewModel;
import com.torvenor.in.ui.docs.DocumentsModelView;
import com.torvenor.in.ui.electronic_signature.ElectronicSignActivity;
import com.torvenor.in.ui.enach.EnachActivity;
import com.torvenor.in.ui.enach.MandatesBookActivity;
import com.torvenor.in.ui.enach.corporate.CorporateProfilesActivity;
import com.torvenor.in.ui.enach.template.MandateTemplatesActivity;
import com.torvenor.in.ui.notification.NotificationViewModel;
import com.torvenor.in.ui.pdf.list.ListPdfsModelView;
import com.torvenor.in.ui.settings.SettingsActivity;
import com.torvenor.in.ui.upload.UploadFileModelView;
import com.torvenor.in.utils.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The main screen, reached after sign-in, from the PIN screen and from the splash screen: the
 * dashboard counts, credits and profile picture, the document lists, adding a PDF, the activity
 * feed and log-out. Started with mode "notification" and a document_id, it opens that document.
 */
public class MainActivity extends Hilt_MainActivity implements Refreshable,
        TorvenorMLCameraFragment.TorvenorMLCameraListener {

    /**
     * Injected by Hilt_MainActivity.inject() when the context becomes available, which is before
     * onCreate registers on it; it carries navigation, refresh and logout events.
     */
    @Inject
    Bus eventBus;

    /**
     * Supplies the profile-picture flag, the mandate flag and the user id that the menu items are
     * built with.
     */
    @Inject
    PreferencesHelper preferencesHelper;

    /**
     * All six view models come from one ViewModelProvider in onCreate, whose default factory is
     * the app component's; each result goes to exactly one consume method.
     */
    private MainViewModel mainViewModel;
    private DashboardViewModel dashboardViewModel;
    private DocumentsModelView documentsModelView;
    private NotificationViewModel notificationViewModel;
    private ListPdfsModelView listPdfsModelView;
    private UploadFileModelView uploadFileModelView;

    private ImageView profileImage;
    private TextView credits;
    private TextView receivedPending;
    private TextView sentPending;
    private TextView listTitle;
    private TextView emptyMessage;
    private ListView documentsList;

    /**
     * The documents the list shows, in its order.
     */
    private final List<Document> documents = new ArrayList<>();
    /**
     * What the list shows: a document type ("all" on the dashboard, else a menu item's tag) and a
     * status, or null for every status.
     */
    private String documentType = "all";
    private String documentStatus;
    /**
     * Request code shared by both signing screens, so either one finishing can trigger a refresh
     * in onActivityResult.
     */
    private static final int SIGN_REQUEST = 1001;
    /**
     * Text of the last credit totals, "0" until consumeMainState sets it; the settings button
     * passes it on as an extra.
     */
    private String aadhaarCredits = "0";
    /**
     * Pictures picked on the device go through the scanner (corners, crop, filters) before they
     * are uploaded as one document.
     */
    private final ActivityResultLauncher<String> pickPictures =
            registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), this::scanPictures);
    /**
     * The scanner's result code and data go to onScanned; scanPictures launches it through
     * ScanOptions.
     */
    private final ActivityResultLauncher<Intent> scanner =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    result -> onScanned(result.getResultCode(), result.getData()));
    /**
     * While the ML camera takes a page for the scanner: the pages the scanner returned, and the
     * one the new page replaces on a retake (-1: it goes after them).
     */
    private ArrayList<Uri> scannedPages;
    /**
     * Set in onScanned before the camera opens and read in onMLImageCaptured; for example, 1 with
     * pages [a, b, c] makes a new page x give [a, x, c].
     */
    private int retakePosition;
    /**
     * Same rule as aadhaarCredits, for the eSign total, which arrives as the state's extra.
     */
    private String electronicCredits = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews, since every findViewById there needs it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initViews();

        // ViewModelProvider(this) returns the same instances if the activity is recreated, so work
        // already in flight keeps posting to the new observers.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        mainViewModel = viewModelProvider.get(MainViewModel.class);
        dashboardViewModel = viewModelProvider.get(DashboardViewModel.class);
        documentsModelView = viewModelProvider.get(DocumentsModelView.class);
        notificationViewModel = viewModelProvider.get(NotificationViewModel.class);
        listPdfsModelView = viewModelProvider.get(ListPdfsModelView.class);
        uploadFileModelView = viewModelProvider.get(UploadFileModelView.class);
        // Observed with this activity as owner, so results are delivered only while it is started;
        // dashboard and documents share one consumer because both post counts and lists.
        mainViewModel.getUiState().observe(this, this::consumeMainState);
        dashboardViewModel.getState().observe(this, this::consumeDocumentsState);
        documentsModelView.getState().observe(this, this::consumeDocumentsState);
        notificationViewModel.getResultLiveData().observe(this, this::consumeNotificationState);
        listPdfsModelView.getResult().observe(this, this::consumePdfState);
        uploadFileModelView.getResult().observe(this, this::consumeUploadState);

        // Registered for the whole life of the screen, so that a refresh asked for by a screen
        // started from here arrives while this one waits behind it.
        eventBus.register(this);
        // The menu posts NavigationEvents on the bus, which reach onNavigationEvent only because
        // registration came first.
        initMenu();
        // Matches the initial state, type "all" with a null status, which refresh() turns into the
        // dashboard's list request.
        listTitle.setText(R.string.main_all_documents);
        if (preferencesHelper.hasProfilePic()) {
            // The bitmap comes back through consumeMainState and is set on profileImage.
            mainViewModel.loadProfileImage();
        }
        refresh();
        // In notification mode the loaded Document also arrives in consumeMainState and opens the
        // actions dialog straight away.
        if ("notification".equals(getIntent().getStringExtra("mode"))) {
            mainViewModel.loadDocument(getIntent().getStringExtra("document_id"));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_FIRST_USER from a signing screen reloads; RESULT_OK or a cancel leaves the
        // list as it is.
        if (requestCode == SIGN_REQUEST && resultCode == RESULT_FIRST_USER) {
            refresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops bus events reaching a dead screen; the dashboard and documents
        // requests in flight are cancelled before super.onDestroy().
        eventBus.unregister(this);
        dashboardViewModel.cancelRequest();
        documentsModelView.cancelRequest();
        super.onDestroy();
    }

    private void initViews() {
        profileImage = findViewById(R.id.profile_image);
        credits = findViewById(R.id.credits);
        receivedPending = findViewById(R.id.received_pending);
        sentPending = findViewById(R.id.sent_pending);
        listTitle = findViewById(R.id.list_title);
        emptyMessage = findViewById(R.id.empty_message);
        documentsList = findViewById(R.id.documents_list);

        // The position indexes documents, which showDocuments keeps in the same order as the
        // adapter's names.
        documentsList.setOnItemClickListener((parent, view, position, id) -> openDocument(documents.get(position)));
        // Sets status "pending", so refresh() takes the loadDocumentsByStatus branch for
        // "my_signatures".
        receivedPending.setOnClickListener(v ->
                showList("my_signatures", "pending", getString(R.string.main_documents_to_sign)));
        sentPending.setOnClickListener(v ->
                showList("my_requests", "pending", getString(R.string.main_documents_sent)));
        // The feed comes back in consumeNotificationState as an ActivityListResponse.
        findViewById(R.id.notifications_button).setOnClickListener(v -> notificationViewModel.fetchNotifications());
        findViewById(R.id.add_document).setOnClickListener(v -> addDocument());
        // The picker may return several images; scanPictures ignores an empty selection.
        findViewById(R.id.scan_document).setOnClickListener(v -> pickPictures.launch("image/*"));
        View mandates = findViewById(R.id.mandates_button);
        // Hidden, not just disabled, when the profile has no mandates.
        mandates.setVisibility(preferencesHelper.isMandateEnabled() ? View.VISIBLE : View.GONE);
        mandates.setOnClickListener(v -> openMandates());
        findViewById(R.id.settings_button).setOnClickListener(v -> {
            // Passes the credit strings as last shown, "0" if the totals have not arrived yet.
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("aadhaar_credits", aadhaarCredits);
            intent.putExtra("electronic_credits", electronicCredits);
            startActivity(intent);
        });
        // Confirms first; only the positive button posts a LogoutEvent, and cancel does nothing.
        findViewById(R.id.logout_button).setOnClickListener(v -> AppHelper.Companion.showDialog(this,
                getString(R.string.main_log_out_question), getString(R.string.main_log_out),
                getString(R.string.main_cancel), button -> eventBus.post(new BusEvents.LogoutEvent()), null));
    }

    /**
     * The bottom menu: each item's getIconResId is the id of its view.
     */
    private void initMenu() {
        // Each menu item gets the account id and decides its own title and visibility.
        String accountId = preferencesHelper.getUserId();
        MenuItem[] items = {new DashboardMenuItem(accountId), new MyFilesMenuItem(accountId),
                new MyRequestsMenuItem(accountId), new MySignaturesMenuItem(accountId)};
        for (MenuItem item : items) {
            TextView view = findViewById(item.getIconResId());
            view.setText(item.getTitle());
            view.setVisibility(item.getVisibility());
            // Clicks go through the bus rather than a direct call, so a NavigationEvent posted
            // from anywhere is handled the same way.
            view.setOnClickListener(v -> eventBus.post(new BusEvents.NavigationEvent(item)));
        }
    }

    @Subscribe
    public void onNavigationEvent(BusEvents.NavigationEvent event) {
        MenuItem item = event.getNavigationItem();
        // The dashboard tag maps to type "all" with the all-documents title; any other tag becomes
        // the type and the item's title becomes the heading.
        if ("dashboard".equals(item.getTag())) {
            showList("all", null, getString(R.string.main_all_documents));
        } else {
            showList(item.getTag(), null, item.getTitle());
        }
    }

    @Subscribe
    public void onRefreshDocumentsEvent(BusEvents.RefreshDocumentsEvent event) {
        // Posted by screens started from here; registration lasts the whole life of this screen,
        // so it arrives even while they cover it.
        refresh();
    }

    private void showList(String type, String status, String title) {
        // The title changes at once, but the list is replaced only when refresh()'s result
        // arrives.
        documentType = type;
        documentStatus = status;
        listTitle.setText(title);
        refresh();
    }

    /**
     * Reloads the credits, the dashboard counts and the list shown.
     */
    @Override
    public void refresh() {
        // A non-null status wins over the type. "my_signatures" with "pending" loads by status;
        // "all" with null goes to the dashboard model; "my_requests" with null loads by type from
        // the documents model.
        mainViewModel.loadCreditTotals();
        dashboardViewModel.loadDashboard();
        if (documentStatus != null) {
            documentsModelView.loadDocumentsByStatus(documentType, documentStatus);
        } else if ("all".equals(documentType)) {
            dashboardViewModel.loadDocumentsByType(documentType);
        } else {
            documentsModelView.loadDocumentsByType(documentType);
        }
    }

    /**
     * MainViewModel posts its three results to one state: the credit totals (the aadhaar total,
     * then the eSign total as the extra), the profile picture, or the document to open.
     */
    private void consumeMainState(Resource resource) {
        // Checked in order: Bitmap, then Document, then any data with a non-null extra counts as
        // credit totals. For example, data 12 with extra 5 sets "12" and "5"; a success that fits
        // none of these is ignored.
        if (resource.getStatus() == Status.SUCCESS) {
            Object data = resource.getData();
            if (data instanceof Bitmap) {
                profileImage.setImageBitmap((Bitmap) data);
            } else if (data instanceof Document) {
                openDocument((Document) data);
            } else if (resource.getExtra() != null) {
                aadhaarCredits = String.valueOf(data);
                electronicCredits = String.valueOf(resource.getExtra());
                credits.setText(getString(R.string.main_credits, aadhaarCredits, electronicCredits));
            }
        } else if (resource.getStatus() == Status.ERROR) {
            AppHelper.Companion.showToast(this, resource.getErrorMessage());
        }
    }

    /**
     * The dashboard and documents view models: counts, a document list, or the new name of a
     * renamed document.
     */
    private void consumeDocumentsState(Resource resource) {
        if (resource.getStatus() == Status.SUCCESS) {
            Object data = resource.getData();
            // Fills both pending counters, the received count on one and the sent count on the
            // other.
            if (data instanceof DocumentCount) {
                DocumentCount count = (DocumentCount) data;
                receivedPending.setText(getString(R.string.main_received_pending, count.getNoOfReceivedDocPending()));
                sentPending.setText(getString(R.string.main_sent_pending, count.getNoOfSentDocPending()));
            } else if (data instanceof DocumentListResponse) {
                showDocuments(((DocumentListResponse) data).getDocuments());
            } else if (data instanceof String) {
                AppHelper.Companion.showToast(this, getString(R.string.main_renamed));
                refresh();
            }
        } else if (resource.getStatus() == Status.ERROR) {
            AppHelper.Companion.showToast(this, resource.getErrorMessage());
        }
    }

    private void showDocuments(List<Document> list) {
        // Cleared first so the list is replaced, not appended; a null list counts as empty and
        // shows the empty message.
        documents.clear();
        if (list != null) {
            documents.addAll(list);
        }
        List<String> names = new ArrayList<>();
        for (Document document : documents) {
            names.add(document.getFileName());
        }
        // A new adapter each time, built from the names in documents' order, which keeps positions
        // in step with item clicks.
        documentsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        emptyMessage.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Offers what can be done with the document, each action on its own screen.
     */
    private void openDocument(Document document) {
        // Parallel lists: the dialog's index picks the action at the same index, so every label
        // must be added together with its action, in the same order.
        List<String> labels = new ArrayList<>();
        List<Runnable> actions = new ArrayList<>();
        labels.add(getString(R.string.main_preview));
        // The type and status sent are the list's current ones, not the document's own.
        actions.add(() -> startActivity(documentIntent("preview.PreviewActivity", document)
                .putExtra("document_pages", document.getNoOfPages())
                .putExtra("document_type", documentType)
                .putExtra("status", documentStatus)
                .putExtra("sign_state", document.isSelfSigned() ? "self_signed" : "not_signed")
                .putExtra("expiry_status", document.getAgreementStatus())));
        labels.add(getString(R.string.main_download));
        actions.add(() -> startActivity(documentIntent("download.DownloadActivity", document)));
        labels.add(getString(R.string.main_request_sign));
        actions.add(() -> {
            Intent intent = documentIntent("sign.request.RequestSignActivity", document);
            intent.putExtra("sign_state", document.isSelfSigned() ? "self_signed" : "not_signed");
            intent.putExtra("status", documentStatus);
            intent.putExtra("document_type", documentType);
            intent.putExtra("document_pages", document.getNoOfPages());
            startActivity(intent);
        });
        // Both signing options are offered only when the document is not self-signed.
        if (!document.isSelfSigned()) {
            labels.add(getString(R.string.main_sign_aadhaar));
            // Started for a result under SIGN_REQUEST, so onActivityResult can reload after
            // signing.
            actions.add(() -> startActivityForResult(documentIntent("sign.selfsign.SelfSignActivity", document)
                    .putExtra("document_pages", document.getNoOfPages())
                    .putExtra("document_type", documentType)
                    .putExtra("status", documentStatus), SIGN_REQUEST));
            labels.add(getString(R.string.main_sign_electronically));
            actions.add(() -> startActivityForResult(new Intent(this, ElectronicSignActivity.class)
                    .putExtra("document_id", document.getId())
                    .putExtra("document_name", document.getFileName())
                    .putExtra("document_pages", document.getNoOfPages())
                    // a document someone asked this user to sign is signed as their party, else one's own
                    .putExtra("self_sign", !"my_signatures".equals(document.getDocumentType())), SIGN_REQUEST));
        }
        labels.add(getString(R.string.main_email));
        actions.add(() -> startActivity(documentIntent("sign.email.EmailActivity", document).putExtra("mode", "email")));
        // Offered only when the document has at least one signing party; the whole document is
        // sent along as Gson JSON.
        if (document.getSigningParties() != null && !document.getSigningParties().isEmpty()) {
            labels.add(getString(R.string.main_signing_parties));
            actions.add(() -> startActivity(documentIntent("sign.signingparties.SigningPartiesActivity", document)
                    .putExtra("document_details", new Gson().toJson(document))));
        }
        labels.add(getString(R.string.main_rename));
        actions.add(() -> renameDocument(document));
        new AlertDialog.Builder(this)
                .setTitle(document.getFileName())
                .setItems(labels.toArray(new String[0]), (dialog, which) -> actions.get(which).run())
                .show();
    }

    /**
     * The eNACH screens, for users whose profile is mandate-enabled.
     */
    private void openMandates() {
        // The order must match R.array.main_mandate_screens, because the chosen index picks the
        // Intent.
        Intent[] screens = {
                new Intent(this, MandateTemplatesActivity.class),
                new Intent(this, EnachActivity.class).putExtra("mode", "CREATE"),
                new Intent(this, EnachActivity.class).putExtra("mode", "AMEND"),
                new Intent(this, EnachActivity.class).putExtra("mode", "CANCEL"),
                new Intent(this, CorporateProfilesActivity.class),
                new Intent(this, MandatesBookActivity.class)};
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_mandates)
                .setItems(R.array.main_mandate_screens, (dialog, which) -> startActivity(screens[which]))
                .show();
    }

    /**
     * A document screen (named under com.torvenor.in.ui) with the document's id and name.
     */
    private Intent documentIntent(String screen, Document document) {
        // The class is resolved by name only when started, so screen must name a declared activity
        // under com.torvenor.in.ui.
        Intent intent = new Intent().setClassName(this, "com.torvenor.in.ui." + screen);
        intent.putExtra("document_id", document.getId());
        intent.putExtra("document_name", document.getFileName());
        return intent;
    }

    private void renameDocument(Document document) {
        // Prefilled with the current name; on OK the trimmed text is sent and the result comes
        // back as a String in consumeDocumentsState.
        EditText name = new EditText(this);
        name.setText(document.getFileName());
        new AlertDialog.Builder(this)
                .setTitle(R.string.main_rename)
                .setView(name)
                .setPositiveButton(R.string.ok, (dialog, which) ->
                        documentsModelView.renameDocument(name.getText().toString().trim(), document.getId()))
                .setNegativeButton(R.string.main_cancel, null)
                .show();
    }

    /**
     * The activity feed; a tap opens the entry's document.
     */
    private void consumeNotificationState(Resource resource) {
        if (resource.getStatus() == Status.SUCCESS) {
            // A Document here is the result of tapping an entry, so it opens the actions dialog
            // instead of the feed.
            if (resource.getData() instanceof Document) {
                openDocument((Document) resource.getData());
                return;
            }
            // Anything else is taken to be the feed; a null or empty list shows a toast and no
            // dialog.
            List<ActivityItem> items = ((ActivityListResponse) resource.getData()).getItems();
            if (items == null || items.isEmpty()) {
                AppHelper.Companion.showToast(this, getString(R.string.main_no_activity));
                return;
            }
            String[] lines = new String[items.size()];
            for (int i = 0; i < items.size(); i++) {
                // Each line is the content, a line break, then the time of the activity.
                lines[i] = items.get(i).getContent() + "\n" + items.get(i).getActivityAt();
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.main_notifications)
                    .setItems(lines, (dialog, which) -> notificationViewModel.fetchNotification(items.get(which).getEntityId()))
                    .show();
        } else if (resource.getStatus() == Status.ERROR) {
            AppHelper.Companion.showToast(this, resource.getErrorMessage());
        }
    }

    private void addDocument() {
        // Reading other apps' files takes the storage permission, which Android 13 and later no
        // longer grant: there MediaStore lists what the app may see without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                || checkHasPermission(PERMISSION_REQUEST_CODE_PDF, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            listPdfsModelView.fetchPdfList();
        }
    }

    @Override
    protected void onPermissionGranted(int permissionRequestCode, String permissionGranted) {
        // Resumes whichever step asked for the permission: the PDF list or the camera.
        if (permissionRequestCode == PERMISSION_REQUEST_CODE_PDF) {
            listPdfsModelView.fetchPdfList();
        } else if (permissionRequestCode == PERMISSION_REQUEST_CODE_CAMERA) {
            openCamera();
        }
    }

    /**
     * The PDFs on the device (their paths, with their names as the extra) to pick one from, or the
     * uploaded document.
     */
    @SuppressWarnings("unchecked")
    private void consumePdfState(Resource resource) {
        if (resource.getStatus() == Status.SUCCESS) {
            // A result with no extra is an upload; a list result carries the names as its extra,
            // parallel to the paths.
            if (resource.getExtra() == null) {
                onUploaded();
                return;
            }
            List<String> paths = (List<String>) resource.getData();
            List<String> names = (List<String>) resource.getExtra();
            if (paths.isEmpty()) {
                AppHelper.Companion.showToast(this, getString(R.string.main_no_pdf));
                return;
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.main_choose_pdf)
                    .setItems(names.toArray(new String[0]), (dialog, which) -> listPdfsModelView.uploadPdf(new File(paths.get(which))))
                    .show();
        } else if (resource.getStatus() == Status.ERROR) {
            AppHelper.Companion.showToast(this, resource.getErrorMessage());
        }
    }

    private void scanPictures(List<Uri> pictures) {
        if (!pictures.isEmpty()) {
            // Copied into an ArrayList for the scanner's options and marked as coming from the
            // gallery; this also reopens the scanner after the camera.
            new ScanOptions.Builder().setImages(new ArrayList<>(pictures)).setFromGallery(true).launch(scanner, this);
        }
    }

    /**
     * The pages the scanner saved (file Uris) are uploaded; a discard uploads nothing. A request to
     * take a picture (one more page, or a new take of one) opens the ML camera.
     */
    private void onScanned(int resultCode, Intent data) {
        // Pages are final when the result is OK with data and open_ml_camera is anything but 4,
        // including absent (read as 0). With 4 the camera opens instead; a cancel or missing data
        // does nothing.
        if (resultCode == RESULT_OK && data != null && data.getIntExtra("open_ml_camera", 0) != 4) {
            List<File> pages = new ArrayList<>();
            for (Uri page : data.<Uri>getParcelableArrayListExtra("scannedResult")) {
                // The scanner returns file Uris, so each path is a file on the device.
                pages.add(new File(page.getPath()));
            }
            // Named from the current time in milliseconds; for example, 123 gives "Scan_123.pdf".
            uploadScannedPages(pages, "Scan_" + System.currentTimeMillis() + ".pdf");
        } else if (resultCode == RESULT_OK && data != null) {
            scannedPages = data.getParcelableArrayListExtra("scannedResult");
            // A retake uses the given position (0 if absent); otherwise -1, so the new page is
            // appended.
            retakePosition = data.getBooleanExtra("retake_image", false)
                    ? data.getIntExtra("retake_image_position", 0) : -1;
            // Without the camera permission, the camera opens from onPermissionGranted instead.
            if (checkHasPermission(PERMISSION_REQUEST_CODE_CAMERA, Manifest.permission.CAMERA)) {
                openCamera();
            }
        }
    }

    /**
     * The camera library's ML camera screen, in document mode, over the main screen; on a retake
     * it offers no "add more".
     */
    private void openCamera() {
        Bundle bundle = new Bundle();
        // Keys and values are passed to the camera library exactly as they stand.
        bundle.putInt("cameraId", 1);
        bundle.putString("detection_type", "Object_Detection");
        bundle.putString("instruction_message", "Capture Document Without Glare");
        bundle.putString("bussiness_type", "DOCUMENT");
        // True only on a retake, which is when the camera offers no "add more".
        bundle.putBoolean("is_replace_image", retakePosition >= 0);
        TorvenorMLCameraFragment camera = new TorvenorMLCameraFragment();
        camera.setArguments(bundle);
        camera.setTorvenorCameraListener(this);
        // The container is shown before the fragment is added; removeCamera hides it again after
        // removing it.
        findViewById(R.id.camera_container).setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction().add(R.id.camera_container, camera).commit();
    }

    private void removeCamera() {
        // Removes whatever fragment sits in the container, which here is the camera added by
        // openCamera.
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(R.id.camera_container)).commit();
        findViewById(R.id.camera_container).setVisibility(View.GONE);
    }

    /**
     * A page from the camera takes the retaken page's place, else goes after the pages; once the
     * user is done with the camera, the scanner opens again with them all.
     */
    @Override
    public void onMLImageCaptured(Uri uri, boolean isContinue) {
        // A retake replaces the page at its index; otherwise the page is appended after the
        // scanned ones.
        if (retakePosition >= 0) {
            scannedPages.set(retakePosition, uri);
        } else {
            scannedPages.add(uri);
        }
        // While isContinue is true the camera stays open and each new page is appended; the first
        // false result reopens the scanner with them all.
        if (!isContinue) {
            removeCamera();
            scanPictures(scannedPages);
        }
    }

    @Override
    public void onMLError(int status, String message) {
        // On an error the camera closes, the message is shown, and the scanner reopens with the
        // pages as they were.
        removeCamera();
        AppHelper.Companion.showToast(this, message);
        scanPictures(scannedPages);
    }

    /**
     * Document mode reads no barcodes, and the scanner finds the page's corners itself.
     */
    @Override
    public void onBarcodeCaptured(String barcode, boolean isManualEntry) {
    }

    @Override
    public void detectedImageArea(Rect rect) {
    }

    @Override
    public void showPreview() {
    }

    /**
     * Uploads scanned pages as one document.
     */
    private void uploadScannedPages(List<File> pages, String fileName) {
        // The result arrives in consumeUploadState.
        uploadFileModelView.uploadFiles(pages, fileName);
    }

    private void consumeUploadState(Resource resource) {
        if (resource.getStatus() == Status.SUCCESS) {
            // Both upload paths, PDF and scan, end in onUploaded.
            onUploaded();
        } else if (resource.getStatus() == Status.ERROR) {
            AppHelper.Companion.showToast(this, resource.getErrorMessage());
        }
    }

    /**
     * The toast comes first, then refresh() so the new document shows in the list.
     */
    private void onUploaded() {
        AppHelper.Companion.showToast(this, getString(R.string.main_uploaded));
        refresh();
    }
}
