/*
 * Exercises two AppHelper helpers on a plain Robolectric activity. The first test registers a fake
 * camera app so the capture intent resolves. It then checks that the photo file is handed over as
 * a content URI from the app's file provider, and that the URI resolves back to the same file. The
 * second test shows a tutorial over an invisible view and taps the overlay. It checks that the
 * target ends up GONE and that a single HighlightDemo event reaches a test Bus subscriber.
 */
package com.torvenor.in.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;
import com.torvenor.in.AppTest;
import com.torvenor.in.data.BusEvents;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** AppHelper's camera launch and tutorial overlay, as the app calls them. */
public class AppHelperTest extends AppTest {

    @Test
    public void cameraWritesItsPhotoThroughTheFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Without an activity registered for ACTION_IMAGE_CAPTURE, no app could take the capture
        // intent.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);

        File photo = AppHelper.Companion.createImageFile(activity);
        // 7 is the request code; the test checks only the started intent.
        AppHelper.Companion.launchCamera(activity, photo, 7);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output is a content URI under this provider authority, not a file path.
        assertEquals("com.torvenor.in.com.torvenor.in.provider", output.getAuthority());
        // the URI stands for the photo's file: the provider describes that file
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        try (Cursor file = activity.getContentResolver().query(output, null, null, null, null)) {
            // The provider's cursor holds one row describing the file.
            file.moveToFirst();
            assertEquals(photo.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void tutorialDismissedOutsideHidesItsTargetAndAsksForTheNextHighlight() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View target = new View(activity);
        // Starts invisible and is expected to end GONE once the tutorial is dismissed.
        target.setVisibility(View.INVISIBLE);
        activity.setContentView(target);
        List<Object> events = new ArrayList<>();
        // ThreadEnforcer.ANY lets the bus accept posts from any thread, including the test thread.
        Bus bus = new Bus(ThreadEnforcer.ANY);
        // An anonymous subscriber collects every HighlightDemo event posted on this bus.
        bus.register(new Object() {
            @Subscribe
            public void onHighlight(BusEvents.HighlightDemo event) {
                events.add(event);
            }
        });

        AppHelper.Companion.showTutorial(activity, target, "Documents", "Your documents are listed here", bus);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The overlay is taken as the last view added to the decor view.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        // A single ACTION_UP at (1, 1), delivered straight to the overlay's onTouchEvent.
        overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, target.getVisibility());
        // Exactly one event asks for the next highlight.
        assertEquals(1, events.size());
    }
}
