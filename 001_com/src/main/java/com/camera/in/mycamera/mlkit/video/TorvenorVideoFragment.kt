/*
 * Shows a CameraX preview, runs face detection on analysis frames to draw onto a graphic overlay,
 * and records short clips into app storage. onCreateView reads the arguments, binds the views and
 * observes the camera provider. Each provider emission runs setupUseCases and then startAnalysis,
 * which ends by binding everything through bindCamera. The record button and the chronometer both
 * call recordingVideo, which starts or stops depending on isRecording, and results reach the host
 * through TorvenorVideoListener.
 */
package com.camera.`in`.mycamera.mlkit.video

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.util.Log
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Chronometer
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.VideoCapture
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.camera.`in`.mycamera.R
import com.camera.`in`.mycamera.callback.TorvenorCallbacks
import com.camera.`in`.mycamera.utils.MainExecutor
import com.camera.`in`.mycamera.mlkit.PreferenceUtils
import com.camera.`in`.mycamera.mlkit.CameraXViewModel
import com.camera.`in`.mycamera.mlkit.VisionImageProcessor
import com.camera.`in`.mycamera.mlkit.GraphicOverlay
import com.camera.`in`.mycamera.mlkit.facedetector.FaceDetectorProcessor
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetectorOptions
import java.io.File

class TorvenorVideoFragment : Fragment(), TorvenorCallbacks.TorvenorFaceListener {

    /**
     * Set whenever a new analyzer is installed, so that only the first frame it receives sizes the
     * overlay; the analyzer clears it afterwards.
     */
    private var needsOverlaySetup = false
    protected lateinit var outputDirectory: File
    /**
     * Publicly readable and set only here; it is passed to the video capture as its target ratio.
     */
    var aspectRatio = AspectRatio.RATIO_4_3
        private set
    lateinit var videoCapture: VideoCapture
    private lateinit var mTimerTxt: TextView
    private lateinit var previewView: PreviewView
    private lateinit var cameraProvider: ProcessCameraProvider
    private var cameraSelector: CameraSelector? = null
    private var imageProcessor: VisionImageProcessor? = null
    /**
     * Flipped after every recordingVideo call, so false means the next call starts a recording and
     * true means it stops one.
     */
    private var isRecording = false
    /**
     * Passed to requireLensFacing, so it holds a lens-facing constant. It stays -1 only when there
     * are no arguments; a missing key in present arguments gives 0.
     */
    private var cameraId = -1
    private lateinit var mActivity: AppCompatActivity
    lateinit var chronometer: Chronometer
    private lateinit var graphicOverlay: GraphicOverlay
    private var preview: Preview? = null
    private var mode = 1
    /**
     * Seconds; the chronometer tick stops the recording once the elapsed seconds exceed this.
     */
    private val maxRecordingDuration = 10
    private var imageAnalysis: ImageAnalysis? = null
    private val mandatoryPermissions = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Only "Face_Detection" leads to a processor in startAnalysis; any other value leaves analysis
     * unset.
     */
    private lateinit var detectionType: String
    private var instructionMessage: String? = null
    private val faceDetection = "Face_Detection"
    /**
     * Must be set through setTorvenorVideoListener. The save and error callbacks check that it is
     * initialized, but the analyzer's error path does not.
     */
    private lateinit var listener: TorvenorVideoListener

    companion object

    fun setTorvenorVideoListener(listener: TorvenorVideoListener) {
        this.listener = listener
    }

