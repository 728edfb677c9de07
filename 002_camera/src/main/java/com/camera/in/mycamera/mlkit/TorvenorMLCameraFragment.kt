/*
 * Runs a CameraX capture screen whose preview, photo capture and ML analysis are driven by
 * TorvenorCameraXHelper. Captured image URIs, scanned or typed barcodes and camera errors go to a
 * host through TorvenorMLCameraListener. onCreateView reads the mode from the arguments, then
 * waits for the ProcessCameraProvider from CameraXViewModel before it builds the helper and starts
 * the camera; the helper calls back into the bind methods so the use cases follow this fragment's
 * lifecycle. A capture arrives in onImageCaptured, which pauses analysis and switches to the
 * retake layout, and the retake, add-more and done buttons then restart the camera or forward the
 * image with the latest RxBus bounding box.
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

import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.camera.`in`.mycamera.R
import com.camera.`in`.mycamera.callback.TorvenorCallbacks
import com.camera.`in`.mycamera.rxBus.RxBus
import com.camera.`in`.mycamera.rxBus.RxBusEvent
import com.camera.`in`.mycamera.utils.circularClose
import com.camera.`in`.mycamera.utils.circularReveal
import com.google.mlkit.vision.face.Face

import io.reactivex.disposables.Disposable

/**
 * This fragment hosts the CameraX preview and ML detection. It switches between capture, retake
 * and barcode-entry layouts and reports results through TorvenorMLCameraListener.
 */
