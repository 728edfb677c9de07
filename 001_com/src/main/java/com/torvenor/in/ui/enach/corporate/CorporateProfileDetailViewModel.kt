/*
 * Builds a MandateProfile from the corporate configuration form, sends it with
 * createCorporateConfig, and publishes loading, success or error on state. The arguments are
 * copied into profile fields with different names, two of them only when non-empty. The request
 * then runs on the IO scheduler, and the result is posted from the main thread.
 */
package com.torvenor.`in`.ui.enach.corporate

import androidx.lifecycle.MutableLiveData
import com.torvenor.`in`.utils.NetworkUtils
import com.torvenor.`in`.data.DataManager
import com.torvenor.`in`.data.resource.Resource
import com.torvenor.`in`.data.models.mandate.MandateProfile
import com.torvenor.`in`.ui.base.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.inject.Inject

class CorporateProfileDetailViewModel @Inject constructor(private val dataManager: DataManager) :
    BaseViewModel() {

    /**
     * Replaced on each save, so only the latest subscription is referenced.
     */
    private var disposable: Disposable? = null
    val state = MutableLiveData<Resource>()

    /**
     * Every argument is a non-null String, so the empty string is the only value the method treats
     * as absent.
     */
    fun saveProfileDetails(
        configProfileName: String,
        bankName: String,
        ifscCode: String,
        bankShortCode: String,
        loginId: String,
        utilityCode: String,
        bankIntegrationIdentifier: String,
        configId: String
    ) {
        val mandateProfile = MandateProfile()
        mandateProfile.configProfileName = configProfileName
        mandateProfile.sponsorBankName = bankName
        // The form names and profile field names differ (ifscCode becomes sponsorBankId,
        // bankShortCode becomes sponsorBankCode, loginId becomes corporateDcaUserId), so keep this
        // mapping in step with both sides.
        mandateProfile.sponsorBankId = ifscCode
        mandateProfile.sponsorBankCode = bankShortCode
        mandateProfile.corporateDcaUserId = loginId
        mandateProfile.utilityCode = utilityCode
        // Optional fields are only sent when non-empty
        if ("" != bankIntegrationIdentifier) {
            mandateProfile.partnerEntityEmail = bankIntegrationIdentifier
        }
        // Only an exact empty string is skipped: a configId of " " would still be set as id. When
        // it is skipped, id keeps whatever value MandateProfile() starts with.
        if ("" != configId) {
            mandateProfile.id = configId
        }

        disposable = dataManager.createCorporateConfig(mandateProfile)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { state.value = Resource.loading() }
            .subscribe({ data ->
                state.value = Resource.success(data)
            }, { throwable ->
                // Pair of user-facing message and error code
                val errorDetails: Pair<String, String>
                if (throwable is HttpException) {
                    val errorBody = NetworkUtils.getSignApiError(throwable)
                    errorDetails = if (errorBody != null) {
                        Pair(errorBody.response.message, errorBody.response.code)
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                } else {
                    // Timeout is tested before IOException because it is a subclass of it; this
                    // order decides TIME_OUT versus NO_INTERNET.
                    errorDetails = if (throwable is SocketTimeoutException) {
                        Pair("Socket time out", "TIME_OUT")
                    } else if (throwable is IOException) {
                        Pair("Please check your internet connectivity", "NO_INTERNET")
                    } else {
                        Pair("Something went wrong", "UNKNOWN_ERROR")
                    }
                }
                state.value = Resource.error(throwable, errorDetails.first, errorDetails.second)
            })
    }
}
