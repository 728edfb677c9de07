/*
 * Draws a detected object's bounding box on a GraphicOverlay, converting the box from image
 * coordinates to overlay coordinates. The constructor prepares one stroke paint per palette entry,
 * and draw picks the entry from the object's tracking id before stroking the box.
 */
package com.camera.`in`.mycamera.mlkit.objectdetector

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.camera.`in`.mycamera.mlkit.GraphicOverlay
import com.google.mlkit.vision.objects.DetectedObject

/*** Draw the detected object info in preview.*/
internal class ObjectGraphic(overlay: GraphicOverlay?, private val detectedObject: DetectedObject) : GraphicOverlay.Graphic(overlay) {
    private val strokePaints: Array<Paint?>
    private val fillPaints: Array<Paint?>
    private val labelPaints: Array<Paint?>

    init {
        val count = NUM_COLORS
        strokePaints = Array(count) { Paint() }
        fillPaints = Array(count) { Paint() }
        labelPaints = Array(count) { Paint() }
        for (i in 0 until count) {
            strokePaints[i] = Paint()
            // Index 1 is the box color of each {text, box} pair, so the outline is white on the
            // single palette entry.
            strokePaints[i]!!.color = COLORS[i][1]
            strokePaints[i]!!.style = Paint.Style.STROKE
            strokePaints[i]!!.strokeWidth = STROKE_WIDTH
        }
    }

    override fun draw(canvas: Canvas) {
        // A null tracking id uses entry 0; otherwise the id is reduced modulo the palette size and
        // made non-negative, so with one entry an id of 7 gives 7 % 1 = 0.
        val colorId = if (detectedObject.trackingId == null) 0 else Math.abs(detectedObject.trackingId!! % NUM_COLORS)
        val boxRect = RectF(detectedObject.boundingBox)
        // Each edge goes through the inherited translateX/translateY so the rectangle lines up
        // with the overlay rather than the raw image.
        boxRect.left = translateX(boxRect.left)
        boxRect.top = translateY(boxRect.top)
        boxRect.right = translateX(boxRect.right)
        boxRect.bottom = translateY(boxRect.bottom)
        canvas.drawRect(boxRect, strokePaints[colorId]!!)
        val x = if (isImageFlipped()) boxRect.right else boxRect.left
    }

    companion object {
        private val COLORS = arrayOf( // {Text color, box color}
                intArrayOf(Color.BLACK, Color.WHITE)
        )
        private val NUM_COLORS: Int = COLORS.size
        private const val STROKE_WIDTH = 4.0f
    }
}
