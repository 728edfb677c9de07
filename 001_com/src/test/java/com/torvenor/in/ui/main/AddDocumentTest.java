/*
 * Checks the main screen's two ways of adding a document: picking a PDF listed by the device's
 * media store, and scanning pictures into one multi-page upload. DeviceFiles answers the media
 * store queries from a list the test fills, while the PDF bytes sit on external storage. The scan
 * helpers feed activity results to MainActivity in the order it expects: picker result, scanner
 * start, optional ML camera rounds, then the scanner's finished pages. Each upload is checked on
 * the server through the user's first activity entry.
 */
package com.torvenor.in.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.scanlibrary.ScanActivity;
import com.torvenor.in.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A PDF on the device is picked and uploaded; scanned pages, with the pages the scanner
 * asks the camera for, are uploaded as one document.
 */
public class AddDocumentTest extends MainScreenTest {

    /** The device's media store: the files the test puts on the device (name, folder, type). */
    public static class DeviceFiles extends ContentProvider {
        /**
         * Each entry is {display name, relative path, MIME type}, in that order.
         */
        final List<String[]> files = new ArrayList<>();

        /**
         * Answers only with files whose MIME type equals args[0]; for args[0] = application/pdf,
         * contract.pdf is returned and photo.jpg skipped. Columns other than name, path and type
         * get 0. The query needs a selection argument.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] file : files) {
                if (!file[2].equals(args[0])) continue;
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        case MediaStore.MediaColumns.DISPLAY_NAME: row[i] = file[0]; break;
                        case MediaStore.MediaColumns.RELATIVE_PATH: row[i] = file[1]; break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[i] = file[2]; break;
                        default: row[i] = 0;
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        /**
         * The remaining operations do nothing, so the provider only serves reads.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void picksAPdfOnTheDeviceAndUploadsIt() throws Exception {
        signIn("adder@example.com");
        // A three-page PDF, written where the provider's row places it: Download/ under external
        // storage.
        byte[] bytes = pdf(3);
        File file = new File(Environment.getExternalStorageDirectory(), "Download/contract.pdf");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // Registered under the media authority, the one MediaStore queries go to.
        DeviceFiles device = Robolectric.setupContentProvider(DeviceFiles.class, "media");
        device.files.add(new String[]{"contract.pdf", "Download/", "application/pdf"});
        device.files.add(new String[]{"photo.jpg", "DCIM/", "image/jpeg"});

        MainActivity main = start();
        main.findViewById(R.id.add_document).performClick();
        AlertDialog pdfs = dialog("Choose a PDF");
        // The JPEG is filtered out by type, leaving one PDF in the chooser.
        assertEquals(1, pdfs.getListView().getAdapter().getCount());
        tap(pdfs, "contract.pdf");
        waitFor(() -> names(main).equals("contract.pdf;"));
        // The uploaded bytes must equal the file's bytes, not a re-rendered copy.
        assertArrayEquals(bytes, server.document(server.activitiesFor("adder@example.com").get(0).entityId).bytes);
    }

    /**
     * A black 40x60 PNG in a new temp file, so each call gives a distinct URI.
     */
    private static Uri picture() throws Exception {
        File page = File.createTempFile("page", ".png");
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", page);
        return Uri.fromFile(page);
    }

    /** Picks the picture on the device: the main screen starts the scanner with it. */
    private static Intent scan(MainActivity main, Uri picture) {
        // The first started activity is the picture picker; answering it with the picture makes
        // the screen start the scanner.
        main.findViewById(R.id.scan_document).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        return scan;
    }

    /** The scanner hands back the pages it saved: they are uploaded as one document. */
    private static void done(MainActivity main, Intent scan, ArrayList<Uri> pages, String user) {
        // The scanner's saved pages come back under scannedResult.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("scannedResult", pages));
        waitFor(() -> names(main).startsWith("Scan_"));
        // One document whose page count equals the number of pages handed back.
        assertEquals(pages.size(), server.document(server.activitiesFor(user).get(0).entityId).pages);
    }

    @Test
    public void scannedPicturesAreUploadedAsOneDocument() throws Exception {
        signIn("scanner@example.com");
        ArrayList<Uri> pages = new ArrayList<>(List.of(picture(), picture()));
        MainActivity main = start();
        Intent scan = scan(main, pages.get(0));
        // The scanner starts with just the picked picture under selectedBitmap.
        assertEquals(pages.subList(0, 1), scan.getParcelableArrayListExtra("selectedBitmap"));
        done(main, scan, pages, "scanner@example.com");
    }

    /**
     * The scanner asks for the ML camera (its add-page tile, its Retake) with the pages so far; a
     * photo of the camera's scene is used, and the scanner opens again: its intent.
     */
    private static Intent photoFor(MainActivity main, Intent scan, Intent request) {
        // The scanner's answer asks for the camera with open_ml_camera and carries the pages so
        // far; the screen then shows the camera in camera_container.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, request.putExtra("open_ml_camera", 4)
                .putParcelableArrayListExtra("scannedResult", new ArrayList<>(scan.getParcelableArrayListExtra("selectedBitmap"))));
        View camera = main.findViewById(R.id.camera_container);
        takePhoto(camera);
        // Confirming the photo makes the screen start the scanner again; that intent is returned.
        camera.findViewById(com.camera.in.mycamera.R.id.torvenor_img_done).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void scannerAddsAndRetakesPagesWithTheCamera() throws Exception {
        signIn("camera@example.com");
        // Sets what the camera sees before the screen starts, so the taken photo differs from the
        // black picked picture.
        pageOnTable();
        MainActivity main = start();
        Uri picked = picture();
        // the add-page tile: the photo goes after the pages
        Intent scan = photoFor(main, scan(main, picked), new Intent().putExtra("retake_image", false));
        // Without retake, the photo is appended, giving the picked page plus one.
        ArrayList<Uri> pages = scan.getParcelableArrayListExtra("selectedBitmap");
        assertEquals(2, pages.size());
        assertEquals(picked, pages.get(0));
        Bitmap photo = BitmapFactory.decodeFile(pages.get(1).getPath());
        // A centre red value above 200 shows this page is the camera photo and not the black
        // picture.
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)) > 200);

        // Retake of the first page: the photo takes its place
        scan = photoFor(main, scan, new Intent().putExtra("retake_image", true).putExtra("retake_image_position", 0));
        // Retake at position 0 replaces the first page with a new file and keeps the second page's
        // URI.
        ArrayList<Uri> retaken = scan.getParcelableArrayListExtra("selectedBitmap");
        assertEquals(2, retaken.size());
        assertFalse(pages.contains(retaken.get(0)));
        assertEquals(pages.get(1), retaken.get(1));
        done(main, scan, retaken, "camera@example.com");
    }
}
