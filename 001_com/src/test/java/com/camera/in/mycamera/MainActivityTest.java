package com.camera.in.mycamera;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J30 and J32: the second demo screen builds the helper and binds the camera through its listener. */
public class MainActivityTest extends CameraTest {

    @Test
    public void startsTheCameraThroughItsListener() throws Exception {
        Class<?> screen = Class.forName("com.camera.4.MainActivity");
        ActivityController<? extends android.app.Activity> controller =
                Robolectric.buildActivity(screen.asSubclass(android.app.Activity.class)).setup();
        runFor(1000); // the provider arrives and the helper binds preview and analysis (it throws without a listener)
        assertTrue(!controller.get().isFinishing());
        controller.pause().stop().destroy(); // no provider left to arrive in the next test
    }
}
