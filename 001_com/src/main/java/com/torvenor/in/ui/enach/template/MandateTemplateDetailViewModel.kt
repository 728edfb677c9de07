/*
 * Builds a MandateField from the given key and property map and sends it through
 * DataManager.createEnachTemplate. The request runs on the io scheduler and its result is
 * delivered on the main thread. Progress is reported on uiState as a Resource: loading when the
 * call subscribes, then success carrying the response's response field, or an error with a message
 * and a code.
 */
package com.torvenor.`in`.ui.enach.template

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.mandate.fields.MandateField
import com.torvenor.`in`.data.models.mandate.fields.MandateFieldValues
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

/**
 * Creates a mandate template from its field values and publishes loading, success or error through
 * uiState.
 */
class MandateTemplateDetailViewModel @Inject constructor(private val dataManager: DataManager) : BaseViewModel() {

    /**
     * The screen observes this. Each createTemplate call sets loading first and then a success or
     * an error.
     */
    val uiState = MutableLiveData<Resource>()

    /**
     * Each call reassigns this field, so it refers only to the most recent subscription.
     */
    private var disposable: Disposable? = null

    fun createTemplate(
        propertyValueMap: Map<String, MandateFieldValues>,
        key: String
    ) {
        val mandateField = MandateField()
        mandateField.key = key
        mandateField.properties = propertyValueMap

        // doOnSubscribe runs on the thread that subscribes, and setValue works only on the main
        // thread, so createTemplate must be called from the main thread.
        disposable = dataManager.createEnachTemplate(mandateField)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { uiState.setValue(Resource.loading()) }
            .subscribe({ response ->
                uiState.value = Resource.success(response.response)
            }, { throwable ->
                var message = "Something went wrong"
                var code = "UNKNOWN_ERROR"

                // SocketTimeoutException is a subclass of IOException, so it is tested first;
                // otherwise a timeout would be reported as NO_INTERNET. If getSignApiError returns
                // null for an HttpException, the UNKNOWN_ERROR defaults stay.
                if (throwable is HttpException) {
                    val error = NetworkUtils.getSignApiError(throwable)
                    if (error != null) {
                        message = error.response.message
                        code = error.response.code
                    }
                } else if (throwable is SocketTimeoutException) {
                    message = "Socket time out"
                    code = "TIME_OUT"
                } else if (throwable is IOException) {
                    message = "Please check your internet connectivity"
                    code = "NO_INTERNET"
                }

                uiState.value = Resource.error(
                    message = message, code = code,
                    exception = throwable
                )
            })
    }

}
