/*
 * Runs the first step of the identifier flows and social sign-in. loginWithIdentifier and
 * registerWithIdentifier each post an IdentifierRequest straight to a DataManager endpoint and
 * report a SuccessResponse with an extra flag of true or false. authenticateWithSocial first
 * fetches the Firebase Messaging token, sets it when available, then submits a SocialLoginRequest
 * whose success carries a UserProfile. Every call does its network work on the io scheduler,
 * receives on the main thread and publishes loading, success and error into the single
 * resultLiveData. Failure mapping adds an UnknownHostException case ahead of the timeout and
 * generic I/O cases, and the social and reset flows tag their errors.
 */
package com.torvenor.`in`.ui.authenticate

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.IdentifierRequest
import com.torvenor.`in`.data.models.SocialLoginRequest
import com.torvenor.`in`.data.models.SuccessResponse
import com.torvenor.`in`.data.models.UserProfile
import com.torvenor.`in`.ui.base.BaseViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import retrofit2.HttpException

/**
 * Authenticate view model
 *
 */
class AuthenticateViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Overwritten by each request, so it refers only to the latest subscription.
     */
    private var disposable: Disposable? = null
    /**
     * All three flows write loading, success and error states here.
     */
    val resultLiveData = MutableLiveData<Resource>()

    /**
     * Login with identifier
     *
     * @param identifier
     */
    fun loginWithIdentifier(identifier: String) {
        val request = IdentifierRequest()
        request.identifier = identifier

        // Sends the identifier to signupInit. The success Resource carries extra flag true, while
        // registerWithIdentifier passes false, so observers of the shared LiveData can tell which
        // call succeeded.
        disposable = dataManager.signupInit(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { resultLiveData.value = Resource.loading() }
            .subscribe({ success: SuccessResponse ->
                resultLiveData.value = Resource.successWithExtra(success, true)
            }, { throwable ->
                var errorMessage = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                // Body fields from getSignApiError override the defaults one at a time; a null
                // parse keeps both defaults.
                if (throwable is HttpException) {
                    val errorResponse = NetworkUtils.getSignApiError(throwable)
                    if (errorResponse != null) {
                        errorMessage = errorResponse.response?.message ?: errorMessage
                        errorCode = errorResponse.response?.code ?: errorCode
                    }
                } else if (throwable is UnknownHostException) {
                    // UnknownHostException is an IOException subclass, so it is tested before the
                    // generic IOException branch and reports code 101 instead of NO_INTERNET.
                    errorMessage = "Please check your internet connection."
                    errorCode = "101"
                } else if (throwable is SocketTimeoutException) {
                    // Also an IOException subclass, so it likewise has to be tested before the
                    // last branch.
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }

                // Untagged error, unlike the social and reset flows.
                resultLiveData.value = Resource.error(throwable, errorMessage, errorCode)
            })
    }


    /**
     * Authenticate with social
     *
     * @param accessToken
     * @param socialChannel
     */
    fun authenticateWithSocial(accessToken: String, socialChannel: String) {
        // socialChannel is stored as socialAccountType; both strings are passed on without checks.
        val request = SocialLoginRequest()
        request.accessToken = accessToken
        request.socialAccountType = socialChannel

        // Get token and proceed with social login request
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed token fetch still submits the social login, without gcmId, and
                    // returns so it is not submitted twice.
                    submitSocialRequest(request)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                //attach token
                request.gcmId = token!!
                // Success path: submitted after gcmId is set from the fetched token.
                submitSocialRequest(request)
            })
    }

    private fun submitSocialRequest(request: SocialLoginRequest) {

        // Loading, success and error states go to the same resultLiveData used by the identifier
        // flows; errors carry the SOCIAL_LOGIN tag.
        disposable = dataManager.socialLogin(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { resultLiveData.value = Resource.loading() }
            .subscribe({ success: UserProfile ->
                resultLiveData.value = Resource.success(success)
            }, { throwable ->
                var errorMessage = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                // Same order as loginWithIdentifier: HTTP body, unknown host, timeout, then any
                // other IOException.
                if (throwable is HttpException) {
                    val errorResponse = NetworkUtils.getSignApiError(throwable)
                    if (errorResponse != null) {
                        errorMessage = errorResponse.response?.message ?: errorMessage
                        errorCode = errorResponse.response?.code ?: errorCode
                    }
                } else if (throwable is UnknownHostException) {
                    errorMessage = "Please check your internet connection."
                    errorCode = "101"
                } else if (throwable is SocketTimeoutException) {
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }

                resultLiveData.value = Resource.errorWithTag(throwable, errorMessage, errorCode, "SOCIAL_LOGIN")
            })
    }

    /**
     * Register with identifier
     *
     * @param identifier
     */
    fun registerWithIdentifier(identifier: String) {
        val request = IdentifierRequest()
        request.identifier = identifier

        // Sends the identifier to forgotPasswordInit; success carries extra flag false to set it
        // apart from loginWithIdentifier.
        disposable = dataManager.forgotPasswordInit(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { resultLiveData.value = Resource.loading() }
            .subscribe({ success: SuccessResponse ->
                resultLiveData.value = Resource.successWithExtra(success, false)
            }, { throwable ->
                var errorMessage: String = "Something went wrong"
                // Every failure in this method is reported with code 10001 and the RESET_PASSWORD
                // tag. Only the message depends on the cause.
                val errorCode: String = "10001"

                // Branches run from the HTTP case down to the broad IOException, so
                // UnknownHostException and SocketTimeoutException, both IOException subclasses,
                // keep their own messages.
                if (throwable is HttpException) {
                    val errorResponse = NetworkUtils.getSignApiError(throwable)
                    if (errorResponse != null) {
                        errorMessage = errorResponse.response?.message ?: errorMessage
                        val errorCode = errorResponse.response?.code
                    }
                } else if (throwable is UnknownHostException) {
                    errorMessage = "Please check your internet connection."
                } else if (throwable is SocketTimeoutException) {
                    errorMessage = "Socket time out"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                }

                resultLiveData.value = Resource.errorWithTag(throwable, errorMessage, errorCode, "RESET_PASSWORD")
            })
    }
}
