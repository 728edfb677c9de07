package com.camera.in.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.camera.view.PreviewView;

import com.camera.in.mycamera.mlkit.TorvenorCameraXHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** The second demo screen builds the helper and binds the camera through its listener. */
public class MainActivityTest extends CameraTest {

    @Test
    public void startsTheCameraThroughItsListener() throws Exception {
        Class<?> screen = Class.forName("com.camera.in.mycamera.MainActivity");
        ActivityController<? extends android.app.Activity> controller =
                Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup();
        runFor(1000); // the provider arrives and the helper binds preview and analysis (it throws without a listener)
        assertTrue(!controller.get().isFinishing());

        // before any photo, the helper saves the preview's picture to a fresh file
        pageOnTable();
        PreviewView preview = controller.get().findViewById(R.id.preview_view);
        waitFor(() -> {
            runFor(100);
            return preview.getPreviewStreamState().getValue() == PreviewView.StreamState.STREAMING;
        });
        TorvenorCameraXHelper helper = ReflectionHelpers.getField(controller.get(), "torvenorCameraXHelper");
        helper.getPreviewImage();
        File[] saved = controller.get().getCacheDir().listFiles((dir, name) -> name.startsWith("JPEG_"));
        assertEquals(1, saved.length);
        Bitmap photo = BitmapFactory.decodeFile(saved[0].getPath());
        assertTrue(Color.red(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)) > 200);
        controller.pause().stop().destroy(); // no provider left to arrive in the next test
    }
}
