/*
 * Drives a payment flow through DataManager: loading price plans, loading pricing for a location,
 * starting a payment for a chosen plan and confirming it with a transaction id and payment id.
 * Every method follows one pattern. It builds any request object and subscribes on the io
 * scheduler, observing on the main thread. It posts loading on subscribe, then posts success with
 * the relevant part of the reply, or an error whose message and code depend on the exception type.
 * All results go to one resultLiveData, so the observing screen must know which call it issued to
 * read the success payload. Nothing here enforces an order between subscribePlan and
 * verifyPayment; verifyPayment only sends the ids it is given.
 */
package com.torvenor.`in`.ui.payment

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.PaymentResult
import com.torvenor.`in`.data.models.ServiceRequest
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject
import retrofit2.HttpException

/**
 * The injected DataManager is the only source of network calls in this class.
 */
class PaymentModelView @Inject constructor(private val dataManager: DataManager) :
    BaseViewModel() {

    /**
     * Shared by all five methods; success payloads differ: the data field for both pricing calls,
     * the response field for initPayment, and the whole reply for finishPayment.
     */
    val resultLiveData: MutableLiveData<Resource> = MutableLiveData()
    /**
     * Reference to the latest subscription only; each method overwrites it.
     */
    private var disposable: Disposable? = null

    /**
     * Requests dataManager.getPricing() and publishes its data field. Like every method here, it
     * must be called on the main thread, because the loading value is set synchronously from
     * doOnSubscribe on the caller's thread.
     */
    fun fetchPaymentPlans() {
        disposable = dataManager.getPricing()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultLiveData.value = Resource.loading()
            }
            .subscribe({ result ->
                resultLiveData.value = Resource.success(result.data)
            }, { error ->
                val errorMessage: String
                val errorCode: String
                if (error is HttpException) {
                    // When getSignApiError yields a parsed body, the server's own message and code
                    // are passed through unchanged; otherwise the generic UNKNOWN_ERROR pair is
                    // used.
                    val output = NetworkUtils.getSignApiError(error)
                    if (output != null) {
                        errorMessage = output.response.message
                        errorCode = output.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (error is SocketTimeoutException) {
                    // SocketTimeoutException is an IOException, so it is checked first
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (error is IOException) {
                    // Non-timeout IOExceptions, for instance a failed host lookup with no network,
                    // end up here as NO_INTERNET.
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                // The Throwable is kept alongside the mapped message and code, so observers can
                // inspect the original cause.
                resultLiveData.value = Resource.error(error, errorMessage, errorCode)
            })
    }


    /**
     * The location string is passed unchanged as the only argument to getPricingByLocation, and
     * nothing here checks it for an empty value.
     */
    fun fetchPaymentOptions(location: String) {
        disposable = dataManager.getPricingByLocation(location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultLiveData.value = Resource.loading()
            }
            .subscribe({ result ->
                resultLiveData.value = Resource.success(result.data)
            }, { error ->
                val errorMessage: String
                val errorCode: String
                // HTTP errors from the location lookup are mapped the same way as in
                // fetchPaymentPlans.
                if (error is HttpException) {
                    val output = NetworkUtils.getSignApiError(error)
                    if (output != null) {
                        errorMessage = output.response.message
                        errorCode = output.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (error is SocketTimeoutException) {
                    // SocketTimeoutException is an IOException, so it is checked first
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (error is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                // Identical mapping to fetchPaymentPlans; the five copies in this class have to be
                // kept in step when codes change.
                resultLiveData.value = Resource.error(error, errorMessage, errorCode)
            })
    }
    /**
     * Starts a payment for the given plan by sending its id as serviceId in a new ServiceRequest;
     * no other field of the request is set here.
     */
    fun subscribePlan(planId: String) {
        val serviceRequest = ServiceRequest()
        serviceRequest.serviceId = planId
        disposable = dataManager.initPayment(serviceRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultLiveData.value = Resource.loading()
            }
            .subscribe({ result ->
                resultLiveData.value = Resource.success(result.response)
            }, { error ->
                val errorMessage: String
                val errorCode: String
                // A rejected payment start arrives here as an HttpException and is mapped through
                // getSignApiError like the other calls.
                if (error is HttpException) {
                    val output = NetworkUtils.getSignApiError(error)
                    if (output != null) {
                        errorMessage = output.response.message
                        errorCode = output.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (error is SocketTimeoutException) {
                    // SocketTimeoutException is an IOException, so it is checked first
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (error is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                resultLiveData.value = Resource.error(error, errorMessage, errorCode)
            })
    }
    /**
     * Confirms a payment by sending both ids in a new PaymentResult: txnId goes to txnId and the
     * second argument to paymentId, so passing them in the wrong order fills the wrong fields.
     */
    fun verifyPayment(txnId: String, razorpayPaymentId: String) {
        val paymentResult = PaymentResult()
        paymentResult.txnId = txnId
        paymentResult.paymentId = razorpayPaymentId
        disposable = dataManager.finishPayment(paymentResult)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                resultLiveData.value = Resource.loading()
            }
            .subscribe({
                // The whole finishPayment reply is published, not a nested field as in the other
                // methods.
                resultLiveData.value = Resource.success(it)
            }, { error ->
                val errorMessage: String
                val errorCode: String
                if (error is HttpException) {
                    val output = NetworkUtils.getSignApiError(error)
                    if (output != null) {
                        errorMessage = output.response.message
                        errorCode = output.response.code
                    } else {
                        errorMessage = "Something went wrong"
                        errorCode = "UNKNOWN_ERROR"
                    }
                } else if (error is SocketTimeoutException) {
                    // SocketTimeoutException is an IOException, so it is checked first
                    errorMessage = "Socket time out"
                    errorCode = "TIME_OUT"
                } else if (error is IOException) {
                    errorMessage = "Please check your internet connectivity"
                    errorCode = "NO_INTERNET"
                } else {
                    errorMessage = "Something went wrong"
                    errorCode = "UNKNOWN_ERROR"
                }
                // After an error, resultLiveData keeps holding it until a later call posts
                // loading.
                resultLiveData.value = Resource.error(error, errorMessage, errorCode)
            })
    }
}
