/* Stand-in for ML Kit barcode scanning's client (its detector is a native Android library), with the members the app calls. */
package com.google.mlkit.vision.barcode;

public class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
