/*
 * Asks the server to soft-delete a document identified by id and type. The result LiveData moves
 * from loading to either the response's isSuccess flag or a mapped error. Callbacks are observed
 * on the main thread, so values are set directly.
 */
package com.torvenor.`in`.ui.pdf.preview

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

class PreviewDeleteModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Replaced on every call, so it refers only to the most recent delete.
     */
    private lateinit var disposable: Disposable
    val result = MutableLiveData<Resource>()

    fun deleteDocument(documentId: String, documentType: String) {
        disposable = dataManager.softDeleteDocument(documentId, documentType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    result.value = Resource.loading()
                }
                .subscribe({
                    // The success value is a flag taken from the response body, so a completed
                    // request can still report false.
                    result.value = Resource.success(it.data.isSuccess)
                }, { throwable ->
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    // SocketTimeoutException must stay above IOException, its superclass, or
                    // timeouts would be reported as "NO_INTERNET". An HttpException that
                    // getSignApiError cannot parse keeps the default message and code.
                    when (throwable) {
                        is HttpException -> {
                            NetworkUtils.getSignApiError(throwable)?.let {
                                errorMessage = it.response.message
                                errorCode = it.response.code
                            }
                        }
                        is SocketTimeoutException -> {
                            errorMessage = "Socket time out"
                            errorCode = "TIME_OUT"
                        }
                        is IOException -> {
                            errorMessage = "Please check your internet connectivity"
                            errorCode = "NO_INTERNET"
                        }
                    }
                    result.value = Resource.error(throwable, errorMessage, errorCode)
                })
    }
}
