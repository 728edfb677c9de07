/*
 * Drives the documents screen: it lists documents by type, or by type and status, and renames a
 * document, all through DataManager. Every request runs on the io scheduler, returns to the main
 * thread, and writes loading, success or error into the one state LiveData. The screen therefore
 * sees a single stream whatever operation produced it. Each method turns a failure into a message
 * and code with the same chain of type checks, and the latest subscription is kept so
 * cancelRequest can stop it.
 */
package com.torvenor.`in`.ui.docs

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.DocumentUpload
import com.torvenor.`in`.ui.base.BaseViewModel
import com.torvenor.`in`.utils.NetworkUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class DocumentsModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {
    private var disposable: Disposable? = null
    val state = MutableLiveData<Resource>()

    /**
     * The null check covers a call made before any request has started, and the isDisposed check
     * skips a subscription that is already disposed.
     */
    override fun cancelRequest() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    /**
     * Setting state.value needs the main thread, and doOnSubscribe fires while subscribe() still
     * runs on the caller's thread. This method and its siblings are therefore meant to be called
     * from the main thread.
     */
    fun loadDocumentsByType(documentType: String) {
        disposable = dataManager.listDocuments(documentType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe(
                { state.value = Resource.success(it) }
            ) { throwable ->
                val errorMessage: String
                val errorCode: String
                // HttpException is checked first so server errors carry the code and message from
                // the parsed body. SocketTimeoutException must come before IOException because it
                // is a subclass: a timeout yields TIME_OUT, and a ConnectException yields
                // NO_INTERNET.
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
                state.value = Resource.error(
                    throwable,
                    errorMessage,
                    errorCode
                )
            }
    }

    /**
     * Both arguments go straight to listDocumentsByStatus. The result and error handling match
     * loadDocumentsByType.
     */
    fun loadDocumentsByStatus(documentType: String, status: String) {
        // This assignment replaces the stored subscription. A request started earlier can no
        // longer be reached through cancelRequest, and it still delivers its outcome into state.
        disposable = dataManager.listDocumentsByStatus(documentType, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe(
                { state.value = Resource.success(it) }
            ) { throwable ->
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
                state.value = Resource.error(
                    throwable,
                    errorMessage,
                    errorCode
                )
            }

    }

    /**
     * Only fileName and documentId are set on the DocumentUpload before it is sent to
     * updateDocuments.
     */
    fun renameDocument(name: String, documentId: String) {
        val documentUpload = DocumentUpload()
        documentUpload.fileName = name
        documentUpload.documentId = documentId
        // On success the payload is the name passed in, not anything from the server's reply.
        // Observers of state receive a String here, while the list methods deliver the
        // listDocuments result.
        disposable = dataManager.updateDocuments(documentUpload)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe(
                { state.value = Resource.success(name) }
            ) { throwable ->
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
                state.value = Resource.error(
                    throwable,
                    errorMessage,
                    errorCode
                )
            }

    }
}
