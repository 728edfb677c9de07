/*
 * Uploads a PDF and lists the PDF paths on the device. Both operations share one result LiveData
 * and one disposable, so an observer sees the states of whichever call ran last. Errors carry a
 * tag, "UPLOAD_DOC" or "GET_PDF", so observers can tell which operation failed. Both chains move
 * to the main thread with observeOn, so every callback sets result.value directly.
 */
package com.torvenor.`in`.ui.pdf.list

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.FileUtils
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException

class ListPdfsModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Shared by uploadPdf and fetchPdfList, so starting one operation replaces the reference to
     * the other operation's subscription.
     */
    private lateinit var disposable: Disposable
    val result = MutableLiveData<Resource>()

    fun uploadPdf(file: File) {
        // The multipart part is built on the caller's thread at call time, before the chain moves
        // to the io scheduler.
        disposable = dataManager.uploadDocument(buildFilePart(file))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    result.value = Resource.loading()
                }
                .subscribe({
                    // On success, observers receive only the document field of the upload
                    // response.
                    result.value = Resource.success(it.document)
                }, { throwable ->
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    // UnknownHostException and SocketTimeoutException are both IOExceptions, so
                    // they must be checked before the IOException branch. An unreachable host
                    // therefore yields code "101" rather than "NO_INTERNET".
                    when (throwable) {
                        is HttpException -> {
                            NetworkUtils.getSignApiError(throwable)?.let {
                                errorMessage = it.response.message
                                errorCode = it.response.code
                            }
                        }
                        is UnknownHostException -> {
                            errorMessage = "Please check your internet connection."
                            errorCode = "101"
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
                    result.value = Resource.errorWithTag(throwable, errorMessage, errorCode, "UPLOAD_DOC")
                })
    }

    /**
     * Wraps the file as a multipart form field named "file", using the file's own name and the
     * media type application/pdf. asRequestBody reads the file only when the request body is
     * written, not here.
     */
    private fun buildFilePart(file: File): MultipartBody.Part {
        val requestBody = file.asRequestBody("application/pdf".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData("file", file.name, requestBody)
    }

    fun fetchPdfList() {
        disposable = dataManager.fetchDeviceFiles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    result.value = Resource.loading()
                }
                .subscribe({ paths ->
                    val pdfFileNameList = arrayListOf<String>()
                    // Builds the display names in the same order as the paths, so index i in both
                    // lists refers to the same file. An empty path list gives an empty name list.
                    paths.forEach {
                        pdfFileNameList.add(FileUtils.getFileNameFromPath(it))
                    }
                    // Observers get the full paths as the main data and the file names as the
                    // extra.
                    result.value = Resource.successWithExtra(paths, pdfFileNameList)
                }, { throwable ->
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    when (throwable) {
                        is HttpException -> {
                            NetworkUtils.getSignApiError(throwable)?.let {
                                errorMessage = it.response.message
                                errorCode = it.response.code
                            }
                        }
                        is UnknownHostException -> {
                            errorMessage = "Please check your internet connection."
                            errorCode = "101"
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
                    // The "GET_PDF" tag separates a list failure from an upload failure on the
                    // shared result.
                    result.value = Resource.errorWithTag(throwable, errorMessage, errorCode, "GET_PDF")
                })
    }
}
