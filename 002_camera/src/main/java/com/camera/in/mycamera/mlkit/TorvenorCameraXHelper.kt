/*
 * Wraps CameraX so one object sets up live preview, per-frame ML Kit analysis and still capture
 * for a host screen. A Builder collects the settings and the host's CameraListener; startCamera
 * then binds preview first and analysis plus capture second, but the actual lifecycle binding is
 * handed to the listener. Frames go to the detector picked by detectionType, which draws onto the
 * GraphicOverlay. A photo request lights the torch as the flash mode allows, captures to a cache
 * file, replaces that file with the preview bitmap and reports its Uri. setCameraObject must be
 * called before any torch or photo call.
 */
package com.camera.`in`.mycamera.mlkit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.util.Size
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.Camera
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.core.TorchState
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.camera.`in`.mycamera.R
import com.camera.`in`.mycamera.mlkit.barcodescanner.BarcodeScannerProcessor
import com.camera.`in`.mycamera.mlkit.facedetector.FaceDetectorProcessor
import com.camera.`in`.mycamera.mlkit.objectDetector.ObjectDetectorProcessor
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.face.FaceDetectorOptions
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Only Builder.build() can create an instance.
 */
class TorvenorCameraXHelper private constructor(builder: Builder) {

    companion object {

        const val LENS_FACING_FRONT = CameraSelector.LENS_FACING_FRONT
        const val LENS_FACING_BACK = CameraSelector.LENS_FACING_BACK

        /**
         * Read-only from outside this object; its value is the CameraX auto flash constant.
         */
        var FLASH_MODE_AUTO = ImageCapture.FLASH_MODE_AUTO
            private set
        val FLASH_MODE_OFF = ImageCapture.FLASH_MODE_OFF
        val FLASH_MODE_ON = ImageCapture.FLASH_MODE_ON

        const val LANDMARK_MODE_NONE = FaceDetectorOptions.LANDMARK_MODE_NONE
        const val LANDMARK_MODE_ALL = FaceDetectorOptions.LANDMARK_MODE_ALL

        const val CONTOUR_MODE_NONE = FaceDetectorOptions.CONTOUR_MODE_NONE
        const val CONTOUR_MODE_ALL = FaceDetectorOptions.CONTOUR_MODE_ALL

        const val CLASSIFICATION_MODE_NONE = FaceDetectorOptions.CLASSIFICATION_MODE_NONE
        const val CLASSIFICATION_MODE_ALL = FaceDetectorOptions.CLASSIFICATION_MODE_ALL

        const val PERFORMANCE_MODE_FAST = FaceDetectorOptions.PERFORMANCE_MODE_FAST
        const val PERFORMANCE_MODE_ACCURATE = FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE


        /**
         * bindAnalysisUseCase matches detectionType against these four strings; any other value,
         * null included, yields no processor and no analysis binding.
         */
        const val FACE_DETECTION = "Face_Detection"
        const val BARCODE_SCANNING = "Barcode_Scanning"
        const val OBJECT_DETECTION = "Object_Detection"
        const val NOT_REQUIRED = "NOT_REQUIRED"

    }

    /**
     * The !! calls on context, cameraId and graphicOverlay make build() throw NullPointerException
     * unless all three were set on the Builder.
     */
    var context: Context = builder.context!!
    var mActivity: AppCompatActivity? = builder.mActivity
    var detectionType = builder.detectionType
    var cameraId  = builder.cameraId!!
    var graphicOverlay  = builder.graphicOverlay!!
    var previewView: PreviewView? = builder.previewView
    var landmark = builder.landmark
    var contourMode = builder.contourMode
    var classificationMode = builder.classificationMode
    var performanceMode = builder.performanceMode
    var cameraProvider = builder.cameraProvider
    var cameraListener = builder.cameraListener
    var targetSize = builder.targetAnalysisSize

    private var previewUseCase: Preview? = null
    private var cameraSelector: CameraSelector? = null
    private var analysisUseCase: ImageAnalysis? = null
    private var imageProcessor: VisionImageProcessor? = null
    private var imageCapture: ImageCapture? = null

    /**
     * Set true on each analysis rebind so the first frame afterwards sends its size and mirroring
     * to the overlay; later frames skip that work.
     */
    private var needUpdateGraphicOverlayImageSourceInfo = false
    private var photoFile: File? = null

