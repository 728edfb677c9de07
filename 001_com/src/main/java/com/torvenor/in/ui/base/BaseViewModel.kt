package com.torvenor.`in`.ui.base

import androidx.lifecycle.ViewModel

/**
 * Abstract base class of the app's view models.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Stops the request in flight, for view models that keep one; the others have none to stop.
     */
    open fun cancelRequest() {
    }
}
