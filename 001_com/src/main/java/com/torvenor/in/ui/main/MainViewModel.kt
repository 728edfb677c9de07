/*
 * Runs three independent loads: credit totals computed from the user's plans, the profile picture
 * decoded to a Bitmap, and a single document by id. Each is fetched through DataManager on the io
 * scheduler and delivered on the main thread. All three write to one shared uiState, so values
 * from overlapping calls arrive interleaved on the same LiveData. Each call sets loading on
 * subscribe, then success or error. Errors map HTTP 500/503 to a generic message, other HTTP
 * errors to the server's error body, timeouts to TIME_OUT and other I/O failures to NO_INTERNET.
 */
package com.torvenor.`in`.ui.main

import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.AppHelper
import com.torvenor.`in`.utils.DateUtils
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import javax.inject.Inject

class MainViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Shared by loadCreditTotals, loadProfileImage and loadDocument; it holds whichever value was
     * set last, regardless of which call set it.
     */
    val uiState = MutableLiveData<Resource>()


    /**
     * Every load reassigns this field, so it refers only to the latest subscription.
     */
    private var disposable: Disposable? = null


    /**
     * Must be called on the main thread, since the loading value is set with setValue in
     * doOnSubscribe on the subscribing thread.
     */
    fun loadCreditTotals() {
        disposable = dataManager.getPlans()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { uiState.setValue(Resource.loading()) }
            .subscribe({ userPlansList ->
                val userPlans = userPlansList.userPlans
                // Both counts start at zero, so a null or empty plan list yields
                // successWithExtra(0, 0).
                var aadhaarCount = 0
                var eSignCount = 0
                if (userPlans != null && userPlansList.userPlans.size >= 1) {
                    for (aPlan in userPlansList.userPlans) {
                        // Sums usesLeft per offering type, matched case-insensitively, and counts
                        // only plans whose expiresOn DateUtils reports as in the future. Example:
                        // aadhaar with 3 left and unexpired, aadhaar with 2 left but expired, and
                        // ELECTRONIC_SIGN with 5 left and unexpired give aadhaarCount 3 and
                        // eSignCount 5. Any other type is skipped.
                        if (aPlan.offeringType.equals("aadhaar", ignoreCase = true)
                            && DateUtils.isFutureDateTime(aPlan.expiresOn)
                        ) {
                            aadhaarCount += aPlan.usesLeft
                        } else if (aPlan.offeringType.equals("electronic_sign", ignoreCase = true)
                            && DateUtils.isFutureDateTime(aPlan.expiresOn)
                        ) {
                            eSignCount += aPlan.usesLeft
                        }
                    }
                }
                // The aadhaar total is passed first and the eSign total second.
                uiState.value = Resource.successWithExtra(aadhaarCount, eSignCount)
            }, { throwable ->
                var message = "Something went wrong"
                var code = "UNKNOWN_ERROR"
                // Logs the HTTP status and message before the error is mapped.
                if (throwable is HttpException) {
                    AppHelper.logError(
                        "NO_INTERNET",
                        "Http_Error --> " + throwable.code() + ", " + throwable.message()
                    )
                    // 500 and 503 responses get the generic message and code without the body
                    // being read. Other statuses are parsed by getSignApiError, and if that
                    // returns null the defaults remain.
                    if (throwable.code() == 503 || throwable.code() == 500) {
                        uiState.value = Resource.error(
                            message = "Something went wrong", code = "UNKNOWN_ERROR",
                            exception = throwable
                        )
                    } else {
                        val error = NetworkUtils.getSignApiError(throwable)
                        if (error != null) {
                            message = error.response.message
                            code = error.response.code
                            AppHelper.logError(
                                "NO_INTERNET",
                                "Http_output --> $code, $message"
                            )
                        }
                    }
                } else if (throwable is SocketTimeoutException) {
                    // Tested before IOException because SocketTimeoutException is its subclass; in
                    // the reverse order a timeout would be reported as NO_INTERNET.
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

    /**
     * Must be called on the main thread for the same reason as loadCreditTotals; on success
     * uiState carries the decoded Bitmap.
     */
    fun loadProfileImage() {

        disposable = dataManager.getProfilePic()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { uiState.setValue(Resource.loading()) }
            .subscribe({ responseBody->
                try {
                    var inputStream: InputStream? = null
                    try {
                        // BitmapFactory.decodeStream returns null for data it cannot decode, and
                        // that null is passed to Resource.success as is.
                        inputStream = responseBody.byteStream()
                        val bmp = BitmapFactory.decodeStream(inputStream)
                        uiState.value = Resource.success(bmp)
                    } catch (ex: Exception) {
                        // a stream that cannot be decoded is ignored
                    } finally {
                        // Closing in finally releases the response stream whether decoding
                        // succeeded or threw.
                        inputStream?.close()
                    }
                } catch (ex: IOException) {
                    // failure while closing the stream is ignored
                }
            }, { throwable ->
                var message = "Something went wrong"
                var code = "UNKNOWN_ERROR"
                if (throwable is HttpException) {
                    // Same mapping as loadCreditTotals, without logging.
                    if (throwable.code() == 503 || throwable.code() == 500) {
                        uiState.value = Resource.error(
                            message = "Something went wrong", code = "UNKNOWN_ERROR",
                            exception = throwable
                        )
                    } else {
                        val error = NetworkUtils.getSignApiError(throwable)
                        if (error != null) {
                            message = error.response.message
                            code = error.response.code
                        }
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

    /**
     * Fetches one document by docId and publishes only its document field on success. Errors are
     * mapped the same way as in loadProfileImage, and the call must come from the main thread.
     */
    fun loadDocument(docId: String) {
        disposable = dataManager.getDocument(docId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { uiState.setValue(Resource.loading()) }
            .subscribe({ documentInfo ->
                uiState.value = Resource.success(documentInfo.document)
            }, { throwable ->
                var message = "Something went wrong"
                var code = "UNKNOWN_ERROR"
                if (throwable is HttpException) {
                    if (throwable.code() == 503 || throwable.code() == 500) {
                        uiState.value = Resource.error(
                            message = "Something went wrong", code = "UNKNOWN_ERROR",
                            exception = throwable
                        )
                    } else {
                        val error = NetworkUtils.getSignApiError(throwable)
                        if (error != null) {
                            message = error.response.message
                            code = error.response.code
                        }
                    }
                } else if (throwable is SocketTimeoutException) {
                    message = "Socket time out"
                    code = "TIME_OUT"
                } else if (throwable is IOException) {
                    message = "Please check your internet connectivity"
                    code = "NO_INTERNET"
                }
                // Every error kind ends here, posting an error Resource whose exception is the
                // original throwable.
                uiState.value = Resource.error(
                    message = message, code = code,
                    exception = throwable
                )
            })
    }

}