    private var flashModeType = FLASH_MODE_OFF
    lateinit var cameraControl:CameraControl
    /**
     * lateinit: torch calls and takePhoto throw UninitializedPropertyAccessException until
     * setCameraObject has run.
     */
    lateinit var camera: Camera

    init {
        PreferenceUtils.setCameraLiveViewportEnabled(context, true, R.string.pref_key_camera_live_viewport)
    }

    /**
     * Order matters: bindPreviewUseCase builds cameraSelector, which bindAnalysisUseCase
     * dereferences with !!.
     */
    fun startCamera() {
        bindPreviewUseCase()
        bindAnalysisUseCase()
    }

    private fun bindPreviewUseCase() {
        // Built before the provider null check, so the selector exists even when nothing gets
        // bound.
        cameraSelector = CameraSelector.Builder()
            .requireLensFacing(cameraId)
            .build()


        if (cameraProvider == null) {
            return
        }
        // Unbinding the old preview first keeps repeated startCamera calls from leaving a stale
        // preview bound.
        if (previewUseCase != null) {
            cameraProvider!!.unbind(previewUseCase!!)
        }

        previewUseCase = Preview.Builder().build()

        // Requires previewView; a missing view throws here.
        previewUseCase!!.setSurfaceProvider(previewView!!.getSurfaceProvider())

      try {
           cameraListener!!.bindToLifecyclePreview(cameraProvider!!, cameraSelector!!, previewUseCase!!)
        } catch (e: Exception) {
            // Rewraps any binding failure as a plain Throwable carrying only the message, so
            // callers see neither the original type nor its stack.
            throw Throwable(e.localizedMessage)
        }
    }

    @SuppressLint("NewApi")
    private fun bindAnalysisUseCase() {
        if (cameraProvider == null) {
            return
        }
        // Old analysis, processor and capture are all released before new ones are made, so the
        // processor rebuilt below never runs beside a stale one.
        if (analysisUseCase != null) {
            cameraProvider!!.unbind(analysisUseCase!!)
        }
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }

        if(imageCapture!=null){
            cameraProvider!!.unbind(imageCapture!!)
        }
        
        try {
            imageProcessor = when (detectionType) {
                FACE_DETECTION -> {
                    // Only classificationMode reaches the face options in this helper.
                    val faceDetectorOptions = PreferenceUtils.getFaceDetectorOptionsForLivePreview(context,classificationMode)
                    FaceDetectorProcessor(context, faceDetectorOptions)
                }

                BARCODE_SCANNING -> {
                    Log.i("Torvenor", "Using Barcode Detector Processor")
                    BarcodeScannerProcessor(context)
                }

                OBJECT_DETECTION -> {
                    // Single-image mode with classification enabled, applied to every live frame.
                    val options = ObjectDetectorOptions.Builder()
                        .setDetectorMode(ObjectDetectorOptions.SINGLE_IMAGE_MODE)
                        .enableClassification()
                        .build()
                    ObjectDetectorProcessor(context, options)
                }
                // NOT_REQUIRED leaves no detector; its frames are closed unread.
                NOT_REQUIRED -> {
                        Log.e("Torvenor","Not_Required")
                        null
                }
                else -> throw IllegalStateException("Invalid model name")
            }

        } catch (e: Exception) {
            // Logs and returns early: neither capture nor analysis gets rebuilt or bound, so the
            // camera keeps only its preview.
            Log.e("Torvenor", "Can not create image processor: " + detectionType, e)
            return
        }

        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        val builder = ImageAnalysis.Builder()
        PreferenceUtils.getCameraXTargetAnalysisSize(context)
        // Without a target size CameraX picks its own analysis resolution.
        if (targetSize != null) {
            builder.setTargetResolution(targetSize!!)
        }
        analysisUseCase = builder.build()

        needUpdateGraphicOverlayImageSourceInfo = true
        analysisUseCase?.setAnalyzer(
            ContextCompat.getMainExecutor(context),
            object : ImageAnalysis.Analyzer {
                override fun analyze(imageProxy: ImageProxy) {
                    if (needUpdateGraphicOverlayImageSourceInfo) {
                        val isImageFlipped = cameraId == LENS_FACING_FRONT
                        val rotationDegrees = imageProxy.getImageInfo().rotationDegrees
                        // At 90 or 270 degrees width and height are swapped, so a 640x480 frame
                        // rotated 90 is reported to the overlay as 480 wide and 640 high;
                        // front-lens frames are marked as flipped.
                        if (rotationDegrees == 0 || rotationDegrees == 180) {
                            graphicOverlay.setImageSourceInfo(
                                imageProxy.width, imageProxy.height, isImageFlipped
                            )
                        } else {
                            graphicOverlay.setImageSourceInfo(
                                imageProxy.height, imageProxy.width, isImageFlipped
                            )
                        }
                        needUpdateGraphicOverlayImageSourceInfo = false
                    }
                    try {
                        imageProcessor?.processImageProxy(imageProxy, graphicOverlay) ?: imageProxy.close()
                    } catch (e: MlKitException) {
                        Log.e("Torvenor", "Failed to process image. Error: " + e.localizedMessage)
                        cameraListener!!.onCameraError(e.localizedMessage)
                    }
                }
            })

