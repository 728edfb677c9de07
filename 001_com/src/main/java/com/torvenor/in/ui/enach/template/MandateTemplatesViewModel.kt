/*
 * Fetches the list of enach templates through DataManager on the io scheduler and publishes the
 * outcome on uiState, delivered on the main thread. The sequence is loading on subscription, then
 * success wrapping the response unchanged, or an error. The error's message and code come from the
 * API error body, or from a timeout or a connectivity failure.
 */
package com.torvenor.`in`.ui.enach.template

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

/**
 * Loads mandate templates for the templates screen and publishes loading, success or error through
 * uiState.
 */
class MandateTemplatesViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    val uiState = MutableLiveData<Resource>()

    private var disposable: Disposable? = null

    /**
     * Call this from the main thread: the loading value is set with setValue inside doOnSubscribe,
     * which runs on the subscribing thread.
     */
    fun loadTemplates() {
        disposable = dataManager.listEnachTemplates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { uiState.setValue(Resource.loading()) }
            .subscribe({ response ->
                uiState.value = Resource.success(response)
            }, { throwable ->
                var message = "Something went wrong"
                var code = "UNKNOWN_ERROR"

                // The timeout branch comes before the IOException branch because
                // SocketTimeoutException is an IOException. An HttpException whose body
                // getSignApiError cannot read keeps the UNKNOWN_ERROR defaults.
                if (throwable is HttpException) {
                    val error = NetworkUtils.getSignApiError(throwable)
                    if (error != null) {
                        message = error.response.message
                        code = error.response.code
                    }
                } else if (throwable is SocketTimeoutException) {
                    message = "Socket time out"
                    code = "TIME_OUT"
                } else if (throwable is IOException) {
                    message = "Please check your internet connectivity"
                    code = "NO_INTERNET"
                }

                uiState.value = Resource.error(
                    message = message, code = code,
                    exception = throwable
                )
            })
    }

}
