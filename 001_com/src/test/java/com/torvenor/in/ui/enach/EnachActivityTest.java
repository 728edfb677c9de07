/*
 * Walks the paged mandate form in CREATE, AMEND and CANCEL modes. Each test signs in and may first
 * seed templates, corporate configs or an original mandate through post. It then starts the screen
 * with a mode extra, fills each page's fragment and presses next. next() returns the pager's
 * current index, so a refused page shows as an index that does not change, and the reason is read
 * from the latest toast. Pressing next on the last page submits the form, and submitted() checks
 * that exactly one mandate was added on the server.
 */
package com.torvenor.in.ui.enach;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.ui.enach.custom.CustomViewPager;
import com.torvenor.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The mandate form in its three modes, and the checks its pages make. */
public class EnachActivityTest extends EnachTest {

    private EnachActivity start(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnachActivity.class).putExtra("mode", mode);
        EnachActivity activity = Robolectric.buildActivity(EnachActivity.class, intent).setup().get();
        // Idles the main looper again after setup, so work the screen posted while starting has
        // run before the test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Returns the page index after the click. The same index means the current page refused the
     * input; one more means it passed.
     */
    private static int next(EnachActivity activity) {
        click(activity.findViewById(R.id.next_button));
        return ((CustomViewPager) activity.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /**
     * Looks for the page's fragment by type among those the fragment manager holds. If none
     * matches, the test fails with the type's name.
     */
    private static <T extends Fragment> T page(EnachActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    private static void select(Fragment page, int id, int position) {
        ((Spinner) page.getView().findViewById(id)).setSelection(position);
    }

    /** The mandate page as far as no template fills it: a fixed amount from the picked start date. */
    private static void fillMandate(EnachActivity activity, String mode) {
        // Only CREATE picks a category and the debit button here. In AMEND mode these two choices
        // are left as they are.
        EnachMandateDetailsFragment mandate = page(activity, EnachMandateDetailsFragment.class);
        if (mode.equals("CREATE")) {
            // Category position 10 is submitted as "Loan instalment payment (L001)", and frequency
            // position 5 below as "Monthly", as the create test checks.
            select(mandate, R.id.category_spinner, 10);
            click(mandate.getView().findViewById(R.id.debit_button));
        }
        click(mandate.getView().findViewById(R.id.fixed_amount_button));
        type(mandate, R.id.debit_amount, "1500");
        click(mandate.getView().findViewById(R.id.recurring_yes_button));
        select(mandate, R.id.frequency_spinner, 5);
        // Tapping the start date opens a dialog fragment tagged "date_picker". Pressing its
        // positive button accepts the date it opened with.
        click(mandate.getView().findViewById(R.id.start_date));
        DialogFragment picker = (DialogFragment) mandate.getChildFragmentManager().findFragmentByTag("date_picker");
        click(((DatePickerDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private Store.Mandate submitted(EnachActivity activity) {
        // Counts before the last next, so exactly one new mandate is required, and the newest one
        // is returned.
        int before = server.mandates().size();
        next(activity);
        waitFor(activity::isFinishing);
        List<Store.Mandate> mandates = server.mandates();
        assertEquals(before + 1, mandates.size());
        return mandates.get(mandates.size() - 1);
    }

    private static String value(Store.Mandate mandate, String key) {
        // If the key is missing from content, get returns null and getAsString throws, which fails
        // the test.
        return mandate.content.get(key).getAsString();
    }

    @Test
    public void createSendsTheFormWithTemplateAndProfile() throws Exception {
        signIn("enach-create@example.com");
        // The template fixes instrument type, expiry days and account type. "DEBIT" and "Savings"
        // reach the mandate without being typed on any page.
        post("/v2/enach/template/create", "{\"key\":\"Monthly EMI\",\"properties\":{\"instrument_type\":{\"values\":[\"DEBIT\"]},"
                + "\"expire_in_days\":{\"values\":[\"5\"]},\"customer_account_type\":{\"values\":[\"Savings\"]}}}");
        // The config's id comes back from the create call and must match the mandate's corporate
        // config id.
        String config = new JsonParser().parse(post("/v2/client/enach/corporate/config", "{\"config_profile_name\":\"Acme\","
                + "\"sponsor_bank_name\":\"Canara Bank\",\"utility_code\":\"UTIL1\"}")).getAsJsonObject().get("id").getAsString();
        EnachActivity activity = start("CREATE");
        Spinner templates = activity.findViewById(R.id.template_spinner);
        Spinner profiles = activity.findViewById(R.id.corporate_profile_spinner);
        // A count of 2 means the one template and the one profile created above have loaded. Both
        // are then picked at position 1.
        waitFor(() -> templates.getCount() == 2 && profiles.getCount() == 2);
        templates.setSelection(1);
        profiles.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        fillMandate(activity, "CREATE");
        // In CREATE mode each next moves one page: mandate to customer, customer to bank, bank to
        // e-sign, which is index 3.
        assertEquals(1, next(activity));
        EnachCustomerDetailsFragment customer = page(activity, EnachCustomerDetailsFragment.class);
        type(customer, R.id.field_1, "Asha Rao");
        type(customer, R.id.field_2, "9876543210");
        assertEquals(2, next(activity));
        EnachCustomerBankDetailsFragment bank = page(activity, EnachCustomerBankDetailsFragment.class);
        // The bank is picked by its place in the shared bankNames list, and "HDFC Bank Ltd" is
        // sent as destination_bank_id "HDFC".
        select(bank, R.id.bank_spinner, Arrays.asList(AppConstants.bankNames).indexOf("HDFC Bank Ltd"));
        type(bank, R.id.account_number, "50100012345678");
        assertEquals(3, next(activity));
        type(page(activity, EnachEsignDetailsFragment.class), R.id.field_1, "customer@example.com");

        Store.Mandate mandate = submitted(activity);
        assertEquals("CREATE", mandate.enachType);
        assertEquals(config, mandate.corporateConfigId);
        assertEquals("DEBIT", value(mandate, "instrument_type"));
        assertEquals("Loan instalment payment (L001)", value(mandate, "management_category"));
        assertEquals("Monthly", value(mandate, "frequency"));
        assertEquals("1500", value(mandate, "collection_amount"));
        assertEquals("Savings", value(mandate, "customer_account_type"));
        assertEquals("HDFC", value(mandate, "destination_bank_id"));
        assertEquals("UTIL1", value(mandate, "service_provider_utility_code"));
        assertEquals("9876543210", value(mandate, "customer_mobile"));
        // The e-sign email becomes the first party on the document created for the mandate.
        assertEquals("customer@example.com", server.document(mandate.docId).parties.get(0).identifier);
    }

    @Test
    public void amendAndCancelNameTheOriginalMandate() throws Exception {
        signIn("enach-amend@example.com");
        // The original mandate is made directly through the API, so amend and cancel have a real
        // id to name.
        String original = new JsonParser().parse(post("/v2/enach/mandate/create_form",
                "{\"content\":\"{}\",\"signers\":[{\"identifier\":\"customer@example.com\"}]}")).getAsJsonObject()
                .get("mandate_id").getAsString();

        EnachActivity amend = start("AMEND");
        type(page(amend, EnachAmendDetailsFragment.class), R.id.original_mandate_id, original);
        type(page(amend, EnachAmendDetailsFragment.class), R.id.amendment_reason, "New amount");
        // In AMEND mode the form has five pages, indices 0 to 4. Page 2 is passed without typing
        // anything on it.
        assertEquals(1, next(amend));
        fillMandate(amend, "AMEND");
        assertEquals(2, next(amend));
        assertEquals(3, next(amend));
        EnachCustomerBankDetailsFragment bank = page(amend, EnachCustomerBankDetailsFragment.class);
        select(bank, R.id.bank_spinner, 1);
        type(bank, R.id.account_number, "1234");
        // Account type position 2 is submitted as "Current", as checked below.
        select(bank, R.id.account_type_spinner, 2);
        // The Aadhaar on the customer page is typed while the pager is on page 3. The fragment is
        // still held, so its field is read when the form is sent.
        type(page(amend, EnachCustomerDetailsFragment.class), R.id.field_4, "234567890123");
        assertEquals(4, next(amend));
        type(page(amend, EnachEsignDetailsFragment.class), R.id.field_1, "customer@example.com");
        type(page(amend, EnachEsignDetailsFragment.class), R.id.field_2, "5");
        Store.Mandate amendment = submitted(amend);
        assertEquals("AMEND", amendment.enachType);
        assertEquals(original, amendment.originalMandateId);
        assertEquals("New amount", value(amendment, "amendment_reason"));
        assertEquals("Current", value(amendment, "customer_account_type"));

        // CANCEL has three pages. Nothing picks a cancellation reason, so the first entry of
        // cancellationReasons is submitted.
        EnachActivity cancel = start("CANCEL");
        type(page(cancel, EnachCancelDetailsFragment.class), R.id.original_mandate_id, original);
        assertEquals(1, next(cancel));
        type(page(cancel, EnachCustomerDetailsFragment.class), R.id.field_4, "234567890123");
        assertEquals(2, next(cancel));
        type(page(cancel, EnachEsignDetailsFragment.class), R.id.field_1, "customer@example.com");
        type(page(cancel, EnachEsignDetailsFragment.class), R.id.field_2, "5");
        Store.Mandate cancellation = submitted(cancel);
        assertEquals("CANCEL", cancellation.enachType);
        assertEquals(original, cancellation.originalMandateId);
        assertEquals(AppConstants.cancellationReasons[0], value(cancellation, "cancellation_reason"));
        assertEquals("234567890123", value(cancellation, "aadhaar"));
    }

    @Test
    public void pagesStopAtMissingOrInvalidFields() {
        signIn("enach-checks@example.com");
        EnachActivity activity = start("CREATE");
        // On a fresh CREATE form, next stays at 0 and the missing category is reported first.
        assertEquals(0, next(activity));
        assertEquals("Please select a category", latestToast());
        fillMandate(activity, "CREATE");
        // Frequency position 0 counts as no choice, even with every other mandate field filled.
        select(page(activity, EnachMandateDetailsFragment.class), R.id.frequency_spinner, 0);
        assertEquals(0, next(activity));
        assertEquals("Please select a frequency", latestToast());
        select(page(activity, EnachMandateDetailsFragment.class), R.id.frequency_spinner, 5);
        assertEquals(1, next(activity));

        EnachCustomerDetailsFragment customer = page(activity, EnachCustomerDetailsFragment.class);
        // Each row gives mobile, email, Aadhaar and the expected toast. Each row breaks one field
        // while the fields before it are valid, and each keeps the pager on page 1.
        String[][] bad = {{"12345", "", "", "Please enter a valid mobile number"},
                {"9876543210", "asha@", "", "Please enter a valid email address"},
                {"9876543210", "asha@example.com", "1234", "Please enter a valid Aadhaar number"}};
        for (String[] fields : bad) {
            type(customer, R.id.field_2, fields[0]);
            type(customer, R.id.field_3, fields[1]);
            type(customer, R.id.field_4, fields[2]);
            assertEquals(1, next(activity));
            assertEquals(fields[3], latestToast());
        }
        type(customer, R.id.field_4, "234567890123");
        // With a valid Aadhaar the customer page passes. The bank page is then refused because no
        // bank is chosen, so the index stays at 2.
        assertEquals(2, next(activity));
        assertEquals(2, next(activity));
        assertEquals("Please select the customer's bank", latestToast());
    }
}
