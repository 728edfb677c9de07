/*
 * Adapts an Android Handler to Executor, posting each task to the handler's thread rather than
 * running it inline.
 */
package com.camera.`in`.mycamera.utils

import android.os.Handler
import java.util.concurrent.Executor

open class ThreadExecutor(protected val handler: Handler) : Executor {

    override fun execute(runnable: Runnable) {
        handler.post(runnable)
    }
}
