/* Stand-in for the camera device (Robolectric's camera lacks it): copying the preview's pixels. */
package com.camera.in.mycamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPixelCopy;

/**
 * Stand-in for copying a SurfaceView's pixels: Robolectric draws the view, which shows nothing of
 * its surface; a surface a camera writes to ({@link ShadowCameraImageReader}) is copied from its
 * last frame, scaled to the bitmap as the compositor would. Other copies stay Robolectric's.
 */
@Implements(value = PixelCopy.class, minSdk = 26)
public class ShadowPreviewPixelCopy extends ShadowPixelCopy {

    @Implementation
    protected static void request(SurfaceView source, Bitmap dest, PixelCopy.OnPixelCopyFinishedListener listener,
            Handler listenerThread) {
        Bitmap frame = ShadowCameraImageReader.latestFrame(source.getHolder().getSurface());
        if (frame == null) {
            ShadowPixelCopy.request(source, dest, listener, listenerThread);
            return;
        }
        new Canvas(dest).drawBitmap(frame, null, new Rect(0, 0, dest.getWidth(), dest.getHeight()),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        listenerThread.post(() -> listener.onPixelCopyFinished(PixelCopy.SUCCESS));
    }
}
