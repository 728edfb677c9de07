/*
 * Sends a drawn signature and its placement for a document through DataManager, and reports
 * progress on state as loading, then success with the response or error with a message and code.
 * signDocument and submitSignature build the same SignatureRequest. They differ only in which
 * DataManager call they make and in how they classify network errors. Each call runs the request
 * on the IO scheduler, delivers the result on the main thread, and overwrites disposable with its
 * new subscription.
 */
package com.torvenor.`in`.ui.electronic_signature

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import com.torvenor.`in`.ui.electronic_signature.model.SignatureCoordinates
import com.torvenor.`in`.ui.electronic_signature.model.request.SignatureRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject

class ElectronicSignatureViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Each call replaces this reference, so it only ever points at the subscription of the most
     * recently started request.
     */
    private var disposable: Disposable? = null
    /**
     * Both methods write into this one LiveData: loading first, then one success or error per
     * call, so a value does not say which method produced it.
     */
    val state = MutableLiveData<Resource>()

    /**
     * The coordinates map, keyed by Int with a list of SignatureCoordinates per key, is placed on
     * the request exactly as given, with no checks on keys or list contents.
     */
    fun signDocument(
        documentId: String,
        signature: String,
        coordinates: Map<Int, List<SignatureCoordinates>>
    ) {
        val signatureRequest = SignatureRequest()
        signatureRequest.documentId = documentId
        signatureRequest.signImage = signature
        signatureRequest.signCoordinates = coordinates

        // doOnSubscribe sits below subscribeOn, so it runs on the thread that calls signDocument;
        // because it sets LiveData.value, callers must be on the main thread. observeOn moves the
        // success and error handlers to the main thread for the same reason.
        disposable = dataManager.finishSelfElecSign(signatureRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe({ data ->
                state.value = Resource.success(data)
            }, { throwable ->
                // Pair of user-facing message and error code
                val errorDetails: Pair<String, String>
                // HTTP errors carry a server body; its message and code are shown when NetworkUtils
                // can parse it.
                if (throwable is HttpException) {
                    val errorBody = NetworkUtils.getSignApiError(throwable)
                    errorDetails = if (errorBody != null) {
                        Pair(errorBody.response.message, errorBody.response.code)
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                } else {
                    // UnknownHostException is itself an IOException, so it has to be tested before
                    // the IOException branch; here it yields code "101", whereas submitSignature
                    // lets it fall through to NO_INTERNET.
                    errorDetails = if (throwable is UnknownHostException) {
                        Pair("Please check your internet connection.", "101")
                    } else if (throwable is SocketTimeoutException) {
                        // SocketTimeoutException also extends IOException; testing it ahead of
                        // IOException is what makes a timeout report TIME_OUT instead of
                        // NO_INTERNET.
                        Pair("Socket time out", "TIME_OUT")
                    } else if (throwable is IOException) {
                        Pair("Please check your internet connectivity", "NO_INTERNET")
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                }
                // The message is passed as the second argument and the code as the third, matching
                // first and second of the pair.
                state.value = Resource.error(throwable, errorDetails.first, errorDetails.second)
            })
    }

    fun submitSignature(
        documentId: String,
        signature: String,
        coordinates: Map<Int, List<SignatureCoordinates>>
    ) {
        val signatureRequest = SignatureRequest()
        signatureRequest.documentId = documentId
        signatureRequest.signImage = signature
        signatureRequest.signCoordinates = coordinates

        // Same chain as signDocument, including the loading-on-subscribe step that requires a
        // main-thread caller, but against DataManager.submitSignature.
        disposable = dataManager.submitSignature(signatureRequest)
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
                    // There is no UnknownHostException branch here, so a failed host lookup, being
                    // an IOException, ends as "Please check your internet connectivity" with
                    // NO_INTERNET.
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
