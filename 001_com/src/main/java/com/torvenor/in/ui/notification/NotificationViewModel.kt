/*
 * Loads notification data through DataManager and publishes each request's progress and outcome as
 * Resource values on one shared LiveData. Each fetch subscribes on the io scheduler and delivers
 * on the Android main thread. It posts loading when subscribed, then success with the payload, or
 * error with a message and code chosen by exception type. Both fetch methods write to the same
 * resultLiveData, so an observer sees whichever request emitted last and can tell them apart only
 * by the payload.
 */
package com.torvenor.`in`.ui.notification

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

/**
 * Receives DataManager by injection; every request in this class goes through it.
 */
class NotificationViewModel @Inject constructor(private val dataManager: DataManager) :
    BaseViewModel() {

    /**
     * Single output for both fetch methods: loading first, then success or error values for each
     * request.
     */
    val resultLiveData: MutableLiveData<Resource> = MutableLiveData()
    /**
     * Holds only the subscription from the most recent fetch; a second call replaces the
     * reference.
     */
    private var disposable: Disposable? = null

    fun fetchNotifications() {
        disposable = dataManager.getNotifications()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultLiveData.value = Resource.loading()
            }
            .subscribe({
                // Publishes the whole emitted value, unlike fetchNotification, which unwraps its
                // document field.
                resultLiveData.value = Resource.success(it)
            }, { error ->
                val errorMessage: String
                val errorCode: String
                if (error is HttpException) {
                    // For HTTP errors the error body is handed to getSignApiError; a null result
                    // falls back to the UNKNOWN_ERROR pair below.
                    val output = NetworkUtils.getSignApiError(error)
                    if (output != null) {
                        errorMessage = output.response.message
                        errorCode = output.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (error is SocketTimeoutException) {
                    // SocketTimeoutException is an IOException, so it is checked first
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (error is IOException) {
                    // Any other IOException, such as java.net.UnknownHostException when there is
                    // no network, maps to NO_INTERNET.
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                // The original Throwable travels with the chosen message and code so observers can
                // still inspect it.
                resultLiveData.value = Resource.error(error, errorMessage, errorCode)
            })
    }
    /**
     * Requests one entity by id through getDocument and publishes only its document field on the
     * shared LiveData.
     */
    fun fetchNotification(entityId: String) {
        disposable = dataManager.getDocument(entityId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultLiveData.value = Resource.loading()
            }
            .subscribe({ result ->
                resultLiveData.value = Resource.success(result.document)
            }, { error ->
                val errorMessage: String
                val errorCode: String
                if (error is HttpException) {
                    val output = NetworkUtils.getSignApiError(error)
                    if (output != null) {
                        errorMessage = output.response.message
                        errorCode = output.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (error is SocketTimeoutException) {
                    // SocketTimeoutException is an IOException, so it is checked first
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (error is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                // Same mapping as fetchNotifications; a change to error messages or codes has to
                // be made in both places.
                resultLiveData.value = Resource.error(error, errorMessage, errorCode)
            })
    }
}
