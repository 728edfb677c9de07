/*
 * Loads dashboard data through DataManager and writes each stage of a request into the one state
 * LiveData: loading when the subscription starts, then success with the payload or error with a
 * message and code. Work runs on the io scheduler and results arrive on the Android main thread,
 * which LiveData's value setter needs. The latest subscription is kept in disposable so
 * cancelRequest can stop it.
 */
package com.torvenor.`in`.ui.dashboard

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import com.torvenor.`in`.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class DashboardViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Holds only the subscription from the most recent load call, because each call replaces it,
     * so cancelRequest reaches that one alone.
     */
    private var disposable: Disposable? = null
    val state = MutableLiveData<Resource>()

    override fun cancelRequest() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    fun loadDashboard(){
        disposable = dataManager.getSummary()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe({
                // Publishes it.data, not the whole response, so the success payload here is the
                // nested object, unlike loadDocumentsByType.
                state.value = Resource.success(it.data)
            }, { throwable ->
                val errorMessage: String
                val errorCode: String
                // The branches run from most to least specific. SocketTimeoutException extends
                // IOException, so testing IOException first would report every timeout as
                // NO_INTERNET. A read timeout stops at the second branch with TIME_OUT, while an
                // UnknownHostException falls through to the third and gives NO_INTERNET.
                if (throwable is HttpException) {
                    val errorBody =
                        NetworkUtils.getSignApiError(throwable)
                    // A null from getSignApiError falls back to the same generic message and code
                    // used for unrecognised errors.
                    if (errorBody != null) {
                        errorMessage = errorBody.response.message
                        errorCode = errorBody.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (throwable is SocketTimeoutException) {
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                state.value = Resource.error(throwable, errorMessage, errorCode)
            })
    }

    /**
     * Both load methods share state, so an observer must tell a summary from a document list by
     * the payload it receives.
     */
    fun loadDocumentsByType(documentType: String) {
        disposable = dataManager.listDocuments(documentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe({
                state.value = Resource.success(it)
            }, { throwable ->
                val errorMessage: String
                val errorCode: String
                if (throwable is HttpException) {
                    val errorBody =
                        NetworkUtils.getSignApiError(throwable)
                    if (errorBody != null) {
                        errorMessage = errorBody.response.message
                        errorCode = errorBody.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (throwable is SocketTimeoutException) {
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                state.value = Resource.error(throwable, errorMessage, errorCode)
            })
    }
}
