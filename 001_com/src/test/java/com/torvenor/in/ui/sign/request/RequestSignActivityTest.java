/*
 * Drives RequestSignActivity on a one-page document. Signers are added through the signer dialog,
 * given sign-by dates per row, reordered or removed through the list's touch callback, and sent.
 * The server's stored document is then checked for its status, order flag, and each party's
 * identifier and expiry. The last test takes the send dialog's sign-now branch into
 * SelfSignActivity and then PreviewActivity, deleting the document there. RecyclerView rows exist
 * only after layout, so row measures and lays out the list before looking one up.
 */
package com.torvenor.in.ui.sign.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torvenor.in.R;
import com.torvenor.in.ui.DatePickerFragment;
import com.torvenor.in.ui.DocumentScreenTest;
import com.torvenor.in.ui.preview.PreviewActivity;
import com.torvenor.in.ui.sign.selfsign.SelfSignActivity;
import com.torvenor.in.ui.sign.selfsign.SelfSignActivityTest;
import com.torvenor.in.ui.sign.request.adapter.SignersItemTouchCallback;
import com.torvenor.stub.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Signers are added, ordered and dated, and the request goes to the stand-in. */
public class RequestSignActivityTest extends DocumentScreenTest {

    private RequestSignActivity start(String owner) throws Exception {
        signIn(owner);
        String id = server.addDocument(owner, "plan.pdf", pdf(1));
        // The extras describe an uploaded, unsigned one-page document.
        return start(RequestSignActivity.class, id, "plan.pdf", new Intent()
                .putExtra("sign_state", "not_signed").putExtra("status", "uploaded").putExtra("document_pages", 1));
    }

