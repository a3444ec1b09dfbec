/*
 * Fetches promotions from the "cmsPromos" endpoint and publishes them via the inherited
 * networkState and liveData. The endpoint URL is resolved once, when the view model is built, and
 * every call reuses it. Each call marks loading and requests with ApiConfig headers. It maps the
 * response through PromotionParser, then reports success with the list or passes the error to
 * handleError.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.Promotion
import com.valralor.library.network.ListData
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class CMSPromotionViewModel(application: Application) : CommonViewModel<List<Promotion>>(application) {

    /**
     * Resolved at construction, so a later change in what ApiConfig returns for "cmsPromos" does
     * not reach this instance.
     */
    val api = ApiConfig.getUrl(getApplication<Application>(), "cmsPromos")

    override fun call(params: Map<String, String?>, bundle: Bundle) {
        networkState.value = NetworkState.loading()

        VolleyRequestBuilder(getApplication<Application>(), api)
                .putHeaders(ApiConfig.getHeaders(getApplication<Application>()))
                .add()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(PromotionParser)
                .subscribe(
                        Consumer<ListData<Promotion>> {
                            networkState.value = NetworkState.success()
                            liveData.value = it.list
                        }
                        , Consumer {
                    handleError(it)
                }
                )
                .addTo(compositeDisposable)
    }

    /**
     * Only a SUCCESS status stops a new call; null, loading or error states allow it.
     */
    override fun shouldCall(params: Map<String, String?>, bundle: Bundle) = networkState.value?.status != NetworkState.Status.SUCCESS

    private object PromotionParser : Function<VolleyRequestBuilder.Result, ListData<Promotion>> {
        @Throws(Exception::class)
        override fun apply(result: VolleyRequestBuilder.Result): ListData<Promotion> {

            var list: List<Promotion> = ArrayList()

            result.jsonObject?.let {

                // optJSONArray returns null for a missing or non-array "promotions" key; a
                // response without a JSON object keeps the empty list.
                list = Promotion.fromJson(it.optJSONArray("promotions")?.toString())

            }

            return ListData(result, list)
        }
    }

}
