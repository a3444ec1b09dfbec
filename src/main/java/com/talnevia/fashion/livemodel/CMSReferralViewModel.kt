/*
 * Fetches the referral content and publishes it to liveData. call first marks networkState as
 * loading. It then sends the request with the ApiConfig headers on the io scheduler. On the main
 * thread it stores the raw body in preferences and then parses it into a ReferralResponse. A
 * success sets the state before posting the item, and an error goes to handleError. shouldCall
 * answers false once networkState holds SUCCESS.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.ReferralResponse
import com.valralor.library.network.NetworkState
import com.valralor.library.network.ObjectData
import com.valralor.library.preference.PreferenceHelper
import com.valralor.library.preference.set
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

/**
 * Loads the referral page and keeps its body, which the referral screen shows until this load
 * returns.
 */
class CMSReferralViewModel(application: Application) : CommonViewModel<ReferralResponse>(application) {
    override fun call(params: Map<String, String?>, bundle: Bundle) {
        networkState.value = NetworkState.loading()
        // The map step comes after observeOn, so the preference write and the JSON parse both run
        // on the main thread.
        VolleyRequestBuilder(getApplication(), ApiConfig.getUrl(getApplication(), "referral"))
            .putHeaders(ApiConfig.getHeaders(getApplication()))
            .add()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function { result: VolleyRequestBuilder.Result ->
                PreferenceHelper.getPreferences(getApplication()).set("com.talnevia.fashion.sp.REFERRAL", result.value)
                // A null body gives ObjectData with a null item, which still reaches liveData as
                // null under a success state.
                ObjectData(result, result.value?.run { ReferralResponse.fromJson(this) })
            })
            .subscribe(Consumer {
                networkState.value = NetworkState.success()
                liveData.value = it.item
            }, Consumer { handleError(it) })
            .addTo(compositeDisposable)
    }

    override fun shouldCall(params: Map<String, String?>, bundle: Bundle): Boolean {
        // Any other status, including a null value before the first call and an earlier error,
        // lets the request run again.
        return networkState.value?.status != NetworkState.Status.SUCCESS
    }
}