    private static void click(RequestSignActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds a signer through the dialog, the contacts permission denied. */
    private static void addSigner(RequestSignActivity screen, String identifier) {
        click(screen, R.id.add_signers_button);
        // The permission callback is called directly as if the request were denied; the signer
        // dialog must still open for typing.
        screen.onRequestPermissionsResult(101, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its fragment tag once the looper has run its commit.
        SignersDialogFragment dialog = (SignersDialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("fragment_signer_dialog");
        ((TextView) dialog.getView().findViewById(R.id.signer_identifier)).setText(identifier);
        dialog.getView().findViewById(R.id.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder row(RequestSignActivity screen, int position) {
        // Without a measure and layout the list has no child views, and
        // findViewHolderForAdapterPosition would return null.
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 1000, 2000);
        return screen.recyclerView.findViewHolderForAdapterPosition(position);
    }

    /** Picks a sign-by date for the signer at the row's position, days from today. */
    private static void pickDate(RequestSignActivity screen, int position, int days) {
        row(screen, position).itemView.findViewById(R.id.date_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker's month is 0-based, so the date's month is passed minus one.
        LocalDate date = LocalDate.now().plusDays(days);
        ((DatePickerFragment) screen.getSupportFragmentManager().findFragmentByTag("datePicker"))
                .onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /** Sends, answering SEND REQUEST to the offer to sign first. */
    private static void sendRequest(RequestSignActivity screen) {
        // Send shows a choice dialog. Its negative button (SEND REQUEST) sends without signing
        // first; the positive one leads to signing now.
        click(screen, R.id.send_request_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(screen::isFinishing);
    }

    private static void assertExpires(Store.Party party, String identifier, int days) {
        assertEquals(identifier, party.identifier);
        // Only the date part is compared: expireOn must begin with the ISO date of today plus the
        // given days.
        assertTrue(party.expireOn.startsWith(LocalDate.now().plusDays(days).toString()));
    }

    @Test
    public void asksSignersInOrderByTheirDates() throws Exception {
        RequestSignActivity screen = start("orderer@example.com");
        addSigner(screen, "first@example.com");
        addSigner(screen, "second@example.com");
        // With sign-by on for all, an undated signer still gets a date: the first party's expiry
        // is 7 days on.
        click(screen, R.id.all_sign_by_checkbox);
        // Signing order makes the stored request sequential.
        click(screen, R.id.signing_order_checkbox);
        // Only the second row is dated, 10 days out. That is after the first row's 7, so the order
        // holds.
        pickDate(screen, 1, 10);
        sendRequest(screen);

        assertEquals(1, shadowOf(screen).getResultCode());
        Store.Doc doc = server.document(screen.getIntent().getStringExtra("document_id"));
        assertEquals("requested", doc.status());
        assertTrue(doc.sequential);
        assertExpires(doc.parties.get(0), "first@example.com", 7);
        assertExpires(doc.parties.get(1), "second@example.com", 10);
    }

    /** No signer, or dates out of order, send nothing; dragging and swiping rows fix the order. */
    @Test
    public void sendsOnlySignersWithDatesInOrder() throws Exception {
        RequestSignActivity screen = start("checker@example.com");
        click(screen, R.id.send_request_button);
        // With no signer, sending stops at a toast.
        assertEquals("Please add at least one signer.", ShadowToast.getTextOfLatestToast());

        addSigner(screen, "a@example.com");
        addSigner(screen, "b@example.com");
        addSigner(screen, "c@example.com");
        click(screen, R.id.all_sign_by_checkbox);
        // The touch callback is called directly instead of dragging. onMove swaps rows 0 and 1,
        // giving b, a, c.
        SignersItemTouchCallback callback = new SignersItemTouchCallback(screen.adapter);
        callback.onMove(screen.recyclerView, row(screen, 0), row(screen, 1));
        // the moved row of a, now second, takes the date
        pickDate(screen, 1, 12);
        click(screen, R.id.send_request_button);
        assertEquals("Sign by dates must be in sequential order.", ShadowToast.getTextOfLatestToast());
        Store.Doc doc = server.document(screen.getIntent().getStringExtra("document_id"));
        assertTrue(doc.parties.isEmpty());

        // Swiping row 2 removes c. That leaves b at 7 days and then a at 12, which is in order.
        callback.onSwiped(row(screen, 2), ItemTouchHelper.START);
        sendRequest(screen);
        assertEquals(2, doc.parties.size());
        assertExpires(doc.parties.get(0), "b@example.com", 7);
        assertExpires(doc.parties.get(1), "a@example.com", 12);
    }

    /** SIGN NOW from the screen the main screen opens: signed with the OTP, its preview deletes it. */
    @Test
    public void signNowThenDeleteFromThePreview() throws Exception {
        String sid = signIn("signnow@example.com");
        // An Aadhaar number and eSign v1 let the signing go by OTP.
        server.user("signnow@example.com").aadhaarId = "234567890123";
        server.user("signnow@example.com").esignVersion = "v1";
        String id = server.addDocument("signnow@example.com", "deed.pdf", pdf(1));
        // The screen is started from the intent fromMainScreen gives for the "Request signatures"
        // action.
        RequestSignActivity screen = Robolectric.buildActivity(RequestSignActivity.class,
                fromMainScreen("Request signatures")).setup().get();
        addSigner(screen, "buyer@example.com");
        // Earlier starts are cleared, so the next started activity read below is the sign screen.
        shadowOf(screen).clearNextStartedActivities();
        click(screen, R.id.send_request_button);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SelfSignActivity sign = Robolectric.buildActivity(SelfSignActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The sign button appears only once the sign screen has loaded, so the test polls for it.
        waitFor(() -> sign.findViewById(R.id.sign_button) != null);
        SelfSignActivityTest.submit(sign, R.id.sign_button, R.id.sign_consent_checkbox, R.id.et_otp,
                server.lastCodeFor("signnow@example.com"));
        assertEquals(View.VISIBLE, sign.findViewById(R.id.sign_success_layout).getVisibility());
        // The server status is checked as well, not only the success layout.
        assertEquals("signed", server.document(id).status());

        sign.findViewById(R.id.preview).performClick();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class,
                shadowOf(sign).getNextStartedActivity()).setup().get();
        preview.findViewById(R.id.delete_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_positive).performClick();
        waitFor(preview::isFinishing);
        // Zero documents for type=all shows the delete from the preview reached the server.
        assertEquals(0, call(sid, "GET", "/documents?type=all", null).getAsJsonArray().size());
    }
}
