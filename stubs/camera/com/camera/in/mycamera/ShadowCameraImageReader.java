/* Stand-in for the camera device (Robolectric's camera lacks it): the frames it writes to image readers. */
package com.camera.in.mycamera;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the camera's side of an image reader: Robolectric's readers take only pictures drawn
 * on a canvas, so frames in the camera's own formats (YUV for analysis, JPEG for capture, PRIVATE
 * for a preview surface) are queued here by the camera session, from the picture it sees, and
 * handed out as images like a device's reader does. Other formats stay Robolectric's.
 */
@Implements(value = ImageReader.class, minSdk = 28, isInAndroidSdk = false, callNativeMethodsByDefault = true)
public class ShadowCameraImageReader extends ShadowNativeImageReader {
    /**
     * The frames queued here are made from a bitmap and live in plain direct buffers, not in the
     * hardware buffers a device's reader hands out.
     */
    private static final Map<Surface, ImageReader> READERS = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject private ImageReader reader;
    private final ArrayDeque<Image> queued = new ArrayDeque<>();
    private int acquired;
    private Bitmap latest;

    @Implementation
    @Override
    protected Surface getSurface() {
        Surface surface = super.getSurface();
        READERS.put(surface, reader);
        return surface;
    }

    private boolean fromCamera() {
        int format = reader.getImageFormat();
        return format == ImageFormat.YUV_420_888 || format == ImageFormat.JPEG || format == ImageFormat.PRIVATE;
    }

    /** The camera writes a frame of the picture into the surface's reader, if it is one of its kind. */
    static void write(Surface surface, Bitmap picture, long timestamp) {
        ImageReader reader = READERS.get(surface);
        if (reader == null) {
            return;
        }
        ShadowCameraImageReader shadow = org.robolectric.shadow.api.Shadow.extract(reader);
        if (!shadow.fromCamera()) {
            return;
        }
        Bitmap frame = Bitmap.createScaledBitmap(picture, reader.getWidth(), reader.getHeight(), true);
        synchronized (shadow) {
            shadow.latest = frame;
            if (reader.getImageFormat() == ImageFormat.PRIVATE) {
                return; // a display surface: nothing reads it but the screen
            }
            if (shadow.queued.size() + shadow.acquired >= reader.getMaxImages() && !shadow.queued.isEmpty()) {
                shadow.queued.removeFirst(); // no free buffer: the oldest unread frame is dropped
            }
            shadow.queued.addLast(shadow.new CameraImage(frame, timestamp));
        }
        reflector(ReaderReflector.class).postEventFromNative(new WeakReference<>(reader));
    }

    /** The last frame the camera put on the surface (what a display shows), or null. */
    static Bitmap latestFrame(Surface surface) {
        ImageReader reader = surface == null ? null : READERS.get(surface);
        if (reader == null) {
            return null;
        }
        ShadowCameraImageReader shadow = org.robolectric.shadow.api.Shadow.extract(reader);
        synchronized (shadow) {
            return shadow.latest;
        }
    }

    @Implementation
    protected Image acquireNextImage() {
        if (!fromCamera()) {
            return reflector(ReaderReflector.class, reader).acquireNextImage();
        }
        synchronized (this) {
            if (queued.isEmpty()) {
                return null;
            }
            if (acquired >= reader.getMaxImages()) {
                throw new IllegalStateException(String.format("maxImages (%d) has already been acquired, "
                        + "call #close before acquiring more.", reader.getMaxImages()));
            }
            acquired++;
            return queued.removeFirst();
        }
    }

    @Implementation
    protected Image acquireLatestImage() {
        if (!fromCamera()) {
            return reflector(ReaderReflector.class, reader).acquireLatestImage();
        }
        synchronized (this) {
            while (queued.size() > 1) {
                queued.removeFirst();
            }
            return acquireNextImage();
        }
    }

    /** A frame as the camera writes it: YUV 4:2:0 planes (BT.601, full range) or a JPEG file. */
    private class CameraImage extends Image {
        private final int format = reader.getImageFormat();
        private final int width;
        private final int height;
        private final Plane[] planes;
        private long timestamp;

        CameraImage(Bitmap frame, long timestamp) {
            this.width = frame.getWidth();
            this.height = frame.getHeight();
            this.timestamp = timestamp;
            mIsImageValid = true;
            if (format == ImageFormat.JPEG) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
                ByteBuffer file = ByteBuffer.allocateDirect(jpeg.size()).put(jpeg.toByteArray());
                planes = new Plane[] {plane(file, 0, 0)};
                return;
            }
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            int chromaWidth = (width + 1) / 2;
            ByteBuffer y = ByteBuffer.allocateDirect(width * height);
            ByteBuffer u = ByteBuffer.allocateDirect(chromaWidth * ((height + 1) / 2));
            ByteBuffer v = ByteBuffer.allocateDirect(u.capacity());
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int p = pixels[row * width + col];
                    int r = Color.red(p);
                    int g = Color.green(p);
                    int b = Color.blue(p);
                    y.put(row * width + col, clamp(0.299 * r + 0.587 * g + 0.114 * b));
                    if (row % 2 == 0 && col % 2 == 0) {
                        int at = row / 2 * chromaWidth + col / 2;
                        u.put(at, clamp(128 - 0.168736 * r - 0.331264 * g + 0.5 * b));
                        v.put(at, clamp(128 + 0.5 * r - 0.418688 * g - 0.081312 * b));
                    }
                }
            }
            // Both chroma planes have pixel stride 1, each in its own buffer. A device's
            // YUV_420_888 reader may instead give stride 2 with U and V interleaved, so this
            // covers only one of the layouts that readers of these planes must handle.
            planes = new Plane[] {plane(y, width, 1), plane(u, chromaWidth, 1), plane(v, chromaWidth, 1)};
        }

        private byte clamp(double value) {
            return (byte) Math.max(0, Math.min(255, Math.round(value)));
        }

        private Plane plane(ByteBuffer buffer, int rowStride, int pixelStride) {
            buffer.rewind();
            return new Plane() {
                @Override
                public int getRowStride() {
                    return rowStride;
                }

                @Override
                public int getPixelStride() {
                    return pixelStride;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            };
        }

        @Override
        public int getFormat() {
            return format;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            synchronized (ShadowCameraImageReader.this) {
                if (mIsImageValid) {
                    mIsImageValid = false;
                    acquired--;
                }
            }
        }
    }

    @ForType(ImageReader.class)
    interface ReaderReflector {
        @Direct
        Image acquireNextImage();

        @Direct
        Image acquireLatestImage();

        @Static
        void postEventFromNative(Object selfRef);
    }
}
