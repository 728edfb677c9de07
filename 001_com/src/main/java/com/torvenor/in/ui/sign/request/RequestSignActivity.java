/*
 * Lets the user build a list of signers for one document and send them a sign request through the
 * view model. onCreate reads the document details from the launching intent, then sets up the
 * toolbar, the drag-enabled signers list and a pulsing add button. Adding signers opens a dialog
 * that suggests contact emails when the contacts permission is granted, and the all-sign-by
 * checkbox and date picker keep allDaysFromNow and the adapter's dates in step. Sending either
 * asks whether to self sign first or calls requestSign, whose LiveData result comes back through
 * consumeResponse and closes the screen on success.
 */
package com.torvenor.in.ui.sign.request;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.ui.sign.selfsign.SelfSignActivity;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.models.DocumentInfoResponse;
import com.torvenor.in.data.models.SignerRequest;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.ui.DatePickerFragment;
import com.torvenor.in.ui.sign.request.adapter.OnStartDragListener;
import com.torvenor.in.ui.sign.request.adapter.SignersAdapter;
import com.torvenor.in.ui.sign.request.adapter.SignersItemTouchCallback;
import com.torvenor.in.utils.DateUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * Serves as the listener for the date picker, the signers dialog and the adapter's drag handles,
 * so each of them reports back into this activity's state.
 */
