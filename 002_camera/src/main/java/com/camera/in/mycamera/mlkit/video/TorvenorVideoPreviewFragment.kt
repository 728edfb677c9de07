/*
 * Plays back a recorded video file with a play/pause toggle, a seek bar and elapsed and total time
 * labels, and hands retake and submit taps to a host listener. onCreateView reads the "filePath"
 * argument before binding views and setting up the VideoView, so that argument has to be present
 * before the fragment is shown. When the video is prepared, setVideoProgress sizes the seek bar to
 * the duration in milliseconds. It then starts a main-thread loop that copies the playback
 * position into the seek bar and the current-time label. Releasing the seek bar seeks the video.
 * current_pos and total_duration are shared by the listeners and that loop.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.camera.`in`.mycamera.R
import com.camera.`in`.mycamera.utils.TorvenorCameraUtils
import java.io.File

class TorvenorVideoPreviewFragment : Fragment() {
    private lateinit var mActivity: AppCompatActivity
    private lateinit var filePath: String
    private lateinit var listener: TorvenorPreviewListener
    private lateinit var imagePreview: ImageView
    private lateinit var imagePlay: ImageView
    private lateinit var retake_video: TextView
    private lateinit var submit_video: TextView
    private lateinit var video_view: VideoView
    private lateinit var txt_total_time: TextView
    private lateinit var txt_current_time: TextView
    private lateinit var player_seekbar: SeekBar
    private lateinit var layout_progress: LinearLayout

    private var mPlayer: MediaPlayer? = null

    /**
     * Position in milliseconds: the completion listener resets it to 0, the seek bar sets it on
     * release, and each loop tick overwrites it.
     */
    var current_pos: Double = 0.0
    var total_duration: Double = 0.0
    // The main looper, so the view updates run on the UI thread.
    private val handler = Handler(Looper.getMainLooper())

    /**
     * This must be called before the submit button is tapped, or the lateinit listener is read
     * uninitialized; without it retake does nothing.
     */
    fun setTorvenorPreviewListener(listener: TorvenorPreviewListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the fragment is not attached to an AppCompatActivity.
        mActivity = activity as AppCompatActivity
        var view = inflater.inflate(R.layout.torvenor_preview_video, container, false)

        // This runs before initView because initView reads filePath right away.
        bundleData()
        initView(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The progress refresh ends with the views it updates.
        handler.removeCallbacksAndMessages(null)
    }

    private fun bundleData() {
        // Without this argument filePath stays uninitialized, and the first read in initView
        // throws.
        arguments?.getString("filePath")?.let {
            filePath = it
        }
    }

    fun initPlayer() {
        video_view.setVideoPath(filePath)
        // On completion the icon goes back to play, so the next tap on imagePlay restarts
        // playback.
        video_view.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
            override fun onCompletion(mp: MediaPlayer) {
                imagePlay.setImageResource(R.drawable.ic_play_arrow)
                current_pos = 0.0
            }
        })

        // Progress setup waits for preparation, since the duration read in setVideoProgress is
        // only meaningful once the video is prepared.
        video_view.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer) {
                Log.d("CameraXDemo", "setOnPreparedListener")
                setVideoProgress()
            }
        })
    }

    fun startPlayer() {
        // The icon always shows what the next tap will do: pause while playing, play while paused.
        if (video_view.isPlaying) {
            video_view.pause()
            imagePlay.setImageResource(R.drawable.ic_play_arrow)
        } else {
            video_view.start()
            imagePlay.setImageResource(R.drawable.ic_pause)
        }
    }

    private fun initView(view: View) {
        imagePreview = view.findViewById(R.id.imagePreview)
        imagePlay = view.findViewById(R.id.imagePlay)
        retake_video = view.findViewById(R.id.retake_video)
        submit_video = view.findViewById(R.id.submit_video)
        video_view = view.findViewById(R.id.video_view)
        player_seekbar = view.findViewById(R.id.player_seekbar)
        txt_current_time = view.findViewById(R.id.txt_current_time)
        txt_total_time = view.findViewById(R.id.txt_total_time)
        layout_progress = view.findViewById(R.id.layout_progress)

        initPlayer()
        Log.d("CameraXDemo", "path--> " + filePath)
        val file = File(filePath)
        if (file.extension == "mp4") {
        }

        retake_video.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (::listener.isInitialized) {
                    listener.retakeVideo()
                }
            }
        })

        // This tap reads listener directly, with no initialization check, unlike retake.
        submit_video.setOnClickListener { listener.submitVideo() }

        imagePlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startPlayer()
            }
        })
    }

    fun setVideoProgress() {
        // Both values are milliseconds from the VideoView. For example, a 65,400 ms clip gives
        // total_duration 65400.0, and timeConversion receives 65400L.
        current_pos = video_view.currentPosition.toDouble()
        total_duration = video_view.duration.toDouble()
        Log.d("CameraXDemo", "progress1: " + current_pos + ", " + total_duration)
        txt_total_time.setText(
            TorvenorCameraUtils.timeConversion(
                total_duration.toLong()
            )
        )
        txt_current_time.setText(
            TorvenorCameraUtils.timeConversion(
                current_pos.toLong()
            )
        )

        // Seek bar units match the VideoView's milliseconds. So a duration of 65400 makes the
        // maximum 65400, and a progress value can go straight to seekTo.
        player_seekbar.setMax(total_duration.toInt())

        // Refreshes the seek bar and current time every 500 ms
        var runnable = object : Runnable {
            override fun run() {
                try {
                    current_pos = video_view.currentPosition.toDouble()
                    Log.d(
                        "CameraXDemo",
                        "progress2: " + current_pos + ", " + total_duration
                    )
                    player_seekbar.progress = current_pos.toInt()
                    txt_current_time.setText(
                        TorvenorCameraUtils.timeConversion(
                            current_pos.toLong()
                        )
                    )
                    // The loop re-posts itself only after a successful update. If the VideoView
                    // throws IllegalStateException, the catch does not re-post, so the refresh
                    // stops.
                    handler.postDelayed(this, 500)
                } catch (ed: IllegalStateException) {
                    ed.printStackTrace()
                }
            }
        }

        // The first refresh comes 1000 ms after preparation. Later refreshes follow every 500 ms; a
        // video prepared again restarts the one refresh loop.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(runnable, 1000)

        player_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            // Seeking happens only when the thumb is released, because onProgressChanged does
            // nothing during the drag. For example, releasing at progress 30000 calls
            // seekTo(30000), which is 30 s into the video.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                current_pos = seekBar.progress.toDouble()
                video_view.seekTo(current_pos.toInt())
            }
        })
    }

    /**
     * The host activity implements this interface: retakeVideo runs on the retake tap and
     * submitVideo on the submit tap.
     */
    interface TorvenorPreviewListener {
        fun retakeVideo()
        fun submitVideo()
    }
}
