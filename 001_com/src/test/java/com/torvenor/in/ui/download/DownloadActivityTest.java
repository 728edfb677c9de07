/*
 * Checks the download screen. A signed-in owner gets a PDF added on the server, and the screen is
 * started with that document's id and name. The test then polls the status text until it names the
 * saved path or shows the error message. On success, the file's bytes are also compared with the
 * uploaded bytes.
 */
package com.torvenor.in.ui.download;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;
import android.widget.TextView;

import com.torvenor.in.R;
import com.torvenor.in.ui.DocumentScreenTest;
import com.torvenor.in.utils.AppHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/** The document is written to the app's PDF folder with the uploaded bytes, or the screen tells of the failure. */
public class DownloadActivityTest extends DocumentScreenTest {

    @Test
    public void writesTheDocumentToThePdfFolder() throws Exception {
        signIn("downloader@example.com");
        byte[] bytes = pdf(3);
        String id = server.addDocument("downloader@example.com", "deed.pdf", bytes);
        // The file is expected in the app's PDF folder under the document's name.
        File file = new File(AppHelper.Companion.getPdfDir(RuntimeEnvironment.getApplication()), "deed.pdf");

        TextView status = start(DownloadActivity.class, id, "deed.pdf", new Intent()).findViewById(R.id.download_status);
        waitFor(() -> status.getText().toString().equals("Saved to " + file.getPath()));
        assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileThatCannotBeWrittenEndsInAnError() throws Exception {
        signIn("blocked@example.com");
        String id = server.addDocument("blocked@example.com", "lease.pdf", pdf(1));
        // A folder stands where the file would go
        new File(AppHelper.Companion.getPdfDir(RuntimeEnvironment.getApplication()), "lease.pdf").mkdirs();

        TextView status = start(DownloadActivity.class, id, "lease.pdf", new Intent()).findViewById(R.id.download_status);
        // A directory already stands at that path, so writing the file fails, and the status shows
        // the generic error message, not a saved path.
        waitFor(() -> status.getText().toString().equals("An unknown error occurred"));
    }
}
