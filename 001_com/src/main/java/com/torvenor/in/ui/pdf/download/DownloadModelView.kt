/*
 * Downloads a document by id and streams its body into a file in a given directory. Progress goes
 * to the result LiveData in order: loading, then either success carrying the File or an error with
 * a message and code. No observeOn is applied, so both subscribe callbacks run on the io thread
 * and must use postValue. Only the loading value is set synchronously, so downloadDocument must be
 * called on the main thread. Write failures are handled inside the success callback; request
 * failures go to the error callback.
 */
package com.torvenor.`in`.ui.pdf.download

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class DownloadModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Each call replaces this reference with the newest subscription, and it is unset until the
     * first download starts.
     */
    private lateinit var disposable: Disposable
    val result = MutableLiveData<Resource>()

    fun downloadDocument(documentId: String, directoryPath: String, fileName: String) {
        disposable = dataManager.fetchDocumentFile(documentId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { result.value = Resource.loading() }
                .subscribe({
                    // Runs on the io thread, so the body is read and the file written off the main
                    // thread; results are posted.
                    try {
                        val destinationFile = File(directoryPath, fileName)
                        var inputStream: InputStream? = null
                        var outputStream: OutputStream? = null
                        try {
                            // Each read fills at most 1,048,576 bytes, so a 3 MiB body needs at
                            // least three passes through the loop.
                            val buffer = ByteArray(1024 * 1024)
                            it.contentLength()
                            inputStream = it.byteStream()
                            outputStream = FileOutputStream(destinationFile)
                            while (true) {
                                val read: Int = inputStream.read(buffer)
                                // A return of -1 means the end of the stream; 0 or more means that
                                // many bytes are in the buffer.
                                if (read == -1) {
                                    break
                                }
                                // Only `read` bytes are written because the last chunk is usually
                                // partial: a 2.5 MiB body ends with a read of 524,288.
                                outputStream.write(buffer, 0, read)
                            }
                            outputStream.flush()
                            // Success is posted only after every byte has been written and
                            // flushed.
                            result.postValue(Resource.success(destinationFile))
                        } catch (e: IOException) {
                            // A partly written file is not the document; the outer catch posts the
                            // error.
                            outputStream?.let { destinationFile.delete() }
                            // Rethrowing lets the outer catch post the error, and the finally
                            // block still closes both streams first.
                            throw e
                        } finally {
                            // The streams are closed in the finally block whether the copy
                            // finished or threw, and null streams that were never opened are
                            // skipped.
                            inputStream?.close()
                            outputStream?.close()
                        }
                    } catch (e: IOException) {
                        result.postValue(Resource.error(e, "An unknown error occurred", "UNKNOWN_ERROR"))
                    }
                }, { throwable ->
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    // SocketTimeoutException is a subclass of IOException, so its branch must stay
                    // above the IOException branch. For an HttpException that getSignApiError
                    // cannot parse, the default message and code are kept.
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
                    result.postValue(Resource.error(throwable, errorMessage, errorCode))
                })
    }
}
