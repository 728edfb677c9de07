/* Stand-in for ML Kit face detection (not served here): the entry point, with the members the app calls. */
package com.google.mlkit.vision.face;

public class FaceDetection {
    private FaceDetection() {
    }

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector();
    }
}
