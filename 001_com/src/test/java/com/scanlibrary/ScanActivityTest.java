/*
 * Draws photos of a light page on a dark table, starts ScanActivity through the ScanOptions
 * intent, and checks the whole flow: the corners it finds, the straightened crops, the grey filter
 * and rotation in the returned pages, and delete, retake and discard results. PAGE is shared by
 * the drawing and the checks, so the expected corners and crop sizes follow from the same four
 * points. Each step that posts work goes through waitFor from AppTest, which idles the main looper
 * until a condition holds. The last test checks that a dialog survives recreation and that a
 * destroyed screen no longer reacts to bus events.
 */
package com.scanlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.scanlibrary.bus.BusEvents;
import com.scanlibrary.bus.RxBusBase;
import com.torvenor.in.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The document scanner, on a light page photographed on a dark table. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels for the native Scanner library
public class ScanActivityTest extends AppTest {

    /** The page's corners on the 400x300 photo: top-left, top-right, bottom-left, bottom-right. */
    private static final float[][] PAGE = {{60, 50}, {330, 40}, {40, 250}, {350, 260}};

    /**
     * Gives each photo its own cache file by name, so two photos in one test never overwrite each
     * other, and returns a file Uri to it.
     */
    private Uri photo(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(50, 50, 50));
        Path page = new Path();
        page.moveTo(PAGE[0][0], PAGE[0][1]);
        // PAGE lists the corners as top-left, top-right, bottom-left, bottom-right, so the outline
        // goes 0, 1, 3, 2 to trace the edge in order instead of crossing itself.
        page.lineTo(PAGE[1][0], PAGE[1][1]);
        page.lineTo(PAGE[3][0], PAGE[3][1]);
        page.lineTo(PAGE[2][0], PAGE[2][1]);
        page.close();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 225, 170));
        canvas.drawPath(page, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the scanner reads exactly the colours drawn: grey (50, 50, 50)
            // around a page of (240, 225, 170).
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** ScanActivity started as a caller starts it, through ScanOptions. */
    private ActivityController<ScanActivity> start(Uri... pages) {
        // The varargs pages are copied into an ArrayList for setImages.
        Intent intent = new ScanOptions.Builder().setImages(new ArrayList<>(Arrays.asList(pages)))
                .createIntent(RuntimeEnvironment.getApplication());
        ActivityController<ScanActivity> controller = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        // Setup counts as done once the last page shows its bitmap.
        waitFor(() -> shown(controller.get(), pages.length - 1) != null);
        return controller;
    }

    private static ScanFragment scanPage(ScanActivity activity, int page) {
        ViewPager2 pager = activity.findViewById(R.id.scanner_pager_view);
        return ((ScannerPagerAdapter) pager.getAdapter()).getScannerFragment(page);
    }

    /** The bitmap a scanner page shows, null until it shows one. */
    private static Bitmap shown(ScanActivity activity, int page) {
        ScanFragment fragment = scanPage(activity, page);
        // The page fragment may not have a view yet, and the image view may not have a drawable
        // yet; both cases give null, so waitFor keeps polling.
        if (fragment.getView() == null) return null;
        ImageView image = fragment.getView().findViewById(R.id.sourceImageView);
        return image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static Bitmap load(Uri uri) throws Exception {
        return ScanUtils.Companion.loadBitmap(RuntimeEnvironment.getApplication(), uri);
    }

    private static void assertNear(double expected, double actual, double tolerance) {
        assertTrue("expected " + expected + " got " + actual, Math.abs(expected - actual) <= tolerance);
    }

    private static Dialog clickAndGetDialog(View view) {
        view.performClick();
        // The click may post the dialog, so this waits until it is actually showing before
        // returning it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void scansCropsFiltersRotatesAndReturnsThePages() throws Exception {
        // The content Uri is registered on the shadow resolver with the gallery photo's bytes, so
        // one page loads from a content Uri and the other from a file Uri.
        Uri fromGallery = Uri.parse("content://media/external/images/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(fromGallery, new FileInputStream(photo("gallery").getPath()));
        ActivityController<ScanActivity> controller = start(photo("camera"), fromGallery);
        ScanActivity activity = controller.get();

        // corners found near the page's, on the scaled image the page shows
        double scale = shown(activity, 0).getWidth() / 400.0;
        PolygonView polygon = scanPage(activity, 0).getView().findViewById(R.id.polygonView);
        Map<Integer, PointF> corners = polygon.getPoints();
        // Point keys 0 to 3 follow the same corner order as PAGE.
        for (int k = 0; k < 4; k++) {
            assertNear(PAGE[k][0] * scale, corners.get(k).x, 3);
            assertNear(PAGE[k][1] * scale, corners.get(k).y, 3);
        }

        // crop: each page straightened to the page's longer sides (310 x 221 on the photo)
        activity.findViewById(R.id.btn_do_crop).performClick();
        ViewPager2 pager = activity.findViewById(R.id.pager_view);
        // Cropping is done once the crop pager holds both fragments and the second has a view.
        waitFor(() -> pager.getAdapter() != null && ((CropPagerAdapter) pager.getAdapter()).getCropFragments().size() == 2
                && ((CropPagerAdapter) pager.getAdapter()).getCropFragment(1).getView() != null);
        // The list is copied so the deletion check later uses the crop Uris as they were right
        // after cropping.
        ArrayList<Uri> cropped = new ArrayList<>(activity.croppedUris);
        for (Uri uri : cropped) {
            Bitmap page = load(uri);
            assertNear(310, page.getWidth(), 6);
            assertNear(221, page.getHeight(), 6);
        }

        // grey and a quarter turn on the first page only, then done
        activity.findViewById(R.id.img_gray).performClick();
        activity.findViewById(R.id.img_rotate).performClick();
        activity.findViewById(R.id.img_done).performClick();
        // Done finishes the activity only after its work runs, so this waits for isFinishing.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        ArrayList<Uri> result = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("scannedResult");
        assertEquals(2, result.size());
        assertNotEquals(result.get(0), result.get(1));
        Bitmap first = load(result.get(0));
        Bitmap second = load(result.get(1));
        // The quarter turn swaps the first page's sides: about 221 x 310 against the second's 310
        // x 221.
        assertEquals(second.getHeight(), first.getWidth());
        assertEquals(second.getWidth(), first.getHeight());
        int grey = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        // In a grey pixel, red and blue are nearly equal. The untouched page keeps red 240 against
        // blue 170, a gap of 70, above 40.
        assertNear(Color.red(grey), Color.blue(grey), 4);
        int colour = second.getPixel(second.getWidth() / 2, second.getHeight() / 2);
        assertTrue(Color.red(colour) - Color.blue(colour) > 40);

        // the cropped pages in between are deleted with the screen
        controller.pause().stop().destroy();
        for (Uri uri : cropped) {
            assertFalse(new File(uri.getPath()).exists());
        }
    }

    @Test
    public void deleteRetakeAndDiscard() throws Exception {
        Uri first = photo("first");
        Uri second = photo("second");
        ScanActivity activity = start(first, second).get();

        // delete the first page: the second one stays, before the empty page for adding one
        Dialog dialog = clickAndGetDialog(scanPage(activity, 0).removeButton);
        dialog.findViewById(R.id.txt_delete_scan).performClick();
        // Idling lets the delete run; the trailing null in scannedUris is the empty page used for
        // adding one.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(second, null), activity.scannedUris);

        // retake the page left: back to the caller with the pages and the one to retake
        dialog = clickAndGetDialog(scanPage(activity, 0).removeButton);
        dialog.findViewById(R.id.txt_retake_scan).performClick();
        assertTrue(activity.isFinishing());
        Intent data = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(second), data.getParcelableArrayListExtra("scannedResult"));
        assertTrue(data.getBooleanExtra("retake_image", false));
        assertEquals(0, data.getIntExtra("retake_image_position", -1));

        // back, then discard: nothing returned
        activity = start(first).get();
        activity.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_discard).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void aTurnedScreenKeepsItsMessageAndAClosedOneHearsNoEvents() throws Exception {
        ActivityController<ScanActivity> controller = start(photo("page"));
        // Shown as a DialogFragment so the fragment manager restores it, with its message, when
        // the activity is recreated.
        new MessageDialogFragment(R.string.ok, "Can't crop", "Error", true)
                .show(controller.get().getSupportFragmentManager(), "message");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Can't crop", message.getText().toString());

        // Counts the dialogs shown so far. A delete request sent after destroy must not open
        // another one, which shows the bus subscription ended with the screen.
        int shown = ShadowDialog.getShownDialogs().size();
        controller.pause().stop().destroy();
        RxBusBase.bus.send(new BusEvents.DeleteRequestEvent(0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
