/* Stand-in for the camera device (Robolectric's camera lacks it): a preview SurfaceView's surface. */
package com.camera.in.mycamera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the surface of a SurfaceView made in code, as a camera preview makes its own
 * (Robolectric's holder never has a surface; views from layouts, and VideoView with its own
 * Robolectric shadow, keep that holder): once its size is set, the view has a surface of that size,
 * which a camera can write to (an image reader holding the last frame, {@link
 * ShadowCameraImageReader}), and its callbacks hear that it was created and changed, as on a device.
 */
@Implements(SurfaceView.class)
public class ShadowPreviewSurfaceView extends ShadowSurfaceView {
    @RealObject private SurfaceView view;

    @Implementation
    protected void __constructor__(Context context) {
        Shadow.invokeConstructor(SurfaceView.class, view, ClassParameter.from(Context.class, context));
        ReflectionHelpers.setField(ShadowSurfaceView.class, this, "fakeSurfaceHolder", new Holder());
    }

    static class Holder extends FakeSurfaceHolder {
        private ImageReader buffers;

        @Override
        public void setFixedSize(int width, int height) {
            boolean created = buffers != null;
            if (created && buffers.getWidth() == width && buffers.getHeight() == height) {
                return;
            }
            buffers = ImageReader.newInstance(width, height, ImageFormat.PRIVATE, 2);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (SurfaceHolder.Callback callback : getCallbacks()) {
                    if (!created) {
                        callback.surfaceCreated(this);
                    }
                    callback.surfaceChanged(this, PixelFormat.OPAQUE, width, height);
                }
            });
        }

        @Override
        public Surface getSurface() {
            return buffers == null ? null : buffers.getSurface();
        }

        @Override
        public Rect getSurfaceFrame() {
            return buffers == null ? new Rect() : new Rect(0, 0, buffers.getWidth(), buffers.getHeight());
        }
    }
}
