/*
 * An activity that either emails a document to a list of addresses or sends a sign request for it,
 * depending on the "mode" intent extra, which defaults to "email". onCreate subscribes
 * consumeResponse to the view model's result LiveData. Each send updates loaderMessage just before
 * calling the view model, so the LOADING state shows matching text. A successful response is
 * routed by its type: it posts a refresh event on the bus and finishes the activity. When contact
 * permissions are held, contact email addresses fill the autocomplete dropdown of the address
 * field.
 */
package com.torvenor.in.ui.sign.email;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Bus;
import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.utils.AppHelper;
import com.torvenor.in.utils.DateUtils;
import com.torvenor.in.utils.StringUtils;
import com.torvenor.in.data.BusEvents;
import com.torvenor.in.data.resource.Resource;
import com.torvenor.in.data.models.DocumentInfoResponse;
import com.torvenor.in.data.models.SuccessResponse;
import com.torvenor.in.ui.DatePickerFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class EmailActivity extends Hilt_EmailActivity implements DatePickerFragment.DatePickerListener {

    /**
     * Issues the network calls; its result LiveData is the only path by which responses reach
     * consumeResponse.
     */
    private EmailModelView emailModelView;

    private String documentId;
    /**
     * Read by initUI and onSendClick; "email" selects sharing, and any other value selects a sign
     * request.
     */
    private String mode;
    private String documentName;

    /**
     * Text shown by the progress dialog on LOADING; the send methods overwrite it before each
     * call.
     */
    private String loaderMessage = "Loading...";

    @BindView(R.id.file_name)
    TextView fileNameTV;

    @BindView(R.id.close_button)
    ImageView closeButton;

    @BindView(R.id.email_address)
    AutoCompleteTextView emailAddressesET;

    @BindView(R.id.sign_within_layout)
    RelativeLayout signWithinLayout;

    @BindView(R.id.comment)
    EditText commentET;

    @BindView(R.id.send_button)
    Button sendButton;

    /**
     * Holds the day count as text; requestSign parses it back into an Integer.
     */
    @BindView(R.id.days)
    TextView daysTV;

    @BindView(R.id.title)
    TextView titleTV;

    @Inject
    Bus eventBus;

    @BindView(R.id.radio_aadhaar)
    RadioButton aadhaarButton;

    @BindView(R.id.radio_electronic)
    RadioButton electronicButton;

    @BindView(R.id.sign_using_button_group)
    RadioGroup signUsingButtonGroup;

    @BindView(R.id.sign_using_layout)
    RelativeLayout signUsingLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        emailModelView = new ViewModelProvider(this).get(EmailModelView.class);
        // Registered before the views are bound; values are delivered only once the lifecycle is
        // started, which is after onCreate returns.
        emailModelView.getResult().observe(this, this::consumeResponse);

        ButterKnife.bind(this);

        // Must run before initUI, which reads mode and documentName; the intent is expected to
        // carry extras.
        getIntentExtras();
        initUI();
    }

    public void getIntentExtras() {
        Bundle extras = getIntent().getExtras();
        documentId = extras.getString("document_id");
        documentName = extras.getString("document_name");
        mode = extras.getString("mode", "email");
    }

    public void initUI() {
        initProgressDialog(this);

        // In email mode the sign-only controls (deadline row, radio group and its layout) are
        // hidden; in other modes they stay as laid out.
        if (mode.equals("email")) {
            titleTV.setText("EMAIL");
            signWithinLayout.setVisibility(View.GONE);
            signUsingButtonGroup.setVisibility(View.GONE);
            signUsingLayout.setVisibility(View.GONE);
        }

        fileNameTV.setText(documentName);
    }

    public void loadContacts() {
        // Without contact permission, the dialog's Ok button requests it; otherwise the dropdown
        // is filled from the contacts provider.
        if (!AppHelper.Companion.hasPermissions(this, AppConstants.contactsPermissions)) {
            AppHelper.Companion.showDialog(this, "Torvenor uses your contacts to find users email you know. We do not store your contacts on server.", "Ok", "Cancel", view -> {
                AppHelper.Companion.requestPermissions(this, AppConstants.contactsPermissions, PERMISSION_REQUEST_CODE);
            }, null);
        } else {
            //To get the user's email list
            Account[] accounts = AccountManager.get(this).getAccounts();
            Set<String> emailset = new HashSet<String>();
            for (Account account : accounts) {
                if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                    emailset.add(account.name);
                }
            }

            // The dropdown uses getNameEmailDetails, so its suggestions come from contacts, not
            // from device accounts.
            emailAddressesET.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, getNameEmailDetails()));
        }
    }

    @Override
    public void onPermissionGranted(int requestCode, String permission) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            switch (grantResults[0]) {
            }
        }
    }

    @OnClick
    public void onSignWithinClick() {
        // The picked date comes back through onDatePicked, because this activity registers itself
        // as the listener.
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setDatePickerListener(this);
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePicked(int day, int month, int year) {
        // Converts the picked date into a day count, which is stored as the visible text of
        // daysTV.
        long daysUntilDate = DateUtils.daysUntilDate(day, month, year);
        daysTV.setText(String.valueOf(daysUntilDate));
    }

    @OnClick
    public void onSendClick() {
        if (emailAddressesET == null) {
            return;
        }
        // An empty address field makes the send a no-op, with no message shown to the user.
        if ("".equals(emailAddressesET.getText().toString())) {
            return;
        }
        if (mode.equals("email")) {
            shareDocumentViaEmail();
        } else {
            requestSign();
        }
    }

    public void shareDocumentViaEmail() {
        // If the whole field fails validation, nothing is sent and no feedback is given.
        if (StringUtils.isValidEmailList(emailAddressesET.getText().toString())) {

            ArrayList<String> emailAddressList = StringUtils.splitEmails(emailAddressesET.getText().toString());
            loaderMessage = "Sending email...";
            // An empty comment is passed as null rather than as an empty string.
            if (commentET != null && !"".equals(commentET.getText().toString())) {
                emailModelView.sendDocumentEmails(documentId, emailAddressList, commentET.getText().toString());
            } else {
                emailModelView.sendDocumentEmails(documentId, emailAddressList, null);
            }
        }
    }

    public void requestSign() {
        if (StringUtils.isValidEmailList(emailAddressesET.getText().toString())) {
            ArrayList<String> emailAddressList = StringUtils.splitEmails(emailAddressesET.getText().toString());

            // Stays "" when neither radio button is checked.
            String signMode = "";
            if (aadhaarButton.isChecked()) {
                signMode = "aadhaar";
            } else if (electronicButton.isChecked()) {
                signMode = "electronic";
            }
            loaderMessage = "Sending e-Sign request...";
            if (commentET != null && !"".equals(commentET.getText().toString())) {
                emailModelView.sendDocumentIdentifiers(documentId, Integer.valueOf(daysTV.getText().toString()), emailAddressList, commentET.getText().toString(), signMode);
            } else {
                emailModelView.sendDocumentIdentifiers(documentId, Integer.valueOf(daysTV.getText().toString()), emailAddressList, null, signMode);
            }
        }
    }

    public ArrayList<String> getNameEmailDetails() {
        ArrayList<String> emailAddressList = new ArrayList<>();
        Set<String> emlRecsHS = new HashSet<String>();

        ContentResolver cr = getContentResolver();
        // getString(1) and getString(3) below depend on this order: index 1 is DISPLAY_NAME and
        // index 3 is DATA, the address.
        String[] PROJECTION = new String[]{ContactsContract.CommonDataKinds.Email._ID, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.PHOTO_ID,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.CONTACT_ID};
        // CASE yields 1 for display names without '@' and 2 for those with '@', so named contacts
        // sort ahead of address-only entries; ties are ordered by name, then by address ignoring
        // case.
        String order = "CASE WHEN " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " NOT LIKE '%@%' THEN 1 ELSE 2 END, " + ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + ", " + ContactsContract.CommonDataKinds.Email.DATA + " COLLATE NOCASE";
        // Excludes rows whose address is empty.
        String filter = ContactsContract.CommonDataKinds.Email.DATA + " NOT LIKE ''";
        Cursor cur = cr.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, PROJECTION, filter, null, order);
        if (cur.moveToFirst()) {
            do {
                String name = cur.getString(1);
                String emlAddr = cur.getString(3);

                // keep unique only
                if (emlRecsHS.add(emlAddr.toLowerCase())) {
                    emailAddressList.add(emlAddr);
                }
            } while (cur.moveToNext());
        }
        cur.close();

        return emailAddressList;
    }

    public void onEmailSuccess() {
        showToast("Email sent");
        // The "default" refresh event lets document lists listening on the bus reload after an
        // email share.
        eventBus.post(new BusEvents.RefreshDocumentsEvent("default"));
        finish();
    }

    public void onSignRequestSuccess() {
        showToast("Sign request sent");
        // Sign requests refresh the "outbound" list instead.
        eventBus.post(new BusEvents.RefreshDocumentsEvent("outbound"));
        // RESULT_FIRST_USER tells the caller that a sign request, not an email, was sent.
        setResult(RESULT_FIRST_USER);
        finish();
    }

    public void onApiFailure(String errorMessage, String errorCode) {
        showToast(errorMessage);
    }

    @OnClick
    public void onCloseClick() {
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * LOADING shows progress with the current loaderMessage, SUCCESS dismisses it and routes the
     * data, and ERROR dismisses it and toasts the message.
     */
    private void consumeResponse(Resource apiResponse) {

        switch (apiResponse.getStatus()) {
            case LOADING:
                showProgress(loaderMessage);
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
        // The payload type decides the outcome: DocumentInfoResponse means a sign request, and
        // SuccessResponse means an email; any other type, or null, is ignored and the screen stays
        // open.
        if (data != null && data instanceof DocumentInfoResponse) {
            onSignRequestSuccess();
        } else if (data != null && data instanceof SuccessResponse) {
            onEmailSuccess();
        }
    }

}
