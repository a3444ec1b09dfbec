/*
 * Loads the inbox over the network and publishes its items through liveData, tracking progress in
 * networkState. Each request carries auth headers built from the stored token, runs on an I/O
 * thread, delivers its result on the main thread and is added to compositeDisposable. Deleting a
 * message or marking it read sends a PATCH and, on success, reloads the whole list, so the shown
 * list comes from a fresh fetch rather than a local edit. Until start receives a token, requests
 * use the field's initial value.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.InboxItem
import com.valralor.library.network.NetworkState
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

class NotificationViewModel(application : Application) : CommonViewModel<List<InboxItem>>(application) {

    /**
     * Replaced only by a non-null token passed to start; each request reads it when its headers
     * are built.
     */
    private var accessToken : String = ""

    private fun loadInboxMessages(){
        // map comes after observeOn, so the JSON is parsed on the main thread.
        VolleyRequestBuilder(getApplication(), ApiConfig.getUrl(getApplication(), "eaiInbox"))
            .putHeaders(ApiConfig.getAuthHeaders(getApplication(), accessToken))
            .add()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(InboxListMapper.instance)
            .subscribe({
                networkState.value = NetworkState.loaded()
                // If parsing produced no list, liveData is set to null rather than to an empty
                // list.
                liveData.value = it.item?.inboxes
            }, {
                handleError(it)
            })
            .addTo(compositeDisposable)
    }

    override fun call(params: Map<String, String?>, bundle: Bundle) {
        // Loading is posted before the request, so observers see it until the success handler
        // replaces it.
        networkState.value = NetworkState.loading()
        loadInboxMessages()
    }

    override fun shouldCall(params: Map<String, String?>, bundle: Bundle): Boolean {
        // Already loaded: refresh the inbox instead of starting a full call
        if (networkState.value?.status == NetworkState.Status.SUCCESS) loadInboxMessages()
        // True for any status other than SUCCESS, including when no status has been set yet.
        return networkState.value?.status != NetworkState.Status.SUCCESS
    }

    fun start(id: String?, accessToken: String?) {
        // A null token keeps the previous one, so later starts without a token reuse the last
        // token given.
        if (accessToken != null) this.accessToken = accessToken
        start(hashMapOf("id" to id))
    }

    fun deleteInboxMessage(inboxItem: InboxItem?){
        // A null item still sends the request, with a null inboxId.
        val params = hashMapOf("type" to "delete", "inboxId" to inboxItem?.inboxId)
        VolleyRequestBuilder(getApplication(), ApiConfig.getUrl(getApplication(), "eaiInboxDelete"))
            .method(VolleyRequestBuilder.PATCH)
            .putHeaders(ApiConfig.getAuthHeaders(getApplication(), accessToken))
            .putHeader("Content-Type", "application/json")
            .putParams(params)
            .add()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DeleteInboxMapper(inboxItem))
            .subscribe({
                networkState.value = NetworkState.loaded()
                // The mapped item is ignored; reloading the list is how the removal reaches
                // liveData.
                loadInboxMessages()
            }, {
                handleError(it)
            })
            .addTo(compositeDisposable)
    }

    fun updateReadStatus(inboxItem: InboxItem?){
        // Read status is updated through the same endpoint, selected by "type"
        val params = hashMapOf("type" to "read", "inboxId" to inboxItem?.inboxId)
        VolleyRequestBuilder(getApplication(), ApiConfig.getUrl(getApplication(), "eaiInboxDelete"))
            .method(VolleyRequestBuilder.PATCH)
            .putHeaders(ApiConfig.getAuthHeaders(getApplication(), accessToken))
            .putHeader("Content-Type", "application/json")
            .putParams(params)
            .add()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ReadStatusMapper(inboxItem))
            .subscribe({
                networkState.value = NetworkState.loaded()
                // As after a delete, the fresh list carries the changed read status into liveData.
                loadInboxMessages()
            }, {
                handleError(it)
            })
            .addTo(compositeDisposable)
    }
}
