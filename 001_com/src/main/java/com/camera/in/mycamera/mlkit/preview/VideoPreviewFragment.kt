/*
 * Plays back a recorded video whose path comes from the fragment arguments, with a play/pause
 * button, a seek bar and labels for current and total time. onCreateView reads the "filePath"
 * argument before binding views, because bindViews passes that path straight to the VideoView.
 * Once the video is prepared, updateProgress fills the labels and starts a main-thread Handler
 * loop that copies the playback position into progress and the seek bar; onDestroyView removes
 * that loop. Dragging the seek bar seeks the video when the touch ends, and the retake button
 * calls the RetakeListener, which must be set through setRetakeListener before it is tapped.
 */
package com.camera.`in`.mycamera.mlkit.preview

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

class VideoPreviewFragment : Fragment() {
    private lateinit var filePath: String
    private lateinit var imagePreview: ImageView
    private lateinit var imagePlay: ImageView
    private lateinit var listener: RetakeListener
    private lateinit var retakeButton: TextView
    private lateinit var submitButton: TextView
    private lateinit var videoView: VideoView
    private lateinit var playerSeekBar: SeekBar
    private lateinit var currentTimeText: TextView
    private lateinit var totalTimeText: TextView
    private lateinit var progressLayout: LinearLayout
    private lateinit var activity: AppCompatActivity
    /**
     * Both hold milliseconds, as read from VideoView.currentPosition and duration, and are cut to
     * Int or Long when given to widgets.
     */
    private var progress = 0.0
    private var duration = 0.0
    /**
     * Bound to the main looper so the posted refresh Runnable updates views on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun setRetakeListener(listener: RetakeListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The host must be an AppCompatActivity; any other host, or none, makes the cast or the !!
        // throw.
        activity = (getActivity() as AppCompatActivity?)!!
        val view = inflater.inflate(R.layout.torvenor_preview_video, container, false)
        // Must run before bindViews, which reads filePath; with no "filePath" argument the
        // lateinit stays unset and bindViews throws UninitializedPropertyAccessException.
        loadArguments()
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The progress refresh ends with the views it updates.
        handler.removeCallbacksAndMessages(null)
    }

    private fun loadArguments() {
        val arg = arguments
        if (arg != null) {
            val path = arg.getString("filePath")
            if (path != null) {
                filePath = path
            }
        }
    }

    fun setupVideo() {
        videoView.setVideoPath(filePath)
        // At the end of playback the icon goes back to play and the stored progress resets to 0;
        // the seek bar only changes on the next refresh tick.
        videoView.setOnCompletionListener { mp ->
            imagePlay.setImageResource(R.drawable.ic_play_arrow)
            setProgress(0.0)
        }
        // Duration is known only once the player is prepared, so the labels and seek bar range are
        // set from here.
        videoView.setOnPreparedListener {
            Log.d("CameraXDemo", "setOnPreparedListener")
            updateProgress()
        }
    }

    /**
     * The icon shows the action the next tap will perform: pause while playing, play while paused.
     */
    fun togglePlayback() {
        if (videoView.isPlaying) {
            videoView.pause()
            imagePlay.setImageResource(R.drawable.ic_play_arrow)
        } else {
            videoView.start()
            imagePlay.setImageResource(R.drawable.ic_pause)
        }
    }

    private fun bindViews(view: View) {
        imagePreview = view.findViewById(R.id.imagePreview)
        imagePlay = view.findViewById(R.id.imagePlay)
        retakeButton = view.findViewById(R.id.retake_video)
        submitButton = view.findViewById(R.id.submit_video)
        videoView = view.findViewById(R.id.video_view)
        playerSeekBar = view.findViewById(R.id.player_seekbar)
        currentTimeText = view.findViewById(R.id.txt_current_time)
        totalTimeText = view.findViewById(R.id.txt_total_time)
        progressLayout = view.findViewById(R.id.layout_progress)

        setupVideo()
        Log.d("CameraXDemo", "path--> " + filePath)
        val fileExtension = File(filePath).extension
        // The extension is compared, but nothing depends on the result
        if (fileExtension == "mp4") {
        }
        retakeButton.setOnClickListener {
            listener.onRetake()
        }
        imagePlay.setOnClickListener {
            togglePlayback()
        }
    }

    fun setProgress(p: Double) {
        progress = p
    }

    fun getProgress(): Double {
        return progress
    }

    fun getDuration(): Double {
        return duration
    }

    fun updateProgress() {
        // Example: at 65000 ms into a 125000 ms clip the total label shows timeConversion(125000),
        // the current label timeConversion(65000), and the seek bar max becomes 125000, so one
        // seek bar step equals one millisecond.
        progress = videoView.currentPosition.toDouble()
        duration = videoView.duration.toDouble()
        Log.d("CameraXDemo", "progress1: $progress, $duration")
        totalTimeText.setText(TorvenorCameraUtils.timeConversion(duration.toLong()))
        currentTimeText.setText(TorvenorCameraUtils.timeConversion(progress.toLong()))
        playerSeekBar.setMax(duration.toInt())
        // Refresh the seek bar and current time every 500 ms, starting after one second; a video
        // prepared again restarts the one refresh loop.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(object : Runnable { 
            override fun run() {
                try {
                    setProgress(videoView.currentPosition.toDouble())
                    Log.d("CameraXDemo", "progress2: " + getProgress() + ", " +getDuration())
                    playerSeekBar.setProgress(getProgress().toInt())
                    currentTimeText.setText(TorvenorCameraUtils.timeConversion(getProgress().toLong()))
                    handler.postDelayed(this, 500)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }, 1000)
        playerSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }
            // Seeking happens only when the finger lifts, so a drag issues one seekTo with the
            // final millisecond position.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                setProgress(seekBar.getProgress().toDouble())
                videoView.seekTo(getProgress().toInt())
            }

            override fun onProgressChanged(seekBar: SeekBar, progress_: Int,
                                           fromUser: Boolean) {

            }
        })
    }

    /**
     * Set on the fragment and called when the retake button is tapped.
     */
    interface RetakeListener {
        fun onRetake()
    }

}
