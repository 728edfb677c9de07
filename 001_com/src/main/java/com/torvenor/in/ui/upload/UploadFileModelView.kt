/*
 * A ViewModel that uploads a list of files as one multipart request and reports the state through
 * result. The flow is: the files become form parts, dataManager.uploadDocuments runs on the IO
 * scheduler, and the outcome is delivered on the main thread as loading, then success with the
 * returned document or error with a message and code.
 */
package com.torvenor.`in`.ui.upload

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class UploadFileModelView @Inject constructor(
    private val dataManager: DataManager
) : BaseViewModel() {

    /**
     * Each call to uploadFiles overwrites this with its own subscription.
     */
    private lateinit var disposable: Disposable
    val result: MutableLiveData<Resource> = MutableLiveData()

    fun uploadFiles(files: List<File>, fileName: String) {
        val imageParts = createParts(files, fileName)
        disposable = dataManager.uploadDocuments(imageParts)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // doOnSubscribe runs on the thread that calls uploadFiles, and assigning value
                // needs the main thread. Call uploadFiles from the main thread.
                result.value = Resource.loading()
            }
            .subscribe(
                { response ->
                    result.value = Resource.success(response.document)
                },
                { throwable ->
                    var errorMessage = "Something went wrong"
                    var errorCode = "UNKNOWN_ERROR"
                    // SocketTimeoutException is a subclass of IOException, so its branch must come
                    // first to get the TIME_OUT code.
                    when (throwable) {
                        is HttpException -> {
                            when(throwable.code()){
                                // For 500 or 503 the default message and code are kept. Any other
                                // HTTP code takes its message and code from the parsed error body
                                // when there is one; for example, a 404 whose body can't be parsed
                                // stays "Something went wrong"/UNKNOWN_ERROR.
                                503, 500 -> result.value =
                                    Resource.error(throwable, errorMessage, errorCode)
                                else -> NetworkUtils.getSignApiError(
                                    throwable
                                )?.apply {
                                    errorMessage = response.message
                                    errorCode = response.code
                                }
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
                }
            )
    }

    /**
     * Builds one part per file, in list order.
     */
    private fun createParts(files: List<File>, fileName: String): List<MultipartBody.Part> {
        val imageParts = mutableListOf<MultipartBody.Part>()
        files.forEach {
            val imagePart = createPart(it,  fileName)
            imageParts.add(imagePart)
        }
        return imageParts
    }

    private fun createPart(file: File,  fileName: String): MultipartBody.Part {
        val requestFile = file.asRequestBody("image/png".toMediaTypeOrNull())
        // Every part uses the form field "file", the same fileName and the image/png media type.
        return MultipartBody.Part.createFormData("file", fileName, requestFile)
    }
}
