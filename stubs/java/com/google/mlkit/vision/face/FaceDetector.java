/* Stand-in for ML Kit face detection (not served here; its model is a native Android library): a plain detector. */
package com.google.mlkit.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in: it has no face model, so it answers every image with an empty list (no face
 * found), the way the real detector answers an image without a face.
 */
public class FaceDetector {
    private boolean closed;

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The detector is closed"));
        }
        return Tasks.forResult(new ArrayList<>());
    }

    public void close() {
        closed = true;
    }
}
