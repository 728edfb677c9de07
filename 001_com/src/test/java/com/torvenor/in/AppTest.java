package com.torvenor.in;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.torvenor.in.data.local.PreferencesHelper;
import com.torvenor.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: one stand-in server for the whole run, the app pointed at it, and a
 * way to wait for the app's background calls.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static StubServer server;

    static {
        server = StubServer.start();
        System.setProperty("torvenor.api.url", server.baseUrl());
    }

    protected PreferencesHelper prefs;

    /**
     * Runs the static block above before Robolectric creates the app for the first test, so that
     * the app's API service is built with the stand-in server's URL.
     */
    @BeforeClass
    public static void startServerBeforeTheApp() {
    }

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
}
