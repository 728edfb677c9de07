package com.camera.in.mycamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/** J31: a recording made on the demo screen reaches its review screen, which plays, seeks, retakes and submits it. */
public class TorvenorVideoTest extends CameraTest {

    /** Records for a second on the recording screen shown; the review screen follows. */
    private static Uri record(TestActivity activity) {
        // the recorder is shown and, once the camera provider has come, its use cases are bound
        waitFor(() -> activity.findViewById(R.id.fabRecordVideo) != null
                && activity.findViewById(R.id.fabRecordVideo).hasOnClickListeners());
        View record = activity.findViewById(R.id.fabRecordVideo);
        record.performClick();
        runFor(1000);
        record.performClick();
        runFor(200);
        Uri video = activity.getVideoUri();
        assertTrue(new File(video.getPath()).length() > 0);
        return video;
    }

    @Test
    public void recordedVideoIsReviewedAndSubmitted() {
        TestActivity activity = Robolectric.buildActivity(TestActivity.class).setup().get();
        activity.retakeVideo(); // the demo screen opens the recorder only this way
        Uri first = record(activity);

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
}
