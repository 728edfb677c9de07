/*
 * Runs three backend requests (corporate configs, a paged mandate list and a mandate search) and
 * publishes each one's progress into the single `state` LiveData as `Resource` values. Each
 * request does its work on the RxJava io scheduler and delivers on the Android main thread. Its
 * subscription posts loading first, then either a success or an error. All three turn failures
 * into message and code pairs with the same ordered exception checks. The `disposable` field is
 * shared by the three calls and is released in onCleared.
 */
package com.torvenor.`in`.data.models.mandate

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.inject.Inject
import retrofit2.HttpException

/**
 * Gets its `DataManager` through injection, and all network calls go through it.
 */
class MandatesBookViewModel @Inject constructor(private val dataManager: DataManager): BaseViewModel() {

    /**
     * Each call replaces this reference, so it holds only the subscription from the most recent
     * call, and onCleared disposes only that one.
     */
    private var disposable: Disposable? = null

    /**
     * Shared by all three requests, so observers tell results apart by `extra`: "CONFIG" for
     * configs, 1 for the mandate list, null for search.
     */
    val state = MutableLiveData<Resource>()

    /**
     * Call from the main thread: doOnSubscribe runs on the subscribing thread, and setting a
     * LiveData value off the main thread throws.
     */
    fun loadConfig(){
        disposable = dataManager.getCorporateConfigs().subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { state.value = Resource.loading() }
                .subscribe({
                    // The "CONFIG" extra marks this success as the config result rather than a
                    // mandate list.
                    state.value = Resource.successWithExtra(it,"CONFIG")
                }, {
                    var errorMessage = ""
                    var errorCode = ""
                    // Branch order matters: UnknownHostException and SocketTimeoutException are
                    // both IOExceptions, so they must be checked before the general IOException
                    // branch or their specific messages would never be used.
                    when (it) {
                        is HttpException -> {
                            //We had non-2XX http error
                            val error = NetworkUtils.getSignApiError(it)
                            // A null from getSignApiError means the error body could not be read,
                            // so the generic message and code are used.
                            error?.let{ output ->
                                errorMessage = output.response.message
                                // On an HTTP failure the message and code come from the server's
                                // parsed error body, not from the HTTP status.
                                errorCode = output.response.code
                            } ?: run {
                                errorMessage = "Something went wrong"
                                errorCode = "UNKNOWN_ERROR"
                            }
                        }
                        is UnknownHostException -> {
                            errorMessage = "Please check your internet connection."
                            // The code is the string "101", not a number, like the other codes
                            // here.
                            errorCode = "101"
                        }
                        is SocketTimeoutException -> {
                            errorMessage = "Socket time out"
                            errorCode = "TIME_OUT"
                        }
                        is java.io.IOException -> {
                            errorMessage = "Please check your internet connectivity"
                            errorCode = "NO_INTERNET"
                        }
                        else -> {
                            errorMessage = "Something went wrong"
                            errorCode = "UNKNOWN_ERROR"
                        }
                    }
                    // The original throwable is kept with the message and code, so observers can
                    // inspect it as well.
                    state.value = Resource.error(it, errorMessage, errorCode)
                })
    }

    /**
     * Both pageNo and pageSize must be non-null. If either is null, no request starts, no loading
     * state is posted, and `disposable` becomes null. For example, pageNo=2 with pageSize=null
     * does nothing except drop the previous subscription reference.
     */
    fun fetchMandates(mandateBookType: String?,pageNo:Int?,pageSize:Int?,updatedAtStart:Long?,updatedAtEnd:Long?){
        disposable = pageNo?.let{ pno -> pageSize?.let{ ps ->
                dataManager.listMandates(mandateBookType,pno,ps,updatedAtStart,updatedAtEnd)
                        .subscribeOn(Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnSubscribe { state.value = Resource.loading() }
                        .subscribe({
                            // Unwraps the nested response twice to reach the list payload, and
                            // tags it with extra 1 so observers can tell it from the config
                            // result.
                            state.value = Resource.successWithExtra(it.response.response,1)
                        }, { t ->
                            run{
                                var errorMessage = ""
                                var errorCode = ""
                                // Uses the same mapping and branch order as loadConfig, so the
                                // same failure gives the same message and code whichever request
                                // raised it.
                                when (t) {
                                    is HttpException -> {
                                        //We had non-2XX http error
                                        val error = NetworkUtils.getSignApiError(t)
                                        // A null from getSignApiError falls back to the generic
                                        // message and code.
                                        error?.let{ output ->
                                            errorMessage = output.response.message
                                            errorCode = output.response.code
                                        } ?: run {
                                            errorMessage = "Something went wrong"
                                            errorCode = "UNKNOWN_ERROR"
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
                                    is java.io.IOException -> {
                                        errorMessage = "Please check your internet connectivity"
                                        errorCode = "NO_INTERNET"
                                    }
                                    else -> {
                                        errorMessage = "Something went wrong"
                                        errorCode = "UNKNOWN_ERROR"
                                    }
                                }
                                // Any failure posts an error state, so `state` never stays on
                                // loading after a failed request.
                                state.value = Resource.error(t, errorMessage, errorCode)
                            }
                        })
            }
        }
    }

    /**
     * Runs when the ViewModel is cleared, so a pending request no longer posts into `state` after
     * the screen is gone.
     */
    public override fun onCleared() {
        disposable?.run {
            // The check skips a second dispose on a subscription that has already finished or been
            // disposed.
            if (!isDisposed)
                dispose()
        }
    }

    /**
     * The query is passed to the data layer unchanged, with no check for empty text.
     */
    fun searchMandates(searchQuery:String){
        disposable = dataManager.searchMandates(searchQuery).subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnSubscribe { state.value = Resource.loading() }
                .subscribe({
                    // Plain success leaves `extra` null, which is how search results are told
                    // apart on the shared `state`.
                    state.value = Resource.success(it)
                }, {
                    var errorMessage = ""
                    var errorCode = ""
                    // Same ordered mapping as the other two requests: specific network exceptions
                    // first, then IOException, then the generic fallback.
                    when (it) {
                        is HttpException -> {
                            //We had non-2XX http error
                            val error = NetworkUtils.getSignApiError(it)
                            error?.let{ output ->
                                errorMessage = output.response.message
                                errorCode = output.response.code
                            } ?: run {
                                errorMessage = "Something went wrong"
                                errorCode = "UNKNOWN_ERROR"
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
                        is java.io.IOException -> {
                            errorMessage = "Please check your internet connectivity"
                            errorCode = "NO_INTERNET"
                        }
                        else -> {
                            errorMessage = "Something went wrong"
                            errorCode = "UNKNOWN_ERROR"
                        }
                    }
                    state.value = Resource.error(it, errorMessage, errorCode)
                })
    }
}
