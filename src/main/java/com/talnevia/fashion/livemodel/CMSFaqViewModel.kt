/*
 * Fetches the FAQ sections for the "cmsFaqs" endpoint and exposes them through the networkState
 * and liveData inherited from CommonViewModel. call sets loading, sends the request with ApiConfig
 * headers and parses the response with FaqParser. It then sets success and publishes the list, or
 * hands the error to handleError.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.FaqSection
import com.valralor.library.network.ListData
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class CMSFaqViewModel(application: Application) : CommonViewModel<List<FaqSection>>(application) {

    override fun call(params: Map<String, String?>, bundle: Bundle) {
        networkState.value = NetworkState.loading()

        VolleyRequestBuilder(getApplication<Application>(), ApiConfig.getUrl(getApplication<Application>(), "cmsFaqs"))
                .putHeaders(ApiConfig.getHeaders(getApplication<Application>()))
                .add()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(FaqParser)
                .subscribe(
                        Consumer<ListData<FaqSection>> {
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
     * True if no state is set yet or the last status is not SUCCESS, so a load that already
     * succeeded is not repeated.
     */
    override fun shouldCall(params: Map<String, String?>, bundle: Bundle) = networkState.value?.status != NetworkState.Status.SUCCESS

    private object FaqParser : Function<VolleyRequestBuilder.Result, ListData<FaqSection>> {
        @Throws(Exception::class)
        override fun apply(result: VolleyRequestBuilder.Result): ListData<FaqSection> {

            var list: List<FaqSection> = ArrayList()

            // With no JSON object the list stays empty; a missing or non-array "faq" key makes
            // optJSONArray return null, and that null is passed to fromJson.
            result.jsonObject?.let {
                list = FaqSection.fromJson(it.optJSONArray("faq")?.toString())
            }

            return ListData(result, list)
        }
    }

}
