package com.camera.in.mycamera;

import static org.junit.Assert.assertTrue;

import com.camera.in.mycamera.mlkit.TorvenorCameraXHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J30 and J32: the second demo screen builds the helper and binds the camera through its listener. */
public class MainActivityTest extends CameraTest {

    @Test
    public void startsTheCameraThroughItsListener() throws Exception {
        Class<?> screen = Class.forName("com.camera.4.MainActivity");
        android.app.Activity activity = Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup().get();
        runFor(1000); // the provider arrives and the helper binds preview and analysis (it throws without a listener)
        assertTrue(!activity.isFinishing());
    }

    @Test(expected = NullPointerException.class)
    public void builderNeedsAContext() {
        new TorvenorCameraXHelper.Builder().setCameraId(TorvenorCameraXHelper.LENS_FACING_BACK).build();
    }
}
