package com.camera.`4`

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.lifecycle.ViewModelProvider
import com.camera.CameraXViewModel
import com.camera.DigioCameraXHelper
import com.camera.GraphicOverlay
import com.google.android.material.floatingactionbutton.FloatingActionButton

class MainActivity : AppCompatActivity() {
    private lateinit var previewView: PreviewView
    private lateinit var graphicOverlay: GraphicOverlay
    private lateinit var capture_button: FloatingActionButton
    private lateinit var lnr_retake_layout: LinearLayout
    private lateinit var btn_retake: Button
    private lateinit var btn_use_this: Button

    private var torvenorCameraXHelper: DigioCameraXHelper? = null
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
        val cameraProviderModel: CameraXViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))[CameraXViewModel::class.java]
        // Each emitted provider builds a new helper and replaces any previous one.
        cameraProviderModel.processCameraProvider.observe(this) { provider ->
            this.cameraProvider = provider
            initializeCamera()
        }
    }
    private fun initializeCamera() {
        torvenorCameraXHelper = this@MainActivity.let {
            DigioCameraXHelper.Builder().withContext(it).setCameraId(1)
                .setOverlay(graphicOverlay).setPreview(previewView).setDetectionType("Face_Detection")
                .setCameraProvider(cameraProvider)
                .setClassificationMode(1)
                .build()
        }
        // Not null here, since it was assigned just above.
        torvenorCameraXHelper!!.startCamera()
    }
}
