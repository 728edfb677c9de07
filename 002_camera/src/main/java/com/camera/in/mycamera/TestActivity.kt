/*
 * Hosts camera, barcode and video-recording fragments one at a time in the cam_container frame and
 * receives their results through the listener interfaces it implements. onCreate requests the
 * required permissions when any is missing and relies on recreate() after they are granted before
 * it wires up the buttons. Each start method fills a Bundle of arguments, commits the fragment and
 * then registers this activity as its listener, and the callbacks remove the fragment again.
 * Recording runs from startVideo to onVideoComplete, which opens the review fragment; the review
 * then either restarts recording through retakeVideo or ends with submitVideo, which reads the
 * videoUri saved by startPreview.
 */
package com.camera.`in`.mycamera

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.VideoCapture
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.camera.`in`.mycamera.mlkit.TorvenorCameraXHelper
import com.camera.`in`.mycamera.mlkit.TorvenorMLCameraFragment
import com.camera.`in`.mycamera.mlkit.video.TorvenorVideoFragment
import com.camera.`in`.mycamera.mlkit.video.TorvenorVideoPreviewFragment

class TestActivity : AppCompatActivity(), TorvenorMLCameraFragment.TorvenorMLCameraListener, TorvenorVideoFragment.TorvenorVideoListener, TorvenorVideoPreviewFragment.TorvenorPreviewListener {
    lateinit var btn_start: Button
    lateinit var btn_scanner: Button
    lateinit var image_view: ImageView

