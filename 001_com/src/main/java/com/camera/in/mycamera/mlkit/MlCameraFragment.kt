/*
 * Runs a camera screen that builds a CameraAnalyzer from the fragment arguments and switches the
 * layout between a live capture state and a captured-photo state. onCreateView reads the
 * arguments, starts observing the camera provider, binds the views and subscribes to captured
 * events, in that order. Each provider emitted builds and starts a new analyzer. The analyzer
 * calls back to bind its use cases to this fragment's lifecycle, to report saved photos, barcodes
 * and errors. Those results go to the CaptureListener, which must be set through setListener
 * before any of them arrive, since the field is lateinit.
 */
package com.camera.`in`.mycamera.mlkit

import android.graphics.Rect
import android.media.AudioManager
import android.media.ToneGenerator
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.camera.`in`.mycamera.R
import com.camera.`in`.mycamera.callback.TorvenorCallbacks
import com.camera.`in`.mycamera.rxBus.RxBusEvent
import com.camera.`in`.mycamera.rxBus.RxBus
import com.camera.`in`.mycamera.utils.circularClose
import com.camera.`in`.mycamera.utils.circularReveal
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetectorOptions
import io.reactivex.disposables.Disposable

class MlCameraFragment : Fragment(), TorvenorCallbacks.TorvenorBarcodeListener, TorvenorCallbacks.TorvenorFaceListener, CameraAnalyzer.CameraListener {

    private lateinit var flashOffButton: ImageButton
    private lateinit var flashOnButton: ImageButton
    private lateinit var flashAutoButton: ImageButton

    private lateinit var mActivity: AppCompatActivity
    private lateinit var cameraProvider: ProcessCameraProvider

    /**
     * Stays null until the first camera provider arrives, so the lifecycle callbacks and click
     * handlers reach it only through safe calls.
     */
    private var camera: CameraAnalyzer? = null
    /**
     * Set only by onPhotoSaved, so tapping done or add-more before any photo is saved throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var imageUri: Uri

    /**
     * Bundle.getInt returns 0 for a missing key, so -1 remains only when the fragment has no
     * arguments at all.
     */
    private var cameraId: Int = -1
    private lateinit var detectionType: String
    private lateinit var instructionMessage: String
    private lateinit var businessType: String

    /**
     * When true, add-more and its hint are hidden, so only one image can be confirmed.
     */
    private var replaceImage = false
    /**
     * Counts pages added on the "estamp" path; addCapturedPage stops adding once it reaches 2.
     */
    private var addedPageCount = 0
    /**
     * Raised by each saved photo, lowered by the retake image, and reset to 0 in onPause.
     */
    private var capturedCount = 0
    /**
     * Holds the last bounding box from the RxBus captured events and is sent along with every
     * image handed to the listener.
     */
    var detectedArea: Rect? = null
    private var captureEvents: Disposable? = null
    private var hasCapturedImage = false

    private lateinit var previewView: PreviewView
    private lateinit var graphicOverlay: GraphicOverlay
    private lateinit var captureButton: ImageButton

    private lateinit var captureLayout: LinearLayout
    private lateinit var retakeLayout: LinearLayout
    private lateinit var previewLayout: LinearLayout

    private lateinit var retakeButton: TextView
    private lateinit var retakeImage: ImageView
    private lateinit var useThisButton: Button

    private lateinit var doneLayout: RelativeLayout
    private lateinit var captureNextButton: Button
    private lateinit var addMoreButton: ImageView

    private lateinit var addSuggestionText: TextView
    private lateinit var closeButton: ImageView
    private lateinit var poweredByText: TextView

    private lateinit var instructionText: TextView
    private lateinit var inputEdit: EditText
    private lateinit var countText: TextView
    private lateinit var previewCountText: TextView
    private lateinit var previewPhoto: ImageView

    private lateinit var flashToggleButton: ImageButton
    private lateinit var flashOptionsLayout: LinearLayout

    private lateinit var listener: CaptureListener

    /**
     * Receives the results of this screen; each image is followed by the detected area that goes
     * with it.
     */
    interface CaptureListener {
        fun onMLImageCaptured(uri: Uri, nextCapture: Boolean)
        fun detectedImageArea(area: Rect?)
        fun onMLError(errorCode: Int, errorMessage: String?)
        fun onBarcodeCaptured(barcodeText: String, isManual: Boolean)
        fun showPreview()
    }

    fun setListener(listener: CaptureListener) {
        this.listener = listener
    }

    private lateinit var photoViewButton: ImageView
    private lateinit var previewImageLayout: LinearLayout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mActivity = (activity as AppCompatActivity?)!!
        val view = inflater.inflate(R.layout.torvenor_camera_layout, container, false)

