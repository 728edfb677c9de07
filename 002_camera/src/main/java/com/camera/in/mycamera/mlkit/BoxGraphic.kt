/*
 * Draws one bounding box as a stroked rectangle. The box's corners are in the analysed image's
 * coordinates and are mapped through GraphicOverlay's translateX and translateY. Faces use green
 * and barcodes yellow.
 */
package com.camera.`in`.mycamera.mlkit

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

/** Draws the box of a detected face or barcode on the overlay. */
internal class BoxGraphic(overlay: GraphicOverlay?, private val box: Rect, color: Int) : GraphicOverlay.Graphic(overlay) {
    /**
     * A 4-pixel outline in the caller's colour; STROKE leaves the inside unfilled.
     */
    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.STROKE
        strokeWidth = 4.0f
    }

    override fun draw(canvas: Canvas) {
        val rect = RectF(translateX(box.left.toFloat()), translateY(box.top.toFloat()),
            translateX(box.right.toFloat()), translateY(box.bottom.toFloat()))
        // When the overlay mirrors x, the mapped left edge lies right of the mapped right edge.
        // sort() swaps them so that left ≤ right and top ≤ bottom.
        rect.sort()
        canvas.drawRect(rect, paint)
    }

    companion object {
        val FACE_COLOR = Color.GREEN
        val BARCODE_COLOR = Color.YELLOW
    }
}
