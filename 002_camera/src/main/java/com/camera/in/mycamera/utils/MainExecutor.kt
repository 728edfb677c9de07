/*
 * Runs tasks on the main thread by posting them to a main-looper handler.
 */
package com.camera.`in`.mycamera.utils

import android.os.Handler
import android.os.Looper

class MainExecutor : ThreadExecutor(Handler(Looper.getMainLooper())) {
    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
