/*
 * Fetches the store contact list from the "cmsContactUs" endpoint and publishes it through
 * liveData. call sets networkState to loading, runs the request on the IO scheduler, then switches
 * to the main thread, where ContactsMapper parses the response. Success sets the state to success
 * and pushes the list; errors go to handleError from CommonViewModel. shouldCall reads the same
 * networkState, so a load that has already succeeded is not repeated.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.StoreContactItem
import com.valralor.library.network.ListData
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class CMSStoreViewModel(application: Application) : CommonViewModel<List<StoreContactItem>>(application) {

    override fun call(params: Map<String, String?>, bundle: Bundle) {
        networkState.value = NetworkState.loading()
        compositeDisposable.add(VolleyRequestBuilder(getApplication(), ApiConfig.getUrl(getApplication(), "cmsContactUs"))
                .putHeaders(ApiConfig.getHeaders(getApplication()))
                .add()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(ContactsMapper)
                .subscribe(Consumer {
                    networkState.value = NetworkState.success()
                    networkState.value = NetworkState.success()
                    liveData.value = it.list
                }, Consumer {
                    handleError(it)
                }))
    }

    /**
     * Returns true while the state is null, loading, FAILED or STOP, so a load that failed can be
     * retried, but one that succeeded is not.
     */
    override fun shouldCall(params: Map<String, String?>, bundle: Bundle) = networkState.value?.status != NetworkState.Status.SUCCESS

    private object ContactsMapper : Function<VolleyRequestBuilder.Result, ListData<StoreContactItem>> {
        @Throws(Exception::class)
        override fun apply(result: VolleyRequestBuilder.Result): ListData<StoreContactItem> {
            // Starts as an empty list so that a response with no JSON object still yields a list
            // rather than null.
            var list: List<StoreContactItem> = arrayListOf()
            result.jsonObject?.apply {
                list = StoreContactItem.fromJson(optJSONArray("storeContacts")?.toString())
            }
            // Wraps the raw result with the parsed list; the subscriber reads only the list field.
            return ListData(result, list)
        }
    }
}
