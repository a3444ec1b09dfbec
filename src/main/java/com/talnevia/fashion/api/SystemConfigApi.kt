/*
 * Fetches the system configuration with a GET request carrying the client headers and any given
 * params. On a token-expiry error the call is rebuilt through retryOnTokenExpired, and the final
 * result is parsed into a SystemConfig wrapped with the raw result in ObjectData.
 */
package com.talnevia.fashion.api

import android.content.Context
import com.android.volley.Request
import com.talnevia.fashion.analytics.ApiConfig
import com.talnevia.fashion.model.SystemConfig
import com.valralor.library.network.ObjectData
import com.valralor.library.volley.VolleyRequestBuilder
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.HashMap

/**
 * To request system config API endpoint.
 */
class SystemConfigApi(context: Context) : BaseApiClient(context) {
    private val apiName = "eaiSystemConfig"

    override fun request(accessToken: String?, params: HashMap<String, String?>): Observable<VolleyRequestBuilder.Result> {
        return VolleyRequestBuilder(context, ApiConfig.getUrl(context, apiName))
                .method(Request.Method.GET)
                .putHeaders(ApiConfig.getClientHeaders(context))
                .putParams(params)
                .add()
    }

    fun fetchSystemConfig(): Observable<ObjectData<SystemConfig>> = request(getAccessToken())
            .onErrorResumeNext(retryOnTokenExpired {
                // The retry takes the access token from the refresh response item, passing null if
                // that item is missing.
                request(it.item?.accessToken)
            })
            .map(SystemConfigMapper)

    private object SystemConfigMapper : Function<VolleyRequestBuilder.Result, ObjectData<SystemConfig>> {
        // When the result has no value, ObjectData holds the result with null data instead of
        // failing.
        override fun apply(result: VolleyRequestBuilder.Result): ObjectData<SystemConfig> = ObjectData<SystemConfig>(result, result.value?.let { SystemConfig.fromJson(it) })
    }
}