        // readArguments has to run before bindViews, which reads detectionType, instructionMessage
        // and replaceImage. LiveData delivers only once the view lifecycle is started, so the
        // provider observer fires after the views are bound.
        readArguments()
        observeCameraProvider()
        bindViews(view)
        subscribeToCaptureEvents()

        return view
    }

    companion object {
        private const val ARG_CAMERA_ID = "cameraId"
        private const val ARG_DETECTION_TYPE = "detection_type"
        private const val ARG_INSTRUCTION_MESSAGE = "instruction_message"
        private const val ARG_BUSINESS_TYPE = "bussiness_type"
        private const val ARG_REPLACE_IMAGE = "is_replace_image"
    }

    /**
     * Restarts analysis and returns the UI to the capture state, so a photo shown before the pause
     * is dropped from the screen.
     */
    override fun onResume() {
        super.onResume()
        camera?.apply {
            startCamera()
            resetToCaptureState()
        }
    }

    /**
     * Stops analysis, clears the captured count and hides the thumbnail, so counting starts again
     * after the fragment resumes.
     */
    override fun onPause() {
        super.onPause()
        camera?.apply {
            stopProcessor()
            capturedCount = 0
            previewImageLayout.visibility = GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each new view subscribes again, so this view's subscription ends with it.
        captureEvents?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        camera?.stopProcessor()
    }

    /**
     * The string values are assigned only when present. A missing one leaves its lateinit field
     * unset, and the later read throws.
     */
    private fun readArguments() {
        arguments?.apply {
            cameraId = getInt(ARG_CAMERA_ID)
            getString(ARG_DETECTION_TYPE)?.let { detectionType = it }
            getString(ARG_INSTRUCTION_MESSAGE)?.let { instructionMessage = it }
            getString(ARG_BUSINESS_TYPE)?.let { businessType = it }
            replaceImage = getBoolean(ARG_REPLACE_IMAGE)
        }
    }

    private fun bindViews(view: View) {
        previewView = view.findViewById(R.id.preview_view)
        graphicOverlay = view.findViewById(R.id.graphic_overlay)

        captureButton = view.findViewById(R.id.capture_button)
        captureLayout = view.findViewById(R.id.torvenor_lnr_capture_layout)
        retakeLayout = view.findViewById(R.id.lnr_retake_layout)
        previewLayout = view.findViewById(R.id.torvenor_my_preview)

        retakeButton = view.findViewById(R.id.btn_retake)
        retakeImage = view.findViewById(R.id.torvenor_img_retake)
        useThisButton = view.findViewById(R.id.btn_use_this)

        doneLayout = view.findViewById(R.id.torvenor_img_done)

        poweredByText = view.findViewById(R.id.txt_powered_torvenor)

        instructionText = view.findViewById(R.id.txt_instruction)

        inputEdit = view.findViewById(R.id.edt_input)
        countText = view.findViewById(R.id.torvenor_txt_count)
        previewCountText = view.findViewById(R.id.txt_preview_count)
        closeButton = view.findViewById(R.id.torvenor_close_screen)
        captureNextButton = view.findViewById(R.id.btn_capture_next)

        addMoreButton = view.findViewById(R.id.torvenor_img_add_more)
        addSuggestionText = view.findViewById(R.id.torvenor_txt_add_suggesstion)

        photoViewButton = view.findViewById(R.id.photo_view_button)
        previewImageLayout = view.findViewById(R.id.torvenor_preview_image)
        previewPhoto = view.findViewById(R.id.torvenor_preview_photo)

        flashToggleButton = view.findViewById(R.id.img_flash_cam)
        flashOptionsLayout = view.findViewById(R.id.lnr_flash_options)
        flashOffButton = view.findViewById(R.id.btn_flash_off)
        flashOnButton = view.findViewById(R.id.btn_flash_on)
        flashAutoButton = view.findViewById(R.id.btn_flash_auto)

        previewImageLayout.visibility = GONE
        retakeLayout.visibility = GONE
        previewLayout.visibility = GONE
        previewCountText.visibility = GONE

        flashToggleButton.visibility = GONE  // Ensure hidden initially
        // The match ignores case, so the flash control appears only for object detection models.
        if (detectionType.equals("Object_Detection", true)) {
            flashToggleButton.visibility = VISIBLE
        }


        if (replaceImage) {
            addMoreButton.visibility = INVISIBLE
            addSuggestionText.visibility = INVISIBLE
        }

        // Registers this fragment with the shared callbacks instance, so face and barcode results
        // reach the overrides below.
        TorvenorCallbacks.getInstance().listenFaceDetection(this)
        TorvenorCallbacks.getInstance().listenBarcodeDetection(this)


        updateCaptureUi()
        setCaptureClickListeners()
        setFlashClickListeners()
    }

    private fun setFlashClickListeners() {
        // Opening the options clears the toggle icon. Each option closes the panel, applies its
        // mode and restores the matching icon.
        flashToggleButton.setOnClickListener {
            circularReveal(flashOptionsLayout, flashToggleButton)
            flashToggleButton.setImageBitmap(null)
        }
        flashOffButton.setOnClickListener {
            hideFlashOptions()
            setFlashMode(CameraAnalyzer.FLASH_OFF)
            updateFlashIcon(CameraAnalyzer.FLASH_OFF)
        }

        flashOnButton.setOnClickListener {
            hideFlashOptions()
            setFlashMode(CameraAnalyzer.FLASH_ON)
            updateFlashIcon(CameraAnalyzer.FLASH_ON)
        }

        flashAutoButton.setOnClickListener {
            hideFlashOptions()
            setFlashMode(CameraAnalyzer.FLASH_AUTO)
            updateFlashIcon(CameraAnalyzer.FLASH_AUTO)
        }
    }

    fun updateFlashIcon(flashMode: Int) {
        // Any value other than on or auto shows the off icon.
        val iconResId = when (flashMode) {
            CameraAnalyzer.FLASH_ON -> R.drawable.ic_flash_on
            CameraAnalyzer.FLASH_AUTO -> R.drawable.ic_flash_auto
            else -> R.drawable.ic_flash_off
        }
        flashToggleButton.setImageResource(iconResId)
    }

    fun hideFlashOptions() {
       circularClose(flashOptionsLayout, flashToggleButton)
    }

    fun setFlashMode(flashMode: Int) {
        camera?.setFlashMode(flashMode)
    }

    private fun setCaptureClickListeners() {
        // Sends the current image with nextCapture false, which marks it as the last one.
        doneLayout.setOnClickListener {
            listener.onMLImageCaptured(imageUri, false)
            listener.detectedImageArea(detectedArea)
        }

        previewImageLayout.setOnClickListener {
            listener.showPreview()
        }

        // The "estamp" type goes through the page limit in addCapturedPage. Any other type sends
        // the image with nextCapture true, returns to preview and shows the captured count.
        addMoreButton.setOnClickListener {
            previewImageLayout.visibility = VISIBLE
            if (businessType.isNotEmpty() && businessType == ("estamp")) {
                addCapturedPage()
            } else {
                listener.onMLImageCaptured(imageUri, true)
                listener.detectedImageArea(detectedArea)
                restartPreview()
                countText.text = capturedCount.toString()
            }
        }


        retakeButton.setOnClickListener {
            restartPreview()
        }

        // Unlike the retake text button, this lowers the count, so the discarded photo is not
        // counted. For example, a count of 2 drops to 1, and the next saved photo shows 2 again.
        retakeImage.setOnClickListener {
            capturedCount--
            restartPreview()
        }
        captureButton.setOnClickListener {
            camera?.takePhoto()
        }

        // Manual entry: pressing Done stops analysis and forwards the trimmed text with isManual
        // true.
        inputEdit.setOnEditorActionCallback {
            camera?.stopProcessor()
            val barcodeValue = inputEdit.text.toString()
            sendBarcodeResult(barcodeValue.trim(), true)
        }
        closeButton.setOnClickListener {
            mActivity.onBackPressed()
        }
    }

    /**
     * Returns false, so the action is not consumed and the keyboard's default Done handling still
     * runs.
     */
    fun EditText.setOnEditorActionCallback(callback: () -> Unit) {
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                callback()
            }
            false
        }
    }

    private fun observeCameraProvider() {
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(mActivity.application)
        val viewModel = ViewModelProvider(this, factory)[CameraXViewModel::class.java]

        // Observed for this view only, so a gone view builds no analyzer and binds no camera. Every
        // provider emitted builds a fresh analyzer.
        viewModel.processCameraProvider.observe(viewLifecycleOwner) {
            cameraProvider = it
            startCamera()
        }
    }


    /**
     * Each call replaces camera with a newly built analyzer. cameraProvider must already be set,
     * which holds because only the provider observer calls this method.
     */
    private fun startCamera() {
        camera = CameraAnalyzer.Builder()
            .withContext(mActivity)
            .withCameraId(cameraId)
            .withGraphicOverlay(graphicOverlay)
            .withPreviewView(previewView)
            .withModelName(detectionType)
            .withCameraProvider(cameraProvider)
            .withCameraListener(this)
            .withClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .build()

        // The non-null assertion holds because camera was assigned just above.
        camera!!.startCamera()
    }

    /**
     * Reuses the current analyzer instead of building a new one, then restores the capture
     * controls.
     */
    private fun restartPreview() {
        camera?.startCamera()
        resetToCaptureState()
    }

    /**
     * Swaps the capture controls for retake and use-this, which onPhotoSaved shows after pausing
     * the camera.
     */
    private fun showCapturedState() {
        captureLayout.visibility = GONE
        retakeLayout.visibility = VISIBLE
        previewLayout.visibility = VISIBLE

        retakeButton.visibility = VISIBLE
        poweredByText.visibility = GONE

    }

    private fun resetToCaptureState() {
        hasCapturedImage = false
        updateCaptureUi()

        retakeLayout.visibility = GONE
        previewLayout.visibility = GONE
        poweredByText.visibility = VISIBLE
    }

    /**
     * Barcode scanning swaps the capture button for the text input. Either way the retake button
     * is hidden and the instruction text is reapplied.
     */
    private fun updateCaptureUi() {
        if (detectionType == "Barcode_Scanning") {
            captureLayout.visibility = GONE
            poweredByText.visibility = GONE
            inputEdit.visibility = VISIBLE
        } else {
            captureLayout.visibility = VISIBLE
            poweredByText.visibility = VISIBLE
            inputEdit.visibility = GONE
        }
        retakeButton.visibility = GONE
        setInstructionText(instructionMessage)
    }

    /**
     * Each CapturedEvent overwrites detectedArea, so only the latest box is kept. The subscription
     * is disposed with the view.
     */
    fun subscribeToCaptureEvents() {
        captureEvents = RxBus.listen(RxBusEvent.CapturedEvent::class.java).subscribe { event ->
            detectedArea = event.detectedObject.boundingBox
        }
    }

    private fun setInstructionText(text: String) {
        instructionText.text = text
    }

    /**
     * With addedPageCount at 0, a tap sends the image, returns to preview, raises the count to 1
     * and shows "Page 1 added". At 1 the same happens, giving 2. At 2 only the limit toast appears
     * and nothing is sent.
     */
    private fun addCapturedPage() {
        if (addedPageCount < 2) {
            listener.onMLImageCaptured(imageUri, true)
            listener.detectedImageArea(detectedArea)

            if (addedPageCount < 2) {
                restartPreview()
            } else {
                retakeButton.visibility = GONE
            }

            addedPageCount++
            countText.text = addedPageCount.toString()
            Toast.makeText(context, "Page $addedPageCount added", LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "You can add max 3 pages", LENGTH_SHORT).show()
        }
    }

    override fun faceDetected(faces: MutableList<Face>?) {
        faces?.size
    }

    /**
     * Stops analysis first so no further barcodes arrive. It then beeps for 500 ms and waits 1000
     * ms before forwarding, which lets the beep finish first.
     */
    override fun onBarcodeCaptured(barcodeValue: String) {
        camera?.stopProcessor()
        playBeep(500)
        Handler(Looper.getMainLooper()).postDelayed({
            sendBarcodeResult(barcodeValue, false)
        }, 1000)

    }

    /**
     * Image capture and analysis are bound to this fragment's lifecycle rather than the view's.
     * The returned Camera is handed back to the analyzer.
     */
    override fun onCameraBound(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, imageCapture: ImageCapture, analysis: ImageAnalysis) {
        val boundCamera = cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, analysis)
        camera!!.setCameraAndControl(boundCamera)
    }

    /**
     * The preview is bound in its own call, apart from capture and analysis.
     */
    override fun onPreviewBound(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, preview: Preview) {
        cameraProvider.bindToLifecycle(this, cameraSelector, preview)
    }

    /**
     * Stores the URI for done and add-more, shows it in both image views, raises the captured
     * count and pauses analysis before switching to the captured state.
     */
    override fun onPhotoSaved(uri: Uri) {
        imageUri = uri
        photoViewButton.setImageURI(uri)
        previewPhoto.setImageURI(uri)
        hasCapturedImage = true
        previewCountText.visibility = VISIBLE
        capturedCount += 1
        previewCountText.text = (capturedCount).toString()
        pauseCamera()
        showCapturedState()

    }

    /**
     * Every analyzer error reaches the listener under the single code 1100.
     */
    override fun onError(message: String?) {
        Log.e("CamKit", "ML_Camera $message")
        listener.onMLError(1100, message)
    }

    fun pauseCamera() {
        camera?.stopProcessor()
    }

    fun playBeep(duration: Int) {
        // The volume is 80 on ToneGenerator's 0 to 100 scale. The generator is released after the
        // tone's own duration, so each beep frees its resources.
        val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80)
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, duration)
        Handler(Looper.getMainLooper()).postDelayed({
            tone.release()
        }, duration.toLong())
    }

    private fun sendBarcodeResult(value: String, isManual: Boolean) {
        listener.onBarcodeCaptured(value, isManual)
    }
}
