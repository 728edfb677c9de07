/* Stand-in for ML Kit object detection (its detector is a native Android library): the entry point, with the members the app calls. */
package com.google.mlkit.vision.objects;

import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

public class ObjectDetection {
    private ObjectDetection() {
    }

    public static ObjectDetector getClient(ObjectDetectorOptions options) {
        return new ObjectDetector();
    }
}
