/*
 * Tests TorvenorMLCameraFragment by adding it to TestActivity's camera container with the
 * arguments it reads, and records every listener callback as a string in results. The flows
 * covered are using a captured page with its detected area, face detection seen through
 * TorvenorCallbacks and the overlay's graphics list, the page limit for estamp, letting go after
 * removal for both camera fragment classes, and dropping events when no listener is set.
 */
package com.camera.in.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.camera.in.mycamera.callback.TorvenorCallbacks;
import com.camera.in.mycamera.mlkit.GraphicOverlay;
import com.camera.in.mycamera.mlkit.MlCameraFragment;
import com.camera.in.mycamera.mlkit.TorvenorMLCameraFragment;
import com.camera.in.mycamera.rxBus.RxBus;
import com.camera.in.mycamera.rxBus.RxBusEvent;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.objects.DetectedObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** The ML camera screen's capture flow (retake, use this, add more), its checks, and face detection. */
public class TorvenorMLCameraFragmentTest extends CameraTest {
    /**
     * Entries come in callback order as "image <flag>", "error <status> <message>", "barcode
     * <code>" and "area <rect>"; captured keeps the last image's Uri.
     */
    private final List<String> results = new ArrayList<>();
    private Uri captured;

    /**
     * The argument keys are spelled as the fragment reads them, "bussiness_type" included;
     * withListener false leaves the fragment with no listener at all.
     */
    private TorvenorMLCameraFragment camera(String detectionType, String businessType, boolean withListener) {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        Bundle arguments = new Bundle();
        arguments.putInt("cameraId", 1);
        arguments.putString("detection_type", detectionType);
        arguments.putString("instruction_message", "Capture Document Without Glare");
        arguments.putString("bussiness_type", businessType);
        TorvenorMLCameraFragment fragment = new TorvenorMLCameraFragment();
        fragment.setArguments(arguments);
        if (withListener) {
            fragment.setTorvenorCameraListener(new TorvenorMLCameraFragment.TorvenorMLCameraListener() {
                public void onMLImageCaptured(Uri uri, boolean isContinue) {
                    results.add("image " + isContinue);
                    captured = uri;
                }

                public void onMLError(int status, String message) {
                    results.add("error " + status + " " + message);
                }

                public void onBarcodeCaptured(String barcode, boolean isManualEntry) {
                    results.add("barcode " + barcode);
                }

                public void detectedImageArea(Rect rect) {
                    results.add("area " + rect);
                }

                public void showPreview() {
                }
            });
        }
        // The container is made visible here by hand because the fragment is added directly rather
        // than through the start button.
        activity.findViewById(R.id.cam_container).setVisibility(View.VISIBLE);
        // commitNow makes the view exist before returning, and runFor lets CameraX bind to it.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.cam_container, fragment).commitNow();
        runFor(1000);
        return fragment;
    }

    /** What the helper hands on after a capture: a JPEG in the cache. */
    private static Uri capturedPage() throws Exception {
        // The JPEG_ prefix names the file the way the helper's saved photos are named; the QR
        // image only gives the file a picture that decodes.
        File file = File.createTempFile("JPEG_", ".JPEG");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qrCode("page").compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void capturedPageIsUsed() throws Exception {
        pageOnTable();
        TorvenorMLCameraFragment fragment = camera("Object_Detection", "DOCUMENT", true);
        View view = fragment.requireView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.img_flash_cam).getVisibility());
        takePhoto(view);

