package com.talnevia.fashion.livemodel

import a.b.d.d
import a.b.d.e
import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.Promotion
import com.valralor.library.network.ListData
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder

class CMSPromotionViewModel(application: Application) : CommonViewModel<List<Promotion>>(application) {

    /**
     * Resolved once, when the view model is built, rather than on each call.
     */
    val api = ApiConfig.getUrl(getApplication<Application>(), "cmsPromos")

    override fun call(params: Map<String, String>, bundle: Bundle) {
        networkState.a(NetworkState.loading())

        val requestBuilder = VolleyRequestBuilder(getApplication<Application>(), api)
        val disposables = requestBuilder.putHeaders(ApiConfig.getHeaders(getApplication<Application>()))
                .add()
                .b(a.b.i.a.b())
                .a(a.b.a.b.a.a())
                .a(PromotionParser)
                .a(
                        d<ListData<Promotion>> {
                            networkState.a(NetworkState.success())
                            liveData.a(it.list)
                        }
                        , d {
                    handleError(it)
                }
                )
        a.b.h.a.a(disposables, compositeDisposable)
    }

    /**
     * Fetches again unless the last status is SUCCESS, and a null state also allows a call.
     */
    override fun shouldCall(params: Map<String, String>, bundle: Bundle) = networkState.a()?.status != NetworkState.Status.SUCCESS

    private object PromotionParser : e<VolleyRequestBuilder.Result, ListData<Promotion>> {
        @Throws(Exception::class)
        override fun a(r: VolleyRequestBuilder.Result): ListData<Promotion> {

            // With no JSON object in the response, the result stays an empty list.
            var list: List<Promotion> = ArrayList()

            r.jsonObject?.let {

                // optJSONArray gives null when "promotions" is missing or is not an array, so
                // fromJson then receives null.
                list = Promotion.fromJson(it.optJSONArray("promotions")?.toString())

            }

            return ListData(r, list)
        }
    }

}
