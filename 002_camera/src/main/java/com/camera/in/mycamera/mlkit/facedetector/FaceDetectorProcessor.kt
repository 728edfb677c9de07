/*
 * Runs ML Kit face detection with the given options on frames passed in by VisionProcessorBase.
 * Each frame that succeeds draws a green box around every face. The full list of faces is then
 * passed to TorvenorCallbacks' faceDetected. Calling stop closes the detector after the base class
 * stops taking frames.
 */
package com.camera.`in`.mycamera.mlkit.facedetector

import android.content.Context
import com.camera.`in`.mycamera.callback.TorvenorCallbacks
import com.camera.`in`.mycamera.mlkit.BoxGraphic
import com.camera.`in`.mycamera.mlkit.GraphicOverlay
import com.camera.`in`.mycamera.mlkit.VisionProcessorBase
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetection
import com.google.mlkit.vision.face.FaceDetectorOptions

/** Finds faces in frames, boxes them on the overlay and tells TorvenorCallbacks' face listener. */
class FaceDetectorProcessor(context: Context, options: FaceDetectorOptions) : VisionProcessorBase<List<Face>>(context) {
    /**
     * The options come from the caller; PreferenceUtils builds them with only the classification
     * mode set.
     */
    private val detector = FaceDetection.getClient(options)

    /**
     * The shutdown flag is set before the detector is closed, so late results are dropped rather
     * than drawn.
     */
    override fun stop() {
        super.stop()
        detector.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Face>> = detector.process(image)

    override fun onSuccess(results: List<Face>, graphicOverlay: GraphicOverlay) {
        for (face in results) {
            graphicOverlay.add(BoxGraphic(graphicOverlay, face.boundingBox, BoxGraphic.FACE_COLOR))
        }
        // Called on every successful frame, even when the list is empty, so the listener also
        // hears that no face is in view.
        TorvenorCallbacks.getInstance().faceDetected(results)
    }
}
