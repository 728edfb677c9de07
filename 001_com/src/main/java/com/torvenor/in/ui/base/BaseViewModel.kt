package com.torvenor.`in`.ui.base

import androidx.lifecycle.ViewModel

/**
 * Abstract base class of the app's view models.
 */
abstract class BaseViewModel : ViewModel()
