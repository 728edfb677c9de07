/*
 * Holds one shared hub that relays camera analysis events to registered listeners: a status code
 * with a text result, a list of ML Kit faces, and a captured barcode string. Producers call the
 * update methods, and each forwards the event only if a listener is set. Registering a listener
 * replaces the previous one.
 */
package com.camera.in.mycamera.callback;

import com.google.mlkit.vision.face.Face;

import java.util.List;

public class TorvenorCallbacks {
    private static TorvenorCallbacks instance;
    /**
     * Current receiver for each channel; null means no receiver.
     */
    TorvenorResultListener torvenorResultListener;
    TorvenorFaceListener torvenorFaceListener;
    TorvenorBarcodeListener torvenorBarcodeListener;

    private TorvenorCallbacks() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized TorvenorCallbacks getInstance() {
        if (instance == null) {
            instance = new TorvenorCallbacks();
        }
        return instance;
    }

    public void registerResultListener(TorvenorResultListener listener) {
        this.torvenorResultListener = listener;
    }

    public void updateAnalysisResult(int statusCode, String result) {
        // Events sent before registration are discarded.
        if (torvenorResultListener != null) {
            torvenorResultListener.onAnalysisResult(statusCode, result);
        }
    }

    // Face detection

    public void listenFaceDetection(TorvenorFaceListener listener) {
        this.torvenorFaceListener = listener;
    }

    public void faceDetected(List<Face> faces) {
        if (torvenorFaceListener != null) {
            torvenorFaceListener.faceDetected(faces);
        }
    }

    // Barcode detection
    public void listenBarcodeDetection(TorvenorBarcodeListener listener) {
        // Passing null stops barcode delivery.
        this.torvenorBarcodeListener = listener;
    }

    public void barcodeCaptured(String value) {
        if (torvenorBarcodeListener != null){
            torvenorBarcodeListener.onBarcodeCaptured(value);
        }
    }


    public interface TorvenorResultListener {
        void onAnalysisResult(int statusCode, String result);
    }

    public interface TorvenorFaceListener {
        void faceDetected(List<Face> faces);
    }

    public interface TorvenorBarcodeListener{
        void onBarcodeCaptured(String value);
    }
}
