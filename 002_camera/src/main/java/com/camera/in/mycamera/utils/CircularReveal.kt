package com.camera.`in`.mycamera.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewAnimationUtils
import kotlin.math.hypot

/** Opens view in a circle growing from the centre of from (the button that opens it). */
fun circularReveal(view: View, from: View) {
    view.visibility = View.VISIBLE
    if (!view.isAttachedToWindow) return
    val cx = (from.left + from.right) / 2 - view.left
    val cy = (from.top + from.bottom) / 2 - view.top
    val radius = hypot(view.width.toDouble(), view.height.toDouble()).toFloat()
    ViewAnimationUtils.createCircularReveal(view, cx, cy, 0f, radius).start()
}

/** Closes view in a circle shrinking towards the centre of to. */
fun circularClose(view: View, to: View) {
    if (!view.isAttachedToWindow) {
        view.visibility = View.GONE
        return
    }
    val cx = (to.left + to.right) / 2 - view.left
    val cy = (to.top + to.bottom) / 2 - view.top
    val radius = hypot(view.width.toDouble(), view.height.toDouble()).toFloat()
    ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0f).apply {
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                view.visibility = View.GONE
            }
        })
    }.start()
}
