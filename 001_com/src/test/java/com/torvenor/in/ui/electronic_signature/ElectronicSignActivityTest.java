package com.torvenor.in.ui.electronic_signature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.torvenor.in.R;
import com.torvenor.in.ui.DocumentScreenTest;
import com.torvenor.stub.Store;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Boxes placed on a page, a drawn signature, sent with the boxes in page coordinates. */
@Config(qualifiers = "w1080dp-h1920dp-mdpi")
public class ElectronicSignActivityTest extends DocumentScreenTest {

    private String documentId;

    /** The owner's one-page document, of that page size, on the screen, its page image loaded. */
    private ElectronicSignActivity open(String owner, PDRectangle size) throws Exception {
        prefs.saveSessionId(server.createUser(owner, "Secret#123"));
        try (PDDocument pdf = new PDDocument(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            pdf.addPage(new PDPage(size));
            pdf.save(bytes);
            documentId = server.addDocument(owner, "lease.pdf", bytes.toByteArray());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ElectronicSignActivity.class)
                .putExtra("document_id", documentId)
                .putExtra("document_name", "lease.pdf")
                .putExtra("document_pages", 1)
                .putExtra("self_sign", true);
        return open(intent);
    }

    private static ElectronicSignActivity open(Intent intent) {
        ElectronicSignActivity activity = Robolectric.buildActivity(ElectronicSignActivity.class, intent).setup().get();
        waitFor(() -> pageImage(activity).getDrawable() != null);
        return activity;
    }

    private static ViewGroup page(ElectronicSignActivity activity) {
        return (ViewGroup) activity.viewPager.getChildAt(0);
    }

    private static ImageView pageImage(ElectronicSignActivity activity) {
        return (ImageView) page(activity).getChildAt(0);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drag(View view, int fromX, int fromY, int toX, int toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void placesABoxDrawsAndSendsTheSignature() throws Exception {
        ElectronicSignActivity activity = open("drawn@example.com", PDRectangle.A4);
        assertEquals("1 / 1", activity.pageNum.getText().toString());

        // no box yet: the server refuses and the screen stays
        click(activity.confirmButton);
        View pad = activity.findViewById(R.id.signature_view);
        drag(pad, 100, 100, 300, 160);
        click(activity.findViewById(R.id.sign_done));
        waitFor(() -> "Place at least one signature box".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(server.document(documentId).ownerSignature);

        click(activity.addSignButton);
        SignatureBoxView boxes = (SignatureBoxView) page(activity).getChildAt(1);
        click(activity.confirmButton);
        click(activity.findViewById(R.id.sign_done));
        assertEquals("Draw your signature first", ShadowToast.getTextOfLatestToast());
        pad = activity.findViewById(R.id.signature_view);
        drag(pad, 100, 100, 300, 160);
        click(activity.findViewById(R.id.sign_done));
        waitFor(activity::isFinishing);

        assertEquals(1, shadowOf(activity).getResultCode());
        Store.Doc doc = server.document(documentId);
        assertEquals("signed", doc.status());
        assertEquals("electronic", doc.ownerSignature.type);
        byte[] png = Base64.decode(doc.ownerSignature.image, Base64.DEFAULT);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // the first box, (50,150)-(400,300) over the page as shown, in the page image's pixels
        float scale = (float) pageImage(activity).getDrawable().getIntrinsicHeight() / boxes.getHeight();
        JsonObject box = doc.ownerSignature.coordinates.getAsJsonObject().getAsJsonArray("1").get(0).getAsJsonObject();
        assertEquals(1, box.get("page").getAsInt());
        assertEquals(Math.round(50 * scale), box.get("x1").getAsInt());
        assertEquals(Math.round(150 * scale), box.get("y1").getAsInt());
        assertEquals(Math.round(400 * scale), box.get("x2").getAsInt());
        assertEquals(Math.round(300 * scale), box.get("y2").getAsInt());
    }

    /** A document another user asked this one to sign, opened from the main screen: signed as its party. */
    @Test
    public void signsADocumentSentToThisUserAsItsParty() throws Exception {
        String owner = server.createUser("lessor@example.com", "Secret#123");
        documentId = server.addDocument("lessor@example.com", "lease.pdf", pdf(1));
        call(owner, "POST", "/sign/request", "{\"document_id\":\"" + documentId + "\",\"identifiers\":[\"lessee@example.com\"]}");
        signIn("lessee@example.com");
        ElectronicSignActivity activity = open(fromMainScreen("Sign with a drawn signature"));
        click(activity.addSignButton);
        click(activity.confirmButton);
        drag(activity.findViewById(R.id.signature_view), 100, 100, 300, 160);
        click(activity.findViewById(R.id.sign_done));
        waitFor(activity::isFinishing);
        assertEquals("signed", server.document(documentId).parties.get(0).status());
        assertNull(server.document(documentId).ownerSignature);
    }

    @Test
    public void boxesDoNotOverlapAreAtMostThreeAndCanBeDeleted() throws Exception {
        // a landscape page, wider than it is tall
        ElectronicSignActivity activity = open("boxes@example.com", new PDRectangle(842, 595));
        for (int i = 0; i < 4; i++) {
            click(activity.addSignButton);
        }
        assertEquals("More than 3 signature boxed not allowed", ShadowToast.getTextOfLatestToast());
        SignatureBoxView boxes = (SignatureBoxView) page(activity).getChildAt(1);
        assertEquals(3, boxes.boxes.size());
        Point[] first = boxes.boxes.get(0).getCorners();
        Point[] second = boxes.boxes.get(1).getCorners();
        assertTrue(first[0].equals(50, 150) && second[0].equals(500, 400));

        // dragged by its move handle onto the first box, the second goes back
        drag(boxes, 510, 410, 110, 160);
        assertEquals("Overlap detected", ShadowToast.getTextOfLatestToast());
        assertTrue(second[0].equals(500, 400) && second[3].equals(850, 550));
        // the first, made larger by its resize handle and then dragged onto the second, goes back to its new size
        drag(boxes, 390, 290, 440, 340);
        drag(boxes, 60, 160, 510, 410);
        assertTrue(first[0].equals(50, 150) && first[1].equals(450, 150) && first[3].equals(450, 350));
        // the second, its right edge further right than the page is tall, made larger by its resize handle
        drag(boxes, 840, 540, 860, 560);
        assertTrue(second[0].equals(500, 400) && second[3].equals(870, 570));

        // the third, (50,400)-(400,550), and the second go by their delete handles
        drag(boxes, 390, 410, 391, 411);
        drag(boxes, 840, 410, 841, 411);
        assertEquals(1, boxes.boxes.size());
        // a new box keeps clear of the first, moved down over the place where new boxes start
        drag(boxes, 60, 160, 60, 260);
        click(activity.addSignButton);
        assertTrue(boxes.boxes.get(1).getCorners()[0].equals(550, 550));

        // the single-box view takes a first touch
        touch(new ResizableBoxView(activity), MotionEvent.ACTION_DOWN, 5, 5);
    }
}
