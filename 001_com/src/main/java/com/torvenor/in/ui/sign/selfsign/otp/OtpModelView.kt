/*
 * Drives the two OTP steps for an Aadhaar number. requestOtp asks the backend to send an OTP, and
 * verifyOtp submits that OTP with its request id to finish the seeding. Both run their call on the
 * IO scheduler and publish loading, then success or error, on the main thread into the same
 * resultData. Their error values are built the same way, so an observer tells the steps apart only
 * by the success payload or by tracking which call it made. Both methods write one shared
 * disposable, and dispose acts on whichever was stored last.
 */
package com.torvenor.`in`.ui.sign.selfsign.otp

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.AadhaarIdRequest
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

class OtpModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    private lateinit var disposable: Disposable

    /**
     * Holds the latest state of whichever call ran last; a value from verifyOtp replaces one from
     * requestOtp.
     */
    val resultData: MutableLiveData<Resource> = MutableLiveData()

    override fun dispose() {
        // isInitialized avoids the exception a lateinit field throws when dispose runs before
        // either request was made.
        if (::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun requestOtp(aadhaarId: String) {
        val request = AadhaarIdRequest()
        request.aadhaarId = aadhaarId
        disposable = dataManager.requestAadhaarOtp(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Runs on the thread that calls subscribe rather than on the IO scheduler, so
                // requestOtp must be called on the main thread for this value assignment to be
                // valid.
                resultData.value = Resource.loading()
            }
            .subscribe({ response ->
                resultData.value = Resource.success(response.data)
            }, { throwable ->
                var jsonData: MessageResponse? = null
                var message = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                // SocketTimeoutException is a subclass of IOException, so it is checked first; if
                // the order were swapped, a timeout would surface as NO_INTERNET.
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
                resultData.value = Resource.error(throwable, message, errorCode)
            })
    }

    /**
     * The class keeps nothing from requestOtp, so the caller must pass the Aadhaar number and
     * otpRequestId again here.
     */
    fun verifyOtp(aadhaarId: String, otpRequestId: String, otp: String) {
        val request = OtpVerifyRequest()
        request.aadhaarId = aadhaarId
        request.otpRequestId = otpRequestId
        request.otp = otp
        // Success posts the whole response object, while requestOtp posts only its data field.
        disposable = dataManager.finishAadhaarSeed(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultData.value = Resource.loading()
            }
            .subscribe({ response ->
                resultData.value = Resource.success(response)
            }, { throwable ->
                var jsonData: MessageResponse? = null
                var message = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                // Uses the same mapping as requestOtp: an HTTP body parsed by NetworkUtils wins,
                // then timeout, then other I/O, else the generic message.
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
