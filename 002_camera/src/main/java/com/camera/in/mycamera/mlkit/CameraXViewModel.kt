/*
 * Gives the process's CameraX ProcessCameraProvider to observers as LiveData. The provider is
 * requested only when the property is first read, and the LiveData gets its value on the main
 * thread once the future completes. If the future fails, the error is logged and the LiveData
 * never gets a value.
 */
package com.camera.`in`.mycamera.mlkit

import android.app.Application
import android.util.Log
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ExecutionException

/** Hands out the process's CameraX provider once it is ready. */
class CameraXViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * lazy starts the request on first access and returns the same LiveData on every later access.
     */
    val processCameraProvider: LiveData<ProcessCameraProvider> by lazy {
        val provider = MutableLiveData<ProcessCameraProvider>()
        val future = ProcessCameraProvider.getInstance(application)
        // The listener runs on the main executor, so assigning value (allowed only on the main
        // thread) is legal here.
        future.addListener({
            try {
                // future.get() does not block, because the listener runs only after the future has
                // completed.
                provider.value = future.get()
            } catch (e: ExecutionException) {
                Log.e("Torvenor", "No camera provider", e)
            } catch (e: InterruptedException) {
                Log.e("Torvenor", "No camera provider", e)
            }
        }, ContextCompat.getMainExecutor(application))
        // Returned empty; observers receive the provider when the listener sets it.
        provider
    }
}
