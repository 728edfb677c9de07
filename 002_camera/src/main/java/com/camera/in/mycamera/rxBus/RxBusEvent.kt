/*
 * Holds a detected ML Kit object as a capture event type.
 */
package com.camera.`in`.mycamera.rxBus

import com.google.mlkit.vision.objects.DetectedObject

class RxBusEvent {
    data class CapturedEvent(
        val detectedObject: DetectedObject
    )
}
