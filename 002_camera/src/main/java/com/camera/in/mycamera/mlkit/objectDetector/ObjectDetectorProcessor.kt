/*
 * Runs ML Kit object detection with the given options on frames passed in by VisionProcessorBase.
 * For each frame that succeeds, every detected object is drawn as an ObjectGraphic and published
 * on RxBus as a CapturedEvent. A frame with no objects publishes nothing. Calling stop sets the
 * shutdown flag through the base class and then closes the detector.
 */
package com.camera.`in`.mycamera.mlkit.objectDetector

import android.content.Context
import com.camera.`in`.mycamera.mlkit.GraphicOverlay
import com.camera.`in`.mycamera.mlkit.VisionProcessorBase
import com.camera.`in`.mycamera.mlkit.objectdetector.ObjectGraphic
import com.camera.`in`.mycamera.rxBus.RxBus
import com.camera.`in`.mycamera.rxBus.RxBusEvent
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.objects.DetectedObject
import com.google.mlkit.vision.objects.ObjectDetection
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions

/** Finds objects (the document) in frames, draws them and publishes each on the RxBus. */
class ObjectDetectorProcessor(context: Context, options: ObjectDetectorOptions) : VisionProcessorBase<List<DetectedObject>>(context) {
    /**
     * The detector client is built from the caller's options.
     */
    private val detector = ObjectDetection.getClient(options)

    /**
     * super.stop() runs first, so results still pending are dropped, not drawn, once the detector
     * is closed.
     */
    override fun stop() {
        super.stop()
        detector.close()
    }

    override fun detectInImage(image: InputImage): Task<List<DetectedObject>> = detector.process(image)

    override fun onSuccess(results: List<DetectedObject>, graphicOverlay: GraphicOverlay) {
        for (detectedObject in results) {
            graphicOverlay.add(ObjectGraphic(graphicOverlay, detectedObject))
            // One event per object on each successful frame; with three objects, three events are
            // published for that frame.
            RxBus.publish(RxBusEvent.CapturedEvent(detectedObject))
        }
    }
}
