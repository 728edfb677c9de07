/*
 * Checks the screen listing who was asked to sign a document and where each person stands. The
 * test builds that state through the server's HTTP calls. The owner requests signatures from two
 * people with a five-day expiry, and one of them signs with the emailed OTP. The document details
 * JSON fetched by the owner is then passed to SigningPartiesActivity as an extra. day rebuilds the
 * app's date text so the expected strings follow today's date.
 */
package com.torvenor.in.ui.sign.signingparties;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvenor.in.AppConstants;
import com.torvenor.in.R;
import com.torvenor.in.ui.DocumentScreenTest;

import org.junit.Test;

import java.time.LocalDate;

/** Each signing party with the status the stand-in reports. */
public class SigningPartiesActivityTest extends DocumentScreenTest {

    /**
     * Always uses "th" and a two-digit day; day 1 of month 3 gives "01th " + monthNames[2] + " " +
     * the year. monthNames is indexed from zero, hence the minus one.
     */
    private static String day(LocalDate date) {
        return String.format("%02d", date.getDayOfMonth()) + "th " + AppConstants.monthNames[date.getMonthValue() - 1]
                + " " + date.getYear();
    }

    /**
     * Reads the text of the TextView with the given id inside a row or the whole window.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachPartyWithItsStatus() throws Exception {
        String owner = signIn("requester@example.com");
        String id = server.addDocument("requester@example.com", "nda.pdf", pdf(1));
        // Asks two people to sign within five days; the requester does not sign.
        call(owner, "POST", "/sign/request", "{\"document_id\":\"" + id + "\",\"expired_in_days\":5,"
                + "\"identifiers\":[\"dan@example.com\",\"eve@example.com\"]}");
        String dan = server.createUser("dan@example.com", "secret1");
        // dan signs with the usual two steps: init returns an otp_request_id, and finish sends it
        // with the code emailed to dan.
        String otpRequest = call(dan, "POST", "/sign/init", "{\"document_id\":\"" + id + "\"}")
                .getAsJsonObject().get("otp_request_id").getAsString();
        call(dan, "POST", "/sign/finish", "{\"otp_request_id\":\"" + otpRequest + "\",\"otp\":\""
                + server.lastCodeFor("dan@example.com") + "\"}");
        // Fetched as the owner, so the request line reads "by You".
        String json = call(owner, "GET", "/documents/" + id, null).toString();

        SigningPartiesActivity screen = start(SigningPartiesActivity.class, id, "nda.pdf",
                new Intent().putExtra("document_details", json));
        LocalDate today = LocalDate.now();
        assertEquals("nda.pdf", text(screen.getWindow().getDecorView(), R.id.file_name));
        assertEquals("Requested on " + day(today) + " by You", text(screen.getWindow().getDecorView(), R.id.request_time));
        RecyclerView list = screen.findViewById(R.id.signing_parties_recycler_view);
        // A RecyclerView creates its rows only during layout; without measure and layout,
        // getChildCount would be 0.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Rows keep the order of the identifiers in the request.
        assertEquals(2, list.getChildCount());
        assertEquals("dan@example.com", text(list.getChildAt(0), R.id.tv_email));
        assertEquals("Signed on " + day(today), text(list.getChildAt(0), R.id.sign_status));
        assertEquals("eve@example.com", text(list.getChildAt(1), R.id.tv_email));
        // eve has not signed, so her row shows the expiry, five days after the request.
        assertEquals("Pending (will expires on " + day(today.plusDays(5)) + ")", text(list.getChildAt(1), R.id.sign_status));
    }
}
