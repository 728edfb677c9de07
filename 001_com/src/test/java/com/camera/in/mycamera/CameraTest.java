package com.camera.in.mycamera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvenor.in.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.time.Duration;

/**
 * Base of the camera library's tests: the device has a back and a front camera (Robolectric's
 * camera support, with the stream sizes CameraX needs to bind its use cases) and the screens have
 * their permissions.
 */
public abstract class CameraTest extends AppTest {

    @Before
    public void addCameras() {
        // the manifest's MlKitInitProvider does this on a device; Robolectric starts no providers
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        for (int facing : new int[] {CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT}) {
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = shadowOf(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING, facing);
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
            shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
            shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {0});
            shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
            StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
            for (int format : new int[] {ImageFormat.PRIVATE, ImageFormat.YUV_420_888, 0x21 /* BLOB: JPEG */}) {
                sizes.addOutputSize(format, new Size(640, 480)).addOutputSize(format, new Size(320, 240));
            }
            shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
            shadowOf(manager).addCamera(String.valueOf(facing), characteristics);
        }
    }

    /** CameraX keeps one provider a process; the next test's cameras are new ones (and see nothing). */
    @After
    public void shutDownCameraX() {
        ShadowCameraSession.scene = null;
        waitFor(ProcessCameraProvider.shutdown()::isDone);
    }

    /** Lets the main looper run for a while (CameraX starts on its own threads). */
    protected static void runFor(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The camera sees a light page, (160, 120) to (480, 360), on a dark table. */
    protected static void pageOnTable() {
        Bitmap table = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        table.eraseColor(Color.DKGRAY);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(table).drawRect(160, 120, 480, 360, white);
        ShadowCameraSession.scene = table;
    }

    /**
     * Takes a photo on the ML camera screen in the view as its user does, once its preview shows
     * the camera's picture; returns once it shows the photo.
     */
    protected static void takePhoto(View camera) {
        waitFor(() -> {
            runFor(100);
            PreviewView preview = camera.findViewById(R.id.preview_view);
            return preview != null && preview.getPreviewStreamState().getValue() == PreviewView.StreamState.STREAMING;
        });
        camera.findViewById(R.id.capture_button).performClick();
        waitFor(() -> {
            runFor(100);
            return camera.findViewById(R.id.lnr_retake_layout).getVisibility() == View.VISIBLE;
        });
    }

    /** A QR code with the text, black on white, as a camera would see it. */
    protected static Bitmap qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }
}
