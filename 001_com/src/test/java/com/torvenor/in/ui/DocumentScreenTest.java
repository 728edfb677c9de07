package com.torvenor.in.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.torvenor.in.AppTest;
import com.torvenor.in.R;
import com.torvenor.in.ui.main.MainActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** What the document screens' tests share: a signed-in owner with a document, the screens, the API. */
public abstract class DocumentScreenTest extends AppTest {

    /** Creates the user on the stand-in server and signs the app in as them; returns the session. */
    protected String signIn(String identifier) {
        String sid = server.createUser(identifier, "secret1");
        prefs.saveSessionId(sid);
        return sid;
    }

    protected static byte[] pdf(int pages) throws IOException {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) doc.addPage(new PDPage());
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** Starts the screen as the main screen does, with the document's id and name. */
    protected static <T extends Activity> T start(Class<T> screen, String documentId, String name, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("document_id", documentId).putExtra("document_name", name).putExtras(extras);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the user's one document on the main screen and picks the action; returns the screen it starts. */
    protected static Intent fromMainScreen(String action) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.documents_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        tap((AlertDialog) ShadowDialog.getLatestDialog(), action);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Calls the stand-in's API as another app user would; returns its "response". */
    protected static JsonElement call(String sid, String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Session", sid);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() != 200) throw new IOException(path + ": HTTP " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new JsonParser().parse(body).getAsJsonObject().get("response");
        }
    }
}
