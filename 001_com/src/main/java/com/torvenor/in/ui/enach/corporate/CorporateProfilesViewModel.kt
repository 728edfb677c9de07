/*
 * Requests the corporate configurations from DataManager on the IO scheduler and posts the outcome
 * to state on the main thread. state goes to loading when subscribed, then carries the response on
 * success, or a message and code on failure. HTTP failures use the server's message and code when
 * NetworkUtils returns a parsed body; other failures get a fixed pair chosen by exception type.
 */
package com.torvenor.`in`.ui.enach.corporate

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

/**
 * Loads the corporate profiles and publishes loading, success or error through state.
 */
class CorporateProfilesViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Each loadProfiles call overwrites this with its new subscription.
     */
    private var disposable: Disposable? = null
    val state = MutableLiveData<Resource>()

    fun loadProfiles() {
        disposable = dataManager.getCorporateConfigs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.setValue(Resource.loading()) }
            .subscribe({ data ->
                state.setValue(Resource.success(data))
            }, { throwable ->
                // Pair of user-facing message and error code
                val errorDetails: Pair<String, String>
                if (throwable is HttpException) {
                    val errorBody = NetworkUtils.getSignApiError(throwable)
                    errorDetails =
                        if (errorBody != null) Pair(
                            errorBody.response.message,
                            errorBody.response.code
                        ) else Pair("Something went wrong", "UNKNOWN_ERROR")
                } else {
                    // A SocketTimeoutException is also an IOException, so the timeout branch has
                    // to stay first to give TIME_OUT rather than NO_INTERNET.
                    errorDetails =
                        if (throwable is SocketTimeoutException) Pair(
                            "Socket time out",
                            "TIME_OUT"
                        ) else if (throwable is IOException) Pair(
                            "Please check your internet connectivity",
                            "NO_INTERNET"
                        ) else Pair("Something went wrong", "UNKNOWN_ERROR")
                }
                state.setValue(Resource.error(throwable, errorDetails.first, errorDetails.second))
            })
    }
}
