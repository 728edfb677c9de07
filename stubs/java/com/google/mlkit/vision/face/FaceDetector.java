/* Stand-in for ML Kit face detection (not served here; its model is a native Android library): hands on to OpenCV. */
package com.google.mlkit.vision.face;

import static org.bytedeco.opencv.global.opencv_core.CV_8UC4;
import static org.bytedeco.opencv.global.opencv_imgproc.COLOR_BGRA2GRAY;
import static org.bytedeco.opencv.global.opencv_imgproc.cvtColor;
import static org.bytedeco.opencv.global.opencv_imgproc.equalizeHist;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import org.bytedeco.javacpp.IntPointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.RectVector;
import org.bytedeco.opencv.opencv_objdetect.CascadeClassifier;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds faces with OpenCV's cascade classifier for frontal faces (the cascade comes with OpenCV's
 * native files): the image, turned upright, in grey with its histogram equalised, gives one Face a
 * face found, with its bounding box in the upright image's coordinates, as ML Kit gives them.
 */
public class FaceDetector {
    private static final String CASCADE = "share/opencv4/haarcascades/haarcascade_frontalface_alt.xml";
    private static CascadeClassifier classifier;
    private boolean closed;

    public Task<List<Face>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The detector is closed"));
        }
        List<Face> faces = new ArrayList<>();
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            Matrix upright = new Matrix();
            upright.postRotate(image.getRotationDegrees());
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), upright, false);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            // an Android pixel (ARGB in an int) lies in memory as B, G, R, A
            try (IntPointer data = new IntPointer(pixels);
                    Mat colour = new Mat(height, width, CV_8UC4, data);
                    Mat grey = new Mat();
                    RectVector found = new RectVector()) {
                cvtColor(colour, grey, COLOR_BGRA2GRAY);
                equalizeHist(grey, grey);
                classifier().detectMultiScale(grey, found);
                for (long i = 0; i < found.size(); i++) {
                    org.bytedeco.opencv.opencv_core.Rect box = found.get(i);
                    faces.add(new Face(new Rect(box.x(), box.y(), box.x() + box.width(), box.y() + box.height())));
                }
            }
        }
        return Tasks.forResult(faces);
    }

    private static synchronized CascadeClassifier classifier() {
        if (classifier == null) {
            try {
                String cascade = "/org/bytedeco/opencv/" + Loader.getPlatform() + "/" + CASCADE;
                classifier = new CascadeClassifier(Loader.cacheResource(cascade).getAbsolutePath());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return classifier;
    }

    public void close() {
        closed = true;
    }
}
