/*
 * Fetches brand details one brand at a time from the "cmsBranddetails" endpoint, sending the given
 * params with the request. Each result is stored in a map keyed by the "brand" param, and the
 * whole map is republished through liveData. shouldCall skips the network only for brands that
 * already have a non-null entry. start(brand) wraps a single brand into the params map. One
 * networkState is shared by every brand's request, so it shows the most recent call.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.BrandDetail
import com.valralor.library.network.NetworkState
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class CMSBrandDetailViewModel(application: Application) : CommonViewModel<HashMap<String, BrandDetail?>>(application) {
    /**
     * Entries may hold null when a response had no JSON object.
     */
    private val localCachedMap = HashMap<String, BrandDetail?>()
    override fun call(params: Map<String, String?>, bundle: Bundle) {
        networkState.value = NetworkState.loading()
        VolleyRequestBuilder(
            getApplication(),
            ApiConfig.getUrl(getApplication(), "cmsBranddetails")
        )
            .putHeaders(ApiConfig.getHeaders(getApplication()))
            .putParams(params)
            .add()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function { result: VolleyRequestBuilder.Result ->
                val item = result.jsonObject?.toString()?.run { BrandDetail.fromJson(this) }
                // A response without a JSON object gives a null item. That null is still stored
                // under the brand.
                ObjectData(result, item)
            })
            .subscribe(Consumer {
                networkState.value = NetworkState.success()
                // The brand key is read from the same params that were sent, so each response is
                // filed under the brand it was requested for.
                val brand = params["brand"]
                if (brand != null) {
                    // A repeat fetch for the same brand overwrites the earlier entry.
                    localCachedMap[brand] = it.item
                }
                // The same map instance is posted each time, so observers always get one shared
                // reference holding every cached brand.
                liveData.value = localCachedMap
            }, Consumer { handleError(it) })
            .addTo(compositeDisposable)
    }

    override fun shouldCall(params: Map<String, String?>, bundle: Bundle): Boolean {
        // An absent key and a stored null both read as null, so a brand whose last fetch gave no
        // detail is fetched again. A null brand looks up the null key, which a HashMap allows.
        return localCachedMap[params["brand"]] == null
    }

    fun start(brand: String?) {
        val params = HashMap<String, String?>()
        // A null brand is passed through unchanged.
        params["brand"] = brand
        start(params)
    }
}
