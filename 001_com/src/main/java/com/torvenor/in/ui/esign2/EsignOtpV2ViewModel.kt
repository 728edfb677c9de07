/*
 * Holds a uiState LiveData of Resource and an injected DataManager; nothing in this class writes
 * to uiState.
 */
package com.torvenor.`in`.ui.esign2

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import javax.inject.Inject

class EsignOtpV2ViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    val uiState = MutableLiveData<Resource>()

}
