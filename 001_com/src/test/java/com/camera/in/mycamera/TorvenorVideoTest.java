package com.camera.in.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.camera.view.PreviewView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.camera.in.mycamera.mlkit.preview.VideoPreviewFragment;
import com.camera.in.mycamera.mlkit.video.TorvenorVideoFragment;
import com.camera.in.mycamera.mlkit.video.TorvenorVideoPreviewFragment;

import org.jcodec.api.FrameGrab;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A recording made on the demo screen is a video of what the camera saw, and reaches its review screen, which
 * plays, seeks, retakes and submits it.
 */
public class TorvenorVideoTest extends CameraTest {

    /** Records for a second on the recording screen shown. */
    private static void recordASecond(TestActivity activity) throws InterruptedException {
        // the recorder is shown and, once the camera provider has come, its use cases are bound
        waitFor(() -> activity.findViewById(R.id.fabRecordVideo) != null
                && activity.findViewById(R.id.fabRecordVideo).hasOnClickListeners());
        // and the camera is on: the recorder's face detection has looked at a frame
        ShadowLog.clear();
        waitFor(() -> ShadowLog.getLogsForTag("CameraX").stream().anyMatch(log -> log.msg.startsWith("face")));
        View record = activity.findViewById(R.id.fabRecordVideo);
        record.performClick();
        runFor(1000);
        Thread.sleep(500); // the camera's frames come in real time, one every 100 ms
        record.performClick();
    }

    /** Records for a second on the recording screen shown; the review screen follows. */
    private static Uri record(TestActivity activity) throws InterruptedException {
        Uri before = activity.getVideoUri();
        recordASecond(activity);
        waitFor(() -> !Objects.equals(before, activity.getVideoUri()));
        runFor(200);
        Uri video = activity.getVideoUri();
        assertTrue(new File(video.getPath()).length() > 0);
        return video;
    }

    /** The recording is an MP4 whose frames show the scene: orange on the left, blue on the right. */
    private static void assertShowsTheScene(Uri video) throws Exception {
        FrameGrab grab = FrameGrab.createFrameGrab(NIOUtils.readableChannel(new File(video.getPath())));
        int frames = 0;
        Picture frame;
        while ((frame = grab.getNativeFrame()) != null) {
            frames++;
            Picture rgb = Picture.create(frame.getWidth(), frame.getHeight(), ColorSpace.RGB);
            ColorUtil.getTransform(frame.getColor(), ColorSpace.RGB).transform(frame, rgb);
            int middle = frame.getHeight() / 2 * frame.getWidth();
            assertColour(Color.rgb(255, 128, 0), rgb.getPlaneData(0), middle + frame.getWidth() / 4);
            assertColour(Color.BLUE, rgb.getPlaneData(0), middle + frame.getWidth() * 3 / 4);
        }
        assertTrue(frames > 0);
    }

    private static void assertColour(int expected, byte[] rgb, int pixel) {
        assertEquals(Color.red(expected), rgb[3 * pixel] + 128, 16);
        assertEquals(Color.green(expected), rgb[3 * pixel + 1] + 128, 16);
        assertEquals(Color.blue(expected), rgb[3 * pixel + 2] + 128, 16);
    }

    @Test
    public void recordedVideoIsReviewedAndSubmitted() throws Exception {
        Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        scene.eraseColor(Color.rgb(255, 128, 0));
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        new Canvas(scene).drawRect(320, 0, 640, 480, blue);
        ShadowCameraSession.scene = scene;
        // a back camera of FULL level streams the viewfinder, the recording and the analysis at once
        CameraManager manager = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        shadowOf(manager.getCameraCharacteristics(String.valueOf(CameraCharacteristics.LENS_FACING_BACK))).set(
                CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.retakeVideo(); // the demo screen opens the recorder only this way
        waitFor(() -> {
            runFor(100);
            PreviewView viewFinder = activity.findViewById(R.id.viewFinder);
            return viewFinder != null && viewFinder.getPreviewStreamState().getValue() == PreviewView.StreamState.STREAMING;
        });
        Uri first = record(activity);
        assertShowsTheScene(first);

        VideoView player = activity.findViewById(R.id.video_view);
        assertEquals(first.getPath(), shadowOf(player).getVideoPath());
        View play = activity.findViewById(R.id.imagePlay);
        play.performClick();
        assertTrue(player.isPlaying());
        play.performClick();
        assertFalse(player.isPlaying());
        shadowOf(player).setDuration(4000);
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals("00:04", ((TextView) activity.findViewById(R.id.txt_total_time)).getText().toString());
        SeekBar seekBar = activity.findViewById(R.id.player_seekbar);
        seekBar.setProgress(2500);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(2500, player.getCurrentPosition());

        activity.findViewById(R.id.retake_video).performClick();
        Uri second = record(activity);
        assertNotEquals(first, second);
        activity.findViewById(R.id.submit_video).performClick();
        assertTrue(ShadowLog.getLogsForTag("Response").stream().anyMatch(log -> log.msg.equals("video_submitted " + second)));
        assertEquals(View.GONE, activity.findViewById(R.id.cam_container).getVisibility());
    }

    /**
     * A recorder closed before the camera comes binds nothing; one without a listener, on a LIMITED camera (no
     * viewfinder), saves its recording quietly.
     */
    @Test
    public void recorderWithoutListener() throws Exception {
        pageOnTable();
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.findViewById(R.id.cam_container).setVisibility(View.VISIBLE);
        FragmentManager fragments = activity.getSupportFragmentManager();
        Bundle arguments = new Bundle();
        arguments.putInt("cameraId", 1);
        arguments.putString("detection_type", "Face_Detection");
        for (int i = 0; i < 2; i++) {
            TorvenorVideoFragment recorder = new TorvenorVideoFragment();
            recorder.setArguments(arguments);
            fragments.beginTransaction().add(R.id.cam_container, recorder).commitNow();
            if (i == 0) {
                fragments.beginTransaction().remove(recorder).commitNow();
            }
        }
        recordASecond(activity);
        waitFor(() -> ShadowLog.getLogsForTag("CameraXDemo").stream().anyMatch(log -> log.msg.startsWith("Video saved")));
        runFor(200);
    }

    /**
     * Both parts' review screens: retake reaches the listener, or with none does nothing; once the screen is gone, its
     * progress clock stops.
     */
    @Test
    public void reviewScreensRetakeAndStop() throws Exception {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Bundle arguments = new Bundle();
        arguments.putString("filePath", File.createTempFile("VID_", ".mp4").getPath());
        List<String> retakes = new ArrayList<>();
        VideoPreviewFragment copy = new VideoPreviewFragment();
        copy.setRetakeListener(() -> retakes.add("retake"));
        for (Fragment review : List.of(copy, new TorvenorVideoPreviewFragment())) {
            review.setArguments(arguments);
            fragments.beginTransaction().add(R.id.cam_container, review).commitNow();
            VideoView player = review.requireView().findViewById(R.id.video_view);
            SeekBar seekBar = review.requireView().findViewById(R.id.player_seekbar);
            shadowOf(player).setDuration(4000);
            shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
            review.requireView().findViewById(R.id.retake_video).performClick();
            fragments.beginTransaction().remove(review).commitNow();
            player.seekTo(3000);
            runFor(1000);
            assertEquals(0, seekBar.getProgress());
        }
        assertEquals(List.of("retake"), retakes);
    }
}
