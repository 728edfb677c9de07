/*
 * Starts the OTP-based signing flows and loads the session profile. Each method builds a request,
 * runs one dataManager call on the io scheduler and posts loading, success or error into the
 * single result LiveData on the main thread. All five methods write to that one result, so
 * observers tell outcomes apart by the extra on success: the OTP methods attach the generated
 * transaction id, fetchProfile attaches true and refreshProfile attaches none. Errors use the same
 * mapping everywhere: a sign API error body is tried first, then timeouts, then other I/O
 * failures, and otherwise a generic message.
 */
package com.torvenor.`in`.ui.sign.selfsign

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.ConsentRequest
import com.torvenor.`in`.data.models.DocumentRequest
import com.torvenor.`in`.data.models.NamedRequest
import com.torvenor.`in`.data.models.RequestMeta
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class SignModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Shared by every request here, so it holds whichever value was posted last, regardless of
     * which call posted it.
     */
    val result = MutableLiveData<Resource>()
    /**
     * Each call overwrites this, so after several calls it refers only to the most recent
     * subscription.
     */
    private var disposable: Disposable? = null

    /**
     * Sends a consent request to initSignV2 with consent "Y", mode "OTP" and origin "web_app" for
     * the given document. txnId is "sign-" followed by a random double in [0, 1), for example
     * "sign-0.5127...". The id isn't read from the response; it is handed back as the success
     * extra so the observer receives the id that was sent.
     */
    fun requestOtp(documentId: String) {
        val txnId = "sign" + "-" + Math.random()
        val consentRequest = ConsentRequest()
        consentRequest.documentId = documentId
        consentRequest.appTxnId = txnId
        consentRequest.consent = "Y"
        consentRequest.mode = "OTP"
        consentRequest.origin = "web_app"

        disposable = dataManager.initSignV2(consentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    result.value = Resource.loading()
                }.subscribe({
                    // Only the response's details field reaches observers, not the whole response.
                    result.value = Resource.successWithExtra(it.details, txnId)
                }, {
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    if (it is HttpException) {
                        val errorResponse = NetworkUtils.getSignApiError(it)
                        // When getSignApiError returns null, the generic message and UNKNOWN_ERROR
                        // code stay.
                        if (errorResponse != null) {
                            errorMessage = errorResponse.response.message
                            errorCode = errorResponse.response.code
                        }
                    } else if (it is SocketTimeoutException) {
                        errorMessage = "Socket time out"
                        errorCode = "TIME_OUT"
                    } else if (it is IOException) {
                        errorMessage = "Please check your internet connectivity"
                        errorCode = "NO_INTERNET"
                    }
                    result.value = Resource.error(it, errorMessage, errorCode)
                })
    }

    /**
     * This and refreshProfile make the same session call. Only this one marks success with the
     * extra true, so observers can tell this load from a refresh.
     */
    fun fetchProfile() {
        // The error mapping is the same as in the OTP calls, so a failed profile load posts its
        // error into the same result the OTP requests use.
        disposable = dataManager.fetchAndCacheSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { result.value = Resource.loading() }
                .subscribe({
                    result.value = Resource.successWithExtra(it, true)
                }, {
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    if (it is HttpException) {
                        val errorResponse = NetworkUtils.getSignApiError(it)
                        if (errorResponse != null) {
                            errorMessage = errorResponse.response.message
                            errorCode = errorResponse.response.code
                        }
                    } else if (it is SocketTimeoutException) {
                        errorMessage = "Socket time out"
                        errorCode = "TIME_OUT"
                    } else if (it is IOException) {
                        errorMessage = "Please check your internet connectivity"
                        errorCode = "NO_INTERNET"
                    }
                    result.value = Resource.error(it, errorMessage, errorCode)
                })
    }

    /**
     * Success carries no extra here, unlike fetchProfile.
     */
    fun refreshProfile() {
        disposable = dataManager.fetchAndCacheSession()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { result.value = Resource.loading() }
                .subscribe({
                    result.value = Resource.success(it)
                }, {
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    if (it is HttpException) {
                        val errorResponse = NetworkUtils.getSignApiError(it)
                        if (errorResponse != null) {
                            errorMessage = errorResponse.response.message
                            errorCode = errorResponse.response.code
                        }
                    } else if (it is SocketTimeoutException) {
                        errorMessage = "Socket time out"
                        errorCode = "TIME_OUT"
                    } else if (it is IOException) {
                        errorMessage = "Please check your internet connectivity"
                        errorCode = "NO_INTERNET"
                    }
                    result.value = Resource.error(it, errorMessage, errorCode)
                })
    }

    /**
     * Uses the same consent fields and txnId scheme as requestOtp, but adds the caller's name and
     * goes through initSignWithSeed. Success again forwards details with the generated txnId.
     */
    fun requestNamedOtp(documentId: String, name: String) {
        val txnId = "sign" + "-" + Math.random()
        val consentRequest = NamedRequest()
        consentRequest.documentId = documentId
        consentRequest.name = name
        consentRequest.appTxnId = txnId
        consentRequest.consent = "Y"
        consentRequest.mode = "OTP"
        consentRequest.origin = "web_app"

        disposable = dataManager.initSignWithSeed(consentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { result.value = Resource.loading() }
                .subscribe({
                    result.value = Resource.successWithExtra(it.details, txnId)
                }, {
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    if (it is HttpException) {
                        val errorResponse = NetworkUtils.getSignApiError(it)
                        if (errorResponse != null) {
                            errorMessage = errorResponse.response.message
                            errorCode = errorResponse.response.code
                        }
                    } else if (it is SocketTimeoutException) {
                        errorMessage = "Socket time out"
                        errorCode = "TIME_OUT"
                    } else if (it is IOException) {
                        errorMessage = "Please check your internet connectivity"
                        errorCode = "NO_INTERNET"
                    }
                    result.value = Resource.error(it, errorMessage, errorCode)
                })
    }

    /**
     * Unlike the other OTP methods, this one places the consent fields and document id in a nested
     * RequestMeta, while the name stays on the outer DocumentRequest. The parameters come name
     * first, then documentId, the reverse of requestNamedOtp.
     */
    fun requestSelfSignOtp(name: String, documentId: String) {
        val txnId = "sign" + "-" + Math.random()
        val consentRequest = DocumentRequest()
        consentRequest.name = name
        val requestMeta = RequestMeta()
        requestMeta.appTxnId = txnId
        requestMeta.consent = "Y"
        requestMeta.mode = "OTP"
        requestMeta.origin = "web_app"
        requestMeta.documentId = documentId
        consentRequest.requestMeta = requestMeta

        disposable = dataManager.initAadhaarSeedV2(consentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { result.value = Resource.loading() }
                .subscribe({
                    // This response exposes its data as payload rather than details, so observers
                    // get a different field here than from the other OTP calls.
                    result.value = Resource.successWithExtra(it.payload, txnId)
                }, {
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    if (it is HttpException) {
                        val errorResponse = NetworkUtils.getSignApiError(it)
                        if (errorResponse != null) {
                            errorMessage = errorResponse.response.message
                            errorCode = errorResponse.response.code
                        }
                    } else if (it is SocketTimeoutException) {
                        errorMessage = "Socket time out"
                        errorCode = "TIME_OUT"
                    } else if (it is IOException) {
                        errorMessage = "Please check your internet connectivity"
                        errorCode = "NO_INTERNET"
                    }
                    // The throwable itself is passed along with the mapped message and code, so
                    // observers can still inspect the original exception.
                    result.value = Resource.error(it, errorMessage, errorCode)
                })
    }

}
