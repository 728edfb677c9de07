/*
 * Starts an OTP-mode request for an Aadhaar number and reports its progress through one LiveData.
 * sendAadhaarOtp builds the request with fixed meta fields and runs the call on the IO scheduler.
 * It then posts loading, then success or error, on the main thread into resultData, which the
 * screen observes. dispose cancels the call whose disposable is stored, if one was ever started.
 */
package com.torvenor.`in`.ui.sign.selfsign.aadhaar

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.DocumentRequest
import com.torvenor.`in`.data.models.MessageResponse
import com.torvenor.`in`.data.models.RequestMeta
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class EnterAadhaarModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    private lateinit var disposable: Disposable

    val resultData: MutableLiveData<Resource> = MutableLiveData()

    override fun dispose() {
        // The isInitialized check covers dispose running before any request was sent, where
        // reading the lateinit field would throw UninitializedPropertyAccessException.
        if (::disposable.isInitialized && !disposable.isDisposed) {
            disposable.dispose()
        }
    }

    fun sendAadhaarOtp(aadhaarId: String) {
        // Client-side transaction id, handed back with the successful result
        val txnId = "sign-${Math.random()}"
        val meta = RequestMeta()
        // Consent, mode and origin are fixed, so only the Aadhaar number and the transaction id
        // change from call to call.
        meta.consent = "Y"
        meta.appTxnId = txnId
        meta.mode = "OTP"
        meta.origin = "web_app"
        val request = DocumentRequest()
        request.requestMeta = meta
        request.aadhaarId = aadhaarId
        disposable = dataManager.initAadhaarSeedV2(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // doOnSubscribe runs on the thread that calls subscribe, not on the IO scheduler,
                // so setting value here relies on sendAadhaarOtp being called from the main
                // thread.
                resultData.value = Resource.loading()
            }
            .subscribe({ response ->
                resultData.value = Resource.successWithExtra(response.payload, txnId)
            }, { throwable ->
                var jsonData: MessageResponse? = null
                var message = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                // Order matters: SocketTimeoutException is itself an IOException, so it is tested
                // first, or a timeout would be reported as NO_INTERNET.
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
                // Any other throwable type keeps "Something went wrong" and UNKNOWN_ERROR, so
                // every failure still yields exactly one error Resource.
                resultData.value = Resource.error(throwable, message, errorCode)
            })
    }

}
