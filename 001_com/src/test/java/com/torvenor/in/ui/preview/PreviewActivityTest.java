/*
 * Opens PreviewActivity for a two-page document on the test server, waits for one page image per
 * page and checks each image's width. It then deletes the document through the confirm dialog.
 * Finally it asks the server's document list to confirm it is empty. The extras passed to start
 * describe an uploaded, unsigned document in the user's own files.
 */
package com.torvenor.in.ui.preview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvenor.in.R;
import com.torvenor.in.ui.DocumentScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A document's pages are shown from the server's previews; delete takes it off the lists. */
public class PreviewActivityTest extends DocumentScreenTest {

    @Test
    public void showsEachPageAndDeletesTheDocument() throws Exception {
        String sid = signIn("previewer@example.com");
        String id = server.addDocument("previewer@example.com", "lease.pdf", pdf(2));

        PreviewActivity preview = start(PreviewActivity.class, id, "lease.pdf", new Intent()
                .putExtra("document_pages", 2).putExtra("document_type", "my_files")
                .putExtra("status", "uploaded").putExtra("sign_state", "not_signed"));
        LinearLayout pages = preview.findViewById(R.id.preview_pages);
        // Pages arrive asynchronously from the server, so the count is polled rather than read
        // once; two children match document_pages of 2.
        waitFor(() -> pages.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            // a US Letter page rendered at 96 dpi
            assertEquals(816, ((BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable()).getBitmap().getWidth());
        }

        preview.findViewById(R.id.delete_button).performClick();
        // The delete goes out only once the dialog's positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_positive).performClick();
        waitFor(preview::isFinishing);
        // type=all lists every document of the session. Zero proves the delete reached the server,
        // not only that the screen closed.
        assertEquals(0, call(sid, "GET", "/documents?type=all", null).getAsJsonArray().size());
    }
}
