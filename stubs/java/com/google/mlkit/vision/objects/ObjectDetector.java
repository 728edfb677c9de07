/* Stand-in for ML Kit object detection (its detector is a native Android library): a plain detector. */
package com.google.mlkit.vision.objects;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain stand-in: the one object it finds is the area whose colour stands out from the image's
 * top-left corner (a document on a table); an even image has no object.
 */
public class ObjectDetector {
    private static final int MIN_DIFFERENCE = 64;
    private boolean closed;

    ObjectDetector() {
    }

    public Task<List<DetectedObject>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The detector is closed"));
        }
        List<DetectedObject> objects = new ArrayList<>();
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            Rect box = standingOut(bitmap);
            if (box != null) {
                objects.add(new DetectedObject(box, 0));
            }
        }
        return Tasks.forResult(objects);
    }

    private static Rect standingOut(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int background = pixels[0];
        Rect box = null;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = pixels[y * width + x];
                int difference = Math.abs(Color.red(p) - Color.red(background))
                        + Math.abs(Color.green(p) - Color.green(background))
                        + Math.abs(Color.blue(p) - Color.blue(background));
                if (difference >= MIN_DIFFERENCE) {
                    if (box == null) {
                        box = new Rect(x, y, x + 1, y + 1);
                    } else {
                        box.union(x, y, x + 1, y + 1);
                    }
                }
            }
        }
        return box;
    }

    public void close() {
        closed = true;
    }
}
