/*
 * Runs EmailActivity on a one-page document in the two modes set by its "mode" extra. "email"
 * mails the document to a comma-separated list of addresses. "sign_requested" asks the listed
 * addresses to sign by a picked date. Results are read from the test server's outbox and stored
 * document rather than from the screen.
 */
package com.torvenor.in.ui.sign.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torvenor.in.R;
import com.torvenor.in.ui.DatePickerFragment;
import com.torvenor.in.ui.DocumentScreenTest;
import com.torvenor.stub.Store;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;

/** The document is mailed, or, in the email screen's sign-request mode, signatures are asked for. */
public class EmailActivityTest extends DocumentScreenTest {

    /**
     * Each call signs in and adds offer.pdf for that owner, so every test starts with its own
     * document.
     */
    private EmailActivity start(String owner, String mode) throws Exception {
        signIn(owner);
        String id = server.addDocument(owner, "offer.pdf", pdf(1));
        return start(EmailActivity.class, id, "offer.pdf", new Intent().putExtra("mode", mode));
    }

    private static void send(EmailActivity email, String addresses) {
        ((TextView) email.findViewById(R.id.email_address)).setText(addresses);
        email.findViewById(R.id.send_button).performClick();
        // Idling lets the click's checks run before the test looks at the screen; with an invalid
        // address the screen stays open.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emailsTheDocumentToEachAddress() throws Exception {
        EmailActivity email = start("mailer@example.com", "email");
        ((TextView) email.findViewById(R.id.comment)).setText("Please read");
        send(email, "ann@example.com, bob@example.com");
        waitFor(email::isFinishing);
        List<Store.Message> outbox = server.outbox();
        for (String to : new String[]{"ann@example.com", "bob@example.com"}) {
            // Each recipient gets a separate message that names the file and ends with the comment
            // after a colon.
            assertTrue(outbox.stream().anyMatch(m -> m.to.equals(to) && m.text.contains("offer.pdf")
                    && m.text.endsWith(": Please read")));
        }
    }

    @Test
    public void refusesAnInvalidAddress() throws Exception {
        EmailActivity email = start("careful@example.com", "email");
        // The outbox is counted before sending. An unchanged size means nothing went out, not even
        // to the valid address in the list.
        int sent = server.outbox().size();
        send(email, "ann@example.com, bob@example");
        assertFalse(email.isFinishing());
        assertEquals(sent, server.outbox().size());
    }

    /** The picked date is counted in days from today, across months, and the signers get it. */
    @Test
    public void asksForSignaturesWithinThePickedDays() throws Exception {
        EmailActivity email = start("asker@example.com", "sign_requested");
        String id = email.getIntent().getStringExtra("document_id");
        TextView days = email.findViewById(R.id.days);
        LocalDate today = LocalDate.now();
        // the months before these have 28 or 29 and 31 days: one of them differs from this month's
        for (LocalDate date : new LocalDate[]{LocalDate.of(today.getYear() + 1, 3, 10),
                LocalDate.of(today.getYear() + 1, 8, 10)}) {
            // Opens the date picker. Idling lets the fragment be added under the datePicker tag
            // before it is looked up.
            email.findViewById(R.id.sign_within_layout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ((DatePickerFragment) email.getSupportFragmentManager().findFragmentByTag("datePicker"))
                    .onDateSet(null, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
            // onDateSet takes a 0-based month, hence getMonthValue() - 1. The shown count is the
            // days from today. For example, a picked day 56 days after today's month and day in
            // the next year, with no 29 February between, gives 365 + 56 = 421.
            assertEquals(String.valueOf(ChronoUnit.DAYS.between(today, date)), days.getText().toString());
        }
        email.findViewById(R.id.radio_electronic).performClick();
        send(email, "cara@example.com");
        waitFor(email::isFinishing);

        // A result code of 1 tells the caller that the request was made.
        assertEquals(1, shadowOf(email).getResultCode());
        Store.Doc doc = server.document(id);
        assertEquals("requested", doc.status());
        assertEquals("electronic", doc.signatureType);
        assertEquals("cara@example.com", doc.parties.get(0).identifier);
        // Only the last picked date counts: the signer's expireOn begins with its ISO date.
        assertTrue(doc.parties.get(0).expireOn.startsWith(LocalDate.of(today.getYear() + 1, 8, 10).toString()));
    }
}
