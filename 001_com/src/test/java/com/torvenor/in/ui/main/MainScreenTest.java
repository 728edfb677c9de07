package com.torvenor.in.ui.main;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.camera.in.mycamera.CameraTest;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * What the main screen's tests share: a signed-in user, PDFs, the screen and its dialogs, and the
 * device's cameras for the ML camera it hosts.
 */
abstract class MainScreenTest extends CameraTest {

    /** Creates the user on the stand-in server and signs the app in as them; returns the session. */
    String signIn(String identifier) {
        String sid = server.createUser(identifier, "secret1");
        prefs.saveSessionId(sid);
        return sid;
    }

    static byte[] pdf(int pages) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage());
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Asks the signer to sign the document, as the owner's request-sign screen does. */
    static void requestSign(String ownerSid, String documentId, String signer) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/sign/request").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("X-Session", ownerSid);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"document_id\":\"" + documentId + "\",\"identifiers\":[\"" + signer + "\"]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException("sign request: HTTP " + c.getResponseCode());
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ListView list(MainActivity main) {
        return main.findViewById(com.torvenor.in.R.id.documents_list);
    }

    /** The names the document list shows, once it has loaded. */
    static String names(MainActivity main) {
        ListView list = list(main);
        StringBuilder names = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.append(list.getAdapter().getItem(i)).append(';');
        }
        return names.toString();
    }

    /** Waits for a list dialog with the title (a document's actions, the feed, the PDFs). */
    static AlertDialog dialog(String title) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView shown = d == null ? null : d.findViewById(androidx.appcompat.R.id.alertTitle);
            return d instanceof AlertDialog && d.isShowing() && shown != null && title.equals(shown.getText().toString());
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
