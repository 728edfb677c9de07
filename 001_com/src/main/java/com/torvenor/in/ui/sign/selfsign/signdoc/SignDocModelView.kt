/*
 * Runs the document-signing calls. initSign and initSignV2 both start signing a document by id;
 * initSignV2 also sends fixed consent fields and a random transaction id. validateOtp finishes
 * signing with an OTP request id and the OTP. Each call runs on the IO scheduler and publishes
 * loading, then success or error, on the main thread to the one resultData. The success payloads
 * differ: response.response, response.document, or response.details together with the transaction
 * id. Errors from validateOtp carry a tag, so an observer can tell them apart from failures to
 * start signing.
 */
package com.torvenor.`in`.ui.sign.selfsign.signdoc

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.ConsentRequest
import com.torvenor.`in`.data.models.DocumentIdRequest
import com.torvenor.`in`.data.models.MessageResponse
import com.torvenor.`in`.data.models.OtpVerifyRequest
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class SignDocModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Shared by initSign, validateOtp and initSignV2, so dispose() cancels only whichever
     * started last.
     */
    private lateinit var disposable: Disposable

    /**
     * One LiveData for all three calls, so the latest value wins; for example, a validateOtp error
     * replaces an earlier initSignV2 success.
     */
    val resultData: MutableLiveData<Resource> = MutableLiveData()

    override fun dispose() {
        // isInitialized guards against dispose being called before any of the three calls has run,
        // which would otherwise throw for the lateinit field.
        if (::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun initSign(documentId: String) {
        val request = DocumentIdRequest()
        request.documentId = documentId
        disposable = dataManager.initSign(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // doOnSubscribe fires on the subscribing thread, not the IO scheduler, so setting
                // value directly assumes the methods are called from the main thread.
                resultData.value = Resource.loading()
            }
            .subscribe({ response ->
                resultData.value = Resource.success(response.response)
            }, { throwable ->
                var jsonData: MessageResponse? = null
                var message = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                // The HTTP case is tested first. SocketTimeoutException comes before IOException
                // because it extends it; otherwise a timeout would be labelled NO_INTERNET.
                if (throwable is HttpException) {
                    jsonData = NetworkUtils.getSignApiError(throwable)
                    // An HTTP error whose body yields no MessageResponse keeps the generic message and
                    // UNKNOWN_ERROR.
                    if (null != jsonData) {
                        message = jsonData.response.message
                        errorCode = jsonData.response.code
                    }
                } else if (throwable is SocketTimeoutException) {
                    message = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    message = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }
                // Throwables of any other type fall through with "Something went wrong" and
                // UNKNOWN_ERROR.
                resultData.value = Resource.error(throwable, message, errorCode)
            })
    }

    /**
     * Unlike verifyOtp in the Aadhaar flow, this request sets no Aadhaar number; only otpRequestId
     * and otp are filled in.
     */
    fun validateOtp(otpRequestId: String, otp: String) {
        val request = OtpVerifyRequest()
        request.otpRequestId = otpRequestId
        request.otp = otp
        disposable = dataManager.finishSigning(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultData.value = Resource.loading()
            }
            .subscribe({ response ->
                resultData.value = Resource.success(response.document)
            }, { throwable ->
                var jsonData: MessageResponse? = null
                var message = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                if (throwable is HttpException) {
                    jsonData = NetworkUtils.getSignApiError(throwable)
                    if (null != jsonData) {
                        message = jsonData.response.message
                        errorCode = jsonData.response.code
                    }
                } else if (throwable is SocketTimeoutException) {
                    message = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    message = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }
                // The VALIDATE_OTP tag is what sets an OTP failure apart from initSign and
                // initSignV2 failures, which use plain error.
                resultData.value = Resource.errorWithTag(throwable, message, errorCode, "VALIDATE_OTP")
            })
    }

    fun initSignV2(documentId: String) {
        // Client-side transaction id, handed back with the successful result
        val txnId = "sign-${Math.random()}"
        // Consent Y, mode OTP and origin web_app are fixed; only documentId and txnId differ
        // between calls.
        val request = ConsentRequest()
        request.documentId = documentId
        request.consent = "Y"
        request.appTxnId = txnId
        request.mode = "OTP"
        request.origin = "web_app"
        disposable = dataManager.initSignV2(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Same main-thread assumption as the other two calls, since this runs on the
                // subscribing thread.
                resultData.value = Resource.loading()
            }
            .subscribe({ response ->
                resultData.value = Resource.successWithExtra(response.details, txnId)
            }, { throwable ->
                var jsonData: MessageResponse? = null
                var message = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                // Error mapping matches initSign: a parsed API error body, then timeout, then
                // other I/O, else the generic fallback.
                if (throwable is HttpException) {
                    jsonData = NetworkUtils.getSignApiError(throwable)
                    if (null != jsonData) {
                        message = jsonData.response.message
                        errorCode = jsonData.response.code
                    }
                } else if (throwable is SocketTimeoutException) {
                    message = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    message = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }
                resultData.value = Resource.error(throwable, message, errorCode)
            })
    }

}
