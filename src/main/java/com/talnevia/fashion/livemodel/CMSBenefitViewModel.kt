/*
 * Fetches the benefit catalogue from the "cmsBenefits" endpoint with the shared API headers and
 * publishes it through liveData, and networkState reports loading and success around the request.
 * The request runs on the io scheduler, but the result is observed on the main thread before map,
 * so BenefitInfo parsing runs on the main thread. shouldCall allows a new fetch until a fetch has
 * succeeded. After that, find answers tier lookups from the cached value.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.Benefit
import com.talnevia.fashion.model.BenefitInfo
import com.talnevia.fashion.model.UserTier
import com.valralor.library.network.NetworkState
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class CMSBenefitViewModel(application: Application) : CommonViewModel<BenefitInfo>(application) {
    override fun call(params: Map<String, String?>, bundle: Bundle) {
        // Loading is set first, so shouldCall keeps returning true while this request is still in
        // flight.
        networkState.value = NetworkState.loading()
        VolleyRequestBuilder(
            getApplication(),
            ApiConfig.getUrl(getApplication(), "cmsBenefits")
        )
            .putHeaders(ApiConfig.getHeaders(getApplication()))
            .add()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function { result: VolleyRequestBuilder.Result ->
                val item = result.value?.run { BenefitInfo.fromJson(this) }
                // If the response has no raw value, item is null and the success handler publishes
                // null as the benefit info.
                ObjectData(result, item)
            })
            .subscribe(Consumer {
                // Success is set before liveData, so an observer of liveData already sees a
                // SUCCESS status.
                networkState.value = NetworkState.success()
                liveData.value = it.item
            }, Consumer { handleError(it) })
            .addTo(compositeDisposable)
    }

    fun find(tier: UserTier): List<Benefit> {
        // Returns the first tier entry whose tier equals the argument. Missing data, a null tiers
        // list or no match all give a new empty list.
        return liveData.value?.tiers?.firstOrNull { it.tier == tier }?.benefits ?: ArrayList()
    }

    override fun shouldCall(params: Map<String, String?>, bundle: Bundle): Boolean {
        // A null state (never called), loading or a non-success status all return true.
        return networkState.value?.status != NetworkState.Status.SUCCESS
    }
}
