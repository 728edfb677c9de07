/*
 * Stand-in for CameraX's old VideoCapture use case (CameraX 1.5.3, the served version, no longer has
 * it), with the members the app calls. It binds like any use case; a recording writes a real file:
 * an MP4 container with its file-type box and the recording's length in a free box (the stand-in
 * has no video encoder, so it holds no frames).
 */
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Size;

import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.impl.StreamUseCase;
import androidx.camera.core.impl.UseCaseConfig;
import androidx.camera.core.impl.UseCaseConfigFactory;
import androidx.camera.core.internal.TargetConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

public final class VideoCapture extends UseCase {
    public static final int ERROR_FILE_IO = 1;

    private OutputFileOptions recording;
    private Executor executor;
    private OnVideoSavedCallback callback;
    private long startedAt;

    VideoCapture(Settings settings) {
        super(settings);
    }

    public void startRecording(OutputFileOptions outputFileOptions, Executor executor, OnVideoSavedCallback callback) {
        if (recording != null) {
            executor.execute(() -> callback.onError(ERROR_FILE_IO, "Already recording", null));
            return;
        }
        this.recording = outputFileOptions;
        this.executor = executor;
        this.callback = callback;
        this.startedAt = SystemClock.elapsedRealtime();
    }

    public void stopRecording() {
        OutputFileOptions options = recording;
        if (options == null) {
            return;
        }
        recording = null;
        long lengthMs = SystemClock.elapsedRealtime() - startedAt;
        OnVideoSavedCallback done = callback;
        try (FileOutputStream out = new FileOutputStream(options.file)) {
            ByteBuffer box = ByteBuffer.allocate(24 + 16);
            box.putInt(24).put("ftyp".getBytes(StandardCharsets.US_ASCII)).put("isom".getBytes(StandardCharsets.US_ASCII))
                    .putInt(512).put("isom".getBytes(StandardCharsets.US_ASCII)).put("mp41".getBytes(StandardCharsets.US_ASCII));
            box.putInt(16).put("free".getBytes(StandardCharsets.US_ASCII)).putLong(lengthMs);
            out.write(box.array());
            executor.execute(() -> done.onVideoSaved(new OutputFileResults(Uri.fromFile(options.file))));
        } catch (IOException e) {
            executor.execute(() -> done.onError(ERROR_FILE_IO, e.getMessage(), e));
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

    /** Builds the use case; settings the stand-in cannot honour (frame rate) are kept but unused. */
    public static final class Builder implements UseCaseConfig.Builder<VideoCapture, Settings, Builder> {
        private static final Config.Option<Integer> OPTION_VIDEO_FRAME_RATE =
                Config.Option.create("camerax.stub.videoCapture.frameRate", Integer.class);
        private final MutableOptionsBundle config;

        public Builder() {
            this(MutableOptionsBundle.create());
        }

        Builder(MutableOptionsBundle config) {
            this.config = config;
            config.insertOption(ImageInputConfig.OPTION_INPUT_FORMAT, ImageFormat.PRIVATE);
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
