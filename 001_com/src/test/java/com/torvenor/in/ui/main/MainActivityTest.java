/*
 * Exercises MainActivity against the test server with documents set up through its endpoints. It
 * checks the dashboard's document list, credits, pending counts, profile picture and bottom menu,
 * a refresh asked for over the event bus, and the status filter behind the pending counts. It then
 * follows each entry of a document's action dialog to the intent it starts, renames a document,
 * shows the empty message, and reloads with no network from what the earlier load saved.
 */
package com.torvenor.in.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvenor.in.R;
import com.torvenor.in.ui.electronic_signature.ElectronicSignActivity;
import com.torvenor.in.ui.sign.selfsign.SelfSignActivity;
import com.torvenor.in.data.BusEvents;

import org.junit.Test;

/** The main screen's dashboard, credits, picture, menu and document lists and actions. */
public class MainActivityTest extends MainScreenTest {

    /**
     * Reads a text view's current text by id.
     */
    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsDashboardCreditsPictureMenuAndDocuments() throws Exception {
        String sid = signIn("dash@example.com");
        prefs.saveProfilePic(true);
        // Two requests give one of each count: lease.pdf is sent by this user to a tenant, and
        // nda.pdf is received from another user.
        String lease = server.addDocument("dash@example.com", "lease.pdf", pdf(1));
        requestSign(sid, lease, "tenant@example.com");
        String landlord = server.createUser("landlord@example.com", "secret1");
        requestSign(landlord, server.addDocument("landlord@example.com", "nda.pdf", pdf(1)), "dash@example.com");

        MainActivity main = start();
        // nda.pdf, added later, is expected before lease.pdf.
        waitFor(() -> names(main).equals("nda.pdf;lease.pdf;"));
        waitFor(() -> text(main, R.id.credits).contains("5"));
        // Both credit counts are expected to read 5 for the new user.
        assertEquals("Aadhaar credits: 5 · eSign credits: 5", text(main, R.id.credits));
        waitFor(() -> text(main, R.id.received_pending).endsWith("1"));
        assertTrue(text(main, R.id.sent_pending).endsWith("1"));
        // With the profile picture flag saved, the screen loads an image into the view.
        waitFor(() -> ((ImageView) main.findViewById(R.id.profile_image)).getDrawable() != null);
        // On the dashboard only its own menu item shows; the other three stay gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_menu_dashboard).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_menu_my_files).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_menu_my_requests).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bottom_menu_my_signatures).getVisibility());

        // a screen that changed documents asks for a refresh over the bus (Refreshable)
        server.addDocument("dash@example.com", "invoice.pdf", pdf(1));
        // The screen's bus is reached directly; a refresh event reloads the list and the new
        // invoice.pdf comes first.
        main.eventBus.post(new BusEvents.RefreshDocumentsEvent("default"));
        waitFor(() -> names(main).startsWith("invoice.pdf;"));

        // the pending counts open the documents by status
        main.findViewById(R.id.received_pending).performClick();
        // The received count filters the list to documents awaiting this user, so only nda.pdf
        // remains.
        waitFor(() -> names(main).equals("nda.pdf;"));
        main.findViewById(R.id.bottom_menu_dashboard).performClick();
        // Back on the dashboard all three documents show again, newest first.
        waitFor(() -> names(main).equals("invoice.pdf;nda.pdf;lease.pdf;"));
    }

    @Test
    public void documentOpensItsScreensAndRenames() throws Exception {
        String sid = signIn("actions@example.com");
        // Two pages, so the intents below can be checked for a page count of 2.
        String id = server.addDocument("actions@example.com", "draft.pdf", pdf(2));
        requestSign(sid, id, "partner@example.com");
        MainActivity main = start();
        waitFor(() -> names(main).equals("draft.pdf;"));

        // Tapping the row opens an action dialog titled with the document's name; each action
        // below reopens it.
        shadowOf(list(main)).performItemClick(0);
        tap(dialog("draft.pdf"), "Request signatures");
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals("com.torvenor.in.ui.sign.request.RequestSignActivity", request.getComponent().getClassName());
        assertEquals(id, request.getStringExtra("document_id"));
        assertEquals("draft.pdf", request.getStringExtra("document_name"));
        // Nobody has signed yet, so the state is not_signed.
        assertEquals("not_signed", request.getStringExtra("sign_state"));
        assertEquals(2, request.getIntExtra("document_pages", 0));

        shadowOf(list(main)).performItemClick(0);
        tap(dialog("draft.pdf"), "Preview");
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals("com.torvenor.in.ui.preview.PreviewActivity", preview.getComponent().getClassName());
        assertEquals(2, preview.getIntExtra("document_pages", 0));

        shadowOf(list(main)).performItemClick(0);
        tap(dialog("draft.pdf"), "Sign with Aadhaar");
        Intent aadhaar = shadowOf(main).getNextStartedActivity();
        assertEquals(SelfSignActivity.class.getName(), aadhaar.getComponent().getClassName());
        assertEquals(id, aadhaar.getStringExtra("document_id"));

        shadowOf(list(main)).performItemClick(0);
        tap(dialog("draft.pdf"), "Sign with a drawn signature");
        Intent drawn = shadowOf(main).getNextStartedActivity();
        assertEquals(ElectronicSignActivity.class.getName(), drawn.getComponent().getClassName());
        assertTrue(drawn.getBooleanExtra("self_sign", false));

        shadowOf(list(main)).performItemClick(0);
        tap(dialog("draft.pdf"), "Signing parties");
        Intent parties = shadowOf(main).getNextStartedActivity();
        assertEquals("com.torvenor.in.ui.sign.signingparties.SigningPartiesActivity", parties.getComponent().getClassName());
        // The details passed on include the requested signer's identifier.
        assertTrue(parties.getStringExtra("document_details").contains("partner@example.com"));

        shadowOf(list(main)).performItemClick(0);
        tap(dialog("draft.pdf"), "Rename");
        AlertDialog rename = dialog("Rename");
        ((EditText) ((ViewGroup) rename.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("contract.pdf");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> names(main).equals("contract.pdf;"));
        // The rename reaches the server, not only the list.
        assertEquals("contract.pdf", server.document(id).fileName);
    }

    @Test
    public void withoutDocumentsShowsTheEmptyMessage() {
        signIn("empty@example.com");
        MainActivity main = start();
        // With no documents the empty message shows and the list has no names.
        waitFor(() -> main.findViewById(R.id.empty_message).getVisibility() == View.VISIBLE);
        assertEquals("", names(main));
    }

    @Test
    public void offlineShowsTheCachedSummary() throws Exception {
        String sid = signIn("offline@example.com");
        requestSign(sid, server.addDocument("offline@example.com", "a.pdf", pdf(1)), "x1@example.com");
        MainActivity online = start();
        waitFor(() -> text(online, R.id.sent_pending).endsWith("1") && names(online).equals("a.pdf;"));

        requestSign(sid, server.addDocument("offline@example.com", "b.pdf", pdf(1)), "x2@example.com");
        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, the second screen cannot fetch; it must still show a.pdf and a sent
        // count of 1 from the first load, not b.pdf.
        shadowOf(cm).clearAllNetworks();
        MainActivity offline = start();
        waitFor(() -> text(offline, R.id.sent_pending).endsWith("1") && names(offline).equals("a.pdf;"));
    }
}
