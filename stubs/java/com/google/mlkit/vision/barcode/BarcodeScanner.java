/* Stand-in for ML Kit barcode scanning's client (its detector is a native Android library): decodes with ZXing. */
package com.google.mlkit.vision.barcode;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.barcode.common.internal.BarcodeSource;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Finds at most one barcode per image, as ML Kit's Barcode (served), decoded by ZXing (served). */
public class BarcodeScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean closed;

    BarcodeScanner() {
    }

    /**
     * Unlike ML Kit, which finds every barcode in an image and completes its task later, this task
     * is already complete and holds at most one barcode; the image's rotation is not applied.
     */
    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("The scanner is closed"));
        }
        List<Barcode> barcodes = new ArrayList<>();
        Bitmap bitmap = image.getBitmapInternal();
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))));
                barcodes.add(new Barcode(new Decoded(result)));
            } catch (NotFoundException e) {
                // no barcode in this image
            } finally {
                reader.reset();
            }
        }
        return Tasks.forResult(barcodes);
    }

    public void close() {
        closed = true;
    }

    /** A ZXing result seen through ML Kit's BarcodeSource. */
    private static class Decoded implements BarcodeSource {
        private final Result result;

        Decoded(Result result) {
            this.result = result;
        }

        @Override
        public int getFormat() {
            // Formats other than these three come out as FORMAT_UNKNOWN, where ML Kit names them.
            switch (result.getBarcodeFormat()) {
                case QR_CODE:
                    return Barcode.FORMAT_QR_CODE;
                case CODE_128:
                    return Barcode.FORMAT_CODE_128;
                case EAN_13:
                    return Barcode.FORMAT_EAN_13;
                default:
                    return Barcode.FORMAT_UNKNOWN;
            }
        }

        @Override
        public int getValueType() {
            // Always TYPE_TEXT, and the structured getters below give null, whereas ML Kit fills
            // them for URLs, Wi-Fi, contacts and similar.
            return Barcode.TYPE_TEXT;
        }

        @Override
        public Rect getBoundingBox() {
            Rect box = null;
            for (Point p : getCornerPoints()) {
                if (box == null) {
                    box = new Rect(p.x, p.y, p.x, p.y);
                } else {
                    box.union(p.x, p.y);
                }
            }
            return box;
        }

        @Override
        public Point[] getCornerPoints() {
            ResultPoint[] points = result.getResultPoints();
            Point[] corners = new Point[points == null ? 0 : points.length];
            for (int i = 0; i < corners.length; i++) {
                corners[i] = new Point((int) points[i].getX(), (int) points[i].getY());
            }
            return corners;
        }

        @Override
        public String getDisplayValue() {
            return result.getText();
        }

        @Override
        public String getRawValue() {
            return result.getText();
        }

        @Override
        public byte[] getRawBytes() {
            byte[] raw = result.getRawBytes();
            return raw != null ? raw : result.getText().getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public Barcode.CalendarEvent getCalendarEvent() {
            return null;
        }

        @Override
        public Barcode.ContactInfo getContactInfo() {
            return null;
        }

        @Override
        public Barcode.DriverLicense getDriverLicense() {
            return null;
        }

        @Override
        public Barcode.Email getEmail() {
            return null;
        }

        @Override
        public Barcode.GeoPoint getGeoPoint() {
            return null;
        }

        @Override
        public Barcode.Phone getPhone() {
            return null;
        }

        @Override
        public Barcode.Sms getSms() {
            return null;
        }

        @Override
        public Barcode.UrlBookmark getUrl() {
            return null;
        }

        @Override
        public Barcode.WiFi getWifi() {
            return null;
        }
    }
}
