/* Stand-in for ML Kit face detection (not served here): the detector's options, with the members the app calls. */
package com.google.mlkit.vision.face;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class FaceDetectorOptions {
    public static final int LANDMARK_MODE_NONE = 1;
    public static final int LANDMARK_MODE_ALL = 2;
    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int CLASSIFICATION_MODE_NONE = 1;
    public static final int CLASSIFICATION_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    public @interface LandmarkMode {}

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    public @interface ContourMode {}

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    public @interface ClassificationMode {}

    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    public @interface PerformanceMode {}

    private final int classificationMode;

    private FaceDetectorOptions(int classificationMode) {
        this.classificationMode = classificationMode;
    }

    /**
     * Only the classification mode can be set and nothing reads it, whereas ML Kit's builder also
     * sets performance, landmark and contour modes, and each takes effect.
     */
    public static class Builder {
        private int classificationMode = CLASSIFICATION_MODE_NONE;

        public Builder setClassificationMode(int classificationMode) {
            this.classificationMode = classificationMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(classificationMode);
        }
    }
}