    /**
     * Arguments are read before the provider is observed because the observer's use cases depend
     * on cameraId and detectionType.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        mActivity = (activity as AppCompatActivity?)!!
        val view = inflater.inflate(R.layout.fragment_torvenor_video, container, false)
        readIntentData()
        bindViews(view)
        setupCameraProvider()
        return view
    }

    private fun readIntentData() {
        arguments?.let { cameraId = it.getInt("cameraId") }

        arguments?.getString("detection_type")?.let { detectionType = it }

        arguments?.getString("instruction_message")?.let { instructionMessage = it }

    }

    private fun bindViews(view: View) {
        previewView = view.findViewById(R.id.viewFinder)
        mTimerTxt = view.findViewById(R.id.txt_timer)
        chronometer = view.findViewById(R.id.chronometer)
        graphicOverlay = view.findViewById(R.id.graphic_overlay_video)
        // Registers with the callback singleton; faceDetected below only logs the result.
        TorvenorCallbacks.getInstance().listenFaceDetection(this)
    }

    private fun setupCameraProvider() {
        // The ViewModel is scoped to this fragment and created with the application-level factory.
        val cameraProviderLivedata = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.application)).get(CameraXViewModel::class.java).processCameraProvider
        // Runs on every provider emission while this view lives and rebuilds the use cases before
        // the analysis.
        cameraProviderLivedata.observe(viewLifecycleOwner, Observer { provider: ProcessCameraProvider ->
            cameraProvider = provider
            setupUseCases()
            startAnalysis()
        })
    }

    fun setupUseCases() {
        cameraSelector = CameraSelector.Builder().requireLensFacing(cameraId).build()
        // The previous preview is unbound before a new one replaces it, so repeated provider
        // emissions do not leave a stale preview bound.
        if (cameraProvider != null && preview != null) cameraProvider.unbind(preview)
        preview = Preview.Builder().build()
        preview!!.setSurfaceProvider(previewView.surfaceProvider)
        videoCapture = VideoCapture.Builder().apply {
            setTargetAspectRatio(aspectRatio)
            // Caps recorded frames at 426x240 and 24 fps; the rotation follows the preview
            // display's current rotation.
            setMaxResolution(Size(426, 240))
            setCameraSelector(cameraSelector!!)
            setVideoFrameRate(24)
            setTargetRotation(previewView.display.rotation)
        }.build()
        val imgCaptureBtn = view?.findViewById<View>(R.id.fabRecordVideo) as ImageButton
        // The button always records with the capture built by the latest setupUseCases call.
        imgCaptureBtn.setOnClickListener {
            recordingVideo(videoCapture)
        }
    }

    fun bindCamera() {
        // The viewfinder goes along where the camera streams all three at once; a LIMITED camera
        // cannot, and records without it.
        try {
            cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector!!, preview, videoCapture, imageAnalysis)
        } catch (e: IllegalArgumentException) {
            cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector!!, videoCapture, imageAnalysis)
        }
    }

    /**
     * Replaces any earlier analysis: the old use case is unbound and the old processor stopped
     * before new ones are built. If no processor can be created it returns early, so bindCamera is
     * never reached and nothing is bound.
     */
    fun startAnalysis() {
        if (cameraProvider != null && imageAnalysis != null) {
            cameraProvider.unbind(imageAnalysis)
        }
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
        imageProcessor = try {
            if (detectionType == faceDetection) {
                Log.d("Camerax _>", "detectionType")
                FaceDetectorProcessor(mActivity, PreferenceUtils.getFaceDetectorOptionsForLivePreview(mActivity, FaceDetectorOptions.CLASSIFICATION_MODE_ALL))
            } else {
                throw IllegalStateException("Invalid model name")
            }
        } catch (e: Exception) {
            Log.e("CameraX", "Can not create image processor: $detectionType", e)
            return
        }
        val builder = ImageAnalysis.Builder()
        // A null size from preferences leaves the resolution to CameraX.
        val size = PreferenceUtils.getCameraXTargetAnalysisSize(mActivity)
        if (size != null) {
            builder.setTargetResolution(size)
        }
        imageAnalysis = builder.build()
        needsOverlaySetup = true
        // Frames are analyzed on the main thread, the same thread that touches needsOverlaySetup
        // and the overlay.
        imageAnalysis?.setAnalyzer(ContextCompat.getMainExecutor(mActivity)) { imageProxy: ImageProxy ->
            if (needsOverlaySetup) {
                // The overlay is mirrored only when the requested lens is the front one.
                val isImageFlipped = cameraId == CameraSelector.LENS_FACING_FRONT
                // The overlay's source dimensions depend on the image rotation
                when (imageProxy.imageInfo.rotationDegrees) {
                    0, 180 -> {
                        Log.d("CameraX", "if isImageFlipped $isImageFlipped")
                        graphicOverlay.setImageSourceInfo(imageProxy.width, imageProxy.height, isImageFlipped)
                    }
                    else -> {
                        Log.d("CameraX", "else isImageFlipped $isImageFlipped")
                        graphicOverlay.setImageSourceInfo(imageProxy.height, imageProxy.width, isImageFlipped)
                    }
                }
                needsOverlaySetup = false
            }
            try {
                // Detection failures of type MlKitException are forwarded to the host as a video
                // error instead of ending analysis.
                imageProcessor!!.processImageProxy(imageProxy, graphicOverlay)
            } catch (e: MlKitException) {
                listener.onVideoError(e.message.toString())
            }
        }
        bindCamera()
    }

