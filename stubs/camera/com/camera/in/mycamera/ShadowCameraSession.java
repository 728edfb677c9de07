/* Stand-in for the camera device (Robolectric's camera lacks it): its capture session, which sees a picture. */
package com.camera.in.mycamera;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the camera device's capture session (Robolectric's accepts requests and never
 * answers): the camera sees the picture a test puts before it ({@link #scene}; none: the lens is
 * covered and no frame comes). A repeating request gets a frame every 100 ms, a capture one frame;
 * each frame is written to the request's surfaces and reported started and completed with its
 * sensor timestamp.
 */
@Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
public class ShadowCameraSession extends ShadowCameraCaptureSessionImpl {
    static volatile Bitmap scene;
    private static final AtomicInteger SEQUENCES = new AtomicInteger();
    private static long frameNumber;

    @RealObject private CameraCaptureSessionImpl session;
    private ScheduledExecutorService repeating;

    @Implementation
    @Override
    protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor,
            CameraCaptureSession.CaptureCallback callback) {
        int sequence = SEQUENCES.incrementAndGet();
        synchronized (this) {
            stopRepeating();
            repeating = Executors.newSingleThreadScheduledExecutor(frames -> {
                Thread thread = new Thread(frames, "camera frames");
                thread.setDaemon(true);
                return thread;
            });
            // Frames repeat 100 ms after the previous one ends, whatever frame duration or target
            // frame rate the request asks for. A device times its frames by those settings.
            repeating.scheduleWithFixedDelay(() -> shoot(request, executor, callback, sequence), 0, 100,
                    TimeUnit.MILLISECONDS);
        }
        return sequence;
    }

    @Implementation
    @Override
    protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
            Handler handler) {
        return setSingleRepeatingRequest(request, executor(handler), callback);
    }

    @Implementation
    @Override
    protected int captureSingleRequest(CaptureRequest request, Executor executor,
            CameraCaptureSession.CaptureCallback callback) {
        return captureBurstRequests(List.of(request), executor, callback);
    }

    @Implementation
    @Override
    protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
        return captureBurstRequests(List.of(request), executor(handler), callback);
    }

    @Implementation
    protected int captureBurstRequests(List<CaptureRequest> requests, Executor executor,
            CameraCaptureSession.CaptureCallback callback) {
        int sequence = SEQUENCES.incrementAndGet();
        new Thread(() -> {
            long last = -1;
            for (CaptureRequest request : requests) {
                last = shoot(request, executor, callback, sequence);
            }
            if (last >= 0 && callback != null) {
                long frame = last;
                executor.execute(() -> callback.onCaptureSequenceCompleted(session, sequence, frame));
            }
        }).start();
        return sequence;
    }

    @Implementation
    protected int captureBurst(List<CaptureRequest> requests, CameraCaptureSession.CaptureCallback callback,
            Handler handler) {
        return captureBurstRequests(requests, executor(handler), callback);
    }

    /**
     * No onCaptureSequenceCompleted or onCaptureSequenceAborted is sent for the stopped repeating
     * sequence here. On a device the callback hears one of them.
     */
    @Implementation
    protected synchronized void stopRepeating() {
        if (repeating != null) {
            repeating.shutdownNow();
            repeating = null;
        }
    }

    /**
     * Bursts already running on their own threads go on to the end. A device instead discards
     * pending captures and reports them failed.
     */
    @Implementation
    protected void abortCaptures() {
        stopRepeating();
    }

    @Implementation
    @Override
    protected void close() {
        stopRepeating();
        super.close();
    }

    private static Executor executor(Handler handler) {
        // With a null handler the callbacks run directly on the thread taking the frame. Android
        // instead posts them to the calling thread's looper.
        return handler == null ? Runnable::run : handler::post;
    }

    /** Takes one frame of the scene into the request's surfaces; returns its frame number, or -1. */
    private long shoot(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback,
            int sequence) {
        Bitmap picture = scene;
        if (picture == null) {
            return -1;
        }
        long timestamp = System.nanoTime();
        long frame;
        synchronized (ShadowCameraSession.class) {
            frame = frameNumber++;
        }
        TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder()
                .set(CaptureResult.SENSOR_TIMESTAMP, timestamp)
                .setSequenceId(sequence)
                .build();
        ReflectionHelpers.setField(CaptureResult.class, result, "mRequest", request);
        ReflectionHelpers.setField(CaptureResult.class, result, "mFrameNumber", frame);
        if (callback != null) {
            executor.execute(() -> callback.onCaptureStarted(session, request, timestamp, frame));
        }
        for (Surface surface : request.getTargets()) {
            ShadowCameraImageReader.write(surface, picture, timestamp);
        }
        if (callback != null) {
            executor.execute(() -> callback.onCaptureCompleted(session, request, result));
        }
        return frame;
    }
}
