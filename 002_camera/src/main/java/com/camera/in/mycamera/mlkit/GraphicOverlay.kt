package com.camera.`in`.mycamera.mlkit

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

/**
 * A view drawn over the camera preview. Graphics give their positions in the analysed image's
 * coordinates; the overlay scales them to the view (centre crop, as the preview shows the image)
 * and mirrors them for the front camera.
 */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val lock = Any()
    private val graphics = ArrayList<Graphic>()
    private var imageWidth = 0
    private var imageHeight = 0
    private var isImageFlipped = false
    private var scaleFactor = 1f
    private var postScaleWidthOffset = 0f
    private var postScaleHeightOffset = 0f

    abstract class Graphic(private val overlay: GraphicOverlay?) {
        abstract fun draw(canvas: Canvas)

        /** Maps an x of the image to the view, mirrored when the image is flipped. */
        fun translateX(x: Float): Float {
            val o = overlay ?: return x
            val scaled = x * o.scaleFactor - o.postScaleWidthOffset
            return if (o.isImageFlipped) o.width - scaled else scaled
        }

        fun translateY(y: Float): Float {
            val o = overlay ?: return y
            return y * o.scaleFactor - o.postScaleHeightOffset
        }

        fun isImageFlipped(): Boolean = overlay?.isImageFlipped ?: false

        fun postInvalidate() {
            overlay?.postInvalidate()
        }
    }

    fun clear() {
        synchronized(lock) { graphics.clear() }
        postInvalidate()
    }

    fun add(graphic: Graphic) {
        synchronized(lock) { graphics.add(graphic) }
    }

    /** The size of the analysed images (upright) and whether they are mirrored. */
    fun setImageSourceInfo(imageWidth: Int, imageHeight: Int, isFlipped: Boolean) {
        synchronized(lock) {
            this.imageWidth = imageWidth
            this.imageHeight = imageHeight
            this.isImageFlipped = isFlipped
        }
        postInvalidate()
    }

    private fun updateTransformation() {
        if (width <= 0 || height <= 0 || imageWidth <= 0 || imageHeight <= 0) return
        val viewAspect = width.toFloat() / height
        val imageAspect = imageWidth.toFloat() / imageHeight
        postScaleWidthOffset = 0f
        postScaleHeightOffset = 0f
        if (viewAspect > imageAspect) {
            scaleFactor = width.toFloat() / imageWidth
            postScaleHeightOffset = (width.toFloat() / imageAspect - height) / 2
        } else {
            scaleFactor = height.toFloat() / imageHeight
            postScaleWidthOffset = (height.toFloat() * imageAspect - width) / 2
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        synchronized(lock) {
            updateTransformation()
            for (graphic in graphics) {
                graphic.draw(canvas)
            }
        }
    }
}
