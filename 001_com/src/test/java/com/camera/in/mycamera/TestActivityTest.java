/*
 * Drives TestActivity under Robolectric on the fake cameras that CameraTest sets up, and judges
 * each flow by two things: the lines logged under the tag "Response", and whether the camera
 * container or the start button is shown. The flows covered are granting the camera permission,
 * taking and using a photo, typing a code by hand, and scanning a QR code. In the two code tests
 * the flag after the comma is true for the typed code and false for the scanned one.
 */
package com.camera.in.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.camera.in.mycamera.mlkit.GraphicOverlay;
import com.camera.in.mycamera.mlkit.TorvenorMLCameraFragment;
import com.camera.in.mycamera.mlkit.barcodescanner.BarcodeScannerProcessor;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

/** The demo screen's camera ends with a used photo; a scanned or typed QR code is its result. */
public class TestActivityTest extends CameraTest {

    /**
     * Opens the scanner and runs the main looper for a second so the camera fragment can start and
     * bind before the test looks at it.
     */
    private TestActivity scanner() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.btn_scanner.performClick();
        runFor(1000);
        return activity;
    }

    /**
     * The message must match exactly, so both the trimmed code and its flag are checked.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("Response").stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void grantedPermissionsOpenTheButtons() {
        // The camera permission is denied first so that setup has to ask for it; the shadow
        // records that request, and the test grants the permission before answering so later
        // checks see it as granted.
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        application.denyPermissions(Manifest.permission.CAMERA);
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        application.grantPermissions(Manifest.permission.CAMERA);
        // the user grants them all (PERMISSION_GRANTED is 0)
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
        // Runs the work the activity posted in answer to the permission result.
        shadowOf(Looper.getMainLooper()).idle();
        TestActivity activity = controller.get();
        activity.btn_start.performClick();
        runFor(1000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cam_container).getVisibility());
        assertEquals(View.GONE, activity.btn_start.getVisibility());
    }

    @Test
    public void usedPhotoEndsTheCamera() {
        // The scene is set before the activity is built, so the preview shows the page from its
        // first frame.
        pageOnTable();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.btn_start.performClick();
        View camera = activity.findViewById(R.id.cam_container);
        takePhoto(camera);
        camera.findViewById(R.id.torvenor_img_done).performClick();
        runFor(100);
        // An empty fragment list means the used photo removed the camera screen.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        assertEquals(View.VISIBLE, activity.btn_start.getVisibility());
    }

    @Test
    public void typedCodeIsTheResult() {
        TestActivity activity = scanner();
        EditText input = activity.findViewById(R.id.edt_input);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.torvenor_lnr_capture_layout).getVisibility());

        // The spaces around the code show that it is trimmed before it is logged.
        input.setText("  INV-2024-17 ");
        // Submits the text the same way the keyboard's done key does.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(logged("camera_Success INV-2024-17, true"));
        assertEquals(View.GONE, activity.findViewById(R.id.cam_container).getVisibility());
        assertEquals(View.VISIBLE, activity.btn_start.getVisibility());
    }

    @Test
    public void scannedQrCodeIsTheResult() throws Exception {
        TestActivity activity = scanner();
        // The scanner opened by scanner() is the only fragment, so it sits at index 0.
        TorvenorMLCameraFragment camera = (TorvenorMLCameraFragment) activity.getSupportFragmentManager().getFragments().get(0);
        GraphicOverlay overlay = camera.requireView().findViewById(R.id.graphic_overlay);
        Frame frame = new Frame(qrCode("https://example.org/pay?id=42"));

        // The processor is handed the frame directly instead of waiting for camera frames; runFor
        // then gives ML Kit time to decode it.
        new BarcodeScannerProcessor(activity).processImageProxy(frame, overlay);
        runFor(1500);
        assertTrue(logged("camera_Success https://example.org/pay?id=42, false"));
        // The processor must close the frame once it has read it.
        assertTrue(frame.closed);
        assertEquals(View.GONE, activity.findViewById(R.id.cam_container).getVisibility());
    }
}
