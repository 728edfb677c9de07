package com.camera.`in`.mycamera.mlkit

import android.content.Context
import android.util.Log
import androidx.camera.core.ImageProxy
import androidx.core.content.ContextCompat
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage

/**
 * What the three processors share: a frame becomes an upright InputImage for the detector, the
 * results are drawn on a cleared overlay on the main thread, and the frame is closed so that the
 * camera sends the next one.
 */
abstract class VisionProcessorBase<T>(protected val context: Context) : VisionImageProcessor {
    private val mainExecutor = ContextCompat.getMainExecutor(context)
    private var isShutdown = false

    override fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay) {
        if (isShutdown) {
            image.close()
            return
        }
        val input = InputImage.fromBitmap(image.toBitmap(), image.imageInfo.rotationDegrees)
        detectInImage(input)
            .addOnSuccessListener(mainExecutor) { results ->
                if (!isShutdown) {
                    graphicOverlay.clear()
                    onSuccess(results, graphicOverlay)
                    graphicOverlay.postInvalidate()
                }
            }
            .addOnFailureListener(mainExecutor) { e -> Log.e("Torvenor", "Detection failed", e) }
            .addOnCompleteListener(mainExecutor) { image.close() }
    }

    override fun stop() {
        isShutdown = true
    }

    protected abstract fun detectInImage(image: InputImage): Task<T>

    protected abstract fun onSuccess(results: T, graphicOverlay: GraphicOverlay)
}
