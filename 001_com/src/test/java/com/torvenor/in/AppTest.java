package com.torvenor.in;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;

import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.stub.StubServer;

import org.junit.Before;
import org.junit.runners.model.InitializationError;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.net.URI;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one stand-in server for the whole run, the app pointed at it, and a
 * way to wait for the app's background calls.
 */
@RunWith(AppTest.Runner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static StubServer server;

    static {
        server = StubServer.start(URI.create(System.getProperty("torvenor.api.url")).getPort());
    }

    /**
     * Robolectric creates the application, and with it the API client that reads torvenor.api.url,
     * before it loads the test class in its sandbox. This runner, loaded outside the sandbox before
     * any test, sets the URL first (a free port); the sandbox's AppTest serves the stand-in there.
     */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (System.getProperty("torvenor.api.url") == null) {
                try (ServerSocket free = new ServerSocket(0)) {
                    System.setProperty("torvenor.api.url", "http://127.0.0.1:" + free.getLocalPort());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    protected PreferencesHelper prefs;

    @Before
    public void setUpPrefs() {
        prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds (background calls land on it). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the entry of a list dialog that shows the text. */
    protected static void tap(AlertDialog dialog, String text) {
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().contains(text)) {
                shadowOf(items).performItemClick(i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }
}
