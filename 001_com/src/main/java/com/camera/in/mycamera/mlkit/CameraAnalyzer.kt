/*
 * Sets up a CameraX preview, photo capture and ML Kit frame analysis, and hands the built use
 * cases to a CameraListener, which does the actual binding. startCamera first builds the lens
 * selector and Preview, then unbinds older use cases, stops the previous processor, picks a
 * processor from the model-name string, and reports a new ImageCapture and ImageAnalysis. Each
 * frame goes through analyzeFrame on the main thread, which sizes the GraphicOverlay once per
 * binding and then passes the frame to the processor. setCameraAndControl must run before
 * takePhoto or the torch methods, because they read the lateinit camera and cameraControl.
 */
package com.camera.`in`.mycamera.mlkit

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
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class CameraAnalyzer private constructor(builder: Builder) {

    /**
     * These constants are the ImageCapture flash modes that setFlashMode expects, and each getter
     * returns the same value.
     */
    companion object ModeHolder {
        const val FLASH_AUTO = ImageCapture.FLASH_MODE_AUTO
        fun getFlashAuto(): Int {
            return FLASH_AUTO
        }

        const val FLASH_ON = ImageCapture.FLASH_MODE_ON
        fun getFlashOn(): Int {
            return FLASH_ON
        }

        const val FLASH_OFF = ImageCapture.FLASH_MODE_OFF
        fun getFlashOff(): Int {
            return FLASH_OFF
        }


    }

    /**
     * The constructor throws NullPointerException if the Builder left context, cameraId or
     * graphicOverlay unset, because those fields are read with !!.
     */
    private var context: Context = builder.context!!
    private var activity = builder.mActivity
    private var modelName = builder.detectionType
    val cameraId = builder.cameraId!!
    val graphicOverlay: GraphicOverlay = builder.graphicOverlay!!
    val previewView = builder.previewView
    private var landmarkMode = builder.landmark
    private var contourMode = builder.contourMode
    private var classificationMode = builder.classificationMode
    private var performanceMode = builder.performanceMode
    val cameraProvider = builder.cameraProvider
    val cameraListener = builder.cameraListener
    /**
     * Only setFlashMode changes this value. takePhoto and enableTorch read it when they run.
     */
    private var flashMode = FLASH_OFF
    private var targetSize = builder.targetAnalysisSize

    /**
     * Every time an analyzer is built, the live-viewport preference is written as enabled.
     */
    init {
        PreferenceUtils.setCameraLiveViewportEnabled(
            context,
            true,
            R.string.pref_key_camera_live_viewport
        )
    }


    private var preview: Preview?=null
    private var cameraSelector: CameraSelector?=null
    private var imageAnalysis: ImageAnalysis?=null
    private var imageProcessor: VisionImageProcessor?=null
    private var imageCapture: ImageCapture?=null
    /**
     * bindAnalysis sets this to true, and the first analyzed frame clears it, so the overlay gets
     * its source size once per binding.
     */
    private var overlayPending = false
    /**
     * camera and cameraControl are lateinit, so reading them before setCameraAndControl throws
     * UninitializedPropertyAccessException.
     */
    lateinit var camera: Camera
    lateinit var cameraControl: CameraControl

    /**
     * The order matters because bindAnalysis reads cameraSelector with !!, and only bindPreview
     * sets it.
     */
    fun startCamera() {
        bindPreview()
        bindAnalysis()
    }

    private fun bindPreview() {
        // The selector is stored before the provider check, so it is kept even when there is no
        // provider.
        val selector = CameraSelector.Builder().requireLensFacing(cameraId).build()
        cameraSelector = selector
        val provider: ProcessCameraProvider = cameraProvider ?: return
        // The previous Preview is unbound first, so a repeated call replaces it instead of adding
        // a second one.
        preview?.let {
            provider.unbind(it)

        }
        val newPreview = Preview.Builder().build()
        preview = newPreview
        newPreview.setSurfaceProvider(previewView!!.surfaceProvider)
        try {
            // The listener does the binding. Any Exception it throws is rethrown as a plain
            // Throwable that carries only its message.
            cameraListener!!.onPreviewBound(
                provider = provider,
                selector = selector,
                preview = newPreview

            )
        } catch (t: Exception) {
            throw Throwable(t.localizedMessage)

        }
    }

    private fun bindAnalysis() {
        val provider: ProcessCameraProvider = cameraProvider ?: return
        // The old analysis and capture use cases are unbound, and the old processor is stopped,
        // before new ones are built, so a rebind never leaves two analyzers running.
        imageAnalysis?.let {
            provider.unbind(it)

        }
        imageProcessor?.stop()
        imageCapture?.let {
            provider.unbind(it)

        }

        // The processor is chosen by an exact string match. "NOT_REQUIRED" gives no processor, so
        // frames are just closed. An unknown name throws, is logged below, and the method returns
        // before anything is rebuilt or reported.
        val processor: VisionImageProcessor? = try {
            when (modelName) {
                "Face_Detection" -> {
                    val detectorOptions = PreferenceUtils.getFaceDetectorOptionsForLivePreview(context, classificationMode)
                    FaceDetectorProcessor(context, detectorOptions)
                }
                "NOT_REQUIRED" -> {
                    Log.e("Korvanta", "Not_Required")
                    null
                }
                "Barcode_Scanning" -> {
                    Log.i("Korvanta", "Using Barcode Detector Processor")
                    BarcodeScannerProcessor(context)

                }
                "Object_Detection" -> {
                    // Object detection builds its options here, in single-image mode with
                    // classification, instead of reading them from preferences.
                    val options =
                        com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions.Builder()
                            .setDetectorMode(com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions.SINGLE_IMAGE_MODE)
                            .enableClassification()
                            .build()
                    ObjectDetectorProcessor(context, options)
                }
                else -> {
                    throw IllegalStateException("Invalid model name")
                }
            }
        } catch (e: Exception) {
            Log.e("Korvanta", "Can not create image processor: " + modelName, e)
            return
        }

        imageProcessor = processor
        // A new capture use case is built on every binding, set to favor latency over quality.
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
            .build()

        val analysisBuilder = ImageAnalysis.Builder()
        PreferenceUtils.getCameraXTargetAnalysisSize(context)
        // The target resolution applies only when targetAnalysisSize was set on the Builder. No
        // with-method sets it, so it has to be assigned as a property.
        if (targetSize != null) {
            analysisBuilder.setTargetResolution(targetSize!!)

        }
        val analysis :ImageAnalysis=analysisBuilder.build()
        imageAnalysis = analysis
        // Setting this flag makes the first frame from the new analysis size the overlay again.
        overlayPending = true
        // The analyzer runs on the main executor, so overlay updates happen on the UI thread, one
        // frame at a time.
        analysis.setAnalyzer(
            ContextCompat.getMainExecutor(
                context
            )
        ) { imageProxy ->
            analyzeFrame(
                this,
                imageProxy
            )
        }
        cameraListener!!.onCameraBound(
            provider = provider,
            selector = cameraSelector!!,
            imageCapture = imageCapture!!,
            imageAnalysis = analysis

        )
    }

    private fun analyzeFrame(
        analyzer: CameraAnalyzer,
        imageProxy: ImageProxy
    ) {
        // The overlay takes the frame size once, from the first analyzed frame
        if (analyzer.overlayPending) {
            // For the front lens, the overlay is drawn mirrored.
            val isImageFlipped = analyzer.cameraId == CameraSelector.LENS_FACING_FRONT

            // Width and height are swapped for 90 and 270 degrees. For example, a 640x480 frame at
            // 90 degrees gives the overlay 480 wide by 640 high, while 0 or 180 keeps 640x480.
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            if (rotationDegrees == 0 || rotationDegrees == 180) {
                analyzer.graphicOverlay.setImageSourceInfo(
                    imageProxy.width,
                    imageProxy.height,
                    isImageFlipped
                )
            } else {
                analyzer.graphicOverlay.setImageSourceInfo(
                    imageProxy.height,
                    imageProxy.width,
                    isImageFlipped
                )
            }
            analyzer.overlayPending = false
        }
        try {
            // When there is no processor, the frame is closed here so the analysis stream keeps
            // delivering frames.
            analyzer.imageProcessor?.processImageProxy(
                imageProxy,
                analyzer.graphicOverlay
            ) ?: imageProxy.close()
        } catch (e: MlKitException) {
            Log.e(
                "Korvanta", "Failed to process image. Error: " + e.localizedMessage
            )
            analyzer.cameraListener!!.onError(
                e.localizedMessage
            )
        }
    }

    fun takePhoto() {
        // A new cache file is created even before the check for imageCapture, so a file is made
        // even when capture was never built.
        photoFile = createImageFile()
        val capture = imageCapture ?: return
        capture.flashMode = flashMode
        val metadata = ImageCapture.Metadata().apply {
            // For the front camera, this metadata saves the image mirrored horizontally.
            isReversedHorizontal = cameraId == CameraSelector.LENS_FACING_FRONT

        }
        val outputFileOptions = photoFile?.let {
            ImageCapture.OutputFileOptions.Builder(
                it
            ).setMetadata(metadata).build()
        }
        // For ON and AUTO, the torch is lit as a steady light during the capture, and both
        // callbacks below turn it off again.
        enableTorch()
        capture.takePicture(outputFileOptions!!,
            ContextCompat.getMainExecutor(context),
            object : ImageCapture.OnImageSavedCallback {
                override fun onError(exc: ImageCaptureException) {
                    Log.e("Korvanta", "Photo capture failed: ${exc.message}", exc)
                    disableTorchIfOn()
                    cameraListener!!.onError(exc.message)


                }

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {

                    disableTorchIfOn()
                    // The current preview frame is written over the captured file
                    if (previewView != null && previewView?.bitmap != null) {
                        val photoBitmap = previewView?.bitmap!!
                        val uri :Uri = saveBitmap(photoBitmap)
                        cameraProvider!!.unbind(preview, imageAnalysis)
                        cameraListener!!.onPhotoSaved(uri)
                        return

                    }
                    // Without a preview bitmap, the use cases are still unbound, and an error is
                    // reported instead of the saved file.
                    cameraProvider!!.unbind(preview, imageAnalysis)
                    cameraListener!!.onError(
                        "Please retry camera setup not correctly"
                    )

                }

            })
    }

    private var photoFile: File? = null
    /**
     * Compresses the bitmap as a quality-100 JPEG into photoFile, replacing what the capture
     * wrote. An IOException is only printed, and the Uri is returned anyway.
     */
    fun saveBitmap (bitmap: Bitmap): Uri {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(photoFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                if (fos != null) {
                    fos.close()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return Uri.fromFile(photoFile)
    }
    /**
     * The name follows the pattern JPEG_yyyyMMdd_HHmmss_ plus a unique part that createTempFile
     * adds, so two photos taken in the same second don't collide. On IOException it returns null,
     * and the !! in takePhoto then throws.
     */
    private fun createImageFile(): File? {
        return try {
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "JPEG_${timeStamp}_"
            File.createTempFile(imageFileName, ".JPEG", context.cacheDir)
        } catch (ex: IOException) {
            null
        }

    }

    /**
     * Stops the current processor but leaves all use cases bound.
     */
    fun stopProcessor() {
        imageProcessor?.stop()

    }

    /**
     * The new mode takes effect at the next takePhoto.
     */
    fun setFlashMode(mode: Int) {
        flashMode = mode
    }

    fun setCameraAndControl(cameraObj: Camera) {
        camera = cameraObj
        cameraControl = cameraObj.cameraControl
        return
    }

    /**
     * Lights the torch only when the camera has a flash unit and the mode is ON or AUTO. This
     * method never turns the torch off.
     */
    fun enableTorch() {
        val cameraInfo = camera.cameraInfo
        var flash = false
        if (cameraInfo.hasFlashUnit()) {
            flash = when (flashMode) {
                FLASH_ON -> true
                FLASH_AUTO -> true
                else -> false

            }

        }
        if (flash) cameraControl.enableTorch(true)

    }


    /**
     * If the torch state is not yet known, the value is null and nothing is changed.
     */
    fun disableTorchIfOn() {
        val torchState = camera.cameraInfo.torchState.value
        if (torchState != null && torchState == TorchState.ON) {
            cameraControl.enableTorch(false)
        }
    }

    /**
     * The host app does the lifecycle binding and receives results through these callbacks.
     * onPreviewBound is called before onCameraBound within startCamera.
     */
    interface CameraListener{
        fun onPreviewBound(provider: ProcessCameraProvider,selector: CameraSelector,preview: Preview)
        fun onCameraBound(
            provider: ProcessCameraProvider,
            selector: CameraSelector,
            imageCapture: ImageCapture,
            imageAnalysis: ImageAnalysis
        )
        fun onError(message: String?)
        fun onPhotoSaved(uri: Uri)
    }
    /**
     * This is a mutable data class whose with-methods change and return the same instance. Some
     * fields, such as landmark, can only be set directly as properties.
     */
    data class Builder(
        var context: Context?=null,
        var detectionType: String?=null,
        var cameraId: Int?=null,
        var graphicOverlay: GraphicOverlay?=null,
        var previewView: PreviewView?=null,
        var landmark: Int?=null,
        var contourMode: Int?=null,
        var classificationMode: Int?=null,
        var performanceMode: Int?=null,
        var cameraProvider: ProcessCameraProvider?=null,
        var mActivity: AppCompatActivity?=null,
        var cameraListener: CameraListener?=null,
        var targetAnalysisSize: Size?=null,
        var isCameraLivePort:Boolean?=null,


    ){
        fun withContext(context: Context): Builder{
            return apply{this.context=context}
        }
        fun withModelName(detectionType :String):Builder{
            return apply{this.detectionType=detectionType}
        }
        fun withCameraId(cameraId: Int): Builder {
            return apply{this.cameraId=cameraId}
        }

        fun withGraphicOverlay(graphicOverlay: GraphicOverlay): Builder {
            return apply{this.graphicOverlay=graphicOverlay}
        }

        fun withPreviewView(previewView: PreviewView): Builder {
            return apply{this.previewView=previewView}
        }

        fun withClassificationMode(classificationMode: Int): Builder {
            return apply{this.classificationMode=classificationMode}
        }

        fun withCameraProvider(cameraProvider: ProcessCameraProvider): Builder {
            return apply{this.cameraProvider=cameraProvider}
        }

        fun withCameraListener(cameraListener: CameraListener): Builder {
            return apply{this.cameraListener=cameraListener}
        }
        /**
         * The CameraAnalyzer constructor reads these fields, so build throws if context, cameraId
         * or graphicOverlay is still null.
         */
        fun build(): CameraAnalyzer {
            return CameraAnalyzer(this)
        }

    }


}