        // Capture and analysis are handed over together so the host binds them in one call.
        cameraListener!!.bindToLifecycleAnalysis(
            cameraProvider!!,
            cameraSelector!!,imageCapture!!,
            analysisUseCase!!
        )
    }

    fun takePhoto() {
        // Each call makes a new cache file; if none can be made, outputOption is null and its !!
        // below throws.
        photoFile = getOutputMediaFile()
        // Without a capture use case, from a skipped or failed analysis bind, nothing is taken.
        imageCapture?.let { imageCapture ->
            imageCapture.setFlashMode(flashModeType)

            val metadata = ImageCapture.Metadata().apply {
                // Front-lens photos are mirrored to match what the user sees in the preview.
                isReversedHorizontal = cameraId == LENS_FACING_FRONT
            }

            val outputOption = photoFile?.let {
                ImageCapture.OutputFileOptions.Builder(it).setMetadata(metadata).build()
            }

            // Torch, not just capture flash, lights the scene for the shot; both callbacks switch
            // it off again.
            enableTorch()
            imageCapture.takePicture(
                outputOption!!,
                ContextCompat.getMainExecutor(context),
                object : ImageCapture.OnImageSavedCallback {
                    override fun onError(exc: ImageCaptureException) {
                        Log.e("Torvenor", "Photo capture failed: ${exc.message}", exc)
                        disableTorch()
                        cameraListener!!.onCameraError(exc.message)
                    }

                    override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                        disableTorch()
                        if (previewView != null && previewView?.getBitmap()!=null) {
                            val bitmap = previewView?.getBitmap()
                            // saveBitmap writes to photoFile, so the capture CameraX just saved is
                            // overwritten by a JPEG of the on-screen preview, and that Uri is what
                            // the listener receives.
                            val uri = saveBitmap(bitmap!!)
                            // Preview and analysis stop after each photo; the capture use case
                            // stays bound, so startCamera must run again to resume the live view.
                            cameraProvider!!.unbind(previewUseCase,analysisUseCase)
                            cameraListener!!.onImageCaptured(uri)
                        }else{
                             cameraProvider!!.unbind(previewUseCase,analysisUseCase)
                             cameraListener!!.onCameraError("Please retry camera setup not correctly")
                        }
                    }
                })
        }

    }

    /**
     * Writes at JPEG quality 100 into photoFile, which must already be set. IOExceptions are only
     * printed, so the returned Uri may point to an empty or partial file.
     */
    fun saveBitmap(bitmap: Bitmap): Uri {
        var out: FileOutputStream? = null
        try {
            out = FileOutputStream(photoFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                out?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return Uri.fromFile(photoFile)
    }

    /**
     * Returns nothing; the snapshot goes only into photoFile, overwriting the last photo when one
     * exists. A null previewView or bitmap throws at the !!.
     */
    fun getPreviewImage(){
        // Before any photo there is no output file yet, so the snapshot gets a fresh one.
        if (photoFile == null) {
            photoFile = getOutputMediaFile()
        }
        val bitmap = previewView?.getBitmap()
        saveBitmap(bitmap!!)
    }

    private fun getOutputMediaFile(): File? {
        return try {
            // Name prefix JPEG_ plus a yyyyMMdd_HHmmss timestamp; createTempFile appends a unique
            // part, so two calls in the same second still get distinct files.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val mImageName = "JPEG_" + timeStamp + "_"
            val storageDir = context.cacheDir
            File.createTempFile(
                mImageName,
                ".JPEG",
                storageDir
            )
        } catch (e: IOException) {
            // Creation failure becomes null, which takePhoto and saveBitmap do not tolerate.
            null
        }
    }

    /**
     * Stops the detector only; bound use cases keep delivering frames to it.
     */
    fun stopVisionProcessor() {
        if (imageProcessor != null) {
            imageProcessor!!.stop()
        }
    }

    /**
     * Read at the next takePhoto for both the capture flash mode and the torch decision.
     */
    fun setFlashMode(flashType:Int){
        this.flashModeType = flashType
    }

    /**
     * Must come from the host's binding result before any torch or photo call.
     */
    fun setCameraObject(cameraObj:Camera){
        this.camera = cameraObj
        this.cameraControl = cameraObj.cameraControl
    }

    fun enableTorch(){
        if (camera.cameraInfo.hasFlashUnit()) {
            // Both ON and AUTO light the torch, regardless of scene brightness; OFF or a camera
            // without a flash unit leaves it dark.
            if(flashModeType==FLASH_MODE_ON || flashModeType==FLASH_MODE_AUTO){
                cameraControl.enableTorch(true)
            }
        }

    }

    fun disableTorch(){
        // Reads the torch LiveData's current value, so the torch is switched off only when CameraX
        // already reports it on.
        if (camera?.cameraInfo?.getTorchState()?.getValue()==TorchState.ON){
            cameraControl.enableTorch(false)
        }

    }

    /**
     * The host owns the lifecycle, so binding goes through these callbacks, and errors and
     * captured Uris come back through them.
     */
    interface CameraListener {
        fun bindToLifecyclePreview(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, preview: Preview)
        fun bindToLifecycleAnalysis(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector,
                                    imageCapture: ImageCapture, analysis:ImageAnalysis)
        fun onCameraError(error :String?)
        fun onImageAvailable(uri: Uri)
        fun onImageCaptured(uri: Uri)
    }


    /**
     * Every setting is nullable and starts null; each setter mutates this same instance and
     * returns it for chaining.
     */
    data class Builder(
        var context: Context? = null,
        var detectionType: String? = null,
        var cameraId: @CameraSelector.LensFacing Int? = null,
        var graphicOverlay: GraphicOverlay? = null,
        var previewView: PreviewView? = null,
        var landmark: @FaceDetectorOptions.LandmarkMode Int? = null,
        var contourMode: @FaceDetectorOptions.ContourMode Int? = null,
        var classificationMode: @FaceDetectorOptions.ClassificationMode Int? = null,
        var performanceMode: @FaceDetectorOptions.PerformanceMode Int? = null,
        var cameraProvider: ProcessCameraProvider? = null,
        var mActivity: AppCompatActivity? = null,
        var cameraListener: CameraListener? = null,
        var targetAnalysisSize: Size? = null,
        var isCameraLivePort : Boolean? = null
    ) {

        fun withContext(context : Context): Builder{
            this.context = context
            return this
        }
        fun setDetectionType(detectionType: String): Builder {
            this.detectionType = detectionType
            return this
        }

        fun setCameraId(cameraId: @CameraSelector.LensFacing Int): Builder {
            this.cameraId = cameraId
            return this
        }

        fun setOverlay(graphicOverlay: GraphicOverlay): Builder {
            this.graphicOverlay = graphicOverlay
            return this
        }

        fun setPreview(previewView: PreviewView): Builder {
            this.previewView = previewView
            return this
        }

        fun setLandMarkMode(landmark: @FaceDetectorOptions.LandmarkMode Int): Builder {
            this.landmark = landmark
            return this
        }

        fun setContourMode(contourMode: @FaceDetectorOptions.ContourMode Int): Builder {
            this.contourMode = contourMode
            return this
        }

        fun setClassificationMode(classificationMode: @FaceDetectorOptions.ClassificationMode Int): Builder {
            this.classificationMode = classificationMode
            return this
        }

        fun setPerformanceMode(performanceMode: @FaceDetectorOptions.PerformanceMode Int): Builder {
            this.performanceMode = performanceMode
            return this
        }

        fun setCameraProvider(cameraProvider: ProcessCameraProvider): Builder {
            this.cameraProvider = cameraProvider
            return this
        }

        fun setCameraListener(cameraListener: CameraListener): Builder {
            this.cameraListener = cameraListener
            return this
        }

        fun setTargetAnalysisSize(size: Size): Builder {
            this.targetAnalysisSize = size
            return this
        }

        /**
         * Passes this builder itself; the constructor copies its fields once, so later builder
         * changes don't reach the helper.
         */
        fun build(): TorvenorCameraXHelper {
            return TorvenorCameraXHelper(this)
        }
    }
}
