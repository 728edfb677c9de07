/*
 * MainActivity shows a CameraX preview with a graphic overlay and runs a TorvenorCameraXHelper set
 * up for face detection on the back lens. A CameraXViewModel supplies a ProcessCameraProvider
 * through LiveData, and the observer stores it and builds the helper. The helper then starts the
 * camera and calls back through CameraListener so that this activity binds the use cases to its
 * own lifecycle. onResume and onPause start the helper and stop its vision processor, and neither
 * does anything before the first provider arrives.
 */
package com.camera.`in`.mycamera

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.ViewModelProvider
import com.camera.`in`.mycamera.mlkit.CameraXViewModel
import com.camera.`in`.mycamera.mlkit.TorvenorCameraXHelper
import com.camera.`in`.mycamera.mlkit.GraphicOverlay
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MainActivity : AppCompatActivity(), TorvenorCameraXHelper.CameraListener {
    private lateinit var previewView: PreviewView
    private lateinit var graphicOverlay: GraphicOverlay
    private lateinit var capture_button: FloatingActionButton
    private lateinit var lnr_retake_layout: LinearLayout
    private lateinit var btn_retake: Button
    private lateinit var btn_use_this: Button

    /**
     * Stays null until the view model first emits a provider, which is why the lifecycle callbacks
     * use safe calls.
     */
    private var torvenorCameraXHelper: TorvenorCameraXHelper? = null
    /**
     * Assigned only in the observer, just before initializeCamera reads it. Reading it earlier
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var cameraProvider: ProcessCameraProvider

    /**
     * The observer is registered before the views are looked up. This still works because LiveData
     * delivers only once the activity is started, after onCreate has assigned every view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_torvenor_camera_x)
        initViewModelProvider()
        init()
    }

    /**
     * Until the provider arrives the helper is null and this does nothing. initializeCamera then
     * starts the camera itself.
     */
    override fun onResume() {
        super.onResume()
        torvenorCameraXHelper?.startCamera()
    }

    override fun onPause() {
        super.onPause()
        // onResume calls startCamera again on the same helper, so a pause followed by a resume
        // stops and then restarts processing.
        torvenorCameraXHelper?.stopVisionProcessor()
    }

    override fun onDestroy() {
        super.onDestroy()
        torvenorCameraXHelper?.stopVisionProcessor()

    }

    private fun init() {
        previewView = findViewById(R.id.preview_view)
        graphicOverlay = findViewById(R.id.graphic_overlay)
        capture_button = findViewById(R.id.capture_button)
        lnr_retake_layout = findViewById(R.id.lnr_retake_layout)
        btn_retake = findViewById(R.id.btn_retake)
        btn_use_this = findViewById(R.id.btn_use_this)
    }
    private fun initViewModelProvider() {
        // The factory is tied to this activity, so the same CameraXViewModel and its LiveData are
        // returned after a configuration change.
        val cameraProviderModel: CameraXViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[CameraXViewModel::class.java]
        // Each emitted provider builds a new helper and replaces any previous one.
        cameraProviderModel.processCameraProvider.observe(this) { provider ->
            this.cameraProvider = provider
            initializeCamera()
        }
    }
    /**
     * Needs the overlay and preview from init and the provider from the observer, and all of them
     * are set by the time the observer runs.
     */
    private fun initializeCamera() {
        torvenorCameraXHelper = this@MainActivity.let {
            TorvenorCameraXHelper.Builder().withContext(it).setCameraId(TorvenorCameraXHelper.LENS_FACING_BACK)
                .setOverlay(graphicOverlay).setPreview(previewView).setDetectionType("Face_Detection")
                .setCameraProvider(cameraProvider)
                .setCameraListener(this)
                .setClassificationMode(TorvenorCameraXHelper.CLASSIFICATION_MODE_NONE)
                .build()
        }
        // Not null here, since it was assigned just above.
        torvenorCameraXHelper!!.startCamera()
    }

    /**
     * Binds only the preview, and the returned Camera is not kept.
     */
    override fun bindToLifecyclePreview(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector, preview: Preview) {
        cameraProvider.bindToLifecycle(this, cameraSelector, preview)
    }

    override fun bindToLifecycleAnalysis(cameraProvider: ProcessCameraProvider, cameraSelector: CameraSelector,
                                         imageCapture: ImageCapture, analysis: ImageAnalysis) {
        // The helper field is assigned before startCamera runs, so this callback finds it set when
        // startCamera triggers it. The bound Camera is passed back to the helper.
        torvenorCameraXHelper!!.setCameraObject(cameraProvider.bindToLifecycle(this, cameraSelector, imageCapture, analysis))
    }

    override fun onCameraError(error: String?) {
        // Camera errors are only logged here.
        Log.e("Torvenor", "camera_error $error")
    }

    override fun onImageAvailable(uri: Uri) {}

    override fun onImageCaptured(uri: Uri) {}
}