public class RequestSignActivity extends Hilt_RequestSignActivity
        implements DatePickerFragment.DatePickerListener,
        SignersDialogFragment.SignersListener, OnStartDragListener {

    /**
     * Obtained through ViewModelProvider, so the same instance survives configuration changes; its
     * result LiveData is what drives consumeResponse.
     */
    private RequestSignModelView signModelView;

    private String documentId;
    /**
     * signState is read once at start; only the exact value "self_signed" turns
     * isSelfSignedDocument on.
     */
    private String fileName, signState;
    private String documentType;
    private String status;
    private String mode;
    /**
     * Becomes true either from the intent or after SelfSignActivity returns RESULT_FIRST_USER;
     * while false, sending asks the user about self signing first.
     */
    private boolean isSelfSignedDocument = false;
    /**
     * Not used on this screen except to be forwarded to SelfSignActivity.
     */
    private int noOfPages;

    /**
     * Days from today until the shared sign-by date, 7 by default; it is cast to int wherever it
     * is handed to the adapter, a SignerRequest or the view model.
     */
    private long allDaysFromNow = 7;

    private ObjectAnimator scaleDown;

    private LinearLayoutManager layoutManager;

    /**
     * Kept so that onStartDrag can begin a drag on the row whose handle the adapter reports.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Owns the current list of SignerRequest rows; every add, date change and send reads or writes
     * it.
     */
    @Inject
    SignersAdapter adapter;

    /**
     * Used only after success, to tell other screens to refresh their outbound documents.
     */
    @Inject
    com.squareup.otto.Bus eventBus;

    @BindView(R.id.signers_recyclerview)
    RecyclerView recyclerView;

    @BindView(R.id.add_signers_button)
    TextView addSignersButton;

    @BindView(R.id.document_name)
    TextView documentName;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.all_sign_by_date_button)
    ImageView allSignByDateButton;

    @BindView(R.id.all_sign_by_date)
    TextView allSignByDate;

    @BindView(R.id.all_sign_by_checkbox)
    CheckBox allSignByCheckbox;

    @BindView(R.id.signing_order_checkbox)
    CheckBox signingOrderCheckbox;

    @BindView(R.id.send_request_button)
    FloatingActionButton sendRequestButton;

    /**
     * Hidden at first and slid in briefly after the first signers are added.
     */
    @BindView(R.id.hint_layout)
    RelativeLayout hintLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_sign);

        signModelView = new ViewModelProvider(this).get(RequestSignModelView.class);
        // The observer is registered before anything can start a request, so no LOADING, SUCCESS
        // or ERROR state is missed.
        signModelView.getResult().observe(this, this::consumeResponse);

        // Binding must happen before initUI, which uses the bound toolbar, list and text views.
        ButterKnife.bind(this);
        initServiceVariables();
        initUI();
    }

    public void initServiceVariables() {
        fileName = getIntent().getStringExtra("document_name");
        documentId = getIntent().getStringExtra("document_id");
        signState = getIntent().getStringExtra("sign_state");
        // Any value other than "self_signed" leaves the flag false, so the self sign dialog is
        // offered on send.
        if (signState.equals("self_signed")) {
            isSelfSignedDocument = true;
        }
        status = getIntent().getStringExtra("status");
        documentType = getIntent().getStringExtra("document_type");
        mode = getIntent().getStringExtra("mode");
        // Bundle.getInt yields 0 when the page count extra is absent.
        noOfPages = getIntent().getExtras().getInt("document_pages");
    }

    public void initUI() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        getSupportActionBar().setTitle("Request Sign");
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp);
        // Tints the back arrow with the primary blue so it matches the toolbar title colour.
        backIcon.setColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(backIcon);

        toolbar.setTitle("Request Sign");
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.primaryBlue));

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Drag gestures on the list are handled by a callback built around the same adapter, so
        // moving a row reorders the adapter's signers.
        SignersItemTouchCallback callback = new SignersItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        documentName.setText(fileName);

        // Scales the add button between full size and 80%; INFINITE repeats with REVERSE mode make
        // it pulse back and forth every 510 ms until the first click cancels it.
        scaleDown = ObjectAnimator.ofPropertyValuesHolder(addSignersButton,
                PropertyValuesHolder.ofFloat("scaleX", 0.8f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f));
        scaleDown.setDuration(510);

        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

        scaleDown.start();

        // Lets the adapter's drag handles call onStartDrag on this activity.
        adapter.setDragListener(this);
        // Shows the default sign-by date, seven days from today, before the user picks one.
        allSignByDate.setText(DateUtils.dateAfterDays(allDaysFromNow));

        initProgressDialog(this);
    }

    @OnClick(R.id.add_signers_button)
    public void onAddSignersClick() {
        // The pulse stops on the first click; on later clicks it is no longer running, so nothing
        // is cancelled.
        if (scaleDown.isRunning()) {
            scaleDown.cancel();
        }
        recyclerView.setVisibility(View.VISIBLE);
        loadContacts();
    }

    public void loadContacts() {
        // Opens the dialog here only when the contacts permission check passes; otherwise nothing
        // is shown from this method.
        if (checkHasPermission(PERMISSION_REQUEST_CODE, AppConstants.contactsPermissions)) {
            Account[] accounts = AccountManager.get(this).getAccounts();
            Set<String> emailSet = new HashSet<String>();
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emailSet.add(account.name);
                }
            }

            // The dropdown suggests each distinct contact email from getNameEmailDetails, one per
            // line.
            ArrayAdapter identifiersAdapter = new ArrayAdapter(this,
                    android.R.layout.simple_dropdown_item_1line, getNameEmailDetails());

            FragmentManager fm = getSupportFragmentManager();
            SignersDialogFragment dialogFragment = new SignersDialogFragment();
            dialogFragment.setSignersListener(this);
            dialogFragment.setIdentifiersAdapter(identifiersAdapter);
            dialogFragment.show(fm, "fragment_signer_dialog");
        }
    }

    @Override
    public void onPermissionGranted(int reqCode, String perm) {
        // Runs loadContacts again now that the permission was granted, so the dialog opens with
        // contact suggestions.
        loadContacts();
    }

    @Override
    public void onPermissionDenied() {
        // Show add signer dialog.
        FragmentManager fm = getSupportFragmentManager();
        // Same dialog as in loadContacts but with no suggestions adapter, since contacts cannot be
        // read.
        SignersDialogFragment dialogFragment = new SignersDialogFragment();
        dialogFragment.setSignersListener(this);
        dialogFragment.show(fm, "fragment_signer_dialog");
    }

    /**
     * Queries the contacts email table and returns each address once, compared without case but
     * kept in the spelling first met in the sorted order.
     */
    public ArrayList<String> getNameEmailDetails() {
        ArrayList<String> emailContacts = new ArrayList<>();
        HashSet<String> emlRecsHash = new HashSet<String>();
        ContentResolver cr = getContentResolver();
        String[] PROJECTION = new String[]{ContactsContract.RawContacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Photo.CONTACT_ID};
        String order = "CASE WHEN "
                + ContactsContract.Contacts.DISPLAY_NAME
                + " NOT LIKE '%@%' THEN 1 ELSE 2 END, "
                + ContactsContract.Contacts.DISPLAY_NAME
                + ", "
                + ContactsContract.CommonDataKinds.Email.DATA
                + " COLLATE NOCASE";
        // Leaves out rows whose email is the empty string.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);
        if (cur.moveToFirst()) {
            do {
                cur.getString(1);
                String email = cur.getString(3);

                if (emlRecsHash.add(email.toLowerCase())) {
                    emailContacts.add(email);
                }
            } while (cur.moveToNext());
        }

        // The cursor is closed once every row has been read.
        cur.close();
        return emailContacts;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onSignersAdded(List<String> identifiersList) {
        String error = adapter.getDuplicateSignerMessage(identifiersList);
        if ("".equals(error)) {
            List<SignerRequest> signersList = new ArrayList<>();
            for (String identifier : identifiersList) {
                SignerRequest signerRequest = new SignerRequest();
                signerRequest.setIdentifier(identifier);
                // Each new signer starts with the current shared day count, for example 7 when no
                // date was picked.
                signerRequest.setExpiredInDays((int) allDaysFromNow);
                signersList.add(signerRequest);
            }
            adapter.addSigners(signersList);

            // Schedules the hint to slide in after 1 s and out after 4 s, so it stays visible for
            // about 3 s.
            if (adapter.getSigners().size() > 0 && !hintShown) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animSlideLeft = AnimationUtils.loadAnimation(RequestSignActivity.this, R.anim.slide_in_left);
                        hintLayout.setVisibility(View.VISIBLE);
                        hintLayout.startAnimation(animSlideLeft);
                        hintShown = true;
                    }
                }, 1000);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Animation animSlideRight = AnimationUtils.loadAnimation(RequestSignActivity.this, R.anim.slide_out_right);
                        hintLayout.setVisibility(View.GONE);
                        hintLayout.startAnimation(animSlideRight);
                    }
                }, 4000);
            }

        } else {
            showToast(error);
        }
    }

    /**
     * Set when the hint first slides in, so later additions do not show it again.
     */
    private boolean hintShown = false;

    @OnClick(R.id.all_sign_by_date_button)
    public void onAllSignByDateButtonClick() {
        DatePickerFragment newFragment = new DatePickerFragment();
        newFragment.setDatePickerListener(this);
        newFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePicked(int day, int month, int year) {
        allDaysFromNow = DateUtils.daysUntilDate(day, month, year);
        allSignByDate.setText(DateUtils.dateAfterDays(allDaysFromNow));
        adapter.setAllSignByDates((int) allDaysFromNow);
    }

    @OnClick(R.id.all_sign_by_checkbox)
    public void onAllSignByCheckBoxClick() {
        if (allSignByCheckbox.isChecked()) {
            allSignByDateButton.getDrawable().setColorFilter(
                    new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.primaryBlue), PorterDuff.Mode.SRC_IN));
            allSignByDateButton.setEnabled(true);
            allSignByDateButton.setClickable(true);
            adapter.setDateLocked(true);
            adapter.setAllSignByDatesAndClear((int) allDaysFromNow);

        } else {
            allSignByDateButton.getDrawable().setColorFilter(
                    new PorterDuffColorFilter(ContextCompat.getColor(this, R.color.whiteSmoke), PorterDuff.Mode.SRC_IN));
            allSignByDateButton.setEnabled(false);
            allSignByDateButton.setClickable(false);
            adapter.setDateLocked(false);
        }
    }

    @OnClick(R.id.signing_order_checkbox)
    public void onSigningOrderCheckBoxClick() {
        // The adapter's draft item setting follows the signing order checkbox.
        if (signingOrderCheckbox.isChecked()) {
            adapter.setDraftItemEnabled(true);
        } else {
            adapter.setDraftItemEnabled(false);
        }
    }

    @OnClick(R.id.send_request_button)
    public void onSendRequestButtonClick() {
        List<SignerRequest> signers = adapter.getSigners();
        if (signers == null || signers.isEmpty()) {
            showToast("Please add at least one signer.");
            return;
        }

        boolean sortedByDate = adapter.isSortedByDate();
        if (!sortedByDate) {
            showToast("Sign by dates must be in sequential order.");
            return;
        }

        if (!isSelfSignedDocument) {
            showSelfSignDialog();
        } else {
            // With the shared date checked, every signer's days are overwritten with the shared
            // count before sending.
            if (allSignByCheckbox.isChecked()) {
                for (SignerRequest signerRequest : signers) {
                    signerRequest.setExpiredInDays((int) allDaysFromNow);
                }
            }
            signModelView.requestSign(documentId, signers, signingOrderCheckbox.isChecked(), (int) allDaysFromNow);
        }
    }

    /**
     * Offers self signing first, because sending the request ends the owner's chance to sign;
     * dismissing the dialog by touching outside sends nothing.
     */
    public void showSelfSignDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Self Sign");
        dialog.setMessage("You will not be able to sign the document after sending the request. " +
                "Would you like to sign the document now?");
        dialog.setCancelable(false);
        dialog.setPositiveButton("SIGN NOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Self signing opens SelfSignActivity; its result brings control back to
                // onActivityResult, which sends the request afterwards.
                selfSignDocument();
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("SEND REQUEST", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestSign();
                dialog.cancel();
            }
        });

        AlertDialog alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    /**
     * Sends the request without the checks of onSendRequestButtonClick and is called only from the
     * dialog's SEND REQUEST button.
     */
    public void requestSign() {

        List<SignerRequest> signers = adapter.getSigners();
        if (allSignByCheckbox.isChecked()) {
            for (SignerRequest signerRequest : signers) {
                signerRequest.setExpiredInDays((int) allDaysFromNow);
            }
        }
        signModelView.requestSign(documentId, signers, signingOrderCheckbox.isChecked(), (int) allDaysFromNow);
    }

    //==============================================================================================
    // Callbacks for Network Calls
    //==============================================================================================

    public void onRequestSignSuccess() {
        // Tells the caller and the "outbound" document list that a request went out, then closes
        // with RESULT_FIRST_USER.
        showToast("Sign request sent.");
        eventBus.post(new BusEvents.RefreshDocumentsEvent("outbound"));
        setResult(RESULT_FIRST_USER);
        finish();
    }

    public void onApiFailure(String message, String code) {
        showToast(message);
    }

    /**
     * Request code 1001 is matched in onActivityResult; the mode is fixed to
     * "sign_requested_sequential" regardless of this screen's own mode.
     */
    public void selfSignDocument() {
        Intent intent = new Intent(RequestSignActivity.this, SelfSignActivity.class);
        intent.putExtra("document_id", documentId);
        intent.putExtra("document_name", fileName);
        intent.putExtra("document_pages", noOfPages);
        intent.putExtra("document_type", documentType);
        intent.putExtra("status", status);
        intent.putExtra("mode", "sign_requested_sequential");
        startActivityForResult(intent, 1001);
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful self sign the flag is set, and the send is retried 2 s later; that
        // retry skips the dialog and goes straight to requestSign's logic.
        if (requestCode == 1001 && resultCode == RESULT_FIRST_USER) {
            showToast("Document self signed.");
            isSelfSignedDocument = true;
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSendRequestButtonClick();
                }
            }, 2000);
        }
    }

    /**
     * Maps the view model's state to the progress dialog; only SUCCESS data reaches handleData.
     */
    private void consumeResponse(Resource apiResponse) {
        switch (apiResponse.getStatus()) {
            case LOADING:
                showProgress("Sending sign request...");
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

    /**
     * Only a DocumentInfoResponse counts as success; null or any other type is ignored and the
     * screen stays open.
     */
    private void handleData(Object o) {
        if (o == null) return;
        if (o instanceof DocumentInfoResponse) {
            onRequestSignSuccess();
        }
    }
}
