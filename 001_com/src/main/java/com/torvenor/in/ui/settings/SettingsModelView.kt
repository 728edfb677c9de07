/*
 * Backs the settings screen with one result stream fed by two independent RxJava requests:
 * changing the password and reloading the session. Each request runs on an IO thread, reports
 * loading on subscription and delivers success or a mapped error on the main thread. Both requests
 * store their subscription in the same disposable field, so only the most recent one is held, and
 * clearDisposable disposes just that one.
 */
package com.torvenor.`in`.ui.settings

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.PasswordChangeRequest
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class SettingsModelView @Inject constructor(
    private val dataManager: DataManager
) : BaseViewModel() {

    private var disposable: Disposable? = null

    val result: MutableLiveData<Resource> = MutableLiveData()

    /**
     * Overrides the base view model's hook. It disposes the held subscription only if one exists
     * and is still live, so repeated calls do nothing.
     */
    override fun clearDisposable() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }


    /**
     * Builds a PasswordChangeRequest and submits it. On success only the response's isSuccess flag
     * is posted, not the whole response, so observers receive a Boolean here.
     */
    fun changePassword(newPassword: String, oldPassword: String) {
        val passwordChangeRequest = PasswordChangeRequest()
        passwordChangeRequest.newPassword = newPassword
        // An empty old password is left out of the request
        if (oldPassword != "") {
            passwordChangeRequest.oldPassword = oldPassword
        }
        disposable = dataManager
            .changePassword(passwordChangeRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { result.value = Resource.loading() }
            .subscribe({
                result.value = Resource.success(it.data.isSuccess)
            }, {
                var message = "Something went wrong"
                var code = "UNKNOWN_ERROR"
                // Timeouts must be tested before the general IOException branch because
                // SocketTimeoutException is an IOException. An HTTP error whose body can't be
                // parsed keeps the UNKNOWN_ERROR default.
                when (it) {
                    is HttpException -> {
                        val error = NetworkUtils.getSignApiError(it)
                        if (error != null) {
                            message = error.response.message
                            code = error.response.code
                            Log.e("NO_INTERNET", "code " + code)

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
     * Posts the fetched session as the success value. Observers of result see it on the same
     * stream as password-change outcomes, so they must tell the two apart by the value's type
     * (session versus Boolean).
     */
    fun loadSettings() {
        disposable = dataManager
            .fetchAndCacheSession()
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