        view.findViewById(R.id.torvenor_img_done).performClick();
        // the page object detection found in the analysed frames goes with the photo
        assertEquals(List.of("image false", "area " + new Rect(160, 120, 480, 360)), results);
        // the photo is the preview's picture: the page in the middle, the table at the corner
        Bitmap photo = BitmapFactory.decodeFile(captured.getPath());
        // Red above 200 at the centre is the white page; red below 100 at the corner is the dark
        // grey table.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)) > 200);
        assertTrue(Color.red(photo.getPixel(2, 2)) < 100);
    }

    @Test
    public void faceDetectionBoxesTheFaceTheCameraSees() throws Exception {
        // a photo of a face (Eileen Collins, NASA, public domain; from scikit-image's sample data) on a grey wall
        Bitmap wall = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        wall.eraseColor(Color.GRAY);
        Bitmap face;
        try (InputStream photo = getClass().getResourceAsStream("astronaut.jpg")) {
            face = BitmapFactory.decodeStream(photo);
        }
        // the back camera's sensor lies a quarter turn round (its frames are to be turned 90 degrees clockwise):
        // a face held upright before the phone comes turned a quarter left
        Bitmap portrait = wall.copy(Bitmap.Config.ARGB_8888, true);
        Canvas lens = new Canvas(portrait);
        // The face is drawn on a canvas rotated -90 degrees about the scene's centre (320, 240)
        // into a 240x240 square centred there, so turning the frame 90 degrees clockwise gives a
        // 480x640 frame with the face centred on (240, 320).
        lens.rotate(-90, 320, 240);
        lens.drawBitmap(face, null, new Rect(200, 120, 440, 360), new Paint(Paint.FILTER_BITMAP_FLAG));
        ShadowCameraSession.scene = portrait;
        TorvenorMLCameraFragment fragment = camera("Face_Detection", "DOCUMENT", true);
        GraphicOverlay overlay = fragment.requireView().findViewById(R.id.graphic_overlay);
        List<List<Face>> detections = new ArrayList<>();
        // Every analysed frame adds its list of faces, so the last list comes from the newest
        // frame.
        TorvenorCallbacks.getInstance().listenFaceDetection(detections::add);
        waitFor(() -> detections.size() >= 2);
        List<Face> faces = detections.get(detections.size() - 1);
        assertEquals(1, faces.size());
        // in the upright frame (480x640) the face is in the middle
        assertTrue(faces.get(0).getBoundingBox().contains(240, 320));
        // The overlay holds one graphic for each detected face.
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(overlay, "graphics")).size());

        // The face is taken out of the scene; waiting for several more lists lets frames of the
        // empty wall arrive, so the last list is empty and the overlay clears.
        ShadowCameraSession.scene = wall;
        detections.clear();
        waitFor(() -> detections.size() >= 3);
        assertEquals(0, detections.get(detections.size() - 1).size());
        assertEquals(0, ((List<?>) ReflectionHelpers.getField(overlay, "graphics")).size());
    }

    @Test
    public void estampTakesAtMostThreePages() throws Exception {
        TorvenorMLCameraFragment fragment = camera("Object_Detection", "estamp", true);
        View addMore = fragment.requireView().findViewById(R.id.torvenor_img_add_more);
        // Each round hands the fragment a page as the helper would and then taps add more; the
        // results show that only two pages reach the listener and the toast shows that the next
        // one is refused.
        for (int i = 0; i < 3; i++) {
            fragment.onImageCaptured(capturedPage());
            addMore.performClick();
        }
        assertEquals(4, results.size()); // two pages, each with its area
        assertEquals("You can add max 3 pages", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both parts' camera screens: without detection the camera's frames are closed unread; a screen closed before the
     * camera comes binds nothing, and a closed screen takes no more detected areas.
     */
    @Test
    public void closedCameraScreensLetGo() {
        pageOnTable();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.findViewById(R.id.cam_container).setVisibility(View.VISIBLE);
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Each class is checked in the same way: one screen is added and removed at once, before
        // its camera provider arrives, and a second screen is added and left open.
        for (Supplier<Fragment> screen : List.<Supplier<Fragment>>of(MlCameraFragment::new, TorvenorMLCameraFragment::new)) {
            Bundle arguments = new Bundle();
            arguments.putInt("cameraId", 1);
            arguments.putString("detection_type", "NOT_REQUIRED");
            arguments.putString("instruction_message", "");
            Fragment closed = screen.get();
            closed.setArguments(arguments);
            fragments.beginTransaction().add(R.id.cam_container, closed).commitNow();
            fragments.beginTransaction().remove(closed).commitNow();
            Fragment camera = screen.get();
            camera.setArguments(arguments);
            fragments.beginTransaction().add(R.id.cam_container, camera).commitNow();
            PreviewView preview = camera.requireView().findViewById(R.id.preview_view);
            waitFor(() -> {
                runFor(100);
                return preview.getPreviewStreamState().getValue() == PreviewView.StreamState.STREAMING;
            });
            // The extra half second gives a provider still pending for the closed screen the
            // chance to arrive.
            runFor(500);
            boolean copy = camera instanceof MlCameraFragment;
            // The two classes name their fields differently, so copy picks which field to read.
            assertNull(ReflectionHelpers.getField(closed, copy ? "camera" : "torvenorCameraXHelper"));
            fragments.beginTransaction().remove(camera).commitNow();
            // The event is published after removal, so its area must not be stored on the removed
            // screen.
            RxBus.INSTANCE.publish(new RxBusEvent.CapturedEvent(new DetectedObject(new Rect(160, 120, 480, 360), 1)));
            assertNull(ReflectionHelpers.getField(camera, copy ? "detectedArea" : "rect"));
        }
    }

    @Test
    public void withoutListenerErrorsAndDoneAreDropped() throws Exception {
        // With no listener, the capture, the done tap and the error all pass without a callback
        // being recorded and without throwing.
        TorvenorMLCameraFragment fragment = camera("Object_Detection", "DOCUMENT", false);
        fragment.onImageCaptured(capturedPage());
        fragment.requireView().findViewById(R.id.torvenor_img_done).performClick();
        fragment.onCameraError("no camera");
        assertTrue(results.isEmpty());
    }
}