    /**
     * All four must be granted before the screen is wired up; the same array is checked again
     * after the permission dialog.
     */
    private val checkForRequiredPermission = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    )

    /**
     * Incremented in onMLImageCaptured for every delivered image.
     */
    var capturedCount = 0;

    /**
     * The recorded video under review, handed on when it is submitted.
     */
    var videoUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // When any permission is missing, this returns before the views are looked up, so the
        // lateinit fields stay unassigned and no click listeners are attached on this pass; once
        // they are granted, onRequestPermissionsResult starts the screen again.
        if (!permissionsGranted(this, checkForRequiredPermission)) {
            requestDesiredPermissions(this, checkForRequiredPermission, 100)
            return
        }

        btn_start = findViewById(R.id.btn_start)
        btn_scanner = findViewById(R.id.btn_scanner)
        image_view = findViewById(R.id.image_view)

        btn_start.setOnClickListener {
            startCamera("Object_Detection", "Capture Document Without Glare", "DOCUMENT");
        }
        btn_scanner.setOnClickListener {
            startCamera("Barcode_Scanning", "Scan QR Code", "QR_CODE");
        }
    }

    /**
     * Arguments travel in the fragment's Bundle under fixed string keys; for example, the scanner
     * button sends detection_type "Barcode_Scanning" with bussiness_type "QR_CODE".
     */
    private fun startCamera(detectionType: String, instruction: String, businessType: String) {
        val container = findViewById<FrameLayout>(R.id.cam_container)
        container.visibility = View.VISIBLE
        btn_start.visibility = View.GONE

        val bundle = Bundle().apply {
            putInt("cameraId", TorvenorCameraXHelper.LENS_FACING_BACK)
            putString("detection_type", detectionType)
            putString("instruction_message", instruction)
            putString("bussiness_type", businessType)
        }
        val cameraFragment = TorvenorMLCameraFragment().apply {
            arguments = bundle
        }
        // commit() schedules the transaction rather than running it at once, so the listener below
        // is set on the fragment before the fragment is attached.
        supportFragmentManager?.beginTransaction()
                ?.add(R.id.cam_container, cameraFragment)
                ?.commit()

        cameraFragment.setTorvenorCameraListener(this)
    }

    /** The camera, video or review fragment shown in cam_container goes. */
    private fun removeFromContainer() {
        supportFragmentManager.findFragmentById(R.id.cam_container)?.let {
            supportFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    /**
     * Besides removing the fragment, hides the container and brings back the start button, the
     * state the screen has before any capture.
     */
    private fun removeCamera() {
        removeFromContainer()

        var container = findViewById<FrameLayout>(R.id.cam_container)
        container.visibility = View.GONE
        btn_start.visibility = View.VISIBLE
    }

    /**
     * When isContinue is false, the capture session ends and the camera is removed. capturedCount counts every
     * image delivered here, whether or not the session continues.
     */
    override fun onMLImageCaptured(uri: Uri, isContinue: Boolean) {
        // The camera is taken down before the image is shown, so the last capture appears in
        // image_view once the container is hidden.
        if (!isContinue)
            removeCamera()
        capturedCount++
        image_view.setImageURI(uri)
        Log.d("Response", "captured $uri")
    }

    override fun onMLError(status: Int, message: String?) {
        removeCamera()
        Log.d("Response", "camera_error $message")
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * The scanned value and whether it was entered by hand are only logged; the camera is removed
     * either way.
     */
    override fun onBarcodeCaptured(barcode: String, isManualEntry: Boolean) {
        removeCamera()
        Log.d("Response", "camera_Success $barcode, $isManualEntry")
    }

    override fun detectedImageArea(rect: Rect?) {
        Log.d("Response", "detectedImageArea $rect")
    }

    override fun showPreview() {
    }

    /**
     * Every permission is checked without stopping early, and the result is false when any one is
     * denied, so an empty array gives true. A null activity throws at the !! when the array is not
     * empty.
     */
    fun permissionsGranted(activity: Activity?, requiredPermissions: Array<String>): Boolean {
        var result = true
        for (permission in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity!!, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                result = false
            }
        }
        return result
    }

    fun requestDesiredPermissions(activity: Activity, requiredPermissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, requiredPermissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 100 matches the request code used in onCreate. recreate() runs onCreate again, which now
        // passes the permission check and wires up the views. When any permission is still denied,
        // nothing happens and the buttons stay without listeners.
        if (requestCode == 100 && permissionsGranted(this, checkForRequiredPermission)) {
            recreate()
        }
    }

    private fun startVideo(detectionType: String, instruction: String) {
        val container = findViewById<FrameLayout>(R.id.cam_container)
        container.visibility = View.VISIBLE
        btn_start.visibility = View.GONE
        val bundle = Bundle().apply {
            putInt("cameraId", TorvenorCameraXHelper.LENS_FACING_BACK)
            putString("detection_type", detectionType)
            putString("instruction_message", instruction)
        }
        val torvenorVideo = TorvenorVideoFragment().apply {
            arguments = bundle
        }
        supportFragmentManager?.beginTransaction()
                ?.add(R.id.cam_container, torvenorVideo)
                ?.commit()
        // Same order as startCamera: commit first, then register the listener.
        torvenorVideo.setTorvenorVideoListener(this)
    }

    private fun removeVideo() {
        Log.d("CameraXDemo", "removeVideo")
        removeFromContainer()
    }

    override fun onVideoComplete(outputFileResults: VideoCapture.OutputFileResults) {
        Log.d("CameraXDemo", "onVideoComplete")
        removeVideo()
        // The saved Uri is asserted non-null, so a result without one throws here.
        startPreview(outputFileResults.savedUri!!)
    }

    /**
     * The error text is not shown or logged; only the video fragment is removed.
     */
    override fun onVideoError(error: String) {
        removeVideo()
    }

    /**
     * The Uri is kept in videoUri for submitVideo, while the fragment receives only its path
     * string.
     */
    private fun startPreview(filePath: Uri) {
        videoUri = filePath
        Log.d("CameraXDemo", "startPreview ${filePath.path}")
        val container = findViewById<FrameLayout>(R.id.cam_container)
        container.visibility = View.VISIBLE
        btn_start.visibility = View.GONE
        val bundle = Bundle().apply {
            putString("filePath", filePath.path)
        }
        val torvenorVideo = TorvenorVideoPreviewFragment().apply {
            arguments = bundle
        }
        // replace() swaps out any fragment still in the container, since the removal in
        // removeVideo is also only scheduled.
        supportFragmentManager?.beginTransaction()
                ?.replace(R.id.cam_container, torvenorVideo)
                ?.commit()
        torvenorVideo.setTorvenorPreviewListener(this)
    }

    /**
     * The review fragment is removed and recording starts again with "Face_Detection" and an empty
     * instruction.
     */
    override fun retakeVideo() {
        removePreviewVideo()
        startVideo("Face_Detection", "")
        Log.d("CameraXDemo", "retakeVideo")
    }

    /**
     * The reviewed video is the result: it is logged as the other results are, and the screen goes
     * back to its buttons.
     */
    override fun submitVideo() {
        removeFromContainer()
        findViewById<FrameLayout>(R.id.cam_container).visibility = View.GONE
        btn_start.visibility = View.VISIBLE
        Log.d("Response", "video_submitted $videoUri")
    }

    private fun removePreviewVideo() {
        removeFromContainer()
    }
}
