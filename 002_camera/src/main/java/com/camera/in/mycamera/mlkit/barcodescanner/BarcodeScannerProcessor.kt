/*
 * Runs ML Kit barcode scanning on frames passed in by VisionProcessorBase. For each frame that
 * succeeds, every barcode that has a bounding box gets a yellow BoxGraphic. The raw value of the
 * first barcode is then sent to TorvenorCallbacks. The callback fires again on every later frame
 * that reads a barcode, until stop.
 */
package com.camera.`in`.mycamera.mlkit.barcodescanner

import android.content.Context
import com.camera.`in`.mycamera.callback.TorvenorCallbacks
import com.camera.`in`.mycamera.mlkit.BoxGraphic
import com.camera.`in`.mycamera.mlkit.GraphicOverlay
import com.camera.`in`.mycamera.mlkit.VisionProcessorBase
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

/** Scans frames for barcodes; the first one read goes to TorvenorCallbacks' barcode listener. */
class BarcodeScannerProcessor(context: Context) : VisionProcessorBase<List<Barcode>>(context) {
    /**
     * A scanner client with ML Kit's default options.
     */
    private val barcodeScanner = BarcodeScanning.getClient()

    /**
     * super.stop() sets the shutdown flag first, so results that arrive later are not drawn; the
     * scanner is closed after that.
     */
    override fun stop() {
        super.stop()
        barcodeScanner.close()
    }

    override fun detectInImage(image: InputImage): Task<List<Barcode>> = barcodeScanner.process(image)

    override fun onSuccess(results: List<Barcode>, graphicOverlay: GraphicOverlay) {
        for (barcode in results) {
            // A barcode with no bounding box is not drawn but can still be the one reported below.
            barcode.boundingBox?.let { graphicOverlay.add(BoxGraphic(graphicOverlay, it, BoxGraphic.BARCODE_COLOR)) }
        }
        // An empty list, or a first barcode with no raw value, ends here without a callback.
        val value = results.firstOrNull()?.rawValue ?: return
        TorvenorCallbacks.getInstance().barcodeCaptured(value)
    }
}