class TorvenorMLCameraFragment : Fragment(), TorvenorCallbacks.TorvenorFaceListener, TorvenorCameraXHelper.CameraListener,
    TorvenorCallbacks.TorvenorBarcodeListener {
    private lateinit var previewView: PreviewView
    private lateinit var graphicOverlay: GraphicOverlay
    private lateinit var capture_button: ImageButton
    private lateinit var torvenor_lnr_capture_layout: LinearLayout
    private lateinit var photo_view_button: ImageView
    private lateinit var torvenor_preview_image: LinearLayout
    private lateinit var lnr_retake_layout: LinearLayout
    private lateinit var torvenor_my_preview: LinearLayout
    private lateinit var btn_retake: TextView
    private lateinit var torvenor_img_retake: ImageView
    private lateinit var btn_use_this: Button
    private lateinit var torvenor_img_done: RelativeLayout
    private lateinit var btn_capture_next: Button
    private lateinit var torvenor_img_add_more: ImageView
    private lateinit var torvenor_txt_add_suggesstion: TextView
    private lateinit var torvenor_close_screen: ImageView
    private lateinit var txt_powered_torvenor: TextView
    private lateinit var txt_instruction: TextView
    private lateinit var edt_input: EditText
    private lateinit var torvenor_txt_count: TextView
    private lateinit var txt_preview_count: TextView
    private lateinit var torvenor_preview_photo: ImageView
    private lateinit var img_flash_cam: ImageButton
    private lateinit var lnr_flash_options: LinearLayout
    private lateinit var btn_flash_off: ImageButton
    private lateinit var btn_flash_on: ImageButton
    private lateinit var btn_flash_auto: ImageButton
    /**
     * Set only through setTorvenorCameraListener; the done, preview, error and barcode paths check
     * isInitialized before calling it.
     */
    private lateinit var listener: TorvenorMLCameraListener
    private lateinit var mActivity: AppCompatActivity
    internal lateinit var cameraProvider: ProcessCameraProvider
    /**
     * Null until the ViewModel delivers a camera provider; the callers below guard on it, so calls
     * made before then do nothing.
     */
    private var torvenorCameraXHelper: TorvenorCameraXHelper? = null
    private lateinit var imageUri: Uri
    /**
     * Stays -1 until bundleData runs; after that it holds "cameraId", or 0 if arguments exist
     * without that key, and it goes as-is to the helper builder.
     */
    private var cameraID = -1
    /**
     * These lateinit strings are set only when the arguments carry "detection_type",
     * "instruction_message" and "bussiness_type", and initView, validateDetection and the add-more
     * click read them, so the keys must be present.
     */
    private lateinit var detectionType: String
    private lateinit var instruction_message: String
    private lateinit var bussiness_type: String

    /**
     * When true, the add-more button and its hint are made invisible.
     */
    private var is_replace_image = false
    /**
     * Pages sent through addCapturedPage for the "estamp" type; it is never reset here, so its cap
     * holds for the fragment's whole life.
     */
    private var pageCount = 0
    /**
     * Count shown in txt_preview_count: onImageCaptured adds one, the retake icon takes one back,
     * and onPause sets it to zero.
     */
    private var imageCount = 0
    var eventDisposable: Disposable? = null
    /**
     * Bounding box of the most recent RxBus CapturedEvent, or null if none arrived; it goes out
     * with every image through detectedImageArea.
     */
    var rect: Rect? = null
    var isCaptured = false

    companion object {
        /**
         * Puts only "cameraId" into the arguments; the other keys bundleData reads must be added
         * to the same Bundle before the view is created.
         */
        fun newInstance(cameraId: Int): TorvenorMLCameraFragment? {
            val mlFragment = TorvenorMLCameraFragment()
            val bundle = Bundle()
            bundle.putInt("cameraId", cameraId)
            mlFragment.arguments = bundle
            return mlFragment
        }
    }

    fun setTorvenorCameraListener(listener: TorvenorMLCameraListener) {
        this.listener = listener
    }

    /**
     * Each CapturedEvent overwrites rect, so the latest detection wins; the Disposable is kept so
     * onDestroyView can end the subscription.
     */
    fun rxBusListener() {
        eventDisposable = RxBus.listen(RxBusEvent.CapturedEvent::class.java)
            .subscribe { event: RxBusEvent.CapturedEvent ->
                rect = event.detectedObject.boundingBox
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws if the host is not an AppCompatActivity; the reference serves the application,
        // back navigation and the helper builder.
        mActivity = (activity as AppCompatActivity?)!!
        val view = inflater.inflate(R.layout.torvenor_camera_layout, container, false)
        // Arguments must be read first because initView and initializeCamera use detectionType,
        // instruction_message and cameraID.
        bundleData()
        // The observer is registered before the views are found, but LiveData delivers only once
        // the view lifecycle is started, after initView has run.
        initViewModelProvider()
        initView(view)
        rxBusListener()
        return view
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the helper is still null and the camera starts from the provider
        // observer instead; later resumes restart it and return to the capture layout.
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.startCamera()
            disableRetakeUI()
        }
    }

    override fun onPause() {
        super.onPause()
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.stopVisionProcessor()
            // Leaving the screen drops the capture count and hides the thumbnail, so the badge
            // starts again from zero on return.
            imageCount = 0
            torvenor_preview_image.setVisibility(View.GONE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Each new view subscribes again, so this view's subscription ends with it.
        eventDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera use cases are bound with this fragment as owner, so CameraX releases them
        // with it; only analysis is stopped here.
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.stopVisionProcessor()
        }
    }

    private fun bundleData() {
        val bundle = arguments
        if (bundle != null) {
            cameraID = bundle.getInt("cameraId")
            // getString gives null for a missing key, and then the lateinit field is left unset
            // rather than given a default.
            bundle.getString("detection_type")?.let { detectionType = it }
            bundle.getString("instruction_message")?.let { instruction_message = it }
            bundle.getString("bussiness_type")?.let { bussiness_type = it }
            is_replace_image = bundle.getBoolean("is_replace_image", false)
        }
    }

    private fun initView(view: View) {
        previewView = view.findViewById(R.id.preview_view)
        graphicOverlay = view.findViewById(R.id.graphic_overlay)
        capture_button = view.findViewById(R.id.capture_button)
        torvenor_lnr_capture_layout = view.findViewById(R.id.torvenor_lnr_capture_layout)
        lnr_retake_layout = view.findViewById(R.id.lnr_retake_layout)
        torvenor_my_preview = view.findViewById(R.id.torvenor_my_preview)
        btn_retake = view.findViewById(R.id.btn_retake)
        torvenor_img_retake = view.findViewById(R.id.torvenor_img_retake)
        btn_use_this = view.findViewById(R.id.btn_use_this)
        torvenor_img_done = view.findViewById(R.id.torvenor_img_done)
        txt_powered_torvenor = view.findViewById(R.id.txt_powered_torvenor)
        txt_instruction = view.findViewById(R.id.txt_instruction)
        edt_input = view.findViewById(R.id.edt_input)
        torvenor_txt_count = view.findViewById(R.id.torvenor_txt_count)
        txt_preview_count = view.findViewById(R.id.txt_preview_count)
        torvenor_close_screen = view.findViewById(R.id.torvenor_close_screen)
        btn_capture_next = view.findViewById(R.id.btn_capture_next)
        torvenor_img_add_more = view.findViewById(R.id.torvenor_img_add_more)
        torvenor_txt_add_suggesstion = view.findViewById(R.id.torvenor_txt_add_suggesstion)
        photo_view_button = view.findViewById(R.id.photo_view_button)
        torvenor_preview_image = view.findViewById(R.id.torvenor_preview_image)
        torvenor_preview_photo = view.findViewById(R.id.torvenor_preview_photo)
        img_flash_cam = view.findViewById(R.id.img_flash_cam)
        lnr_flash_options = view.findViewById(R.id.lnr_flash_options)
        btn_flash_off = view.findViewById(R.id.btn_flash_off)
        btn_flash_on = view.findViewById(R.id.btn_flash_on)
        btn_flash_auto = view.findViewById(R.id.btn_flash_auto)
        torvenor_preview_image.visibility = View.GONE
        lnr_retake_layout.visibility = View.GONE
        torvenor_my_preview.visibility = View.GONE
        txt_preview_count.visibility = View.GONE
        img_flash_cam.visibility = View.GONE
        // Flash controls appear only for object detection, compared ignoring case;
        // validateDetection matches "Barcode_Scanning" case-sensitively.
        if (detectionType.equals(
                "Object_Detection",
                ignoreCase = true
            )
        ) {
            img_flash_cam.visibility = View.VISIBLE
        }
        if (is_replace_image) {
            torvenor_img_add_more.visibility = View.INVISIBLE
            torvenor_txt_add_suggesstion.visibility = View.INVISIBLE
        }
        // Registers this fragment with the TorvenorCallbacks singleton, which is how faceDetected
        // and onBarcodeCaptured are reached.
        TorvenorCallbacks.getInstance().listenFaceDetection(this)
        TorvenorCallbacks.getInstance().listenBarcodeDetection(this)
        // Sets the shutter bar or text field for the mode before the click handlers are attached.
        validateDetection()
        initializeOnClick()
        initializeFlashAction()
    }

    private fun initializeFlashAction() {
        img_flash_cam.setOnClickListener { v: View? ->
            circularReveal(lnr_flash_options, img_flash_cam)
            // The icon stays cleared while the panel is open; each of the three choices closes the
            // panel and redraws the icon.
            img_flash_cam.setImageBitmap(null)
        }
        btn_flash_off.setOnClickListener { v: View? ->
            buttonSwitcher()
            // flashMode does nothing while the helper is null, but the icon still changes.
            flashMode(TorvenorCameraXHelper.FLASH_MODE_OFF)
            setFlashModeImage(TorvenorCameraXHelper.FLASH_MODE_OFF)
        }
        btn_flash_on.setOnClickListener { v: View? ->
            buttonSwitcher()
            flashMode(TorvenorCameraXHelper.FLASH_MODE_ON)
            setFlashModeImage(TorvenorCameraXHelper.FLASH_MODE_ON)
        }
        btn_flash_auto.setOnClickListener { v: View? ->
            buttonSwitcher()
            flashMode(TorvenorCameraXHelper.FLASH_MODE_AUTO)
            setFlashModeImage(TorvenorCameraXHelper.FLASH_MODE_AUTO)
        }
    }

    fun setFlashModeImage(status: Int) {
        // Example: FLASH_MODE_AUTO picks ic_flash_auto; any value other than ON or AUTO falls
        // through to the off icon.
        img_flash_cam.setImageResource(
            if (status == TorvenorCameraXHelper.FLASH_MODE_ON) R.drawable.ic_flash_on else if (status == TorvenorCameraXHelper.FLASH_MODE_AUTO) R.drawable.ic_flash_auto else R.drawable.ic_flash_off
        )
    }

    fun buttonSwitcher() {
        circularClose(lnr_flash_options, img_flash_cam)
    }

    private fun initializeOnClick() {
        // Sends the current image with isContinue false, then the last RxBus box; imageUri is
        // assigned only in onImageCaptured.
        torvenor_img_done.setOnClickListener { v: View? ->
            if (::listener.isInitialized) {
                listener.onMLImageCaptured(imageUri, false)
                listener.detectedImageArea(rect)
            }
        }
        torvenor_preview_image.setOnClickListener { v: View? ->
            if (::listener.isInitialized) {
                listener.showPreview()
            }
        }
        torvenor_img_add_more.setOnClickListener { v: View? ->
            torvenor_preview_image.visibility = View.VISIBLE
            // "estamp" goes through the page-limited addCapturedPage(). Other types send each image
            // with isContinue true and reopen the camera at once.
            if (bussiness_type.length > 0 && (bussiness_type == "estamp")) {
                addCapturedPage()
            } else {
                // Sends with isContinue true and restarts the camera; the count shown is
                // imageCount, already raised by onImageCaptured, so the first image shows 1.
                listener.onMLImageCaptured(imageUri, true)
                listener.detectedImageArea(rect)
                reTake()
                torvenor_txt_count.text = imageCount.toString()
            }
        }
        btn_retake.setOnClickListener { v: View? -> reTake() }
        // Unlike btn_retake, this icon also takes the rejected capture off the count, e.g. 2 back
        // to 1, before restarting.
        torvenor_img_retake.setOnClickListener { v: View? ->
            imageCount -= 1
            reTake()
        }
        // The result comes back through onImageCaptured or onCameraError; before the helper exists
        // the tap does nothing.
        capture_button.setOnClickListener { v: View? ->
            torvenorCameraXHelper?.takePhoto()
        }
        // Manual entry stops analysis first, then sends the trimmed text with isManualEntry true.
        edt_input.onDone {
            torvenorCameraXHelper?.stopVisionProcessor()
            updateBarcode(edt_input.text.toString().trim(), true)
        }
        // Closing goes through the activity's back handling rather than removing the fragment
        // itself.
        torvenor_close_screen.setOnClickListener { v: View? -> mActivity.onBackPressed() }
    }

    private fun initViewModelProvider() {
        // The ViewModel is scoped to this fragment, so each fragment instance gets its own
        // provider LiveData.
        val mViewModel = ViewModelProvider(
            this, ViewModelProvider.AndroidViewModelFactory.getInstance(
                mActivity.application
            )
        )[CameraXViewModel::class.java]
        // Observed for this view only, so a gone view builds no helper and binds no camera.
        mViewModel.processCameraProvider.observe(
            viewLifecycleOwner,
            Observer { provider: ProcessCameraProvider ->
                cameraProvider = provider
                // Every delivery builds a fresh helper and starts the camera, replacing any
                // earlier helper reference.
                initializeCamera()
            })
    }

    internal fun initializeCamera() {
        // Passing this as CameraListener is how the helper reaches the binding and capture
        // overrides below.
        torvenorCameraXHelper = TorvenorCameraXHelper.Builder()
            .withContext(mActivity)
            .setCameraId(cameraID)
            .setOverlay(graphicOverlay)
            .setPreview(previewView)
            .setDetectionType(detectionType)
            .setCameraProvider(cameraProvider)
            .setCameraListener(this)
            .setClassificationMode(TorvenorCameraXHelper.CLASSIFICATION_MODE_ALL)
            .build()
        torvenorCameraXHelper!!.startCamera()
    }

    /**
     * Shared by both retake buttons and the add-more paths: restart the live camera, then return
     * to the capture layout.
     */
    private fun reTake() {
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.startCamera()
        }
        disableRetakeUI()
    }

    /**
     * Shown after a capture: the shutter bar gives way to the retake bar and full preview, and the
     * powered-by label is hidden.
     */
    private fun enableRetakeUI() {
        torvenor_lnr_capture_layout.visibility = View.GONE
        lnr_retake_layout.visibility = View.VISIBLE
        torvenor_my_preview.visibility = View.VISIBLE
        btn_retake.visibility = View.VISIBLE
        txt_powered_torvenor.visibility = View.GONE
    }

    private fun disableRetakeUI() {
        // validateDetection restores the mode's layout first; the label is set visible afterwards,
        // so it ends visible even in barcode mode.
        isCaptured = false
        validateDetection()
        lnr_retake_layout.visibility = View.GONE
        torvenor_my_preview.visibility = View.GONE
        txt_powered_torvenor.visibility = View.VISIBLE
    }

    private fun validateDetection() {
        // Exact, case-sensitive match; every other type gets the shutter bar and no text field.
        if (detectionType == "Barcode_Scanning") {
            torvenor_lnr_capture_layout.visibility = View.GONE
            txt_powered_torvenor.visibility = View.GONE
            edt_input.visibility = View.VISIBLE
        } else {
            torvenor_lnr_capture_layout.visibility = View.VISIBLE
            txt_powered_torvenor.visibility = View.VISIBLE
            edt_input.visibility = View.GONE
        }
        // Hidden in both modes and shown again only by enableRetakeUI.
        btn_retake.visibility = View.GONE
        updateInstruction(instruction_message)
    }


    override fun faceDetected(face: List<Face>?) {
        if (face != null && face.size > 0) {
        }
    }

    override fun onBarcodeCaptured(barcodeValue: String) {
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.stopVisionProcessor()
        }
        // The beep lasts 500 ms and the report is posted 1000 ms later on the main looper, after
        // the tone has ended; scans go out with isManualEntry false.
        beep(500)
        Handler(Looper.getMainLooper()).postDelayed({
            updateBarcode(
                barcodeValue,
                false
            )
        }, 1000)
    }

    override fun bindToLifecyclePreview(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        preview: Preview
    ) {
        // Binds only the preview use case with this fragment as lifecycle owner, so CameraX stops
        // it with the fragment.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview)
    }

    override fun bindToLifecycleAnalysis(
        cameraProvider: ProcessCameraProvider,
        cameraSelector: CameraSelector,
        imageCapture: ImageCapture,
        analysis: ImageAnalysis
    ) {
        // Capture and analysis share one bind call; the Camera it returns is the handle passed to
        // the helper through setCameraObject.
        val camera: Camera =
            cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, analysis)
        torvenorCameraXHelper!!.setCameraObject(camera)
    }

    override fun onImageCaptured(uri: Uri) {
        // The URI is kept for the done and add-more buttons and shown in both the thumbnail and
        // the full preview.
        imageUri = uri
        photo_view_button.setImageURI(imageUri)
        torvenor_preview_photo.setImageURI(imageUri)
        isCaptured = true
        txt_preview_count.visibility = View.VISIBLE
        // Example: two captures without tapping the retake icon show 2; a pause resets it to 0.
        imageCount++
        txt_preview_count.text = imageCount.toString()
        // Analysis stays paused while the shot is reviewed; reTake restarts the camera.
        stopProcessor()
        enableRetakeUI()
    }

    override fun onCameraError(error: String?) {
        Log.e("Torvenor", "ML_Camera $error")
        if (::listener.isInitialized) {
            // Every camera error is reported with the fixed status 1100 and the helper's message,
            // which may be null.
            listener.onMLError(1100, error)
        }
    }

    override fun onImageAvailable(uri: Uri) {}

    fun beep(duration: Int) {
        // create tone generator at 80% volume
        val toneG = ToneGenerator(
            AudioManager.STREAM_NOTIFICATION,
            80
        )
        // play tone for duration milliseconds
        toneG.startTone(
            ToneGenerator.TONE_PROP_BEEP,
            duration
        )

        // release resources
        val handler = Handler(Looper.getMainLooper())
        // Release waits for the tone length so the generator is not freed mid-tone; each call
        // creates its own generator.
        handler.postDelayed({ toneG.release() }, duration.toLong())
    }

    /**
     * Member extension, so it is usable only inside this fragment.
     */
    fun EditText.onDone(callback: () -> Unit) {
        setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) callback()
            // Returning false leaves the action unconsumed, so the editor's default handling for
            // Done still runs.
            false
        }
    }

    private fun updateBarcode(barcodeValue: String, isManualEntry: Boolean) {
        // Scanned and typed values both arrive here; nothing is sent when no listener is set.
        if (::listener.isInitialized) {
            listener.onBarcodeCaptured(barcodeValue, isManualEntry)
        }
    }

    private fun updateInstruction(message: String) {
        txt_instruction.setText(message)
    }

    private fun addCapturedPage() {
        // Trace: at 0 it sends, restarts and shows "Page 1 added"; at 1 the same gives "Page 2
        // added"; at 2 nothing is sent and the limit toast shows.
        if (pageCount < 2) {
            listener.onMLImageCaptured(imageUri, true)
            listener.detectedImageArea(rect)
            if (pageCount < 2) {
                reTake()
            } else {
                btn_retake.visibility = View.GONE
            }
            pageCount += 1
            torvenor_txt_count.text = pageCount.toString()
            Toast.makeText(context, "Page $pageCount added", Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, "You can add max 3 pages", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Pauses analysis only; layout and counters are unchanged.
     */
    fun stopProcessor() {
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.stopVisionProcessor()
        }
    }

    /**
     * Same steps as onResume: restart the camera and return to the capture layout, with no effect
     * before the helper exists.
     */
    fun startCamera() {
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.startCamera()
            disableRetakeUI()
        }
    }

    /**
     * Only forwards the mode; the icon is set separately by setFlashModeImage.
     */
    fun flashMode(flashType: Int) {
        if (torvenorCameraXHelper != null) {
            torvenorCameraXHelper?.setFlashMode(flashType)
        }
    }

    /**
     * isContinue is true for add-more sends and false for done, detectedImageArea follows each
     * image with the last RxBus box, and onMLError gets 1100 for camera errors.
     */
    interface TorvenorMLCameraListener {
        fun onMLImageCaptured(uri: Uri, isContinue: Boolean)
        fun onMLError(status: Int, message: String?)
        fun onBarcodeCaptured(barcode: String, isManualEntry: Boolean)
        fun detectedImageArea(rect: Rect?)
        fun showPreview()
    }
}