    fun stopImageProcessor() {
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
    }

    /**
     * Toggles recording. The output folder is the DCIM app directory, or the first external media
     * directory when that is unavailable.
     */
    private fun recordingVideo(aVideoCapture: VideoCapture) {
        val storageDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DCIM)
        outputDirectory = if (storageDir != null) {
            File(storageDir.absolutePath)
        } else {
            File(requireContext().externalMediaDirs.first().absolutePath)
        }
        if (!isRecording) {
            // The file name is the current epoch milliseconds plus ".mp4".
            val fileName = System.currentTimeMillis().toString() + ".mp4"
            val videoFile = File(outputDirectory, fileName)
            val mOutputFileOptions = VideoCapture.OutputFileOptions.Builder(videoFile).build()
            startRecordingTimer()
            aVideoCapture.startRecording(mOutputFileOptions, MainExecutor(),
                    object : VideoCapture.OnVideoSavedCallback {
                        override fun onVideoSaved(outputFileResults: VideoCapture.OutputFileResults) {
                            Log.d("CameraXDemo", "Video saved in ${outputFileResults.savedUri}")
                            if (::listener.isInitialized) {
                                // After a save the preview, capture and analysis are unbound
                                // before the host is told, and only when a listener exists.
                                cameraProvider.unbind(preview, aVideoCapture)
                                cameraProvider.unbind(preview, imageAnalysis)
                                listener.onVideoComplete(outputFileResults)
                            }
                        }

                        override fun onError(videoCaptureError: Int, message: String, cause: Throwable?) {
                            val msg = "Video capture failed: $message"
                            Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
                            Log.e("CameraXApp", msg)
                            if (::listener.isInitialized) {
                                listener.onVideoError(message)
                            }
                            cause?.printStackTrace()
                        }
                    })
        } else {
            stopRecording(aVideoCapture)
        }
        // Flipping after both branches means a call made while recording stops it.
        isRecording = !isRecording
    }

    /**
     * The saved-file callback arrives later through onVideoSaved; this only requests the stop and
     * halts detection and the timer.
     */
    fun stopRecording(videoCapture: VideoCapture) {
        videoCapture.stopRecording()
        stopImageProcessor()
        stopRecordingTimer()
    }

    /**
     * Resetting the base to now makes the tick measure time since this recording started.
     */
    fun startRecordingTimer() {
        chronometer.visibility = View.VISIBLE
        chronometer.base = SystemClock.elapsedRealtime()
        chronometer.start()
        // Stops the recording once the seconds count passes the limit
        chronometer.onChronometerTickListener = Chronometer.OnChronometerTickListener { chronometer: Chronometer ->
            val time = SystemClock.elapsedRealtime() - chronometer.base
            // For example, 11500 ms gives h = 0, m = 0 and s = 11. Because s is seconds within the
            // minute, the check relies on reaching the limit within the first minute.
            val h = (time / 3600000).toInt()
            val m = (time - h * 3600000).toInt() / 60000
            val s = (time - h * 3600000 - m * 60000).toInt() / 1000
            Log.d("TimerCam", "$time , $s")
            if (s > maxRecordingDuration) {
                // isRecording is true here, so this call stops the recording; stopRecordingTimer
                // then halts further ticks.
                recordingVideo(videoCapture)
            }
        }
    }

    fun stopRecordingTimer() {
        chronometer.visibility = View.GONE
        chronometer.stop()
    }

    override fun faceDetected(faces: List<Face>?) {
        if (faces != null && faces.size > 0) {
            Log.d("CameraX", "faceDetected")
        } else {
            Log.d("CameraX", "face not Detected ")
        }
    }

    /**
     * Stops an active recording when the fragment leaves the foreground, so capture does not
     * continue in the background.
     */
    override fun onPause() {
        super.onPause()
        if (::videoCapture.isInitialized && isRecording) {
            stopRecording(videoCapture)
            stopRecordingTimer()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * onVideoComplete follows a saved file and the unbinding of use cases. onVideoError carries
     * capture failures and detection errors from the analyzer.
     */
    interface TorvenorVideoListener {
        fun onVideoComplete(outputFileResults: VideoCapture.OutputFileResults)
        fun onVideoError(error: String)
    }
}
