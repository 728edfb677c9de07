package com.torvenor.`in`.ui.base

import androidx.lifecycle.ViewModel

/**
 * Abstract base class of the app's view models.
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * Hosts call these to stop a view model's running request; view models that keep one override
     * the name they use. Nothing to stop by default.
     */
    open fun dispose() {}

    open fun cancelRequest() {}

    open fun clearDisposable() {}
}
