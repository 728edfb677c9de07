/*
 * Fetches one preview page of a document and decodes it into a Bitmap for display. The result
 * LiveData goes from loading to success with the bitmap or to an error with a message and code.
 * observeOn sends callbacks to the main thread, so the decoding also happens there.
 */
package com.torvenor.`in`.ui.pdf.preview

import android.graphics.BitmapFactory
import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.io.InputStream
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class PreviewPageModelView @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    private lateinit var disposable: Disposable
    val result = MutableLiveData<Resource>()

    /**
     * The page number is passed through as a String to downloadPreview.
     */
    fun loadPage(documentId: String, pageNo: String) {
        disposable = dataManager.downloadPreview(documentId, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { result.value = Resource.loading() }
                .subscribe({
                    try {
                        var inputStream: InputStream? = null
                        try {
                            inputStream = it.byteStream()
                            // BitmapFactory.decodeStream returns null for data it cannot decode,
                            // so a success value may hold null.
                            val bitmap = BitmapFactory.decodeStream(inputStream)
                            result.value = Resource.success(bitmap)
                        } catch (e: Exception) {
                        } finally {
                            // The stream is closed even when decoding throws.
                            inputStream?.close()
                        }
                    } catch (e: IOException) {

                    }
                }, { throwable ->
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    // In the HttpException branch, the parsed error is not assigned, so HTTP
                    // failures keep "Something went wrong" and "UNKNOWN_ERROR".
                    when (throwable) {
                        is HttpException -> {
                            try {
                                NetworkUtils.getSignApiError(throwable)
                            } catch (exception: Exception) {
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
                    // Every error is posted without a tag, so observers tell failures apart by the
                    // error code.
                    result.value = Resource.error(throwable, errorMessage, errorCode)
                })
    }
}
