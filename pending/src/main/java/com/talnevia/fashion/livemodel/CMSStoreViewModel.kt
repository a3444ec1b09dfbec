package com.talnevia.fashion.livemodel

import a.b.d.d
import a.b.d.e
import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.StoreContactItem
import com.valralor.library.network.ListData
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder

class CMSStoreViewModel(application: Application) : CommonViewModel<List<StoreContactItem>>(application) {

    override fun call(params: Map<String, String>, bundle: Bundle) {
        // Set before the request so observers see loading until the success or error callback
        // replaces it.
        networkState.value = NetworkState.loading()
        compositeDisposable.add(VolleyRequestBuilder(getApplication(), ApiConfig.getUrl(getApplication(), "cmsContactUs"))
                .putHeaders(ApiConfig.getHeaders(getApplication()))
                .add()
                .b(a.b.i.a.b())
                .a(a.b.a.b.a.a())
                .a(ContactsMapper)
                .a(d {
                    networkState.value = NetworkState.success()
                    networkState.value = NetworkState.success()
                    liveData.value = it.list
                }, d {
                    handleError(it)
                }))
    }

    /**
     * A load that has succeeded is not repeated; a null, loading, failed or stopped state lets the
     * request run again.
     */
    override fun shouldCall(params: Map<String, String>, bundle: Bundle) = networkState.value?.status != NetworkState.Status.SUCCESS

    private object ContactsMapper : e<VolleyRequestBuilder.Result, ListData<StoreContactItem>> {
        @Throws(Exception::class)
        override fun a(t: VolleyRequestBuilder.Result): ListData<StoreContactItem> {
            // Stays empty when the response carries no JSON object, so a list is still delivered.
            var list: List<StoreContactItem> = arrayListOf()
            t.jsonObject?.apply {
                list = StoreContactItem.fromJson(optJSONArray("storeContacts")?.toString())
            }
            return ListData(t, list)
        }
    }
}
