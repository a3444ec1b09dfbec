/*
 * Loads lookup values and caches them in shared preferences together with their version number.
 * cached() publishes the stored JSON, or calls start() to load from the network when nothing is
 * stored. call sends the stored version as the "version" parameter, with auth headers built from
 * the bundle's user token. It parses the response's "lookUp" object on the main thread and
 * overwrites both preference keys when the returned version differs. It then marks the state
 * success and publishes the parsed object; errors go to handleError.
 */
package com.talnevia.fashion.livemodel

import android.app.Application
import android.os.Bundle
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.LookUp
import com.valralor.library.network.NetworkState
import com.valralor.library.network.ObjectData
import com.valralor.library.preference.PreferenceHelper
import com.valralor.library.preference.set
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class EAILookUpViewModel(application: Application) : CommonViewModel<LookUp>(application) {

    private val api = "eaiPublicLookUpValue"

    fun cached() {
        val json = PreferenceHelper.getPreferences(getApplication())
                .getString("com.talnevia.fashion.sp.LOOKUP_VALUES", "{}") as String
        val lookUp = LookUp.fromJson(json)
        // "{}" is the default for a missing key, so only an absent cache starts a network load;
        // any other stored string is parsed and posted.
        if (json == "{}") {
            start()
        } else {
            // postValue lets cached() be called from any thread, unlike setting value directly.
            liveData.postValue(lookUp)

        }
    }

    override fun call(params: Map<String, String?>, bundle: Bundle) {
        networkState.value = NetworkState.loading()
        // Defaults to 0 when no version is stored, so the first request sends version "0".
        val localVersion = PreferenceHelper.getPreferences(getApplication()).getInt("com.talnevia.fashion.sp.LOOKUP_VERSION", 0)
        compositeDisposable.add(VolleyRequestBuilder(getApplication(), ApiConfig.getUrl(getApplication(), api))
                .putHeaders(ApiConfig.getAuthHeaders(getApplication(), bundle.getString("com.talnevia.fashion.key.USER_TOKEN_ACCESS")))
                .putParam("version", localVersion.toString())
                .add()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(Function<VolleyRequestBuilder.Result, ObjectData<LookUp>> {
                    // Stays null when the response has no JSON object, and liveData then receives
                    // null.
                    var lookUp: LookUp? = null
                    it.jsonObject?.let { jsonObject ->
                        val json = jsonObject.optJSONObject("lookUp")?.toString()
                        val serviceLookUp = LookUp.fromJson(json)
                        // Store the received values whenever their version differs from the stored one
                        if (serviceLookUp?.version != localVersion) {
                            // For example, with version 3 stored and 4 returned, both keys are
                            // overwritten and the next call sends "4".
                            PreferenceHelper.getPreferences(getApplication()).set("com.talnevia.fashion.sp.LOOKUP_VERSION", serviceLookUp?.version)
                            PreferenceHelper.getPreferences(getApplication()).set("com.talnevia.fashion.sp.LOOKUP_VALUES", json)
                        }
                        lookUp = serviceLookUp
                    }
                    ObjectData(it, lookUp)
                })
                .subscribe(Consumer<ObjectData<LookUp>> {
                    networkState.value = NetworkState.success()
                    liveData.value = it.item
                }, Consumer {
                    handleError(it)
                }))
    }

    /**
     * Same rule as the other loaders: the request repeats until a success is recorded.
     */
    override fun shouldCall(params: Map<String, String?>, bundle: Bundle) = networkState.value?.status != NetworkState.Status.SUCCESS
}
