/*
 * Builds a signer-request body from the caller's document id, signer list, sequential flag and
 * expiry in days. It sends the body through dataManager.requestSignAlt on the io scheduler and
 * publishes each stage to result on the main thread. Observers see loading first. After that comes
 * either success carrying the response, or error carrying the throwable plus a message and code
 * chosen by its type.
 */
package com.torvenor.`in`.ui.sign.request

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.DocumentSignersRequest
import com.torvenor.`in`.data.models.SignerRequest
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class RequestSignModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    val result = MutableLiveData<Resource>()
    private var disposable: Disposable? = null

    fun requestSign(documentId: String, signersList: List<SignerRequest>, sequential: Boolean, expiredInDays: Int) {
        val signRequest = DocumentSignersRequest()
        signRequest.documentId = documentId
        signRequest.signers = signersList
        signRequest.sequential = sequential
        signRequest.expiredInDays = expiredInDays

        // Loading is set as the subscription starts, on the thread that calls requestSign, because
        // doOnSubscribe runs before subscribeOn switches threads; LiveData's setValue needs the
        // main thread.
        disposable = dataManager.requestSignAlt(signRequest)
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
                        // When getSignApiError returns null, the generic message and UNKNOWN_ERROR
                        // code are kept.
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

}
