/*
 * Backs the e-mandate screens. createMandate posts a SignedMandateRequest and fetchTemplates lists
 * templates, each through DataManager on the IO scheduler with results delivered on the main
 * thread. Both write loading, success or error into the shared state and store their subscription
 * in disposable, which dispose() ends. Errors become a message and code the same way in both
 * methods: the parsed server body for HTTP errors, otherwise a fixed pair chosen by exception
 * type.
 */
package com.torvenor.`in`.ui.enach

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.mandate.SignedMandateRequest
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

/**
 * Creates mandates and fetches the templates, publishing both through one state, so a Resource
 * does not say which call produced it.
 */
class EnachModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Overwritten by every createMandate or fetchTemplates call, so it holds the subscription of
     * whichever call started last.
     */
    private var disposable: Disposable? = null
    val state = MutableLiveData<Resource>()

    /**
     * Ends the stored subscription only if one exists and is still active; called before any
     * request, or a second time, it does nothing because of these two checks.
     */
    override fun dispose() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    fun createMandate(request: SignedMandateRequest) {
        // Subscribing fires doOnSubscribe on the caller's thread, setting state to loading before
        // the request starts on the IO scheduler, so the call must come from the main thread.
        disposable = dataManager.createMandateForm(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe({ data ->
                state.value = Resource.success(data)
            }, { throwable ->
                // Pair of user-facing message and error code
                val errorDetails: Pair<String, String>
                if (throwable is HttpException) {
                    // When getSignApiError returns null, the generic "Something went wrong" /
                    // UNKNOWN_ERROR pair is shown instead of a server message.
                    val errorBody = NetworkUtils.getSignApiError(throwable)
                    errorDetails = if (errorBody != null) {
                        Pair(errorBody.response.message, errorBody.response.code)
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                } else {
                    // The timeout test must precede the IOException test because
                    // SocketTimeoutException extends IOException; reversed, every timeout would
                    // read NO_INTERNET.
                    errorDetails = if (throwable is SocketTimeoutException) {
                        Pair("Socket time out", "TIME_OUT")
                    } else if (throwable is IOException) {
                        Pair("Please check your internet connectivity", "NO_INTERNET")
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                }
                state.value = Resource.error(throwable, errorDetails.first, errorDetails.second)
            })
    }

    fun fetchTemplates() {
        // Uses the same chain and error mapping as createMandate; starting it while a mandate
        // request is still running replaces disposable, so dispose() then ends only this newer
        // subscription.
        disposable = dataManager.listEnachTemplates()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe({ data ->
                state.value = Resource.success(data)
            }, { throwable ->
                // Pair of user-facing message and error code
                val errorDetails: Pair<String, String>
                if (throwable is HttpException) {
                    val errorBody = NetworkUtils.getSignApiError(throwable)
                    errorDetails = if (errorBody != null) {
                        Pair(errorBody.response.message, errorBody.response.code)
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                } else {
                    errorDetails = if (throwable is SocketTimeoutException) {
                        Pair("Socket time out", "TIME_OUT")
                    } else if (throwable is IOException) {
                        Pair("Please check your internet connectivity", "NO_INTERNET")
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                }
                state.value = Resource.error(throwable, errorDetails.first, errorDetails.second)
            })
    }
}
