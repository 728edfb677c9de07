/*
 * Loads the profile into a single LiveData stream. loadProfile asks DataManager to fetch and cache
 * the session on an IO thread, posts loading when the chain is subscribed, and then posts success
 * with the session or an error Resource on the main thread.
 */
package com.torvenor.`in`.ui.settings

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class SettingsActivityModelView @Inject constructor(
    private val dataManager: DataManager
) : BaseViewModel() {

    private var disposable: Disposable? = null

    val result: MutableLiveData<Resource> = MutableLiveData()

    fun loadProfile() {
        disposable = dataManager
            .fetchAndCacheSession()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { result.value = Resource.loading() }
            .subscribe({
                result.value = Resource.success(it)
            }, {
                // These defaults stay when the throwable matches no branch, or when an HTTP error
                // body can't be parsed into an API error by getSignApiError.
                var message: String = "Something went wrong"
                var code = "UNKNOWN_ERROR"
                // SocketTimeoutException is itself an IOException, so its branch must come before
                // the IOException one or timeouts would be reported as NO_INTERNET.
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

}
