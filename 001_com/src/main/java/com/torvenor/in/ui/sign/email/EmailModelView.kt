/*
 * Sends a document from the signing flow, either to email addresses or to a list of signer
 * identifiers with an expiry in days. Each method fills a request model, leaves optional text
 * fields unset when they are null or empty, and runs the DataManager call on an IO thread with
 * results on the main thread. Both methods post loading, success or a mapped error into the same
 * result stream and overwrite the same disposable field, so observers can't tell which call
 * produced a value.
 */
package com.torvenor.`in`.ui.sign.email

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.DocumentSignRequest
import com.torvenor.`in`.data.models.SendDocumentRequest
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class EmailModelView @Inject constructor(
    private val dataManager: DataManager
) : BaseViewModel() {

    private var disposable: Disposable? = null

    val result: MutableLiveData<Resource> = MutableLiveData()



    /**
     * A null or empty comment is not set on the request, so the model keeps its own default for
     * that field. For example, comment "" sends only documentId and emailIds.
     */
    fun sendDocumentEmails(documentId: String, emails: List<String>,comment:String?) {
        val sendDocumentRequest = SendDocumentRequest()
        sendDocumentRequest.documentId = documentId
        sendDocumentRequest.emailIds = emails
        if (comment != null && comment != "") {
            sendDocumentRequest.comment = comment
        }
        disposable = dataManager
            .sendDocumentEmails(sendDocumentRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { result.value = Resource.loading() }
            .subscribe({
                result.value = Resource.success(it)
            }, {
                var message: String = "Something went wrong"
                var code = "UNKNOWN_ERROR"
                // Worked cases: a SocketTimeoutException gives TIME_OUT (its branch sits before
                // IOException because it is one), an UnknownHostException gives NO_INTERNET, and
                // an IllegalStateException keeps UNKNOWN_ERROR with "Something went wrong".
                when (it) {
                    is HttpException -> {
                        val error = NetworkUtils.getSignApiError(it)
                        if (error != null) {
                            message = error.response.message
                            code = error.response.code
                        }
                    }
                    is SocketTimeoutException -> {
                        message = "Socket time out"
                        code = "TIME_OUT"
                    }
                    is IOException -> {
                        message = "Please check your internet connectivity"
                        code = "NO_INTERNET"
                    }
                }
                result.value = Resource.error(it, message, code)
            })
    }



    /**
     * expiredInDays is passed through without a range check. comment and signatureType are each
     * set only when non-empty, so a call with signatureType "" leaves that field unset on the
     * request.
     */
    fun sendDocumentIdentifiers(
        documentId: String,
        expiredInDays: Int,
        identifiers: List<String>,
        comment: String?,
        signatureType: String?
        ) {
        val documentSignRequest = DocumentSignRequest()
        documentSignRequest.documentId = documentId
        documentSignRequest.expiredInDays = expiredInDays
        documentSignRequest.identifiers = identifiers
        if (comment != null && comment != "") {
            documentSignRequest.comment = comment
        }
        if (signatureType != null && signatureType != "") {
            documentSignRequest.signatureType = signatureType
        }
        disposable = dataManager
            .sendDocumentIdentifiers(documentSignRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { result.value = Resource.loading() }
            .subscribe({
                result.value = Resource.success(it)
            }, {
                var message: String = "Something went wrong"
                var code = "UNKNOWN_ERROR"
                when (it) {
                    is HttpException -> {
                        // When the HTTP error body parses, its message and code replace the
                        // defaults; otherwise the Resource carries UNKNOWN_ERROR with the generic
                        // message.
                        val error = NetworkUtils.getSignApiError(it)
                        if (error != null) {
                            message = error.response.message
                            code = error.response.code
                        }
                    }
                    is SocketTimeoutException -> {
                        message = "Socket time out"
                        code = "TIME_OUT"
                    }
                    is IOException -> {
                        message = "Please check your internet connectivity"
                        code = "NO_INTERNET"
                    }
                }
                result.value = Resource.error(it, message, code)
            })
    }


}
