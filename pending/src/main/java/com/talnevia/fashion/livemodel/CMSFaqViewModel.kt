package com.talnevia.fashion.livemodel

import a.b.d.d
import a.b.d.e
import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.FaqSection
import com.valralor.library.network.ListData
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder

class CMSFaqViewModel(application: Application) : CommonViewModel<List<FaqSection>>(application) {

    override fun call(params: Map<String, String>, bundle: Bundle) {
        networkState.a(NetworkState.loading())

        val api = ApiConfig.getUrl(getApplication<Application>(), "cmsFaqs")

        val requestBuilder = VolleyRequestBuilder(getApplication<Application>(), api)
        val disposables = requestBuilder.putHeaders(ApiConfig.getHeaders(getApplication<Application>()))
                .add()
                .b(a.b.i.a.b())
                .a(a.b.a.b.a.a())
                .a(FaqParser)
                .a(
                        d<ListData<FaqSection>> {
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
     * Fetches again unless the last status is SUCCESS. A state that was never set (null) or any
     * other status allows another call, and a loaded list is kept.
     */
    override fun shouldCall(params: Map<String, String>, bundle: Bundle) = networkState.a()?.status != NetworkState.Status.SUCCESS

    private object FaqParser : e<VolleyRequestBuilder.Result, ListData<FaqSection>> {
        @Throws(Exception::class)
        override fun a(r: VolleyRequestBuilder.Result): ListData<FaqSection> {

            // With no JSON object in the response, the result stays an empty list, never null.
            var list: List<FaqSection> = ArrayList()

            r.jsonObject?.let {
                // optJSONArray gives null when "faq" is missing or is not an array, so fromJson
                // then receives null.
                list = FaqSection.fromJson(it.optJSONArray("faq")?.toString())
            }

            return ListData(r, list)
        }
    }

}
