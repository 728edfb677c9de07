/*
 * Stand-in for CameraX's old VideoCapture use case (CameraX 1.5.3, the served version, no longer has
 * it), with the members the app calls. It binds like any use case, with a surface of its own in the
 * camera's session; while it records it takes the camera's frames there and writes them to the
 * output file as a real MP4 (H.264) through jcodec, at its frame rate (a camera frame fills the
 * video's frames up to its timestamp). It records no sound.
 */
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Size;

import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.ImmediateSurface;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamSpec;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.camera.core.internal.TargetConfig;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.common.model.Rational;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;
    private static final int ERROR_INVALID_CAMERA = 5;
    private static final int DEFAULT_FRAME_RATE = 30;

    /** The camera's frames come to this surface, an image reader's, and are encoded on its thread. */
    private DeferrableSurface frames;
    private Handler encoding;
    private Recording recording;
    /** The recording that takes frames, seen on the encoding thread only. */
    private Recording taking;

    VideoCapture(Settings settings) {
        super(settings);
    }

    public void startRecording(OutputFileOptions outputFileOptions, Executor executor, OnVideoSavedCallback callback) {
        if (recording != null) {
            // A second start is reported as a file error here. CameraX's VideoCapture had a
            // separate recording-in-progress error for this case.
            executor.execute(() -> callback.onError(ERROR_FILE_IO, "Already recording", null));
            return;
        }
        if (frames == null) {
            executor.execute(() -> callback.onError(ERROR_INVALID_CAMERA, "Not bound to a camera", null));
            return;
        }
        int frameRate = getCurrentConfig().retrieveOption(Builder.OPTION_VIDEO_FRAME_RATE, DEFAULT_FRAME_RATE);
        try {
            Recording started = new Recording(outputFileOptions.file, frameRate, executor, callback);
            recording = started;
            encoding.post(() -> taking = started);
            notifyActive();
        } catch (IOException e) {
            executor.execute(() -> callback.onError(ERROR_FILE_IO, e.getMessage(), e));
        }
    }

    public void stopRecording() {
        Recording stopped = recording;
        if (stopped == null) {
            return;
        }
        recording = null;
        notifyInactive();
        encoding.post(() -> {
            taking = null;
            stopped.finish();
        });
    }

    @Override
    protected StreamSpec onSuggestedStreamSpecUpdated(StreamSpec primaryStreamSpec, StreamSpec secondaryStreamSpec) {
        closeFrames();
        Size size = primaryStreamSpec.getResolution();
        HandlerThread thread = new HandlerThread("video capture");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        ImageReader reader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.YUV_420_888, 2);
        reader.setOnImageAvailableListener(this::take, handler);
        frames = new ImmediateSurface(reader.getSurface(), size, ImageFormat.YUV_420_888);
        frames.getTerminationFuture().addListener(() -> {
            reader.close();
            thread.quitSafely();
        }, CameraXExecutors.mainThreadExecutor());
        encoding = handler;
        updateSessionConfig(List.of(SessionConfig.Builder.createFrom(getCurrentConfig(), size).addSurface(frames).build()));
        return primaryStreamSpec;
    }

    @Override
    public void onUnbind() {
        closeFrames();
    }

    private void closeFrames() {
        if (frames != null) {
            frames.close();
            frames = null;
        }
    }

    private void take(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            if (taking != null) {
                taking.add(image);
            }
        } finally {
            image.close();
        }
    }

    /** One recording: its file, its encoder and the frames written so far. */
    private static final class Recording {
        private static final Transform TO_RGB = ColorUtil.getTransform(ColorSpace.YUV420J, ColorSpace.RGB);
        private final File file;
        private final int frameRate;
        private final Executor executor;
        private final OnVideoSavedCallback callback;
        private final SeekableByteChannel output;
        private final SequenceEncoder encoder;
        private long firstTimestamp = -1;
        private long written;
        private IOException failure;

        Recording(File file, int frameRate, Executor executor, OnVideoSavedCallback callback) throws IOException {
            this.file = file;
            this.frameRate = frameRate;
            this.executor = executor;
            this.callback = callback;
            this.output = NIOUtils.writableChannel(file);
            this.encoder = SequenceEncoder.createWithFps(output, Rational.R(frameRate, 1));
        }

        /** Writes the frame (YUV 4:2:0) in every frame of the video up to its time. */
        void add(Image image) {
            if (firstTimestamp < 0) {
                firstTimestamp = image.getTimestamp();
            }
            long upTo = (image.getTimestamp() - firstTimestamp) * frameRate / 1_000_000_000L + 1;
            if (failure != null || written >= upTo) {
                return;
            }
            Picture yuv = Picture.create(image.getWidth(), image.getHeight(), ColorSpace.YUV420J);
            for (int i = 0; i < 3; i++) {
                Image.Plane plane = image.getPlanes()[i];
                ByteBuffer in = plane.getBuffer();
                byte[] out = yuv.getPlaneData(i);
                int width = yuv.getPlaneWidth(i);
                for (int y = 0; y < yuv.getPlaneHeight(i); y++) {
                    for (int x = 0; x < width; x++) {
                        out[y * width + x] = (byte) ((in.get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xff) - 128);
                    }
                }
            }
            Picture rgb = Picture.create(image.getWidth(), image.getHeight(), ColorSpace.RGB);
            TO_RGB.transform(yuv, rgb);
            try {
                for (; written < upTo; written++) {
                    encoder.encodeNativeFrame(rgb);
                }
            } catch (IOException e) {
                failure = e;
            }
        }

        void finish() {
            try (SeekableByteChannel closing = output) {
                if (failure != null) {
                    throw failure;
                }
                if (written == 0) {
                    throw new IOException("The camera gave no frame");
                }
                encoder.finish();
            } catch (IOException e) {
                executor.execute(() -> callback.onError(ERROR_FILE_IO, e.getMessage(), e));
                return;
            }
            executor.execute(() -> callback.onVideoSaved(new OutputFileResults(Uri.fromFile(file))));
        }
    }

    @Override
    public UseCaseConfig<?> getDefaultConfig(boolean applyDefaultConfig, UseCaseConfigFactory factory) {
        Config config = factory.getConfig(UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE, ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
        return config == null ? null : new Settings(OptionsBundle.from(config));
    }

    @Override
    public UseCaseConfig.Builder<?, ?, ?> getUseCaseConfigBuilder(Config config) {
        return new Builder(MutableOptionsBundle.from(config));
    }

    public interface OnVideoSavedCallback {
        void onVideoSaved(OutputFileResults outputFileResults);

        void onError(int videoCaptureError, String message, Throwable cause);
    }

    public static final class OutputFileOptions {
        final File file;

        OutputFileOptions(File file) {
            this.file = file;
        }

        public static final class Builder {
            private final File file;

            /**
             * Only a file can be the output here. CameraX's builder also accepted a file
             * descriptor, or a content resolver with a URI and content values.
             */
            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /** The use case's settings, read by CameraX as for any use case. */
    static final class Settings implements UseCaseConfig<VideoCapture>, ImageOutputConfig {
        private final OptionsBundle config;

        Settings(OptionsBundle config) {
            this.config = config;
        }

        @Override
        public Config getConfig() {
            return config;
        }
    }

    /** Builds the use case. */
    public static final class Builder implements UseCaseConfig.Builder<VideoCapture, Settings, Builder> {
        static final Config.Option<Integer> OPTION_VIDEO_FRAME_RATE =
                Config.Option.create("camerax.stub.videoCapture.frameRate", Integer.class);
        private final MutableOptionsBundle config;

        public Builder() {
            this(MutableOptionsBundle.create());
        }

        Builder(MutableOptionsBundle config) {
            this.config = config;
            config.insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, ImageFormat.YUV_420_888);
            config.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, UseCaseConfigFactory.CaptureType.VIDEO_CAPTURE);
            setTargetClass(VideoCapture.class);
        }

        public Builder setTargetAspectRatio(int aspectRatio) {
            config.insertOption(ImageOutputConfig.OPTION_TARGET_ASPECT_RATIO, aspectRatio);
            return this;
        }

        public Builder setMaxResolution(Size resolution) {
            config.insertOption(ImageOutputConfig.OPTION_MAX_RESOLUTION, resolution);
            return this;
        }

        /**
         * The selector is ignored and nothing is stored. CameraX's builder recorded it in the use
         * case's config.
         */
        public Builder setCameraSelector(CameraSelector cameraSelector) {
            return this;
        }

        public Builder setVideoFrameRate(int videoFrameRate) {
            config.insertOption(OPTION_VIDEO_FRAME_RATE, videoFrameRate);
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            config.insertOption(ImageOutputConfig.OPTION_TARGET_ROTATION, rotation);
            return this;
        }

        @Override
        public VideoCapture build() {
            return new VideoCapture(getUseCaseConfig());
        }

        @Override
        public MutableConfig getMutableConfig() {
            return config;
        }

        @Override
        public Settings getUseCaseConfig() {
            return new Settings(OptionsBundle.from(config));
        }

        @Override
        public Builder setTargetClass(Class<VideoCapture> targetClass) {
            config.insertOption(TargetConfig.OPTION_TARGET_CLASS, targetClass);
            config.insertOption(TargetConfig.OPTION_TARGET_NAME, targetClass.getCanonicalName());
            return this;
        }

        @Override
        public Builder setTargetName(String targetName) {
            config.insertOption(TargetConfig.OPTION_TARGET_NAME, targetName);
            return this;
        }

        @Override
        public Builder setDefaultSessionConfig(SessionConfig sessionConfig) {
            config.insertOption(UseCaseConfig.OPTION_DEFAULT_SESSION_CONFIG, sessionConfig);
            return this;
        }

        @Override
        public Builder setDefaultCaptureConfig(CaptureConfig captureConfig) {
            config.insertOption(UseCaseConfig.OPTION_DEFAULT_CAPTURE_CONFIG, captureConfig);
            return this;
        }

        @Override
        public Builder setSessionOptionUnpacker(SessionConfig.OptionUnpacker optionUnpacker) {
            config.insertOption(UseCaseConfig.OPTION_SESSION_CONFIG_UNPACKER, optionUnpacker);
            return this;
        }

        @Override
        public Builder setCaptureOptionUnpacker(CaptureConfig.OptionUnpacker optionUnpacker) {
            config.insertOption(UseCaseConfig.OPTION_CAPTURE_CONFIG_UNPACKER, optionUnpacker);
            return this;
        }

        @Override
        public Builder setSurfaceOccupancyPriority(int priority) {
            config.insertOption(UseCaseConfig.OPTION_SURFACE_OCCUPANCY_PRIORITY, priority);
            return this;
        }

        @Override
        public Builder setZslDisabled(boolean disabled) {
            config.insertOption(UseCaseConfig.OPTION_ZSL_DISABLED, disabled);
            return this;
        }

        @Override
        public Builder setHighResolutionDisabled(boolean disabled) {
            config.insertOption(UseCaseConfig.OPTION_HIGH_RESOLUTION_DISABLED, disabled);
            return this;
        }

        @Override
        public Builder setCaptureType(UseCaseConfigFactory.CaptureType captureType) {
            config.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, captureType);
            return this;
        }

        @Override
        public Builder setStreamUseCase(StreamUseCase streamUseCase) {
            config.insertOption(UseCaseConfig.OPTION_STREAM_USE_CASE, streamUseCase);
            return this;
        }
    }
}
