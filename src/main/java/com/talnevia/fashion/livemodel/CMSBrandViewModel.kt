/*
 * Loads the brand list from the "cmsBrands" endpoint with the shared API headers and publishes it
 * through liveData. The Volley request runs on the io scheduler, and mapping and delivery run on
 * the main thread. shouldCall allows fetching until one fetch has succeeded.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.Brand
import com.valralor.library.network.ListData
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class CMSBrandViewModel(application: Application) : CommonViewModel<List<Brand>>(application) {
    override fun call(params: Map<String, String?>, bundle: Bundle) {
        networkState.value = NetworkState.loading()
        VolleyRequestBuilder(
            getApplication(),
            ApiConfig.getUrl(getApplication(), "cmsBrands")
        )
            .putHeaders(ApiConfig.getHeaders(getApplication()))
            .add()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(Function { result: VolleyRequestBuilder.Result ->
                var list: List<Brand> = ArrayList()
                // If the response has no JSON object, the list stays empty and an empty list is
                // published as a success.
                result.jsonObject?.run {
                    // A missing "brands" array passes null to Brand.fromJson.
                    list = Brand.fromJson(this.optJSONArray("brands")?.toString())
                }
                ListData(result, list)
            })
            .subscribe(Consumer {
                // Success is set before the list is published.
                networkState.value = NetworkState.success()
                liveData.value = it.list
            }, Consumer { handleError(it) })
            .addTo(compositeDisposable)
    }

    override fun shouldCall(params: Map<String, String?>, bundle: Bundle): Boolean {
        // Returns true until the status is SUCCESS, including while a request is still loading.
        return networkState.value?.status != NetworkState.Status.SUCCESS
    }
}
