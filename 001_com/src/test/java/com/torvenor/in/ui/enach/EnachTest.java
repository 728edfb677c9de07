package com.torvenor.in.ui.enach;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.torvenor.in.AppTest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The eNACH tests: a signed-in user, and the stand-in's own endpoints to set up what a test starts from. */
public abstract class EnachTest extends AppTest {

    protected String session;

    protected void signIn(String identifier) {
        session = server.createUser(identifier, "secret-pass-1");
        prefs.saveSessionId(session);
    }

    /** Clicks and lets the main looper run (ButterKnife's listeners take one click per frame). */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** POSTs JSON to the stand-in as the app would and returns the answer. */
    protected String post(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("X-Session", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new IOException(path + " answered " + c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
