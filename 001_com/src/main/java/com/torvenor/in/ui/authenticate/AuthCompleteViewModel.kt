/*
 * Runs the final step of password login and OTP verification. Each public entry point builds a
 * LoginRequest or RegistrationRequest from the caller's strings and asks Firebase Messaging for
 * the device token. It sets that token as gcmId when the fetch succeeds and then hands the request
 * to one of three submit methods. Each submit method calls a DataManager endpoint on the io
 * scheduler and receives on the main thread. It writes loading, success or error Resources into
 * the one shared resultLiveData. All three map failures the same way: an HTTP error body supplies
 * message and code, while timeouts and other I/O failures get fixed strings.
 */
package com.torvenor.`in`.ui.authenticate

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.LoginRequest
import com.torvenor.`in`.data.models.RegistrationRequest
import com.torvenor.`in`.data.models.UserProfile
import com.torvenor.`in`.ui.base.BaseViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

class AuthCompleteViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * Every flow in this class writes here, so an observer sees the states of whichever request
     * was submitted last.
     */
    val resultLiveData = MutableLiveData<Resource>()
    /**
     * Each submit method overwrites this, so it refers only to the most recent subscription.
     */
    private var disposable: Disposable? = null

    private fun submitAuthRequest(request: LoginRequest) {

        // login runs on Schedulers.io and results return on the main thread. doOnSubscribe posts
        // loading as soon as subscribe is called, before any network result arrives.
        disposable = dataManager.login(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { resultLiveData.value = Resource.loading() }
            .subscribe({ success: UserProfile ->
                resultLiveData.value = Resource.success(success)
            }, { throwable ->
                var errorMessage = "Something went wrong"
                // These fallbacks are kept when the throwable matches no branch, or when the HTTP
                // error body cannot be parsed or lacks the field.
                var errorCode = "UNKNOWN_ERROR"
                // getSignApiError reads the HTTP error body. Its message and code replace the
                // defaults one field at a time, so a body with a code but no message reports that
                // code with "Something went wrong".
                if (throwable is HttpException) {
                    val errorResponse = NetworkUtils.getSignApiError(throwable)
                    if (errorResponse != null) {
                        errorMessage = errorResponse.response?.message ?: errorMessage
                        errorCode = errorResponse.response?.code ?: errorCode
                    }
                } else if (throwable is SocketTimeoutException) {
                    // SocketTimeoutException is a subclass of IOException, so this branch has to
                    // stay ahead of the IOException check; otherwise a timeout would be reported
                    // as NO_INTERNET.
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }

                // The throwable is passed along with the mapped message and code, so observers can
                // use either.
                resultLiveData.value = Resource.error(throwable, errorMessage, errorCode)
            })
    }

    /**
     * Same as verifyOtp except that dob is also set; both then go through token attachment to
     * signupComplete.
     */
    fun verifyOtpWithDob(identifier: String, code: String, password: String, dob: String) {
        val request = RegistrationRequest()
        request.identifier = identifier
        request.code = code
        request.password = password
        request.dob = dob

        // Returns at once; the request is sent only after the token fetch finishes.
        attachTokenAndVerifyOtp(request)

    }

    /**
     * Register with otp
     *
     * @param identifier
     * @param code
     * @param password
     */
    fun verifyOtp(identifier: String, code: String, password: String) {
        val request = RegistrationRequest()
        request.identifier = identifier
        request.code = code
        request.password = password

        attachTokenAndVerifyOtp(request)
    }


    /**
     * Attach token and verify otp
     *
     * @param request
     */
    fun attachTokenAndVerifyOtp(request: RegistrationRequest) {
        // The token fetch is asynchronous, and a Tasks listener added without an executor runs on
        // the main thread. Each path calls submitOtpRequest once, so a failed fetch still sends
        // the request, just without gcmId.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    submitOtpRequest(request)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                //attach token
                request.gcmId = token
                // gcmId is set before submitting, so the server receives the token with the OTP.
                submitOtpRequest(request)
            })
    }

    /**
     * Submit otp request
     *
     * @param request
     */
    fun submitOtpRequest(request: RegistrationRequest) {

        // Used by verifyOtp and verifyOtpWithDob. sendOtpWithToken goes to forgotPasswordComplete
        // instead, with the same result and error handling.
        disposable = dataManager.signupComplete(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { resultLiveData.value = Resource.loading() }
            .subscribe({ success: UserProfile ->
                resultLiveData.value = Resource.success(success)
            }, { throwable ->
                var errorMessage = "Something went wrong"
                // Same mapping as submitAuthRequest: HTTP body fields first, then timeout, then
                // the broader IOException.
                var errorCode = "UNKNOWN_ERROR"
                if (throwable is HttpException) {
                    val errorResponse = NetworkUtils.getSignApiError(throwable)
                    if (errorResponse != null) {
                        errorMessage = errorResponse.response?.message ?: errorMessage
                        errorCode = errorResponse.response?.code ?: errorCode
                    }
                } else if (throwable is SocketTimeoutException) {
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }

                resultLiveData.value = Resource.error(throwable, errorMessage, errorCode)
            })
    }

    /**
     * proceed with token and verify otp
     *
     * @param request
     */
    private fun submitOtpVerification(request: RegistrationRequest) {

        // Sends the request built by sendOtpWithToken to forgotPasswordComplete. Loading, success
        // and error go to the same resultLiveData as the other flows.
        disposable = dataManager.forgotPasswordComplete(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { resultLiveData.value = Resource.loading() }
            .subscribe({ success: UserProfile ->
                resultLiveData.value = Resource.success(success)
            }, { throwable ->
                var errorMessage = "Something went wrong"
                var errorCode = "UNKNOWN_ERROR"
                if (throwable is HttpException) {
                    val errorResponse = NetworkUtils.getSignApiError(throwable)
                    if (errorResponse != null) {
                        errorMessage = errorResponse.response?.message ?: errorMessage
                        errorCode = errorResponse.response?.code ?: errorCode
                    }
                } else if (throwable is SocketTimeoutException) {
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (throwable is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                }

                resultLiveData.value = Resource.error(throwable, errorMessage, errorCode)
            })
    }

    /**
     * Proceed with otp request
     *
     * @param identifier
     * @param code
     * @param password
     */
    fun sendOtpWithToken(identifier: String, code: String, password: String) {
        // Builds the request and attaches the token itself rather than using
        // attachTokenAndVerifyOtp, because that method always ends in submitOtpRequest and this
        // flow has to end in submitOtpVerification.
        val request = RegistrationRequest()
        request.code = code
        request.identifier = identifier
        request.password = password

        //attach token and perform otp verification
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A failed token fetch does not stop verification; the request goes out
                    // without gcmId.
                    submitOtpVerification(request)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                //attach token
                request.gcmId = token

                // Runs only after gcmId is set on the success path.
                submitOtpVerification(request)
            })
    }


    /**
     * Authenticate
     *
     * @param identifier
     * @param password
     */
    fun authenticate(identifier: String, password: String) {
        // Only identifier and password are set; dob stays unset, unlike authenticateWithDob.
        val request = LoginRequest()
        request.identifier = identifier
        request.password = password

        // Sending waits for the token fetch, and the request goes out whether or not a token was
        // obtained.
        attachTokenAndAuthenticate(request)
    }


    /**
     * Identical to authenticate except that dob is added before token attachment.
     */
    fun authenticateWithDob(identifier: String, password: String, dob: String) {
        val request = LoginRequest()
        request.identifier = identifier
        request.password = password
        request.dob = dob

        attachTokenAndAuthenticate(request)
    }

    /**
     * Attach token and authenticate
     *
     * @param request
     */
    fun attachTokenAndAuthenticate(request: LoginRequest) {
        //attach token and perform auth request
        FirebaseMessaging.getInstance().token.addOnCompleteListener(
            OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // A token failure is not treated as a login error; the login request is sent
                    // without gcmId, and the listener returns so it is not sent twice.
                    submitAuthRequest(request)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                //attach token
                request.gcmId = token

                // Success path: sent with the fetched token as gcmId.
                submitAuthRequest(request)
            })
    }
}
