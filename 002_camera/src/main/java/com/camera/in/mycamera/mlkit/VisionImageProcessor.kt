package com.camera.`in`.mycamera.mlkit

import androidx.camera.core.ImageProxy
import com.google.mlkit.common.MlKitException

/** Runs a detector on camera frames and draws what it finds on the overlay. */
interface VisionImageProcessor {
    @Throws(MlKitException::class)
    fun processImageProxy(image: ImageProxy, graphicOverlay: GraphicOverlay)

    /** Stops the detector for good; frames that still arrive are closed unread. */
    fun stop()
}
